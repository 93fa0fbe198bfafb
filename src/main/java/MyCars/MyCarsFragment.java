/*
 * Shows the user's saved cars and sends the chosen one on to the next step of a request. Every
 * onResume empties the adapter's list and fetches the cars with a GET call that has this fragment
 * as its delegate. receivedAPIResponse turns each car in the reply into a map, adds it to the
 * adapter's list and redraws on the UI thread. A row tap copies the car's fields into a bundle and
 * opens a service, wash or breakdown screen, chosen by the KEY_REQUEST_TYPE argument. The add
 * button opens AddCarFragment with the same request type. The host must be a MainActivity that
 * implements OnFragmentInteractionListener, because both casts and onAttach depend on it.
 */
package MyCars;

import GarlaTor.BreakdownReasonFragment;

import CarWash.CarWashServicableZipCode;

import addcar.AddCarFragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import apihandler.APIResponse;
import apihandler.GetAPIAsyncTask;

import com.tallalia.app.Constants;
import com.tallalia.app.MainActivity;
import com.tallalia.app.R;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import servicablezipcode.ServicableZipCodeFragment;

public class MyCarsFragment extends Fragment implements APIResponse {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    /**
     * Set in onAttach and cleared in onDetach, which is why onButtonPressed checks it for null.
     */
    private OnFragmentInteractionListener mListener;

    private RecyclerView id_rv_my_cars;
    /**
     * Created in onViewCreated, which runs before onResume. Because of that order, onResume and
     * the reply handler can use it.
     */
    MyCarAdapter myCarAdapter;

    public MyCarsFragment() {
        // Required empty public constructor
    }

    /**
     * Stores only param1 and param2. The click handlers read KEY_REQUEST_TYPE from the arguments,
     * so callers must put that key in as well.
     */
    public static MyCarsFragment newInstance(String param1, String param2) {
        MyCarsFragment fragment = new MyCarsFragment();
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
        return inflater.inflate(R.layout.fragment_my_cars, container, false);
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails at attach time, before any view exists, if the host lacks the callback.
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


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        id_rv_my_cars = (RecyclerView) view.findViewById(R.id.id_rv_my_cars);
        Button id_btn_add_new_car = (Button) view.findViewById(R.id.id_btn_add_new_car);

        // The RecyclerView's own size does not depend on how many cars the adapter holds.
        id_rv_my_cars.setHasFixedSize(true);

        // use a linear layout manager
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        id_rv_my_cars.setLayoutManager(llm);

        myCarAdapter = new MyCarAdapter(getActivity(),new MyCarAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(HashMap<String, String> selectedCarHashMap) {

                Bundle bundle = new Bundle();
                // All six fields are copied, so the next screen needs nothing from the adapter's
                // map.
                bundle.putString(Constants.KEY_USER_CAR_ID, selectedCarHashMap.get(Constants.KEY_USER_CAR_ID));
                bundle.putString(Constants.KEY_KM, selectedCarHashMap.get(Constants.KEY_KM));
                bundle.putString(Constants.KEY_IMAGE_URL,selectedCarHashMap.get(Constants.KEY_IMAGE_URL));
                bundle.putString(Constants.KEY_MAKER,selectedCarHashMap.get(Constants.KEY_MAKER));
                bundle.putString(Constants.KEY_FUEL_TYPE,selectedCarHashMap.get(Constants.KEY_FUEL_TYPE));
                bundle.putString(Constants.KEY_CAR_NAME,selectedCarHashMap.get(Constants.KEY_CAR_NAME));

                // The compare ignores case. A null arguments bundle or a missing KEY_REQUEST_TYPE
                // throws here. A value matching none of the three branches makes the tap do
                // nothing.
                if(getArguments().getString(Constants.KEY_REQUEST_TYPE).equalsIgnoreCase(Constants.KEY_SERVICE))
                {
                    // The next screen gets the request type again under KEY_SERVICE_TYPE,
                    // alongside the car fields.
                    bundle.putString(Constants.KEY_SERVICE_TYPE, getArguments().getString(Constants.KEY_REQUEST_TYPE));
                    ServicableZipCodeFragment servicableZipCodeFragment = new ServicableZipCodeFragment();
                    servicableZipCodeFragment.setArguments(bundle);
                    ((MainActivity)getActivity()).addFragment(servicableZipCodeFragment,true,true);
                }else if(getArguments().getString(Constants.KEY_REQUEST_TYPE).equalsIgnoreCase(Constants.KEY_WASH))
                {
                    bundle.putString(Constants.KEY_SERVICE_TYPE, getArguments().getString(Constants.KEY_REQUEST_TYPE));
                    CarWashServicableZipCode carWashServicableZipCode = new CarWashServicableZipCode();
                    carWashServicableZipCode.setArguments(bundle);
                    ((MainActivity)getActivity()).addFragment(carWashServicableZipCode,true,true);
                }else if(getArguments().getString(Constants.KEY_REQUEST_TYPE).equalsIgnoreCase(Constants.KEY_BREAKDOWN))
                {
                    bundle.putString(Constants.KEY_SERVICE_TYPE, getArguments().getString(Constants.KEY_REQUEST_TYPE));
                    BreakdownReasonFragment breakdownReasonFragment = new BreakdownReasonFragment();
                    breakdownReasonFragment.setArguments(bundle);
                    ((MainActivity)getActivity()).addFragment(breakdownReasonFragment,true,true);
                }
            }
        });

