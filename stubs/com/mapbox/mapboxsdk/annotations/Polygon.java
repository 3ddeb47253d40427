// Stand-in for com.mapbox.mapboxsdk.annotations.Polygon (mapbox-android-sdk 9.2.1).
package com.mapbox.mapboxsdk.annotations;

public final class Polygon extends BasePointCollection {
    private int fillColor = 0xff000000;
    private int strokeColor = 0xff000000;

    Polygon() {
    }

    public int getFillColor() {
        return fillColor;
    }

    public void setFillColor(int color) {
        this.fillColor = color;
        update();
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public void setStrokeColor(int color) {
        this.strokeColor = color;
        update();
    }
}
