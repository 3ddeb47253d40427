// Stand-in for com.mapbox.mapboxsdk.plugins.localization.LocalizationPlugin (mapbox-android-plugin-localization-v9 0.12.0).
package com.mapbox.mapboxsdk.plugins.localization;

import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.Style;

import java.util.Locale;

/** The stand-in style has no label layers; the plugin keeps the language the labels would take. */
public final class LocalizationPlugin {
    private final Style style;
    private String mapLanguage;

    public LocalizationPlugin(MapView mapView, MapboxMap mapboxMap, Style style) {
        this.style = style;
    }

    /** Labels in the device language ("name_" + language code), as the library names the field. */
    public void matchMapLanguageWithDeviceDefault() {
        if (!style.isFullyLoaded()) throw new IllegalStateException("the style is not loaded");
        mapLanguage = "name_" + Locale.getDefault().getLanguage();
    }

    public String getMapLanguage() {
        return mapLanguage;
    }
}
