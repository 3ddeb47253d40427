// Stand-in for com.mapbox.mapboxsdk.style.layers.LineLayer (mapbox-android-sdk 9.2.1).
package com.mapbox.mapboxsdk.style.layers;

public class LineLayer extends Layer {
    public LineLayer(String layerId, String sourceId) {
        super(layerId, sourceId);
    }
}
