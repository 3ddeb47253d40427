// Stand-in for com.mapbox.mapboxsdk.location.LocationComponentActivationOptions (mapbox-android-sdk 9.2.1).
package com.mapbox.mapboxsdk.location;

import android.content.Context;

import com.mapbox.mapboxsdk.maps.Style;

public class LocationComponentActivationOptions {
    private final Context context;
    private final Style style;

    private LocationComponentActivationOptions(Context context, Style style) {
        this.context = context;
        this.style = style;
    }

    public static Builder builder(Context context, Style fullyLoadedMapStyle) {
        return new Builder(context, fullyLoadedMapStyle);
    }

    public static class Builder {
        private final Context context;
        private final Style style;

        public Builder(Context context, Style style) {
            this.context = context;
            this.style = style;
        }

        public LocationComponentActivationOptions build() {
            if (style == null || !style.isFullyLoaded()) throw new IllegalArgumentException("Style in LocationComponentActivationOptions isn't fully loaded.");
            return new LocationComponentActivationOptions(context, style);
        }
    }
}
