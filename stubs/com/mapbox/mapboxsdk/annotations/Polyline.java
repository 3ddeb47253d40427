// Stand-in for com.mapbox.mapboxsdk.annotations.Polyline (mapbox-android-sdk 9.2.1).
package com.mapbox.mapboxsdk.annotations;

public final class Polyline extends BasePointCollection {
    private int color = 0xff000000;
    private float width = 10;

    Polyline() {
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
        update();
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
        update();
    }
}
