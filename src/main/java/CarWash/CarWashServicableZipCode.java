package CarWash;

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

import apihandler.APIResponse;
import apihandler.PostAPIAsyncTask;

import com.tallalia.app.CommonHelperMethods;
import com.tallalia.app.Constants;
import com.tallalia.app.MainActivity;
import com.tallalia.app.R;

import java.util.HashMap;

import org.json.JSONObject;

/**
 *
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link CarWashServicableZipCode.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link CarWashServicableZipCode#newInstance} factory method to
 * create an instance of this fragment.
 */
public class CarWashServicableZipCode extends Fragment implements APIResponse {
    // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    // TODO: Rename and change types of parameters
    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;

    TextInputEditText id_txt_input_edit_text_zipcode;
    PostAPIAsyncTask postAPIAsyncTask = null;
    TextInputLayout til_zip;

    public CarWashServicableZipCode() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment CarWashServicableZipCode.
     */
    // TODO: Rename and change types and number of parameters
    public static CarWashServicableZipCode newInstance(String param1, String param2) {
        CarWashServicableZipCode fragment = new CarWashServicableZipCode();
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
        return inflater.inflate(R.layout.fragment_car_wash_servicable_zip_code, container, false);
    }

    // TODO: Rename method, update argument and hook method into UI event
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    /**
     * The host activity must implement OnFragmentInteractionListener; attaching to any other
     * context throws.
     */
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
        Button id_btn_login = (Button)view.findViewById(R.id.id_btn_login);
        id_txt_input_edit_text_zipcode = (TextInputEditText)view.findViewById(R.id.id_txt_input_edit_text_zipcode);
        id_txt_input_edit_text_zipcode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Any edit clears the error left by a failed check.
                til_zip.setError("");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        til_zip = (TextInputLayout)view.findViewById(R.id.til_zip);
        id_btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkZipServicable();
            }
        });

        CommonHelperMethods.setupUI(view);
    }

    /**
     * Validates the entered zip locally, then asks the server whether it is serviceable. The
     * answer comes back through receivedAPIResponse.
     */
    public void checkZipServicable() {
        CommonHelperMethods.hideKeyboard(getContext());

        String zipCode = id_txt_input_edit_text_zipcode.getText().toString().trim();

        // Anything under 6 characters after trimming, including empty input, is rejected here
        // without a request.
        if (zipCode.length() == 0 || zipCode.length() < 6) {

            til_zip.setError("Please provide valid zipcode!");

            Toast.makeText(getContext(), "Please provide valid zipcode", Toast.LENGTH_SHORT).show();

            return;
        }

        HashMap<String, String> postParams = new HashMap<>();

        postParams.put(Constants.KEY_URL, Constants.URL_VALIDATE_PINCODE);
        postParams.put(Constants.KEY_PINCODE, zipCode);
        // Service type and user car id come from this fragment's arguments, so the fragment must
        // have been given an arguments bundle.
        postParams.put(Constants.KEY_SERVICE_TYPE, getArguments().getString(Constants.KEY_SERVICE_TYPE));
        postParams.put(Constants.KEY_USER_CAR_ID, getArguments().getString(Constants.KEY_USER_CAR_ID));

        postAPIAsyncTask = new PostAPIAsyncTask(getActivity(), postParams, true);
        // Setting this fragment as delegate routes the server reply to receivedAPIResponse.
        postAPIAsyncTask.delegate = this;
        postAPIAsyncTask.execute();
    }

    @Override
    public void receivedAPIResponse(int responseCode, String responseString, String apiTag) {

        Log.v("responseString", responseString);

        try {

            JSONObject jsonObj = new JSONObject(responseString);

            // A reply that is not JSON, or that has no boolean status, throws and is caught below.
            // The screen is then left unchanged, with no error shown.
            if (jsonObj.getBoolean(Constants.KEY_STATUS)) {

                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // The field is read again when the reply arrives, so this value is what
                        // gets forwarded, not necessarily the one that was sent.
                        String zipCode = id_txt_input_edit_text_zipcode.getText().toString().trim();

                        // The incoming arguments bundle itself gains the pincode and is handed on.
                        // The next fragment therefore receives every key this one got, such as the
                        // car id, plus the pincode.
                        Bundle bundle = getArguments();

                        bundle.putString(Constants.KEY_PINCODE, zipCode);

                        CarWashTypesFragment carWashTypesFragment = new CarWashTypesFragment();
                        carWashTypesFragment.setArguments(bundle);

                        ((MainActivity) getActivity()).addFragment(carWashTypesFragment, true, true);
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
