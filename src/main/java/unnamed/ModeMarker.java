/*
 * The argument of the route controllers' one-argument constructors (WayPointMode creates each
 * controller with null); it carries nothing.
 */
package unnamed;

public final class ModeMarker {
    private ModeMarker() {
    }
}
