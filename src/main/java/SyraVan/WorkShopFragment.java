/*
 * Shows service workshops near the user as a list and as map markers. onViewCreated sets up the
 * list, a GPS tracker and two list/map toggle buttons. It then posts a request built from the
 * fragment arguments and the tracker's coordinates, with the buttons disabled until the reply.
 * receivedAPIResponse keeps the booking settings (advance days, time slots) and the station array.
 * On the UI thread it hands the stations to WorkShopAdapter and adds a marker per station. Tapping
 * a row adds the station's fields and those settings to the arguments bundle and opens
 * ServiceBookingFragment through MainActivity.
 */
package SyraVan;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import apihandler.APIResponse;
import apihandler.PostAPIAsyncTask;

import com.tallalia.app.CommonHelperMethods;
import com.tallalia.app.Constants;
import com.tallalia.app.MainActivity;
import com.tallalia.app.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link WorkShopFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class WorkShopFragment extends Fragment implements APIResponse {
    /**
     * Bundle keys that newInstance uses for its two string parameters.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";


    /**
     * Toggle buttons, kept disabled while the station request runs.
     */
    Button id_btn_list, id_btn_map;
    TextView id_tv_workshop_found;
    private RecyclerView id_rv_workshop_list;
    /**
     * Nested map fragment, found through the child fragment manager because it sits inside this
     * fragment's layout.
     */
    SupportMapFragment id_map_work_shop;
    RelativeLayout id_rl_map_layout;

    /**
     * Booking settings from the response's config object, passed on to ServiceBookingFragment on a
     * row tap. timeArray is created in onViewCreated, and each successful response appends to it
     * without clearing it.
     */
    int advanceDays;
    ArrayList<String> timeArray;

    GPSTracker gps = null;
    /**
     * Set from the latest successful response. The map callback reads this field, not a copy.
     */
    JSONArray stationJsonArray = null;

    private OnFragmentInteractionListener mListener;

    public WorkShopFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment WorkShopFragment.
     */
    public static WorkShopFragment newInstance(String param1, String param2) {
        // Stores the two strings under ARG_PARAM1 and ARG_PARAM2. The request and row-tap code
        // read other keys from the arguments, such as the user car id and pincode, and this
        // factory does not set those.
        WorkShopFragment fragment = new WorkShopFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_work_shop, container, false);
    }

    /**
     * Passes a URI to the host through the listener, and does nothing once the fragment is
     * detached.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a host that does not implement OnFragmentInteractionListener fails at once
        // with a RuntimeException.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that onButtonPressed stops calling into a detached host.
        mListener = null;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must exist before the request starts at the end of this method, because
        // receivedAPIResponse appends to it.
        timeArray = new ArrayList();

        id_map_work_shop = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.id_map_work_shop);

        id_rl_map_layout = (RelativeLayout) view.findViewById(R.id.id_rl_map_layout);

        id_tv_workshop_found = (TextView) view.findViewById(R.id.id_tv_workshop_found);
        id_rv_workshop_list = (RecyclerView) view.findViewById(R.id.id_rv_workshop_list);
        // The list's own size does not change with its adapter's contents, so adapter changes need
        // not re-measure it.
        id_rv_workshop_list.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        id_rv_workshop_list.setLayoutManager(llm);

        // Created before getNearbyWorkShops runs, so the request reads its coordinates from this
        // tracker.
        gps = new GPSTracker((AppCompatActivity) getActivity());

        // check if GPS enabled
        if (gps.canGetLocation()) {

            double latitude = gps.getLatitude();
            double longitude = gps.getLongitude();

        } else {
            // can't get location
            // GPS or Network is not enabled
            // Ask user to enable GPS/network in settings
            gps.showSettingsAlert();
        }


        id_btn_list = (Button) view.findViewById(R.id.id_btn_list);
        id_btn_map = (Button) view.findViewById(R.id.id_btn_map);
        // List mode shows the list and hides the map layout. It gives the list button the filled
        // orange style and the map button the bordered one.
        id_btn_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                id_rv_workshop_list.setVisibility(View.VISIBLE);
                id_rl_map_layout.setVisibility(View.GONE);

                id_btn_list.setBackgroundColor(getResources().getColor(R.color.orangetheme));
                id_btn_list.setTextColor(getResources().getColor(R.color.white));

                id_btn_map.setBackground(getResources().getDrawable(R.drawable.orange_border));
                id_btn_map.setTextColor(getResources().getColor(R.color.orangetheme));
            }
        });

        // Map mode mirrors the list handler, with the roles of the two buttons swapped.
        id_btn_map.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                id_rv_workshop_list.setVisibility(View.GONE);
                id_rl_map_layout.setVisibility(View.VISIBLE);

                id_btn_map.setBackgroundColor(getResources().getColor(R.color.orangetheme));
                id_btn_map.setTextColor(getResources().getColor(R.color.white));

                id_btn_list.setBackground(getResources().getDrawable(R.drawable.orange_border));
                id_btn_list.setTextColor(getResources().getColor(R.color.orangetheme));
            }
        });
        // Runs last so that every view, the tracker and timeArray are ready when the reply comes
        // back.
        getNearbyWorkShops();
    }

    /**
     * Locks the list/map toggle while a request is in flight.
     */
    private void enableDisableClickEvents(boolean enableClick) {
        id_btn_list.setEnabled(enableClick);
        id_btn_map.setEnabled(enableClick);
    }

    @Override
    public void receivedAPIResponse(int responseCode, String responseString, String apiTag) {
        // A reply that comes after the screen was left has nothing left to show.
        if (getActivity() == null) {
            return;
        }
        try {
            // A false status leaves the screen unchanged apart from re-enabling the buttons at the
            // end. Malformed JSON is logged and ends the same way.
            JSONObject responseObj = new JSONObject(responseString);


            boolean statusFlag = responseObj.getBoolean(Constants.KEY_STATUS);
            if (statusFlag) {
                try {
                    // A missing output, data, config or station key throws to the inner catch,
                    // which skips the screen update entirely.
                    JSONObject outParamsObj = responseObj.getJSONObject(Constants.KEY_OUTPUT_PARAMS);
                    JSONObject dataJsonObj = outParamsObj.getJSONObject(Constants.KEY_DATA);
                    JSONObject configJsonObj = outParamsObj.getJSONObject(Constants.KEY_CONFIG);
                    advanceDays = configJsonObj.getInt(Constants.KEY_ADVANCE_DAYS);
                    JSONArray timeJsonArray = configJsonObj.getJSONArray(Constants.KEY_TIME);

                    for (int i = 0; i < timeJsonArray.length(); i++) {
                        String timeString = timeJsonArray.getString(i);
                        timeArray.add(timeString);
                    }


                    // Stored in the field so that the map callback below and later reads see the
                    // same array.
                    stationJsonArray = dataJsonObj.getJSONArray(Constants.KEY_STATIONS);

                    // View and map calls are posted to the activity's UI thread, so the adapter
                    // and markers are set there whichever thread delivers the reply.
                    getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            setResponseToAdapter(stationJsonArray);

                            // Markers are added once the map is ready, which can be after this
                            // runnable has finished.
                            id_map_work_shop.getMapAsync(new OnMapReadyCallback() {
                                @Override
                                public void onMapReady(GoogleMap googleMap) {
                                    try {
                                        for (int i = 0; i < stationJsonArray.length(); i++) {
                                            JSONObject workShopObj = stationJsonArray.getJSONObject(i);
                                            try {
                                                // A station with no ws_location object is skipped
                                                // without logging. A location without lat or long is
                                                // logged and skipped.
                                                JSONObject latLongObj = workShopObj.getJSONObject("ws_location");
                                                try {
                                                    // Add a marker at the workshop and move the map's camera there.
                                                    LatLng sourceLatLong = new LatLng(latLongObj.getDouble("lat"),latLongObj.getDouble("long"));
                                                    // One marker per station, with its title.
                                                    MarkerOptions options = new MarkerOptions();
                                                    options.position(sourceLatLong);
                                                    options.title(workShopObj.optString("title"));
                                                    googleMap.addMarker(options);
                                                    // Each call replaces the previous camera move, so
                                                    // the map ends centred at zoom 13 on the last
                                                    // station with a usable location.
                                                    googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(sourceLatLong,13));

                                                }
                                                catch (Exception ex){
                                                    ex.printStackTrace();
                                                }

                                            } catch (Exception e) {
                                            }
                                        }
                                    }
                                    catch (Exception ex){
                                        ex.printStackTrace();
                                    }
                                }
                            });

                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


        } catch (JSONException e) {
            e.printStackTrace();

        }
        // Reached on every path past the activity check, including a false status and bad JSON, so
        // the toggles never stay disabled after a reply.
        enableDisableClickEvents(true);

    }

    /**
     * With stations, it shows a count label such as "3 Workshops found" for three entries and sets
     * a new adapter. With none, it only hides the label and leaves any adapter already set.
     */
    private void setResponseToAdapter(JSONArray stationJsonArray) {
        if (stationJsonArray.length() > 0) {
            id_tv_workshop_found.setVisibility(View.VISIBLE);
            id_tv_workshop_found.setText(stationJsonArray.length() + " Workshops found");
            WorkShopAdapter ca = new WorkShopAdapter(stationJsonArray, new WorkShopAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(JSONObject stationJsonObject) {
                    // The fragment's own arguments bundle is reused. The request inputs it already
                    // holds therefore go on to the booking screen along with the station values
                    // added here.
                    Bundle bundle = getArguments();
                    try {
                        // Each station field falls back to an empty string when missing, so one
                        // absent key does not block the booking screen.
                        bundle.putString(Constants.KEY_IMG_URL, stationJsonObject.getString(Constants.KEY_IMG_URL));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        bundle.putString(Constants.KEY_IMG_URL, "");
                    }
                    try {
                        bundle.putString(Constants.KEY_RATING, stationJsonObject.getString(Constants.KEY_RATING));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        bundle.putString(Constants.KEY_RATING, "");
                    }
                    try {
                        bundle.putString(Constants.KEY_DISTANCE, stationJsonObject.getString(Constants.KEY_DISTANCE));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        bundle.putString(Constants.KEY_DISTANCE, "");
                    }
                    try {
                        bundle.putString(Constants.KEY_TITLE, stationJsonObject.getString(Constants.KEY_TITLE));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        bundle.putString(Constants.KEY_TITLE, "");
                    }
                    try {
                        bundle.putString(Constants.KEY_SP, stationJsonObject.getString(Constants.KEY_SP));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        bundle.putString(Constants.KEY_SP, "");
                    }
                    try {
                        bundle.putString(Constants.KEY_PKG_ID, stationJsonObject.getString(Constants.KEY_PKG_ID));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        bundle.putString(Constants.KEY_PKG_ID, "");
                    }
                    bundle.putString(Constants.KEY_USER_CAR_ID, getArguments().getString(Constants.KEY_USER_CAR_ID));
                    // The booking settings from the response config go along with the station
                    // fields.
                    bundle.putInt(Constants.KEY_ADVANCE_DAYS, advanceDays);
                    bundle.putStringArrayList(Constants.KEY_TIME, timeArray);
                    bundle.putString(Constants.KEY_KM, getArguments().getString(Constants.KEY_KM));
                    bundle.putString(Constants.KEY_IMAGE_URL, getArguments().getString(Constants.KEY_IMAGE_URL));
                    bundle.putString(Constants.KEY_MAKER, getArguments().getString(Constants.KEY_MAKER));
                    bundle.putString(Constants.KEY_FUEL_TYPE, getArguments().getString(Constants.KEY_FUEL_TYPE));
                    bundle.putString(Constants.KEY_CAR_NAME, getArguments().getString(Constants.KEY_CAR_NAME));

                    // The host must be a MainActivity, because the new screen is added through its
                    // addFragment.
                    ServiceBookingFragment serviceBookingFragment = new ServiceBookingFragment();
                    serviceBookingFragment.setArguments(bundle);
                    ((MainActivity) getActivity()).addFragment(serviceBookingFragment, true, true);
                }
            });
            id_rv_workshop_list.setAdapter(ca);
        } else {
            id_tv_workshop_found.setVisibility(View.GONE);
        }
    }

    /**
     * Disables the toggles and then posts the request; the reply arrives through
     * receivedAPIResponse.
     */
    private void getNearbyWorkShops() {
        enableDisableClickEvents(false);
        Log.v("usercarid", getArguments().getString(Constants.KEY_USER_CAR_ID));

        HashMap<String, String> postParams = new HashMap<>();


        // The endpoint constant goes into the same map as the form fields.
        postParams.put(Constants.KEY_URL, Constants.URL_CAR_PACKAGE_SERVICE_STATION);

        postParams.put(Constants.KEY_CLIENT_ID, CommonHelperMethods.getClientID(getContext()));

        // Request inputs come straight from the fragment arguments, so a missing key puts null
        // into the map.
        postParams.put(Constants.KEY_USER_CAR_ID, getArguments().getString(Constants.KEY_USER_CAR_ID));
        postParams.put(Constants.KEY_PINCODE, getArguments().getString(Constants.KEY_PINCODE));
        postParams.put(Constants.KEY_SERVICE_LIST, getArguments().getString(Constants.KEY_SERVICE_LIST));
        postParams.put(Constants.KEY_EXTRA_REQUEST, getArguments().getString(Constants.KEY_EXTRA_REQUEST));
        postParams.put(Constants.KEY_PKG_ID, getArguments().getString(Constants.KEY_PKG_ID));

        // Coordinates are sent as decimal strings from Double.toString; for example, 12.5 becomes
        // "12.5".
        if (gps != null) {
            postParams.put(Constants.KEY_LAT, Double.toString(gps.getLatitude()));
            postParams.put(Constants.KEY_LONG, Double.toString(gps.getLongitude()));
        } else {
            postParams.put(Constants.KEY_LAT, "");
            postParams.put(Constants.KEY_LONG, "");
        }

        PostAPIAsyncTask postAPIAsyncTask = new PostAPIAsyncTask(getActivity(), postParams, true);
        // Registers this fragment so that the task reports its result back through
        // receivedAPIResponse.
        postAPIAsyncTask.delegate = this;
        postAPIAsyncTask.execute();
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        /**
         * Host callback carrying a URI, fired from onButtonPressed.
         */
        void onFragmentInteraction(Uri uri);
    }
}
