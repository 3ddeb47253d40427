// Stand-in for com.mapbox.android.core.location.LocationEngineCallback (mapbox-android-core 3.1.1).
package com.mapbox.android.core.location;

public interface LocationEngineCallback<T> {
    void onSuccess(T result);

    void onFailure(Exception exception);
}
