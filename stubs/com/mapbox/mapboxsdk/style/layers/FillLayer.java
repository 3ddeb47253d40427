// Stand-in for com.mapbox.mapboxsdk.style.layers.FillLayer (mapbox-android-sdk 9.2.1).
package com.mapbox.mapboxsdk.style.layers;

public class FillLayer extends Layer {
    public FillLayer(String layerId, String sourceId) {
        super(layerId, sourceId);
    }
}
