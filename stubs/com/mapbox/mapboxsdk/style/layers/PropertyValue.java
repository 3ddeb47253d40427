// Stand-in for com.mapbox.mapboxsdk.style.layers.PropertyValue (mapbox-android-sdk 9.2.1): a layer property name and value.
package com.mapbox.mapboxsdk.style.layers;

public class PropertyValue<T> {
    public final String name;
    public final T value;

    public PropertyValue(String name, T value) {
        this.name = name;
        this.value = value;
    }
}
