/*
 * Converts a coordinate into the AMap coordinate system; ConfigProvider holds the app's converter
 * under "gps_converter".
 */
package unnamed;

import android.content.Context;

public interface CoordConverter {
    Coordinate latLng2Amap(Context context, Coordinate latLng);
}
