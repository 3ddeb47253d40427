// Stand-in for com.mapbox.mapboxsdk.style.sources.GeoJsonSource (mapbox-android-sdk 9.2.1): keeps its feature collection.
package com.mapbox.mapboxsdk.style.sources;

import com.mapbox.geojson.Feature;
import com.mapbox.geojson.FeatureCollection;
import com.mapbox.mapboxsdk.style.expressions.Expression;

import java.util.ArrayList;
import java.util.List;

public class GeoJsonSource extends Source {
    private FeatureCollection features;

    public GeoJsonSource(String id, FeatureCollection features) {
        super(id);
        this.features = features;
    }

    public void setGeoJson(FeatureCollection featureCollection) {
        this.features = featureCollection;
    }

    /** The source's features; the stand-in evaluates no filter, so only a null filter is taken. */
    public List<Feature> querySourceFeatures(Expression filter) {
        if (filter != null) throw new UnsupportedOperationException("filters are not evaluated by the stand-in");
        return features == null || features.features() == null ? new ArrayList<>() : new ArrayList<>(features.features());
    }
}
