// Stand-in for the map SDK's GoogleMap, written for this project because Google's map SDK can't
// be had here. It draws nothing: it keeps the markers and the camera, and tells its
// SupportMapFragment when they change.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public final class GoogleMap {
    private final List<Marker> markers = new ArrayList<Marker>();
    private LatLng cameraTarget;
    private float cameraZoom;
    // Set by SupportMapFragment to redraw its text when markers or camera change.
    Runnable onChanged;

    GoogleMap() {
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        changed();
        return marker;
    }

    public void moveCamera(CameraUpdate update) {
        cameraTarget = update.target;
        cameraZoom = update.zoom;
        changed();
    }

    /** The markers in the order they were added; for tests. */
    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(markers);
    }

    /** The camera's target and zoom, or "" before the camera moved. */
    String camera() {
        return cameraTarget == null ? "" : String.format(Locale.US, ", centred on %.5f, %.5f at zoom %.0f",
                cameraTarget.latitude, cameraTarget.longitude, cameraZoom);
    }

    private void changed() {
        if (onChanged != null) {
            onChanged.run();
        }
    }
}