        id_rv_my_cars.setAdapter(myCarAdapter);

        id_btn_add_new_car.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Bundle bundle = new Bundle();
                // Only the request type is passed on, so AddCarFragment knows which kind of
                // request the new car is for.
                bundle.putString(Constants.KEY_REQUEST_TYPE, getArguments().getString(Constants.KEY_REQUEST_TYPE));
                AddCarFragment addCarFragment = new AddCarFragment();
                addCarFragment.setArguments(bundle);
                ((MainActivity)getActivity()).addFragment(addCarFragment,true,true);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Stale rows vanish at once while the fetch runs. Every onResume reloads the list from the
        // server, including the first one.
        myCarAdapter.carsListHashmap.clear();
        myCarAdapter.notifyDataSetChanged();
        getCarList();
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }


    private void getCarList()
    {
        HashMap<String,String> getParams = new HashMap<>();
        getParams.put(Constants.KEY_URL, Constants.URL_FETCH_CLIENT_CARS_LIST);

        // The host activity must be an AppCompatActivity for this cast to work.
        GetAPIAsyncTask getAPIAsyncTask = new GetAPIAsyncTask((AppCompatActivity) getActivity(),getParams,true);
        // The reply comes back to this fragment's receivedAPIResponse.
        getAPIAsyncTask.delegate = this;

        getAPIAsyncTask.execute();
    }

    @Override
    public void receivedAPIResponse(int responseCode, String responseString, String apiTag)
    {

        try {
            JSONObject responseJsonObject = new JSONObject(responseString);
            // A false status adds nothing, so the list stays empty from onResume, but the redraw
            // below still runs.
            boolean status = responseJsonObject.getBoolean(Constants.KEY_STATUS);

            if (status)
            {
                try {

                    JSONObject outputParams = responseJsonObject.getJSONObject(Constants.KEY_OUTPUT_PARAMS);
                    JSONObject dataJsonObj = outputParams.getJSONObject(Constants.KEY_DATA);

                    try {
                        JSONArray usercarjsonArray = dataJsonObj.getJSONArray(Constants.KEY_USER_CARS);
                        int usercarsCount = usercarjsonArray.length();

                        // The list is cleared again right before filling, so it holds only this
                        // reply's cars even if an earlier reply already filled it.
                        myCarAdapter.carsListHashmap.clear();
                        for (int i = 0; i < usercarsCount; i++) {

                            // A car missing any of the six keys throws at getString, before add,
                            // and is skipped whole. For example, three cars where the second lacks
                            // km give two rows.
                            try {

                                JSONObject carjsonObj = usercarjsonArray.getJSONObject(i);
                                HashMap<String, String> carHashMap = new HashMap<>();

                                carHashMap.put(Constants.KEY_CAR_NAME,
                                        carjsonObj.getString(Constants.KEY_CAR_NAME));

                                carHashMap.put(Constants.KEY_FUEL_TYPE,
                                        carjsonObj.getString(Constants.KEY_FUEL_TYPE));

                                carHashMap.put(Constants.KEY_MAKER,
                                        carjsonObj.getString(Constants.KEY_MAKER));

                                carHashMap.put(Constants.KEY_IMAGE_URL,
                                        carjsonObj.getString(Constants.KEY_IMAGE_URL));

                                carHashMap.put(Constants.KEY_KM,
                                        carjsonObj.getString(Constants.KEY_KM));

                                carHashMap.put(Constants.KEY_USER_CAR_ID,
                                        carjsonObj.getString(Constants.KEY_USER_CAR_ID));

                                // Cars are appended, so row order follows the order of the reply's
                                // array.
                                myCarAdapter.carsListHashmap.add(carHashMap);


                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        // This runs whether or not parsing worked. If the fragment has been detached, getActivity
        // returns null, and the NullPointerException is caught here.
        try {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    try {
                        myCarAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
