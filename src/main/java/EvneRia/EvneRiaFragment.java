package EvneRia;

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

import apihandler.APIResponse;
import apihandler.GetAPIAsyncTask;

import com.tallalia.app.CommonHelperMethods;
import com.tallalia.app.Constants;
import com.tallalia.app.MainActivity;
import com.tallalia.app.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads the subscription groups from the API and lists them; tapping a group opens
 * SubscriptionPackageDetailFragment with that group's packages.
 */
public class EvneRiaFragment extends Fragment implements APIResponse {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    SubscriptionAdapter subscriptionAdapter;

    ArrayList<String> keysList;
    ArrayList<HashMap<String, JSONArray>> evneRiaList;

    private RecyclerView id_recycler_view;

    private OnFragmentInteractionListener mListener;

    public EvneRiaFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment EvneRiaFragment.
     */
    public static EvneRiaFragment newInstance(String param1, String param2) {
        EvneRiaFragment fragment = new EvneRiaFragment();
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
        return inflater.inflate(R.layout.fragment_subscription_packages, container, false);
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement OnFragmentInteractionListener; attaching to any other
        // context throws.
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

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Both lists are recreated each time the view is created, so a new response does not add
        // to results from an earlier view.
        keysList = new ArrayList<>();
        //Initialize the object of fragment views
        id_recycler_view = (RecyclerView) view.findViewById(R.id.id_recycler_view);

        //Creating the layout manager for RecyclerView(id_recycler_view)
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());

        //Setting vertical orientation for RecyclerView (id_recycler_view)
        llm.setOrientation(LinearLayoutManager.VERTICAL);

        //Assign the LinearLayoutManager object to setLayoutManager
        id_recycler_view.setLayoutManager(llm);

        evneRiaList = new ArrayList<>();
        // The request is sent every time the view is created; the lists above must exist before
        // the response arrives.
        getEvneRia();
    }

    private void getEvneRia() {

        //create a GET call and pass the parametes(keys and values )
        HashMap<String, String> getParams = new HashMap<String, String>();
        // The target URL travels in the same map as the client id, under KEY_URL.
        getParams.put(Constants.KEY_CLIENT_ID, CommonHelperMethods.getClientID(getContext()));
        getParams.put(Constants.KEY_URL, Constants.URL_GET_SUBSCRIPTION_PACKAGES_DATA);

        //Display the progressdialogue while calling API
        GetAPIAsyncTask getAPIAsyncTask = new GetAPIAsyncTask(((AppCompatActivity) getActivity()), getParams, true);
        // Set before execute so the result is delivered to receivedAPIResponse.
        getAPIAsyncTask.delegate = this;
        getAPIAsyncTask.execute();
    }


    @Override
    public void receivedAPIResponse(int responseCode, String responseString, String apiTag) {
        Log.v("responseString", responseString);

        JSONObject responseJsonObject;
        try {
            responseJsonObject = new JSONObject(responseString);
            boolean status = responseJsonObject.getBoolean(Constants.KEY_STATUS);
            // A false status leaves the lists empty, so no adapter is set and the list stays
            // blank.
            if (status) {
                try {
                    JSONObject outputParams = responseJsonObject.getJSONObject(Constants.KEY_OUTPUT_PARAMS);
                    JSONObject dataJsonObj = outputParams.getJSONObject(Constants.KEY_DATA);
                    Iterator<String> keys = dataJsonObj.keys();

                    // One group per key of the data object whose value is a JSON array of
                    // packages; other keys are skipped. keysList and evneRiaList must stay
                    // index-aligned for SubscriptionAdapter.
                    while (keys.hasNext()) {
                        String key = keys.next();
                        if (dataJsonObj.optJSONArray(key) == null) {
                            continue;
                        }
                        keysList.add(key);
                        // Single-entry map of the group key to its package array, the form the
                        // detail screen receives.
                        HashMap<String, JSONArray> packageMap = new HashMap<>();
                        packageMap.put(key, dataJsonObj.getJSONArray(key));
                        evneRiaList.add(packageMap);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                // The adapter is created and attached on the UI thread.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // With no groups no adapter is set.
                        if (evneRiaList.size() > 0) {

                            subscriptionAdapter = new SubscriptionAdapter(keysList, evneRiaList, new SubscriptionAdapter.SubscriptionItemClickListner() {
                                @Override
                                public void onItemClick(HashMap<String, JSONArray> subscriptionPackage) {
                                    // The group map is passed in the arguments under
                                    // subscriptionPackage, each array as its JSON text: a saved
                                    // state can hold strings but not a JSONArray.
                                    HashMap<String, String> groupMap = new HashMap<>();
                                    for (String key : subscriptionPackage.keySet()) {
                                        groupMap.put(key, subscriptionPackage.get(key).toString());
                                    }
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("subscriptionPackage", groupMap);
                                    SubscriptionPackageDetailFragment subscriptionPackageDetailFragment = new SubscriptionPackageDetailFragment();
                                    subscriptionPackageDetailFragment.setArguments(bundle);
                                    ((MainActivity) getActivity()).addFragment(subscriptionPackageDetailFragment, false, true);
                                }
                            });
                            id_recycler_view.setAdapter(subscriptionAdapter);
                        }
                    }
                });
            }
        } catch (Exception ex) {
            // Unparseable JSON or a missing status is only logged; nothing is shown.
            ex.printStackTrace();
        }
    }
}
