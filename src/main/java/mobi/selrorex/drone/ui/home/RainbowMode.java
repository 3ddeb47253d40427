/*
 * The flight modes whose tasks and files the app keeps apart.
 */
package mobi.selrorex.drone.ui.home;

public enum RainbowMode {
    FPV,
    WAY_POINT,
    HOT_POINT,
    TIME_LAPSE,
    FOLLOW_ME,
    PANORAMA,
    TRACK
}
