package login;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import apihandler.APIResponse;
import apihandler.AlertDFragment;
import apihandler.GetAPIAsyncTask;

import com.tallalia.app.CommonHelperMethods;
import com.tallalia.app.Constants;
import com.tallalia.app.MainActivity;
import com.tallalia.app.R;

import home.HomeContentFragment;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Log in with email or phone and password. Back is ignored here, so the links to sign up and to
 * forgot password are the way out.
 */
public class LoginFragment extends Fragment implements APIResponse {

    EditText id_et_username, id_et_password;

    public LoginFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_login, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        id_et_username = (EditText) view.findViewById(R.id.id_et_username);
        id_et_password = (EditText) view.findViewById(R.id.id_et_password);
        view.findViewById(R.id.id_btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                login();
            }
        });
        view.findViewById(R.id.id_tv_forgot_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) getActivity()).addFragment(new ForgotPasswordFragment(), true, true);
            }
        });
        // Sign up takes this screen's place, so the two links never stack on each other.
        view.findViewById(R.id.id_tv_signup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().getSupportFragmentManager().popBackStack();
                ((MainActivity) getActivity()).addFragment(new SignupFragment(), true, true);
            }
        });
    }

    /** URL_LOGIN ends in '?': a GET with the values in the query. */
    private void login() {
        HashMap<String, String> getParams = new HashMap<>();
        getParams.put(Constants.KEY_URL, Constants.URL_LOGIN);
        getParams.put(Constants.KEY_USER_NAME, id_et_username.getText().toString().trim());
        getParams.put(Constants.KEY_PASSWORD, id_et_password.getText().toString());
        getParams.put(Constants.KEY_LOGIN_TYPE, String.valueOf(Constants.NORMAL_LOGIN));
        getParams.put(Constants.KEY_CLIENT_ID, CommonHelperMethods.getClientID(getActivity()));
        GetAPIAsyncTask getAPIAsyncTask = new GetAPIAsyncTask((AppCompatActivity) getActivity(), getParams, true);
        getAPIAsyncTask.delegate = this;
        getAPIAsyncTask.execute();
    }

    @Override
    public void receivedAPIResponse(int responseCode, String responseString, String apiTag) {
        // A 200 reply signs in; other codes already showed their dialog.
        if (responseCode == 200) {
            signIn((MainActivity) getActivity(), responseString);
        }
    }

    /**
     * A signup or login reply: on a true status stores the token and the user's values, shows
     * them in the drawer header and opens home as the only screen; else shows error_msg.
     */
    static void signIn(MainActivity activity, String responseString) {
        try {
            JSONObject responseObj = new JSONObject(responseString);
            if (!responseObj.getBoolean(Constants.KEY_STATUS)) {
                AlertDFragment.newInstance("", responseObj.getString(Constants.KEY_ERROR_MSG), "OK", "CANCEL")
                        .show(activity.getSupportFragmentManager(), "Alert Dialog Fragment");
                return;
            }
            JSONObject dataJsonObj = responseObj.getJSONObject(Constants.KEY_OUTPUT_PARAMS).getJSONObject(Constants.KEY_DATA);
            JSONObject userInfoJsonObj = dataJsonObj.getJSONObject(Constants.KEY_USER_INFO);
            CommonHelperMethods.setToken(dataJsonObj.getString(Constants.KEY_TOKEN));
            CommonHelperMethods.setUserName(userInfoJsonObj.getString(Constants.KEY_NAME));
            CommonHelperMethods.setEmail(userInfoJsonObj.getString(Constants.KEY_EMAIL));
            CommonHelperMethods.setPhoneNumber(userInfoJsonObj.optString(Constants.KEY_PHONE));
            CommonHelperMethods.setUserId(userInfoJsonObj.optString(Constants.KEY_USER_ID));
            CommonHelperMethods.setProfilePic(userInfoJsonObj.optString(Constants.KEY_PROFILE_PIC));
            CommonHelperMethods.setAddress(userInfoJsonObj.optString(Constants.KEY_ADDRESS));
            // MainActivity fills the drawer header only in onCreate.
            ((TextView) activity.findViewById(R.id.id_text_view_name)).setText(CommonHelperMethods.getUserName());
            ((TextView) activity.findViewById(R.id.id_text_view_email)).setText(CommonHelperMethods.getEmail());
            activity.clearFragmentStack();
            activity.addFragment(new HomeContentFragment(), false, false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
