/*
 * Base map look chosen from the map-type menu: plain streets, satellite, or satellite with
 * streets (hybrid).
 */
package mobi.selrorex.drone.ui.home;

public enum MapStyle {
    STREETS,
    SATELLITE,
    SATELLITE_STREETS
}
