/*
 * Posts the trimmed email to the forgot-password endpoint through PostAPIAsyncTask, with this
 * fragment as the delegate. On a 200 reply it shows either the server's message or its error text
 * in an alert dialog.
 */
package login;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import apihandler.APIResponse;
import apihandler.AlertDFragment;
import apihandler.PostAPIAsyncTask;

import com.tallalia.app.Constants;
import com.tallalia.app.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Email → URL_FORGOT_PASSWORD; shows the server's message.
 */
public class ForgotPasswordFragment extends Fragment implements APIResponse {

    EditText id_et_email;

    public ForgotPasswordFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_forgot_password, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        id_et_email = (EditText) view.findViewById(R.id.id_et_email);
        view.findViewById(R.id.id_btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HashMap<String, String> postParams = new HashMap<>();
                // KEY_URL carries the endpoint inside the same map as the form fields.
                postParams.put(Constants.KEY_URL, Constants.URL_FORGOT_PASSWORD);
                postParams.put(Constants.KEY_EMAIL, id_et_email.getText().toString().trim());
                PostAPIAsyncTask postAPIAsyncTask = new PostAPIAsyncTask(getActivity(), postParams, true);
                // The delegate is set before execute() so that the reply reaches
                // receivedAPIResponse below.
                postAPIAsyncTask.delegate = ForgotPasswordFragment.this;
                postAPIAsyncTask.execute();
            }
        });
    }

    @Override
    public void receivedAPIResponse(int responseCode, String responseString, String apiTag) {
        // Answered on the main thread; other codes already showed their dialog.
        if (responseCode != 200) {
            return;
        }
        try {
            JSONObject responseObj = new JSONObject(responseString);
            // A true status reads "message" and a false one reads error_msg; if the chosen key is
            // missing, a JSONException is thrown and no dialog is shown.
            String message = responseObj.getBoolean(Constants.KEY_STATUS)
                    ? responseObj.getString("message") : responseObj.getString(Constants.KEY_ERROR_MSG);
            // The title is empty; only the message tells the user what happened.
            AlertDFragment.newInstance("", message, "OK", "CANCEL")
                    .show(getActivity().getSupportFragmentManager(), "Alert Dialog Fragment");
        } catch (JSONException e) {
            // An unparsable reply is only logged, leaving the screen as it was.
            e.printStackTrace();
        }
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
