// Stand-in for com.mapbox.android.core.location.LocationEngine (mapbox-android-core 3.1.1).
package com.mapbox.android.core.location;

import android.os.Looper;

public interface LocationEngine {
    void requestLocationUpdates(LocationEngineRequest request, LocationEngineCallback<LocationEngineResult> callback, Looper looper) throws SecurityException;

    void removeLocationUpdates(LocationEngineCallback<LocationEngineResult> callback);
}
