/*
 * Camera focus modes: the SDK's MANUAL, AUTO, AFC, plus FINE_TUNE and UNKNOWN.
 */
package com.example.base.dataModel

enum class RainbowCameraFocusMode {
    MANUAL,
    AUTO,
    AFC,
    FINE_TUNE,
    UNKNOWN
}
