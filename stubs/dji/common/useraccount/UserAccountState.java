// Stand-in for the DJI Mobile SDK 4 enum dji.common.useraccount.UserAccountState (constants as in dji-sdk-provided 4.16.4).
package dji.common.useraccount;

public enum UserAccountState {
    NOT_LOGGED_IN,
    NOT_AUTHORIZED,
    AUTHORIZED,
    TOKEN_OUT_OF_DATE,
    UNKNOWN
}
