/*
 * Flight mode letters the remote controller's switch positions are mapped to.
 */
package com.example.base.dataModel

enum class RainbowRemoteControllerFlightMode {
    F,
    A,
    P,
    S,
    G,
    M,
    T,
    UNKNOWN
}
