package servicablezipcode;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import SelectService.SelectServiceFragment;

import apihandler.APIResponse;
import apihandler.PostAPIAsyncTask;

import com.tallalia.app.CommonHelperMethods;
import com.tallalia.app.Constants;
import com.tallalia.app.MainActivity;
import com.tallalia.app.R;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Checks that the service can reach the entered pincode, then opens SelectServiceFragment with
 * this fragment's arguments, the pincode and the car's services.
 */
public class ServicableZipCodeFragment extends Fragment implements APIResponse {

    private OnFragmentInteractionListener mListener;

    TextInputEditText id_txt_input_edit_text_zipcode;
    PostAPIAsyncTask postAPIAsyncTask = null;
    TextInputLayout til_zip;

    public ServicableZipCodeFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_car_wash_servicable_zip_code, container, false);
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

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Button id_btn_login = (Button) view.findViewById(R.id.id_btn_login);
        id_txt_input_edit_text_zipcode = (TextInputEditText) view.findViewById(R.id.id_txt_input_edit_text_zipcode);
        id_txt_input_edit_text_zipcode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                til_zip.setError("");
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        til_zip = (TextInputLayout) view.findViewById(R.id.til_zip);
        id_btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkZipServicable();
            }
        });

        CommonHelperMethods.setupUI(view);
    }

    public void checkZipServicable() {
        CommonHelperMethods.hideKeyboard(getContext());

        String zipCode = id_txt_input_edit_text_zipcode.getText().toString().trim();

        if (zipCode.length() == 0 || zipCode.length() < 6) {

            til_zip.setError("Please provide valid zipcode!");

            Toast.makeText(getContext(), "Please provide valid zipcode", Toast.LENGTH_SHORT).show();

            return;
        }

        HashMap<String, String> postParams = new HashMap<>();

        postParams.put(Constants.KEY_URL, Constants.URL_VALIDATE_PINCODE);
        postParams.put(Constants.KEY_PINCODE, zipCode);
        postParams.put(Constants.KEY_SERVICE_TYPE, getArguments().getString(Constants.KEY_SERVICE_TYPE));
        postParams.put(Constants.KEY_USER_CAR_ID, getArguments().getString(Constants.KEY_USER_CAR_ID));

        postAPIAsyncTask = new PostAPIAsyncTask(getActivity(), postParams, true);
        postAPIAsyncTask.delegate = this;
        postAPIAsyncTask.execute();
    }

    @Override
    public void receivedAPIResponse(int responseCode, String responseString, String apiTag) {

        Log.v("responseString", responseString);

        try {

            JSONObject jsonObj = new JSONObject(responseString);

            if (jsonObj.getBoolean(Constants.KEY_STATUS)) {

                // The car's services travel on as a string, read back by SelectServiceFragment.
                final String carServices = jsonObj.getJSONObject(Constants.KEY_OUTPUT_PARAMS)
                        .getJSONObject(Constants.KEY_DATA).getJSONArray(Constants.KEY_CAR_SERVICES).toString();

                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        String zipCode = id_txt_input_edit_text_zipcode.getText().toString().trim();

                        Bundle bundle = getArguments();

                        bundle.putString(Constants.KEY_PINCODE, zipCode);
                        bundle.putString(Constants.KEY_CAR_SERVICES, carServices);

                        SelectServiceFragment selectServiceFragment = new SelectServiceFragment();
                        selectServiceFragment.setArguments(bundle);

                        ((MainActivity) getActivity()).addFragment(selectServiceFragment, true, true);
                    }
                });
            } else {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        til_zip.setError("Zip code is not servicable!");
                    }
                });

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
