/*
 * Virtual-stick yaw control modes: the SDK's, plus UNKNOWN.
 */
package com.example.base.dataModel

enum class RainbowYawControlMode {
    ANGLE,
    ANGULAR_VELOCITY,
    UNKNOWN
}
