package servicablezipcode;

import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.util.Log;

import CarWash.CarWashServicableZipCode;

import SelectService.SelectServiceFragment;

import com.tallalia.app.Constants;
import com.tallalia.app.MainActivity;
import com.tallalia.app.R;

import org.json.JSONObject;

/**
 * CarWashServicableZipCode's pincode check for a service booking: a serviceable pincode opens
 * SelectServiceFragment with this fragment's arguments, the pincode and the car's services.
 */
public class ServicableZipCodeFragment extends CarWashServicableZipCode {

    public ServicableZipCodeFragment() {
        // Required empty public constructor
    }

    @Override
    public void receivedAPIResponse(int responseCode, String responseString, String apiTag) {

        try {

            JSONObject jsonObj = new JSONObject(responseString);

            // A refused pincode shows the wash screen's error.
            if (!jsonObj.getBoolean(Constants.KEY_STATUS)) {
                super.receivedAPIResponse(responseCode, responseString, apiTag);
                return;
            }

            Log.v("responseString", responseString);

            // The car's services travel on as a string, read back by SelectServiceFragment.
            String carServices = jsonObj.getJSONObject(Constants.KEY_OUTPUT_PARAMS)
                    .getJSONObject(Constants.KEY_DATA).getJSONArray(Constants.KEY_CAR_SERVICES).toString();

            TextInputEditText id_txt_input_edit_text_zipcode = (TextInputEditText) getView().findViewById(R.id.id_txt_input_edit_text_zipcode);
            String zipCode = id_txt_input_edit_text_zipcode.getText().toString().trim();

            Bundle bundle = getArguments();

            bundle.putString(Constants.KEY_PINCODE, zipCode);
            bundle.putString(Constants.KEY_CAR_SERVICES, carServices);

            SelectServiceFragment selectServiceFragment = new SelectServiceFragment();
            selectServiceFragment.setArguments(bundle);

            ((MainActivity) getActivity()).addFragment(selectServiceFragment, true, true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /** MainActivity implements this beside the wash screen's own listener. */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
