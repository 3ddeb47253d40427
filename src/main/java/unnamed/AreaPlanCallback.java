/*
 * What the area plan settings dialogs report to their mode: setting changes, vertex edits and
 * deletions, the hide-vertex switch, a picked flight record, and (oblique) the chosen main line.
 */
package unnamed;

import mobi.selrorex.drone.ui.home.waypoint.AreaPlanFlightRecord;

public interface AreaPlanCallback {
    void onSettingsChanged();

    void onHideVertexChanged(boolean hidden);

    void onVertexChanged(String vertexName, Coordinate coordinate);

    void onVertexDeleted(String vertexName);

    void onFlightRecordSelected(AreaPlanFlightRecord record);

    /** Only the oblique dialog reports a line; the other dialogs never call it. */
    default void onLineSelected(int lineIndex) {
    }

    /** A point index of a flight record picked to fly on from; no dialog reports it yet. */
    default void onRecordIndexSelected(int index) {
    }
}
