// Stand-in for com.mapbox.mapboxsdk.maps.UiSettings (mapbox-android-sdk 9.2.1): keeps the switches.
package com.mapbox.mapboxsdk.maps;

public final class UiSettings {
    private boolean compassEnabled = true;

    public void setCompassEnabled(boolean compassEnabled) {
        this.compassEnabled = compassEnabled;
    }

    public boolean isCompassEnabled() {
        return compassEnabled;
    }
}
