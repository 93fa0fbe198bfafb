/*
 * Displays a confirmed breakdown booking. Before the fragment is shown, the caller sets the four
 * text fields through setters and assigns the four coordinate strings directly. onViewCreated
 * copies the text into labels and asks the child map fragment for its map. When the map is ready,
 * the user's position is marked and centred at zoom 13, and the mechanic's position is marked with
 * the mechanic's name as title. Nothing goes into the arguments, so these values live only in this
 * instance.
 */
package GarlaTor;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tallalia.app.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * The booked mechanic: name, phone, booking id, estimated time, and the user's (source) and the
 * mechanic's (destination) positions on the map. Filled by its caller before it is added; back
 * or the toolbar arrow here clears the stack (MainActivity).
 */
public class BreakdownBookedFragment extends Fragment {
    /**
     * Held as text and parsed only when the map is ready. The caller assigns these public fields
     * directly rather than through setters.
     */
    public String strSourceLatitude, strSourceLongitude, strDestinationLatitude, strDestinationLongitude;
    /**
     * Each is shown verbatim after its label prefix, so a field never set prints as "null", e.g.
     * "Phone: null".
     */
    private String assigned_to, booking_id, estimated_time, phone_number;


    public BreakdownBookedFragment() {
        // Required empty public constructor
    }

    public void setAssigned_to(String assigned_to) {
        this.assigned_to = assigned_to;
    }

    public void setBooking_id(String booking_id) {
        this.booking_id = booking_id;
    }

    public void setEstimated_time(String estimated_time) {
        this.estimated_time = estimated_time;
    }

    public void setPhone_number(String phone_number) {
        this.phone_number = phone_number;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_breakdown_booked, container, false);
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextView) view.findViewById(R.id.id_tv_assigned_to)).setText("Mechanic: " + assigned_to);
        ((TextView) view.findViewById(R.id.id_tv_phone_number)).setText("Phone: " + phone_number);
        ((TextView) view.findViewById(R.id.id_tv_booking_id)).setText("Booking ID: " + booking_id);
        ((TextView) view.findViewById(R.id.id_tv_estimated_time)).setText("Estimated time: " + estimated_time + " min");

        // The map is a child fragment of this fragment's layout, so it is looked up through the
        // child fragment manager, not the activity's.
        SupportMapFragment id_map_breakdown_booked = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.id_map_breakdown_booked);
        id_map_breakdown_booked.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                // A position that is missing or not a number gets no marker.
                try {
                    // Only this source block moves the camera. If it fails, the camera keeps its
                    // default view even when the destination marker below is still placed.
                    LatLng sourceLatLong = new LatLng(Double.parseDouble(strSourceLatitude), Double.parseDouble(strSourceLongitude));
                    googleMap.addMarker(new MarkerOptions().position(sourceLatLong).title("You are here"));
                    googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(sourceLatLong, 13));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // A separate try keeps a bad source position from also dropping the destination
                // marker, and the other way round.
                try {
                    LatLng destinationLatLong = new LatLng(Double.parseDouble(strDestinationLatitude), Double.parseDouble(strDestinationLongitude));
                    // The mechanic's marker does not move the camera, so at zoom 13 it can lie off
                    // screen when the mechanic is far from the user.
                    googleMap.addMarker(new MarkerOptions().position(destinationLatLong).title(assigned_to));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }
}
