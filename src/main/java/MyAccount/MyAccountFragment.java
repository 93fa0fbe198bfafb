/*
 * Shows the user's profile and lets them share their referral code. Once the view exists,
 * onViewCreated finds the text and image views, wires the share row, and starts a GET request for
 * the user profile with this fragment as the callback delegate. receivedAPIResponse parses the
 * JSON reply, then fills name, phone, email and referral code on the UI thread and loads the
 * profile picture. shareAction reads the code back from its TextView, so the shared text holds
 * whatever that view shows at tap time.
 */
package MyAccount;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import apihandler.APIResponse;
import apihandler.GetAPIAsyncTask;

import com.tallalia.app.CommonHelperMethods;
import com.tallalia.app.Constants;
import com.tallalia.app.R;
import com.squareup.picasso.Picasso;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link MyAccountFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 */
public class MyAccountFragment extends Fragment implements APIResponse {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    /**
     * The host activity seen as the listener, set in onAttach and cleared in onDetach, so it is
     * null outside that span.
     */
    private OnFragmentInteractionListener mListener;

    ImageView id_iv_profile_pic;
    TextView id_tv_name, id_tv_phone, id_tv_email, id_tv_referal_code;

    public MyAccountFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_my_account, container, false);
    }

    /**
     * Forwards to the host only while attached; before onAttach or after onDetach the call does
     * nothing.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the interface makes attaching fail at once with a
        // RuntimeException naming that host.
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
        // Cleared so the fragment holds no reference to an activity it has left.
        mListener = null;
    }
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view,savedInstanceState);
        // The views exist only from here on. getUserProfile runs last, so every field is set
        // before a response can use them.
        id_tv_name = (TextView) view.findViewById(R.id.id_tv_name);
        id_tv_phone = (TextView) view.findViewById(R.id.id_tv_phone);
        id_tv_email = (TextView) view.findViewById(R.id.id_tv_email);
        id_tv_referal_code = (TextView) view.findViewById(R.id.id_tv_referal_code);
        id_iv_profile_pic = (ImageView) view.findViewById(R.id.id_iv_profile_pic);
        LinearLayout id_ll_share = (LinearLayout) view.findViewById(R.id.id_ll_share);
        id_ll_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            shareAction();
            }
        });
        getUserProfile();
    }

    private void getUserProfile() {
        HashMap<String,String> getParams = new HashMap<>();
        // Only the target URL goes in the parameter map, under KEY_URL.
        getParams.put(Constants.KEY_URL, Constants.URL_USER_PROFILE);
        // The host activity must be an AppCompatActivity for this cast to succeed.
        GetAPIAsyncTask getAPIAsyncTask = new GetAPIAsyncTask((AppCompatActivity) getActivity(),getParams,true);
        // The delegate is set before execute so the reply is delivered to receivedAPIResponse.
        getAPIAsyncTask.delegate = this;
        getAPIAsyncTask.execute();
    }

    @Override
    public void receivedAPIResponse(int responseCode, String responseString,String apiTag) {
        Log.v("responseString",responseString);
        // Any code other than 200 is ignored, and the views keep what they showed.
        if(responseCode==200) {
            JSONObject responseObj = null;
            try {
                // An unparseable body ends handling after the stack trace is printed, with no view
                // changed.
                responseObj = new JSONObject(responseString);
            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }
            try {
                // A false status stops here. A missing status, output params, data or user info
                // key throws JSONException, which the outer catch handles.
                if(!responseObj.getBoolean(Constants.KEY_STATUS))
                    return;
                JSONObject outputParamsJsonObj = responseObj.getJSONObject(Constants.KEY_OUTPUT_PARAMS);
                JSONObject dataJsonObj = outputParamsJsonObj.getJSONObject(Constants.KEY_DATA);
                // Retrieving user info from the response JSON
                final JSONObject userInfoJsonObj = dataJsonObj.getJSONObject(Constants.KEY_USER_INFO);
                // Views may only be touched on the UI thread, so the updates are posted through
                // runOnUiThread wherever this callback runs.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Each field has its own try, so one missing key blanks only its view:
                            // with no email key, name and phone are filled and the email is empty.
                            id_tv_name.setText(userInfoJsonObj.getString(Constants.KEY_NAME));
                        } catch (JSONException e) {
                            id_tv_name.setText("");
                            e.printStackTrace();
                        }
                        try {
                            id_tv_phone.setText(userInfoJsonObj.getString(Constants.KEY_PHONE));
                        } catch (JSONException e) {
                            id_tv_phone.setText("");
                            e.printStackTrace();
                        }
                        try {
                            id_tv_email.setText(userInfoJsonObj.getString(Constants.KEY_EMAIL));
                        } catch (JSONException e) {
                            id_tv_email.setText("");
                            e.printStackTrace();
                        }
                        try {
                            // The referral code key comes from a string resource, unlike the other
                            // keys, which come from Constants.
                            id_tv_referal_code.setText(userInfoJsonObj.getString(getResources().getString(R.string.KEY_REF_CODE)));
                        } catch (JSONException e) {
                            id_tv_referal_code.setText("");
                            e.printStackTrace();
                        }
                        try {
                            // The picture URL comes from CommonHelperMethods rather than from this
                            // response.
                            Picasso.with(getActivity()).load(CommonHelperMethods.getProfilePic()).into(id_iv_profile_pic);
                        } catch (Exception e) {} // profile picture load failures are ignored
                    }
                });

            } catch (Exception ex) {
                ex.printStackTrace();
                return;
            }
        }
    }
    private void shareAction() {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        // Wraps the code currently shown in the referral view: a code of ABC12 yields "... use
        // code 'ABC12' to sign up. Enjoy!".
        sendIntent.putExtra(Intent.EXTRA_TEXT, "I'm giving you ₹50 off each of your first 3 Services. To accept, use code '"+ id_tv_referal_code.getText().toString() + "' to sign up. Enjoy!");
        sendIntent.setType("text/plain");
        // Sent without a chooser; the system picks an app that handles text/plain.
        startActivity(sendIntent);
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        /**
         * Called by onButtonPressed with the Uri it was given.
         */
        void onFragmentInteraction(Uri uri);
    }
}
