/*
 * The two markers drawn for one waypoint, the numbered waypoint marker and the flat aircraft
 * heading marker at the same spot (it may be attached later), with the bitmaps made for them.
 * recycle frees the bitmaps; setBitmaps stores the ones made for the next update.
 */
package unnamed;

import android.graphics.Bitmap;

public class MarkerSupplier<M> {
    private final M waypointMarker;
    private M aircraftMarker;
    private Bitmap waypointBitmap;
    private Bitmap aircraftBitmap;

    public MarkerSupplier(M waypointMarker, M aircraftMarker, Bitmap waypointBitmap, Bitmap aircraftBitmap) {
        this.waypointMarker = waypointMarker;
        this.aircraftMarker = aircraftMarker;
        this.waypointBitmap = waypointBitmap;
        this.aircraftBitmap = aircraftBitmap;
    }

    public M getWaypointMarker() {
        return waypointMarker;
    }

    public M getAircraftMarker() {
        return aircraftMarker;
    }

    public void setAircraftMarker(M aircraftMarker) {
        this.aircraftMarker = aircraftMarker;
    }

    public void setBitmaps(Bitmap waypointBitmap, Bitmap aircraftBitmap) {
        this.waypointBitmap = waypointBitmap;
        this.aircraftBitmap = aircraftBitmap;
    }

    public void recycle() {
        if (waypointBitmap != null && !waypointBitmap.isRecycled()) waypointBitmap.recycle();
        if (aircraftBitmap != null && !aircraftBitmap.isRecycled()) aircraftBitmap.recycle();
        waypointBitmap = null;
        aircraftBitmap = null;
    }
}
