/*
 * Map points named by their marker key: a marker moved to a new coordinate, or the map to centre
 * on a camera point.
 */
package mobi.selrorex.drone.ui.home.view;

import unnamed.Coordinate;

public interface MapPointListener {
    void onMarkerMoved(String markerId, Coordinate coordinate);

    void focusCameraPoint(String pointKey);
}
