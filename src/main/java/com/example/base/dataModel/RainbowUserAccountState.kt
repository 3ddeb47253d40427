/*
 * States of the DJI user account login.
 */
package com.example.base.dataModel

enum class RainbowUserAccountState {
    NOT_LOGGED_IN,
    NOT_AUTHORIZED,
    AUTHORIZED,
    TOKEN_OUT_OF_DATE,
    UNKNOWN
}
