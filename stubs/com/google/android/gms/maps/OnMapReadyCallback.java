// Stand-in for the map SDK's OnMapReadyCallback, written for this project because Google's map
// SDK can't be had here.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
