/*
 * Lists the car wash packages for the user's car and leads on to booking. onViewCreated resets the
 * lists and starts a GET request with the car id from the arguments. receivedAPIResponse parses
 * the config (advance days, time strings) and the packages into fields, then on the UI thread
 * inflates one row per package into a LinearLayout, with each row given an equal weight. Tapping a
 * row's image opens CarWashBookingFragment with that package's data plus values copied from this
 * fragment's arguments. The info button opens CarWashPopupFragment with the package description.
 * The host must implement OnFragmentInteractionListener and be a MainActivity.
 */
package CarWash;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import apihandler.APIResponse;
import apihandler.GetAPIAsyncTask;

import com.tallalia.app.Constants;
import com.tallalia.app.MainActivity;
import com.tallalia.app.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link CarWashTypesFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link CarWashTypesFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class CarWashTypesFragment extends Fragment implements APIResponse {
    // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    // TODO: Rename and change types of parameters
    private String mParam1;
    private String mParam2;

    /**
     * Set in onAttach and cleared in onDetach. onButtonPressed is its only reader.
     */
    private OnFragmentInteractionListener mListener;
    /**
     * One map per package, keyed by price, id, name, image url, description and booking_image_url.
     * Row tags are indexes into this list. It is created in onViewCreated and nulled in onDetach.
     */
    ArrayList<HashMap<String, String>> packageListArray;

    /**
     * Parent into which receivedAPIResponse adds one inflated row per package.
     */
    LinearLayout id_ll_parent_layout;
    /**
     * Taken from the response config and passed unchanged to every booking screen opened from
     * here.
     */
    int advanceDays;
    /**
     * Time strings from the response config, kept in server order and shared by all packages.
     */
    ArrayList<String> timeArray;

    /**
     * Kept without arguments so the framework can recreate the fragment; its data comes through
     * setArguments.
     */
    public CarWashTypesFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment CarWashTypesFragment.
     */
    // TODO: Rename and change types and number of parameters
    public static CarWashTypesFragment newInstance(String param1, String param2) {
        // The bundle holds only the two param keys; onCreate reads them back into mParam1 and
        // mParam2.
        CarWashTypesFragment fragment = new CarWashTypesFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is null when the fragment was built without setArguments, so both params
        // stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_car_wash_types, container, false);
    }

    // TODO: Rename method, update argument and hook method into UI event
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the interface makes attaching fail at once with this
        // exception.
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
        mListener = null;

        // The response guard tests getActivity(), which is null after detach, so a late reply
        // returns before reaching this list.
        packageListArray = null;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Fresh lists each time the view is built, so a second response after returning to this
        // screen appends to empty lists instead of adding duplicate rows.
        packageListArray = new ArrayList<>();
        timeArray = new ArrayList<>();

        id_ll_parent_layout = (LinearLayout) view.findViewById(R.id.id_ll_parent_layout);

        // Called after the parent layout is found, because the response handler adds rows to it.
        getCarWashTypes();
    }

    private void getCarWashTypes() {

        // The target URL travels in the same map as the query values, under KEY_URL.
        HashMap<String, String> getParams = new HashMap<>();
        getParams.put(Constants.KEY_URL, Constants.URL_CAR_WASH);
        getParams.put(Constants.KEY_USER_CAR_ID, getArguments().getString(Constants.KEY_USER_CAR_ID));
        // The cast requires the host activity to be an AppCompatActivity. The response arrives
        // through delegate in receivedAPIResponse.
        GetAPIAsyncTask getAPIAsyncTask = new GetAPIAsyncTask((AppCompatActivity)getActivity(), getParams, true);
        getAPIAsyncTask.delegate = this;
        getAPIAsyncTask.execute();
    }

    @Override
    public void receivedAPIResponse(int responseCode, String responseString, String apiTag) {

        Log.v("responseString", responseString);
        // A reply that comes after the screen was left has nothing left to show.
        if (getActivity() == null) {
            return;
        }

        try {

            // A body that is not JSON, or one missing the status key, throws here and goes to the
            // outer catch, so no rows are drawn.
            JSONObject responseJsonObject = new JSONObject(responseString);
            boolean status = responseJsonObject.getBoolean(Constants.KEY_STATUS);

            // When status is false the lists stay as they were (empty on first load), and the UI
            // step below draws nothing.
            if (status) {

                // A parse failure here keeps what was already added. For example, if the third
                // package lacks "description", the first two packages are still in the list and
                // still get rows, because the UI step below runs anyway.
                try {
                    JSONObject outputParams = responseJsonObject.getJSONObject(Constants.KEY_OUTPUT_PARAMS);
                    JSONObject dataJsonObj = outputParams.getJSONObject(Constants.KEY_DATA);

                    JSONObject configJsonObj = dataJsonObj.getJSONObject(Constants.KEY_CONFIG);

                    // getInt throws if the key is missing or not numeric, which also skips all
                    // package parsing.
                    advanceDays = configJsonObj.getInt(Constants.KEY_ADVANCE_DAYS);
                    JSONArray timeJsonArray = configJsonObj.getJSONArray(Constants.KEY_TIME);

                    for (int i = 0; i < timeJsonArray.length(); i++) {

                        String timeString = timeJsonArray.getString(i);
                        timeArray.add(timeString);
                    }

                    JSONArray packageJsonArray = dataJsonObj.getJSONArray("packages");

                    int packageLength = packageJsonArray.length();

                    if (packageLength > 0) {

                        for (int i = 0; i < packageLength; i++) {

                            JSONObject packageJsonObj = packageJsonArray.getJSONObject(i);
                            HashMap<String, String> packageMap = new HashMap<>();

                            packageMap.put(Constants.KEY_PRICE, packageJsonObj.getString(Constants.KEY_PRICE));
                            // The id and name keys come from string resources; the same resource
                            // keys are used to read these values back on click and for the row
                            // title.
                            packageMap.put(getResources().getString(R.string.KEY_ID), packageJsonObj.getString(getResources().getString(R.string.KEY_ID)));
                            packageMap.put(getResources().getString(R.string.KEY_NAME), packageJsonObj.getString(getResources().getString(R.string.KEY_NAME)));
                            packageMap.put(Constants.KEY_IMAGE_URL, packageJsonObj.getString(Constants.KEY_IMAGE_URL));
                            packageMap.put("description", packageJsonObj.getString("description"));
                            // booking_image_url is optional; a package without it uses its list
                            // image as the booking image.
                            try {
                                packageMap.put("booking_image_url", packageJsonObj.getString("booking_image_url"));
                            }catch(Exception ex){
                                packageMap.put("booking_image_url", packageJsonObj.getString(Constants.KEY_IMAGE_URL));
                            }

                            packageListArray.add(packageMap);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Runs whether status was true or false and whether parsing finished, building rows
            // from whatever the list holds.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    if (packageListArray.size() > 0) { // dynamic creation of view for packageList

                        for (int i = 0; i < packageListArray.size(); i++) {

                            final HashMap<String, String> packageMap = packageListArray.get(i);

                            // Inflated with no parent, so the row gets its layout params only when
                            // added to the parent below.
                            LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                            View v = vi.inflate(R.layout.fragment_car_wash_row, null);

                            ImageView id_iv_image_view = (ImageView) v.findViewById(R.id.id_iv_image_view);
                            // The tag carries the index i, and the click reads the map from the
                            // list by that index at click time.
                            id_iv_image_view.setTag(i);
                            id_iv_image_view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                    int getTag = (Integer) view.getTag();

                                    HashMap<String, String> packageMap = packageListArray.get(getTag);

                                    Bundle bundle = new Bundle();
                                    bundle.putString(Constants.KEY_PKG_ID, packageMap.get(getResources().getString(R.string.KEY_ID)));
                                    bundle.putString(Constants.KEY_SP, packageMap.get(Constants.KEY_PRICE));
                                    bundle.putString("booking_image_url", packageMap.get("booking_image_url"));
                                    bundle.putString(Constants.KEY_TITLE, packageMap.get(Constants.KEY_TITLE));
                                    bundle.putString(Constants.KEY_BANNERS, packageMap.get(Constants.KEY_BANNERS));
                                    // advanceDays and timeArray are the same for every package in
                                    // one response.
                                    bundle.putInt(Constants.KEY_ADVANCE_DAYS, advanceDays);
                                    bundle.putStringArrayList(Constants.KEY_TIME, timeArray);
                                    // These values are copied from this fragment's own arguments;
                                    // the zip code screen passes its bundle on with the pincode
                                    // added.
                                    bundle.putString(Constants.KEY_USER_CAR_ID, getArguments().getString(Constants.KEY_USER_CAR_ID));
                                    bundle.putString(Constants.KEY_KM, getArguments().getString(Constants.KEY_KM));
                                    bundle.putString(Constants.KEY_IMAGE_URL, getArguments().getString(Constants.KEY_IMAGE_URL));
                                    bundle.putString(Constants.KEY_MAKER, getArguments().getString(Constants.KEY_MAKER));
                                    bundle.putString(Constants.KEY_FUEL_TYPE, getArguments().getString(Constants.KEY_FUEL_TYPE));
                                    bundle.putString(Constants.KEY_CAR_NAME, getArguments().getString(Constants.KEY_CAR_NAME));
                                    bundle.putString(Constants.KEY_PINCODE, getArguments().getString(Constants.KEY_PINCODE));

                                    CarWashBookingFragment carWashBookingFragment = new CarWashBookingFragment();
                                    carWashBookingFragment.setArguments(bundle);

                                    ((MainActivity) getActivity()).addFragment(carWashBookingFragment, true, true);
                                }
                            });

                            final ImageButton id_btn_info_btn = (ImageButton) v.findViewById(R.id.id_btn_info_btn);
                            id_btn_info_btn.setTag(i);
                            id_btn_info_btn.setVisibility(View.VISIBLE);
                            id_btn_info_btn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                    // Same tag scheme as the image: the index selects the package
                                    // map.
                                    int getTag = (Integer) view.getTag();
                                    HashMap<String, String> packageListMap = packageListArray.get(getTag);

                                    // CarWashPopupFragment parses this text as a JSON array and
                                    // shows one row per entry.
                                    String serviceList = packageListMap.get("description");

                                    Bundle bundle = new Bundle();

                                    bundle.putString("service_list", serviceList);

                                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

                                    CarWashPopupFragment carWashPopupFragment = new CarWashPopupFragment();
                                    carWashPopupFragment.setArguments(bundle);

                                    // show() commits the transaction itself, under the given tag.
                                    carWashPopupFragment.show(fragmentTransaction, "CarWashPopupFragment");
                                }
                            });

                            // Picasso loads the image in the background. Both callbacks are empty,
                            // so a failed load leaves the image view as the layout sets it.
                            Picasso.with(getContext()).load(packageMap.get(Constants.KEY_IMAGE_URL)).into(id_iv_image_view, new Callback() {
                                @Override
                                public void onSuccess() {

                                }

                                @Override
                                public void onError() {

                                }
                            });

                            TextView id_tv_basic_exterior_clean = (TextView) v.findViewById(R.id.id_tv_basic_exterior_clean);
                            // The row title is the package name, read with the same resource key
                            // used while parsing.
                            id_tv_basic_exterior_clean.setText(packageMap.get(getResources().getString(R.string.KEY_NAME)));

                            TextView id_tv_basic_exterior_clean_price = (TextView) v.findViewById(R.id.id_tv_basic_exterior_clean_price);
                            id_tv_basic_exterior_clean_price.setText("\u20B9 " + packageMap.get(Constants.KEY_PRICE));

                            id_ll_parent_layout.addView(v);

                            LinearLayout.LayoutParams loparams = (LinearLayout.LayoutParams) v.getLayoutParams();
                            // In a vertical LinearLayout, height 0 with weight 1 splits the height
                            // equally; with 4 packages, each row gets a quarter.
                            loparams.height = 0;
                            loparams.weight = 1;
                            v.setLayoutParams(loparams);
                        }
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();

            // A top-level parse failure builds no rows; only enableDisableClickEvents(true) runs,
            // on the UI thread.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    enableDisableClickEvents(true);
                }
            });
        }
    }

    /**
     * Called only from the failure path of receivedAPIResponse, with true, on the UI thread.
     */
    private void enableDisableClickEvents(boolean clickFlag) {

    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        // TODO: Update argument type and name
        void onFragmentInteraction(Uri uri);
    }
}
