/*
 * Virtual-stick vertical control modes: the SDK's, plus UNKNOWN.
 */
package com.example.base.dataModel

enum class RainbowVerticalControlMode {
    VELOCITY,
    POSITION,
    UNKNOWN
}
