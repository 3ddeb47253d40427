// Stand-in for com.google.android.gms.maps.OnMapReadyCallback (play-services-maps 19.0.0).
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
