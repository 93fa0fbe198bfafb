/*
 * Checks the sign-up form on the device and posts it through PostAPIAsyncTask with this fragment
 * as delegate. A 200 reply goes to LoginFragment.signIn, so a successful sign-up stores the token
 * and user values and opens home just as a login does.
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
import android.widget.Toast;

import apihandler.APIResponse;
import apihandler.PostAPIAsyncTask;

import com.tallalia.app.CommonHelperMethods;
import com.tallalia.app.Constants;
import com.tallalia.app.MainActivity;
import com.tallalia.app.R;

import java.util.HashMap;

/**
 * Sign up with name, email, phone and password; on success signed in as after a login.
 */
public class SignupFragment extends Fragment implements APIResponse {

    EditText id_et_name, id_et_email, id_et_phone, id_et_password;

    public SignupFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_signup, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are looked up here, so signup() must not run before onViewCreated.
        id_et_name = (EditText) view.findViewById(R.id.id_et_name);
        id_et_email = (EditText) view.findViewById(R.id.id_et_email);
        id_et_phone = (EditText) view.findViewById(R.id.id_et_phone);
        id_et_password = (EditText) view.findViewById(R.id.id_et_password);
        view.findViewById(R.id.id_btn_signup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                signup();
            }
        });
        // Log in takes this screen's place (back is ignored here).
        view.findViewById(R.id.id_tv_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Popping first removes this screen, so LoginFragment replaces it instead of
                // stacking on it.
                getActivity().getSupportFragmentManager().popBackStack();
                ((MainActivity) getActivity()).addFragment(new LoginFragment(), true, true);
            }
        });
    }

    /** Refuses empty fields, an email without '@' and a bad phone on the screen; else posts. */
    private void signup() {
        // Name, email and phone are trimmed, while the password is kept as typed, so its spaces
        // count.
        String name = id_et_name.getText().toString().trim();
        String email = id_et_email.getText().toString().trim();
        String phone = id_et_phone.getText().toString().trim();
        String password = id_et_password.getText().toString();
        String error = null;
        // Only the first failing check is reported: for an email "a.b" with phone "123", only the
        // email message shows.
        if (name.isEmpty() || email.isEmpty() || phone.isEmpty() || password.isEmpty()) {
            error = "Please fill in all the fields";
        } else if (!email.contains("@")) {
            error = "Please enter a valid email";
        } else if (!CommonHelperMethods.isValidPhoneNumber(phone)) {
            error = "Please enter a valid 10 digit phone number";
        }
        if (error != null) {
            // A failed check shows a toast and sends no request.
            Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
            return;
        }
        HashMap<String, String> postParams = new HashMap<>();
        // KEY_URL names the endpoint inside the same map as the fields.
        postParams.put(Constants.KEY_URL, Constants.URL_SIGNUP);
        postParams.put(Constants.KEY_NAME, name);
        postParams.put(Constants.KEY_EMAIL, email);
        postParams.put(Constants.KEY_PHONE, phone);
        postParams.put(Constants.KEY_PASSWORD, password);
        PostAPIAsyncTask postAPIAsyncTask = new PostAPIAsyncTask(getActivity(), postParams, true);
        postAPIAsyncTask.delegate = this;
        postAPIAsyncTask.execute();
    }

    @Override
    public void receivedAPIResponse(int responseCode, String responseString, String apiTag) {
        // Answered on the main thread; other codes already showed their dialog.
        if (responseCode == 200) {
            // Other response codes lead to nothing here.
            LoginFragment.signIn((MainActivity) getActivity(), responseString);
        }
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
