/*
 * The side of a facade line the aircraft flies on; the ordinal is the saved value and the
 * position in the acquisition_direction array.
 */
package mobi.selrorex.drone.ui.home.waypoint;

public enum AcquisitionDirection {
    left,
    right
}
