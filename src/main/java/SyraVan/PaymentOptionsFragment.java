/*
 * Displays the selling price from the arguments. The book button posts every string argument, a
 * fixed payment mode and a chosen URL through PostAPIAsyncTask, with this fragment as delegate. A
 * 200 reply with a true status pushes BookingSuccessFragment carrying the new booking id. A false
 * status shows the server's error message in a dialog.
 */
package SyraVan;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import apihandler.APIResponse;
import apihandler.AlertDFragment;
import apihandler.PostAPIAsyncTask;

import com.tallalia.app.Constants;
import com.tallalia.app.MainActivity;
import com.tallalia.app.R;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Shows the amount of the booking it is handed and books it, paid at the service.
 * Arguments holding the key "wash" go to the car wash booking, others to the package booking.
 */
public class PaymentOptionsFragment extends Fragment implements APIResponse {

    public PaymentOptionsFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_payment_options, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView id_tv_payable_amount = (TextView) view.findViewById(R.id.id_tv_payable_amount);
        // KEY_SP is shown as received, so a missing key prints "Rs. null".
        id_tv_payable_amount.setText("Rs. " + getArguments().getString(Constants.KEY_SP));
        Button id_btn_book = (Button) view.findViewById(R.id.id_btn_book);
        id_btn_book.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bookAction();
            }
        });
    }

    private void bookAction() {
        // Every text value of the booking form is posted as it was handed on.
        HashMap<String, String> postParams = new HashMap<>();
        Bundle args = getArguments();
        // Only String values are copied. An int or boolean extra in the Bundle is dropped, while a
        // string value such as a service list "4,7" is sent.
        for (String key : args.keySet()) {
            if (args.get(key) instanceof String) {
                postParams.put(key, args.getString(key));
            }
        }
        // These two puts come after the copy, so they replace any argument with the same key,
        // including a KEY_URL carried in from earlier screens.
        postParams.put(Constants.KEY_PAYMENT_MODE, "pay_at_service");
        // Only the presence of the "wash" key matters, not its value.
        postParams.put(Constants.KEY_URL, args.containsKey("wash") ? Constants.URL_CAR_WASH_BOOKING : Constants.URL_PACKAGE_BOOKING);
        PostAPIAsyncTask postAPIAsyncTask = new PostAPIAsyncTask(getActivity(), postParams, true);
        postAPIAsyncTask.delegate = this;
        postAPIAsyncTask.execute();
    }

    @Override
    public void receivedAPIResponse(int responseCode, String responseString, String apiTag) {
        // Any other response code is dropped without a message. A reply that arrives after the
        // fragment has left its activity is ignored, because the steps below need the activity.
        if (responseCode != 200 || getActivity() == null) {
            return;
        }
        try {
            JSONObject responseObj = new JSONObject(responseString);
            if (responseObj.getBoolean(Constants.KEY_STATUS)) {
                // The id sits under KEY_OUTPUT_PARAMS and then KEY_DATA. If any of these keys is
                // absent, getString throws and the catch only logs it.
                String bookingId = responseObj.getJSONObject(Constants.KEY_OUTPUT_PARAMS)
                        .getJSONObject(Constants.KEY_DATA).getString(Constants.KEY_BOOKING_ID);
                Bundle bundle = new Bundle();
                bundle.putString(Constants.KEY_BOOKING_ID, bookingId);
                BookingSuccessFragment bookingSuccessFragment = new BookingSuccessFragment();
                bookingSuccessFragment.setArguments(bundle);
                ((MainActivity) getActivity()).addFragment(bookingSuccessFragment, true, true);
            } else {
                AlertDFragment alertdFragment = AlertDFragment.newInstance("", responseObj.getString(Constants.KEY_ERROR_MSG), "OK", null);
                alertdFragment.show(getActivity().getSupportFragmentManager(), "Alert Dialog Fragment");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
