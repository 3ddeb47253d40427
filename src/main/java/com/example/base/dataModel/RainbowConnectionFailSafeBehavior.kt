/*
 * What the aircraft does when the remote-controller link is lost; the settings list indexes it by ordinal.
 */
package com.example.base.dataModel

enum class RainbowConnectionFailSafeBehavior {
    HOVER,
    LANDING,
    GO_HOME,
    UNKNOWN
}
