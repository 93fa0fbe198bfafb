/*
 * Loads the service packages for one user car from the server and lists them, or shows an empty
 * state when none come back. Once the view exists, a GET request is built from the client id, the
 * car id in the fragment's arguments and the package URL, and this fragment receives the reply as
 * its delegate. The reply is parsed down to its packages array, and the views are switched on the
 * UI thread. Tapping a package copies the arguments, adds the package id and opens
 * WorkShopFragment through MainActivity; the host activity must implement
 * OnFragmentInteractionListener.
 */
package SyraVan;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import apihandler.APIResponse;
import apihandler.GetAPIAsyncTask;

import com.tallalia.app.CommonHelperMethods;
import com.tallalia.app.Constants;
import com.tallalia.app.MainActivity;
import com.tallalia.app.R;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SyraVanFragment extends Fragment implements APIResponse{

    RecyclerView id_rv_packages_list;
    ImageView id_iv_no_package;
    TextView id_tv_no_package,id_tv_package_found;

    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;

    public SyraVanFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment SyraVanFragment.
     */
    public static SyraVanFragment newInstance(String param1, String param2) {
        SyraVanFragment fragment = new SyraVanFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_car_servicing_packages, container, false);
    }

    /**
     * Forwards the uri only while attached, because mListener is cleared in onDetach.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        id_rv_packages_list = (RecyclerView) view.findViewById(R.id.id_rv_packages_list);
        id_iv_no_package = (ImageView) view.findViewById(R.id.id_iv_no_package);
        id_tv_no_package = (TextView) view.findViewById(R.id.id_tv_no_package);
        id_tv_package_found = (TextView) view.findViewById(R.id.id_tv_package_found);

        
        // Tells the list that adapter changes do not alter its own size, so it need not re-measure
        // itself for them.
        id_rv_packages_list.setHasFixedSize(true);

        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        id_rv_packages_list.setLayoutManager(llm);

        // The request is sent only after the views are found, so the reply has views to update. It
        // is sent again whenever the view is recreated.
        getSyraVan();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a host that lacks the listener fails at once with a RuntimeException
        // instead of later, on first use.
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
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    private void getSyraVan() {
        HashMap<String,String> getParams = new HashMap<>();
        getParams.put(Constants.KEY_CLIENT_ID,CommonHelperMethods.getClientID(getContext()));
        // The car id, like the car name, km, image URL, maker and fuel type read later, comes from
        // the fragment's arguments, so whoever creates this fragment must put them there.
        getParams.put(Constants.KEY_USER_CAR_ID,getArguments().getString(Constants.KEY_USER_CAR_ID)); 
        getParams.put(Constants.KEY_URL,Constants.URL_CAR_SERVICING_PACKAGES); 

        GetAPIAsyncTask getAPIAsyncTask = new GetAPIAsyncTask((AppCompatActivity)getActivity(),getParams,true);
        // The delegate is set before execute so that the reply reaches this fragment's
        // receivedAPIResponse.
        getAPIAsyncTask.delegate = this;
        getAPIAsyncTask.execute();
    }

    @Override
    public void receivedAPIResponse(int responseCode, String responseString, String apiTag) {
        Log.v("responseString",responseString);
        // A reply that comes after the screen was left has nothing left to show.
        if (getActivity() == null) {
            return;
        }
        JSONObject responseObj,outputParamsObj,dataObject;

        try {
            responseObj = new JSONObject(responseString);
            // If any level is missing (output params, data, banners or packages), a JSONException
            // is thrown and caught at the end. The views then keep their inflated state, with
            // neither the list nor the empty message set.
            outputParamsObj = responseObj.getJSONObject(Constants.KEY_OUTPUT_PARAMS);
            dataObject = outputParamsObj.getJSONObject(Constants.KEY_DATA);
            // the banners array must be present, though it is not shown here
            dataObject.getJSONArray(Constants.KEY_BANNERS);
            final JSONArray packagesArray = dataObject.getJSONArray(Constants.KEY_PACKAGES);
            // View changes are posted here so they run on the main thread whichever thread
            // delivers the response.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (packagesArray.length() > 0) {
                        id_rv_packages_list.setVisibility(View.VISIBLE);
                        id_iv_no_package.setVisibility(View.GONE);
                        id_tv_no_package.setVisibility(View.GONE);
                        id_tv_package_found.setVisibility(View.VISIBLE);

                        // With three packages, the header reads "3 Packages found for " followed
                        // by the car name from the arguments.
                        id_tv_package_found.setText(packagesArray.length()+" Packages found for "+getArguments().getString(Constants.KEY_CAR_NAME));

                        SyraVanAdapter ca = new SyraVanAdapter(packagesArray, new SyraVanAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(final JSONObject carServicePackage) {
                                // Starting from a copy of this fragment's arguments keeps every
                                // key the screen was opened with. The puts below overwrite copies
                                // with the same names.
                                Bundle bundle = new Bundle(getArguments());

                                // A package without an id, or with one that cannot be read as a
                                // string, is passed on with an empty id.
                                if (carServicePackage.has(Constants.KEY_PKG_ID)){
                                    try {
                                        bundle.putString(Constants.KEY_PKG_ID, carServicePackage.getString(Constants.KEY_PKG_ID));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        bundle.putString(Constants.KEY_PKG_ID, "");
                                    }
                                }else {
                                    bundle.putString(Constants.KEY_PKG_ID, "");
                                }
                                try {
                                    bundle.putString(Constants.KEY_USER_CAR_ID,getArguments().getString(Constants.KEY_USER_CAR_ID));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    bundle.putString(Constants.KEY_USER_CAR_ID,"");
                                }

                                bundle.putString(Constants.KEY_KM,getArguments().getString(Constants.KEY_KM));

                                bundle.putString(Constants.KEY_IMAGE_URL,getArguments().getString(Constants.KEY_IMAGE_URL));
                                bundle.putString(Constants.KEY_MAKER,getArguments().getString(Constants.KEY_MAKER));
                                bundle.putString(Constants.KEY_FUEL_TYPE,getArguments().getString(Constants.KEY_FUEL_TYPE));
                                bundle.putString(Constants.KEY_CAR_NAME,getArguments().getString(Constants.KEY_CAR_NAME));

                                WorkShopFragment workShopFragment = new WorkShopFragment();
                                workShopFragment.setArguments(bundle);
                                ((MainActivity)getActivity()).addFragment(workShopFragment, true, true);
                            }
                        });
                        id_rv_packages_list.setAdapter(ca);

                        // Coarse location is requested only after packages are shown, and only
                        // when the helper's device check passes and the permission is not yet
                        // granted. The answer comes back to this fragment's
                        // onRequestPermissionsResult with request code 112.
                        if (CommonHelperMethods.isDeviceTypeGreaterThanLollipop()) {
                            boolean hasPermission = (ContextCompat.checkSelfPermission(getActivity(),
                                    Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED);
                            if (!hasPermission) {
                                requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                                        112);
                            }
                        }
                    }
                    else {
                        // With an empty packages array, the list and header are hidden and the
                        // no-package image and text are shown.
                        id_rv_packages_list.setVisibility(View.GONE);
                        id_iv_no_package.setVisibility(View.VISIBLE);
                        id_tv_no_package.setVisibility(View.VISIBLE);
                        id_tv_package_found.setVisibility(View.GONE);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
