/*
 * States of the smart return-to-home countdown.
 */
package com.example.base.dataModel

enum class RainbowSmartRTHState {
    IDLE,
    COUNTING_DOWN,
    EXECUTED,
    CANCELLED,
    UNKNOWN
}
