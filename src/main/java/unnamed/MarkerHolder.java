/*
 * One map marker with the bitmap drawn for it and an optional tag (the waypoint key a distance
 * label belongs to). recycle frees the bitmap once the marker is gone.
 */
package unnamed;

import android.graphics.Bitmap;

public class MarkerHolder<M> {
    private final M marker;
    private Bitmap bitmap;
    private String tag;

    public MarkerHolder(M marker, Bitmap bitmap) {
        this.marker = marker;
        this.bitmap = bitmap;
    }

    public M getMarker() {
        return marker;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void recycle() {
        if (bitmap != null && !bitmap.isRecycled()) bitmap.recycle();
        bitmap = null;
    }
}
