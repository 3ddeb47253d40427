/*
 * Magnetic interference level of the WiFi link.
 */
package com.example.base.dataModel

enum class RainbowWiFiMagneticInterferenceLevel {
    LOW,
    MEDIUM,
    HIGH,
    UNKNOWN
}
