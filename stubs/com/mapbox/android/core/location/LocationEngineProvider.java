// Stand-in for com.mapbox.android.core.location.LocationEngineProvider (mapbox-android-core 3.1.1): an engine over Android's LocationManager.
package com.mapbox.android.core.location;

import android.content.Context;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public final class LocationEngineProvider {
    private LocationEngineProvider() {
    }

    /** The library's Android engine: GPS fixes from the platform LocationManager. */
    public static LocationEngine getBestLocationEngine(Context context) {
        return new AndroidLocationEngine((LocationManager) context.getSystemService(Context.LOCATION_SERVICE));
    }

    private static final class AndroidLocationEngine implements LocationEngine {
        private final LocationManager locationManager;
        private final Map<LocationEngineCallback<LocationEngineResult>, LocationListener> listeners = new HashMap<>();

        AndroidLocationEngine(LocationManager locationManager) {
            this.locationManager = locationManager;
        }

        @Override
        public void requestLocationUpdates(LocationEngineRequest request, LocationEngineCallback<LocationEngineResult> callback, Looper looper) throws SecurityException {
            removeLocationUpdates(callback);
            LocationListener listener = location -> callback.onSuccess(LocationEngineResult.create(location));
            listeners.put(callback, listener);
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, request.getInterval(), request.getDisplacement(), listener, looper);
        }

        @Override
        public void removeLocationUpdates(LocationEngineCallback<LocationEngineResult> callback) {
            LocationListener listener = listeners.remove(callback);
            if (listener != null) locationManager.removeUpdates(listener);
        }
    }
}
