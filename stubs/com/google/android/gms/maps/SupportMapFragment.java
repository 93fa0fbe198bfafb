// Stand-in for the map SDK's SupportMapFragment, written for this project because Google's map
// SDK can't be had here. Its view is plain text: the camera, and each marker's title and position.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SupportMapFragment extends Fragment {
    private final GoogleMap map = new GoogleMap();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    // Callbacks asked for before the view exists; posted once it does.
    private final List<OnMapReadyCallback> pending = new ArrayList<OnMapReadyCallback>();
    private TextView markerText;

    public SupportMapFragment() {
        map.onChanged = new Runnable() {
            @Override
            public void run() {
                showMarkers();
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view built here is a scrolling text list of the camera and of each marker's title
        // and position, unlike Google's SupportMapFragment, which shows an interactive map.
        ScrollView scrollView = new ScrollView(inflater.getContext());
        markerText = new TextView(inflater.getContext());
        int padding = (int) (8 * inflater.getContext().getResources().getDisplayMetrics().density);
        markerText.setPadding(padding, padding, padding, padding);
        scrollView.addView(markerText);
        showMarkers();
        return scrollView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        for (OnMapReadyCallback callback : pending) {
            post(callback);
        }
        pending.clear();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        markerText = null;
    }

    /** Calls back on the main thread with this fragment's map, once the fragment has its view. */
    public void getMapAsync(OnMapReadyCallback callback) {
        if (getView() != null) {
            post(callback);
        } else {
            pending.add(callback);
        }
    }

    private void post(final OnMapReadyCallback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }

    private void showMarkers() {
        if (markerText == null) {
            return;
        }
        List<Marker> markers = map.getMarkers();
        StringBuilder text = new StringBuilder("Map: " + markers.size() + " marker(s)" + map.camera());
        for (Marker marker : markers) {
            LatLng position = marker.getPosition();
            String title = marker.getTitle() != null ? marker.getTitle() : "(no title)";
            text.append('\n').append(title);
            if (position != null) {
                text.append(String.format(Locale.US, " at %.5f, %.5f", position.latitude, position.longitude));
            }
        }
        markerText.setText(text);
    }
}
