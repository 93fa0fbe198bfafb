/*
 * Builds the mechanic-booking screen. The reason label comes from the arguments, a GPSTracker
 * supplies the last known position, and the map marks that position at zoom 15 once ready. The
 * button posts the reason id, position, landmark text and, if present, the car id through
 * PostAPIAsyncTask, with this fragment as delegate. The reply arrives in receivedAPIResponse. A
 * booked reply builds and pushes BreakdownBookedFragment with the mechanic's details and both
 * positions. Otherwise the server's error message is shown in a dialog.
 */
package GarlaTor;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import apihandler.APIResponse;
import apihandler.AlertDFragment;
import apihandler.PostAPIAsyncTask;

import com.tallalia.app.Constants;
import com.tallalia.app.MainActivity;
import com.tallalia.app.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.HashMap;

import org.json.JSONObject;

import SyraVan.GPSTracker;

/**
 * The user's position on the map, a landmark field and the booking of a mechanic for the reason
 * (and the car, when known) in the arguments. Back is ignored here (MainActivity).
 */
public class BreakdownMapFragment extends Fragment implements APIResponse {

    SupportMapFragment id_map_breakdown;
    EditText id_et_landmark;
    Button id_btn_book_mechanic;
    /**
     * Created in onViewCreated and kept, so the position posted on booking is the same snapshot,
     * taken at construction, that the map marks.
     */
    GPSTracker gps = null;


    public BreakdownMapFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_breakdown_map, container, false);
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextView) view.findViewById(R.id.id_tv_bd_reason)).setText(getArguments().getString(Constants.KEY_BREAKDOWN_REASON));
        id_et_landmark = (EditText) view.findViewById(R.id.id_et_landmark);
        id_btn_book_mechanic = (Button) view.findViewById(R.id.id_btn_book_mechanic);
        id_map_breakdown = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.id_map_breakdown);

        gps = new GPSTracker((AppCompatActivity) getActivity());
        // This only shows a dialog and does not wait for the answer. The position below is read at
        // once and is 0,0 when no fix is known.
        if (!gps.canGetLocation()) {
            gps.showSettingsAlert();
        }
        // Captured once as a final value, so the map callback, which may run later, marks exactly
        // this position.
        final LatLng userLatLong = new LatLng(gps.getLatitude(), gps.getLongitude());
        id_map_breakdown.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                googleMap.addMarker(new MarkerOptions().position(userLatLong).title("You are here"));
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(userLatLong, 15));
            }
        });

        id_btn_book_mechanic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bookMechanic();
            }
        });
    }

    private void bookMechanic() {
        HashMap<String, String> postParams = new HashMap<>();
        postParams.put(Constants.KEY_URL, Constants.URL_CAR_BREAKDOWN_BOOKING);
        // KEY_BD_REASON holds the reason id that is posted, while the label shows
        // KEY_BREAKDOWN_REASON, the reason's text.
        postParams.put(Constants.KEY_BD_REASON, getArguments().getString(Constants.KEY_BD_REASON));
        // These are the tracker's stored values; with no known fix both are sent as "0.0".
        postParams.put(Constants.KEY_LAT, Double.toString(gps.getLatitude()));
        postParams.put(Constants.KEY_LONG, Double.toString(gps.getLongitude()));
        postParams.put(Constants.KEY_LANDMARK, id_et_landmark.getText().toString());
        // The car id is added only when the arguments carry it, so a booking started without a car
        // sends no such parameter.
        if (getArguments().getString(Constants.KEY_USER_CAR_ID) != null) {
            postParams.put(Constants.KEY_USER_CAR_ID, getArguments().getString(Constants.KEY_USER_CAR_ID));
        }
        PostAPIAsyncTask postAPIAsyncTask = new PostAPIAsyncTask(getActivity(), postParams, true);
        // delegate routes the server reply to receivedAPIResponse below.
        postAPIAsyncTask.delegate = this;
        postAPIAsyncTask.execute();
    }

    /**
     * A booked reply opens BreakdownBookedFragment; a false status, or the 500 "no mechanic" reply
     * that PostAPIAsyncTask hands over without a dialog, shows the server's error_msg.
     */
    @Override
    public void receivedAPIResponse(int responseCode, String responseString, String apiTag) {
        // Bad JSON, a missing key in the booked data, or a failed cast is caught and only logged,
        // leaving the screen as it is.
        try {
            JSONObject responseJsonObject = new JSONObject(responseString);
            if (responseJsonObject.getBoolean(Constants.KEY_STATUS)) {
                // The booking sits under KEY_OUTPUT_PARAMS and then KEY_DATA. Every field read
                // below is required, because getString and getJSONObject throw when a key is
                // absent.
                JSONObject dataJsonObj = responseJsonObject.getJSONObject(Constants.KEY_OUTPUT_PARAMS).getJSONObject(Constants.KEY_DATA);
                BreakdownBookedFragment breakdownBookedFragment = new BreakdownBookedFragment();
                breakdownBookedFragment.setAssigned_to(dataJsonObj.getString(Constants.KEY_ASSIGNED_TO));
                breakdownBookedFragment.setBooking_id(dataJsonObj.getString(Constants.KEY_BOOKING_ID));
                breakdownBookedFragment.setEstimated_time(dataJsonObj.getString(Constants.KEY_ESTIMATED_TIME));
                breakdownBookedFragment.setPhone_number(dataJsonObj.getString(Constants.KEY_PHONE));
                // The mechanic's location fills the destination fields and the user's location
                // fills the source fields, matching the marker titles the booked screen uses.
                JSONObject fe_locationJsonObj = dataJsonObj.getJSONObject("fe_location");
                breakdownBookedFragment.strDestinationLatitude = fe_locationJsonObj.getString(Constants.KEY_LAT);
                breakdownBookedFragment.strDestinationLongitude = fe_locationJsonObj.getString(Constants.KEY_LONG);
                JSONObject user_locationJsonObj = dataJsonObj.getJSONObject("user_location");
                breakdownBookedFragment.strSourceLatitude = user_locationJsonObj.getString(Constants.KEY_LAT);
                breakdownBookedFragment.strSourceLongitude = user_locationJsonObj.getString(Constants.KEY_LONG);
                ((MainActivity) getActivity()).addFragment(breakdownBookedFragment, true, true);
            } else {
                // The dialog has an empty title and a single OK button with no listener.
                AlertDFragment alertdFragment = AlertDFragment.newInstance("", responseJsonObject.getString(Constants.KEY_ERROR_MSG), "OK", null);
                alertdFragment.show(getActivity().getSupportFragmentManager(), "Alert Dialog Fragment");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
