/*
 * Lets a user add a car by picking a brand, model, fuel type and kilometer band from lists. On
 * view creation the form is disabled and a GET fetches the car configuration; its reply fills the
 * brand, per-brand model, fuel and kilometer lists, then the form is enabled again. Each field
 * opens a PopupDialogFragment with one of those lists and a result code from 0 to 3, and the
 * dialog calls dismissDialogFragmentListener, which writes the choice into the matching field.
 * Pressing add posts the model's slug, fuel and kilometers, and a successful reply goes to a
 * service or wash flow chosen by the request type argument.
 */
package addcar;

import CarWash.CarWashServicableZipCode;

import MyCars.MyCarsFragment;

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
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import apihandler.APIResponse;
import apihandler.AlertDFragment;
import apihandler.GetAPIAsyncTask;
import apihandler.PostAPIAsyncTask;

import com.tallalia.app.CommonHelperMethods;
import com.tallalia.app.Constants;
import com.tallalia.app.MainActivity;
import com.tallalia.app.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives network replies through APIResponse and picker choices through
 * PopupDialogFragmentInterface; the hosting context must implement OnFragmentInteractionListener,
 * or onAttach throws.
 */
public class AddCarFragment extends Fragment implements APIResponse, PopupDialogFragment.PopupDialogFragmentInterface{
    /**
     * Bundle keys that newInstance writes and onCreate reads back; the rest of the class reads
     * other argument keys such as "home" and KEY_REQUEST_TYPE instead.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Set in onAttach and cleared in onDetach, so it is null whenever the fragment is detached.
     */
    private OnFragmentInteractionListener mListener;
    private String mParam1;
    private String mParam2;
    /**
     * Fuel labels taken from the values of the configuration's fuel object, in the order its keys
     * are iterated.
     */
    private ArrayList<String> fuelArray;
    /**
     * Runs in step with carBrandsNameArray: entry i holds the model JSON array for brand name i,
     * and showModelAction relies on that shared index.
     */
    ArrayList<JSONArray> carBrandsModelArray;
    ArrayList<String> carBrandsNameArray;
    /**
     * Rebuilt each time the model picker opens; slugArray entry i is the slug for display name i
     * of modelArray, which addCarAction uses to send a slug instead of the shown name.
     */
    ArrayList<String> modelArray;
    ArrayList<String> slugArray;
    /**
     * Kilometer labels, each the second element of one km_config pair.
     */
    ArrayList<String> kilometerDrivenArray;
    EditText id_et_select_brand_name, id_et_select_car_model, id_et_select_fuel_type,
            id_et_kilometers;
    Button id_btn_add_car;
    /**
     * True only when the "home" argument equals "home" ignoring case; in the service flow it
     * decides between opening MyCarsFragment and simply going back.
     */
    boolean addCarFlag;

