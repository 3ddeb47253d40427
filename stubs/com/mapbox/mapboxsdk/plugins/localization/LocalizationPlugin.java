// Stand-in for com.mapbox.mapboxsdk.plugins.localization.LocalizationPlugin (mapbox-android-plugin-localization-v9 0.12.0).
package com.mapbox.mapboxsdk.plugins.localization;

import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.Style;

public final class LocalizationPlugin {
    private final Style style;

    public LocalizationPlugin(MapView mapView, MapboxMap mapboxMap, Style style) {
        this.style = style;
    }

    /** The stand-in style has no label layers to switch; like the library it needs a loaded style. */
    public void matchMapLanguageWithDeviceDefault() {
        if (!style.isFullyLoaded()) throw new IllegalStateException("the style is not loaded");
    }
}
