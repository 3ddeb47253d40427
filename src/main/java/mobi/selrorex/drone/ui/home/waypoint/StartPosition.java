/*
 * The corner a facade route starts from; MissionPathPlanner.compareFacadePoints orders the points
 * by its ordinal (0 top first, 1 bottom first; 2 and 3 the same with positions reversed).
 */
package mobi.selrorex.drone.ui.home.waypoint;

public enum StartPosition {
    LeftTop,
    LeftBottom,
    RightTop,
    RightBottom
}
