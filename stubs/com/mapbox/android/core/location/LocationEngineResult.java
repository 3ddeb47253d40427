// Stand-in for com.mapbox.android.core.location.LocationEngineResult (mapbox-android-core 3.1.1).
package com.mapbox.android.core.location;

import android.location.Location;

public final class LocationEngineResult {
    private final Location location;

    private LocationEngineResult(Location location) {
        this.location = location;
    }

    public static LocationEngineResult create(Location location) {
        return new LocationEngineResult(location);
    }

    public Location getLastLocation() {
        return location;
    }
}