    /**
     * Only the two param arguments are set here; callers that need the "home" or request type
     * arguments must supply their own bundle.
     */
    public static AddCarFragment newInstance(String param1, String param2) {
        AddCarFragment fragment = new AddCarFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }
    public AddCarFragment() {
        // Required empty public constructor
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
        // attachToRoot is false because the fragment manager attaches the returned view to
        // container itself.
        return inflater.inflate(R.layout.fragment_add_car, container, false);
    }
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The lists are created before the configuration request starts below, so its reply has
        // empty lists to append to.
        fuelArray=new ArrayList<>();
        carBrandsModelArray = new ArrayList<>();
        carBrandsNameArray = new ArrayList<>();
        kilometerDrivenArray = new ArrayList<>();
        id_btn_add_car = (Button) view.findViewById(R.id.id_btn_add_car);
        id_btn_add_car.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addCarAction();
            }
        });
        id_et_select_brand_name = (EditText) view.findViewById(R.id.id_et_select_brand_name);
        id_et_select_brand_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBrandNameAction();
            }
        });
        id_et_select_car_model = (EditText) view.findViewById(R.id.id_et_select_car_model);
        id_et_select_car_model.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showModelAction();
            }
        });
        id_et_select_fuel_type = (EditText) view.findViewById(R.id.id_et_select_fuel_type);
        id_et_select_fuel_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFuelTypeAction();
            }
        });
        id_et_kilometers = (EditText) view.findViewById(R.id.id_et_kilometers);
        id_et_kilometers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showKilometerDrivenAction();
            }
        });

        try{
            // A missing argument bundle or a missing "home" key throws a NullPointerException
            // here, which the catch turns into addCarFlag false.
            if(getArguments().getString("home").equalsIgnoreCase("home")){
                addCarFlag = true;
            }
            else{
                addCarFlag = false;
            }
        }
        catch (Exception e){
            addCarFlag = false;
        }
        // The pickers read lists that only the configuration reply fills, so every field and the
        // button stay disabled until receivedAPIResponse enables them.
        enableDisableClickEvents(false);
        postCarInfoAPI();
    }

    /**
     * Forwards the uri to the host only while attached.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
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
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
    /**
     * Toggles all four fields and the add button together, so the form is either wholly usable or
     * wholly locked.
     */
    private void enableDisableClickEvents(boolean enableClick){
        id_et_select_brand_name.setEnabled(enableClick);
        id_et_select_car_model.setEnabled(enableClick);
        id_et_select_fuel_type.setEnabled(enableClick);
        id_et_kilometers.setEnabled(enableClick);
        id_btn_add_car.setEnabled(enableClick);
    }
    /**
     * Copies six fields of the add-car reply into a bundle, each in its own try so a missing key
     * skips only that field. A service request then either swaps to a car list (addCarFlag) or
     * goes back; a wash request opens the pincode screen with the bundle. The bundle is only used
     * by the wash branch, and a request type matching neither does nothing.
     */
    private void showCarServicingPackes(JSONObject outputParams){
        Bundle bundle = new Bundle();
        try {
            bundle.putString(Constants.KEY_USER_CAR_ID,outputParams.getString(Constants.KEY_USER_CAR_ID));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            bundle.putString(Constants.KEY_KM,outputParams.getString(Constants.KEY_KM));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            bundle.putString(Constants.KEY_IMAGE_URL,outputParams.getString(Constants.KEY_IMAGE_URL));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            bundle.putString(Constants.KEY_MAKER,outputParams.getString(Constants.KEY_MAKER));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            bundle.putString(Constants.KEY_FUEL_TYPE,outputParams.getString(Constants.KEY_FUEL_TYPE));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            bundle.putString(Constants.KEY_CAR_NAME,outputParams.getString(Constants.KEY_CAR_NAME));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if(getArguments().getString(Constants.KEY_REQUEST_TYPE).equalsIgnoreCase(Constants.KEY_SERVICE)) {
            if(addCarFlag) {
                FragmentManager manager = getActivity().getSupportFragmentManager();
                FragmentTransaction trans = manager.beginTransaction();
                // This fragment is removed and the top back-stack entry popped before
                // MyCarsFragment is added in its place.
                trans.remove(this);
                trans.commit();
                manager.popBackStack();
                // MyCarsFragment gets an empty car list and the same request type this screen was
                // opened with.
                ArrayList<HashMap<String, String>> userCarList = new ArrayList<>();
                Bundle testBundle = new Bundle();
                testBundle.putSerializable(Constants.KEY_USER_CARS_LIST, userCarList);
                testBundle.putString(Constants.KEY_REQUEST_TYPE, getArguments().getString(Constants.KEY_REQUEST_TYPE));
                MyCarsFragment myCarsFragment = new MyCarsFragment();
                myCarsFragment.setArguments(testBundle);
                ((MainActivity) getActivity()).addFragment(myCarsFragment, true, true);
            }
            else{
                // Without the home flag the form just closes and the previous screen shows again.
                getActivity().getSupportFragmentManager().popBackStack();
            }
        }
        if (getArguments().getString(Constants.KEY_REQUEST_TYPE).equalsIgnoreCase(Constants.KEY_WASH)){
            // The pincode check comes first, as for a car picked from the list.
            bundle.putString(Constants.KEY_SERVICE_TYPE, Constants.KEY_WASH);
            CarWashServicableZipCode carWashServicableZipCode = new CarWashServicableZipCode();
            carWashServicableZipCode.setArguments(bundle);
            ((MainActivity)getActivity()).addFragment(carWashServicableZipCode,true,true);
        }
    }
    /**
     * Locks the form while a request is in flight. With an empty model field it alerts and unlocks
     * at once; otherwise the unlock comes from receivedAPIResponse. Only the model is checked:
     * fuel and kilometers are sent as they read, even when empty.
     */
    private void addCarAction(){
        enableDisableClickEvents(false);
        String carName = id_et_select_car_model.getText().toString();
        if(carName.length()==0){
            AlertDFragment alertdFragment = AlertDFragment.newInstance("",
                    "Please select car name", "OK", null);
            alertdFragment.show(getActivity().getSupportFragmentManager(), "Alert Dialog Fragment");
            enableDisableClickEvents(true);
        }
        else{
            // Maps the shown model name to its slug by shared index. Example: modelArray [A, B],
            // slugArray [a-1, b-2], field "B" gives index 1 and sends "b-2"; a name not in
            // modelArray gives -1 and the text is sent unchanged.
            int selectedCarIndex = modelArray.indexOf(carName);
            if(selectedCarIndex>=0){
                carName = slugArray.get(selectedCarIndex);
            }
            HashMap<String,String>postParams = new HashMap<>();
            postParams.put(Constants.KEY_URL,Constants.URL_ADD_USER_CAR);
            postParams.put(Constants.KEY_CAR,carName);
            postParams.put(Constants.KEY_FUEL,id_et_select_fuel_type.getText().toString());
            postParams.put(Constants.KEY_KM,id_et_kilometers.getText().toString());
            PostAPIAsyncTask postAPIAsyncTask = new PostAPIAsyncTask(getActivity(),
                    postParams,true);
            // The reply comes back to receivedAPIResponse, which recognises it by comparing apiTag
            // with URL_ADD_USER_CAR.
            postAPIAsyncTask.delegate = this ;
            postAPIAsyncTask.execute();
        }
    }
    /**
     * Despite the name, issues a GET for the car configuration with the client ID; its reply is
     * handled by the non-add-car branch of receivedAPIResponse.
     */
    private void postCarInfoAPI(){
        HashMap<String,String> getParams= new HashMap<>();
        getParams.put(Constants.KEY_URL, Constants.URL_CUSTOMER_CAR_LIST);
        getParams.put(Constants.KEY_CLIENT_ID, CommonHelperMethods.getClientID(getContext()));
        GetAPIAsyncTask getAPIAsyncTask = new GetAPIAsyncTask((AppCompatActivity) getActivity(),
                getParams,true);
        getAPIAsyncTask.delegate = this ;
        getAPIAsyncTask.execute();
    }
    /**
     * Handles both requests: the add-car reply by its tag, anything else as the configuration
     * reply. As long as the activity is present, the form is enabled on the UI thread at the end,
     * also after a false status or a JSON error, so the user can try again.
     */
    @Override
    public void receivedAPIResponse(int responseCode, String responseString, String apiTag) {
        Log.v("response", responseString);
        // A reply that comes after the screen was left has nothing left to show.
        if (getActivity() == null) {
            return;
        }
        if(apiTag.equalsIgnoreCase(Constants.URL_ADD_USER_CAR)){
            try {
                final JSONObject responseJsonObject = new JSONObject(responseString);
                // A true status switches screens, so that step is posted to the UI thread; a false
                // one shows the server's error_msg text in a toast.
                if (responseJsonObject.getBoolean(Constants.KEY_STATUS)) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                final JSONObject outputParams = responseJsonObject.getJSONObject(Constants.KEY_OUTPUT_PARAMS);
                                showCarServicingPackes(outputParams);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
                else {
                    String errorMsg = responseJsonObject.getString("error_msg");
                    Toast.makeText(getActivity(), errorMsg,Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        else {

            try {


                JSONObject responseJsonObject = new JSONObject(responseString);


                // Expected shape: output params, then data, holding km_config (an array of
                // arrays), fuel (an object whose values are kept) and car (an object mapping each
                // brand name to an array of model objects). A false status or any parse error
                // leaves the lists as they were.
                if (responseJsonObject.getBoolean(Constants.KEY_STATUS)) {
                    JSONObject outParams = responseJsonObject.getJSONObject(Constants.KEY_OUTPUT_PARAMS);
                    JSONObject dataJsonObj = outParams.getJSONObject(Constants.KEY_DATA);
                    JSONArray km_configJsonArray = dataJsonObj.getJSONArray(Constants.KEY_KM_CONFIG);
                    int length = km_configJsonArray.length();
                    for (int i = 0; i < length; i++) {
                        // Only the second element of each pair is kept: an entry [1, "10,000 km"]
                        // adds "10,000 km".
                        JSONArray kmJsonArray = (JSONArray) km_configJsonArray.get(i);
                        String kmStr = kmJsonArray.getString(1);
                        kilometerDrivenArray.add(kmStr);
                    }

                    JSONObject fuelJsonObject = dataJsonObj.getJSONObject(Constants.KEY_FUEL);
                    Iterator<String> iterator = fuelJsonObject.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        // The try is per key, so one unreadable fuel value skips only that entry.
                        try {
                            String value = fuelJsonObject.getString(key);
                            fuelArray.add(value);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    JSONObject carJsonObject = dataJsonObj.getJSONObject(Constants.KEY_CAR);
                    Iterator<String> carIterator = carJsonObject.keys();
                    while (carIterator.hasNext()) {
                        String carKey = carIterator.next();
                        try {
                            // Appending the brand name and its model array in one step keeps index
                            // i of both lists pointing at the same brand whenever the value is an
                            // array.
                            carBrandsNameArray.add(carKey);
                            JSONArray carJsonArray = carJsonObject.getJSONArray(carKey);
                            carBrandsModelArray.add(carJsonArray);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    }
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                enableDisableClickEvents(true);
            }
        });
    }
    /**
     * Opens the brand picker with result code 0 and the current brand marked. The model field is
     * cleared right away, because a model belongs to the earlier brand; even closing the picker
     * without a choice leaves it empty.
     */
    private void showBrandNameAction(){
        Bundle bundle = new Bundle();
        bundle.putStringArrayList(Constants.KEY_CAR, carBrandsNameArray);
        bundle.putString(Constants.KEY_TITLE,
                getActivity().getResources().getString(R.string.selectbrandname));
        bundle.putString(Constants.KEY_SELECTED_OPTION,id_et_select_brand_name.getText().toString());
        bundle.putInt(Constants.KEY_RESULT_CODE,0);
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        PopupDialogFragment popupDialogFragment = new PopupDialogFragment();
        popupDialogFragment.setArguments(bundle);
        popupDialogFragment.setTargetFragment(this,0);
        popupDialogFragment.show(fragmentTransaction, "PopupDialogFragment");
        id_et_select_car_model.setText("");
    }
    /**
     * Needs a chosen brand: it finds the brand's index in carBrandsNameArray, takes the model
     * array at that index, rebuilds modelArray and slugArray from it, and opens the picker with
     * result code 1. With no brand it shows an alert instead.
     */
    private void showModelAction(){
        if(id_et_select_brand_name.getText().toString().length()>0){
            String brandName = id_et_select_brand_name.getText().toString();
            int indexOfBrand = carBrandsNameArray.indexOf(brandName);
            JSONArray modelJsonArray = carBrandsModelArray.get(indexOfBrand);
            modelArray = new ArrayList<>();
            slugArray = new ArrayList<>();
            for (int i=0;i<modelJsonArray.length();i++) {

                try {
                    // Name and slug are both read before either add, so an entry missing one of
                    // them throws first and the two lists stay the same length.
                    JSONObject modelJsonObject = (JSONObject)modelJsonArray.get(i);
                    String modelName = modelJsonObject.getString(Constants.KEY_NAME);
                    String slugStr = modelJsonObject.getString(Constants.KEY_SLUG);
                    modelArray.add(modelName);
                    slugArray.add(slugStr);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            Bundle bundle = new Bundle();
            bundle.putStringArrayList(Constants.KEY_CAR, modelArray);
            bundle.putString(Constants.KEY_TITLE,
                    getActivity().getResources().getString(R.string.selectmodelname));
            bundle.putString(Constants.KEY_SELECTED_OPTION,id_et_select_car_model.getText().toString());
            bundle.putInt(Constants.KEY_RESULT_CODE,1);
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            PopupDialogFragment popupDialogFragment = new PopupDialogFragment();
            popupDialogFragment.setArguments(bundle);
            popupDialogFragment.setTargetFragment(this,0);
            popupDialogFragment.show(fragmentTransaction, "PopupDialogFragment");
        }
        else{
            AlertDFragment alertdFragment = AlertDFragment.newInstance("",
                    "Please select brand name first", "OK", null);
            alertdFragment.show(getActivity().getSupportFragmentManager(), "Alert Dialog Fragment");
        }
    }
    /**
     * Opens the fuel picker with result code 2 and the current fuel marked.
     */
    private void showFuelTypeAction(){
        Bundle bundle = new Bundle();
        bundle.putStringArrayList(Constants.KEY_CAR, fuelArray);
        bundle.putString(Constants.KEY_TITLE,
                getActivity().getResources().getString(R.string.selectfueltype));
        bundle.putString(Constants.KEY_SELECTED_OPTION,id_et_select_fuel_type.getText().toString());
        bundle.putInt(Constants.KEY_RESULT_CODE,2);
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        PopupDialogFragment popupDialogFragment = new PopupDialogFragment();
        popupDialogFragment.setArguments(bundle);
        // The dialog routes its answer by the bundle's KEY_RESULT_CODE; it never reads this
        // request code.
        popupDialogFragment.setTargetFragment(this,2);
        popupDialogFragment.show(fragmentTransaction, "PopupDialogFragment");
    }
    /**
     * Opens the kilometer picker with result code 3 and the current value marked.
     */
    private void showKilometerDrivenAction(){
        Bundle bundle = new Bundle();
        bundle.putStringArrayList(Constants.KEY_CAR, kilometerDrivenArray);
        bundle.putString(Constants.KEY_TITLE,
                getActivity().getResources().getString(R.string.selectkilometers));
        bundle.putString(Constants.KEY_SELECTED_OPTION,id_et_kilometers.getText().toString());
        bundle.putInt(Constants.KEY_RESULT_CODE,3);
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        PopupDialogFragment popupDialogFragment = new PopupDialogFragment();
        popupDialogFragment.setArguments(bundle);
        popupDialogFragment.setTargetFragment(this,2);
        popupDialogFragment.show(fragmentTransaction, "PopupDialogFragment");
    }
    @Override
    public void dismissDialogFragmentListener(String responseString,int resultCode) {
        switch (resultCode){
            case 0:id_et_select_brand_name.setText(responseString);
                break;
            case 1:id_et_select_car_model.setText(responseString);
                break;
            case 2:id_et_select_fuel_type.setText(responseString);
                break;
            case 3:id_et_kilometers.setText(responseString);
                break;
        }
    }
}
