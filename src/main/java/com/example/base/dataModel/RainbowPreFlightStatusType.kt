/*
 * Overall pre-flight status shown by the status widget.
 */
package com.example.base.dataModel

enum class RainbowPreFlightStatusType {
    OFFLINE,
    GOOD,
    WARNING,
    ERROR
}
