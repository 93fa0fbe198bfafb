// Stand-in for the map SDK's Marker, written for this project because Google's map SDK can't be
// had here. One marker kept by GoogleMap, as its MarkerOptions set it.
package com.google.android.gms.maps.model;

public final class Marker {
    private final LatLng position;
    private final String title;

    public Marker(MarkerOptions options) {
        this.position = options.getPosition();
        this.title = options.getTitle();
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }
}
