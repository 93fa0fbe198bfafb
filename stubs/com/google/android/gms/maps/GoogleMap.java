// Stand-in for the map SDK's GoogleMap, written for this project because Google's map SDK can't
// be had here. It draws nothing: it keeps the markers and the camera, and tells its
// SupportMapFragment when the markers change.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class GoogleMap {
    private final List<Marker> markers = new ArrayList<Marker>();
    private LatLng cameraTarget;
    private float cameraZoom = 2;
    // Set by SupportMapFragment to redraw its text.
    Runnable onMarkersChanged;

    GoogleMap() {
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        markersChanged();
        return marker;
    }

    public void clear() {
        markers.clear();
        markersChanged();
    }

    public void moveCamera(CameraUpdate update) {
        cameraTarget = update.target;
        if (update.zoom != null) {
            cameraZoom = update.zoom;
        }
    }

    // No animation here: the camera is where it ends at once.
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    /** The markers in the order they were added; for tests. */
    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(markers);
    }

    /** Where the camera was last moved to, or null; for tests. */
    public LatLng getCameraTarget() {
        return cameraTarget;
    }

    public float getCameraZoom() {
        return cameraZoom;
    }

    private void markersChanged() {
        if (onMarkersChanged != null) {
            onMarkersChanged.run();
        }
    }
}
