/*
 * Shows the user's stored phone number and lets them verify a new one with a Digits button, then
 * saves it through the profile-update API. onViewCreated binds the views, starts a profile GET,
 * sets up Fabric if needed and attaches the Digits callback. A successful verification posts the
 * user name and the number through updateNumber. The GET reply and the update reply both come back
 * to receivedAPIResponse, which parses user info into userHashMap and then redraws the number row
 * on the UI thread.
 */
package fabric;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import apihandler.APIResponse;
import apihandler.GetAPIAsyncTask;
import apihandler.PostAPIAsyncTask;

import com.tallalia.app.CommonHelperMethods;
import com.tallalia.app.Constants;
import com.tallalia.app.R;
import com.digits.sdk.android.AuthCallback;
import com.digits.sdk.android.Digits;
import com.digits.sdk.android.DigitsAuthButton;
import com.digits.sdk.android.DigitsException;
import com.digits.sdk.android.DigitsSession;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterCore;

import helper.iBasic;

import io.fabric.sdk.android.Fabric;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyNumberFragment extends Fragment implements APIResponse,iBasic
{
	/**
	 * Used only to build the TwitterAuthConfig when Fabric is not yet initialized.
	 */
	private static final String TWITTER_KEY = "YOUR_TWITTER_KEY";
	private static final String TWITTER_SECRET = "YOUR_TWITTER_SECRET";
	RelativeLayout rl_myverified_number;
	TextView tv_mynumber;
	View view;
	/**
	 * Written by receivedAPIResponse and read by showVerifiedNumber; entries stay between replies,
	 * so a reply that fails to parse redraws whatever an earlier reply stored.
	 */
	final HashMap<String, String> userHashMap = new HashMap<String, String>();
	final HashMap<String, String> bookingDetailsHashMap = new HashMap<String, String>();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		// Kept in a field because setViewIds looks up its children from this view rather than from
		// the onViewCreated parameter.
		view = inflater.inflate(R.layout.frag_verify_number, container, false);
		return view;
	}
	
	@Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		// Must run before clickListeners and before any API reply arrives, since both use
		// rl_myverified_number and tv_mynumber.
		setViewIds();
		clickListeners();
		// The stored number is shown when the screen opens.
		getUserProfile();
		
		//Fabric has to be initialized before the Twitter core kit or Digits are used.
		//To initialize Fabric with any other Kits you need to pass them in as varargs
		if (!Fabric.isInitialized()) {
			TwitterAuthConfig authConfig = new TwitterAuthConfig(TWITTER_KEY, TWITTER_SECRET);
			// The isInitialized guard means kits are registered once per process; later visits to
			// this screen reuse them.
			Fabric.with(getActivity(), new TwitterCore(authConfig), new Digits.Builder().build());
		}
		
		//setting callback on the button
		DigitsAuthButton digitsButton = (DigitsAuthButton) view.findViewById(R.id.auth_button);
		digitsButton.setCallback(new AuthCallback() {
			@Override
			public void success(DigitsSession session, String phoneNumber) {
				Toast.makeText(getActivity().getApplicationContext(), "Authentication successful for "
						+ phoneNumber, Toast.LENGTH_LONG).show();
				// The reply to this update is handled by receivedAPIResponse the same way as the
				// profile fetch, so the shown number is refreshed from the server's answer.
				updateNumber(CommonHelperMethods.getUserName(),phoneNumber);
				
			}
			
			@Override
			public void failure(DigitsException exception) {
				// A failed verification is only logged; the screen and the stored number stay as
				// they were.
				Log.d("Digits", "Sign in with Digits failure", exception);
			}
		});
	}
	
	private void updateNumber(String userName, String userPhoneNumber)
	{
		HashMap<String, String> postParams = new HashMap<String, String>();
		postParams.put(Constants.KEY_URL, Constants.URL_UPDATE_USER_PROFILE);
		
		postParams.put(Constants.KEY_NAME, userName);
		postParams.put(Constants.KEY_PHONE, userPhoneNumber);
		PostAPIAsyncTask postAPIAsyncTask = new PostAPIAsyncTask(getActivity(), postParams,true);
		// Routes the reply to receivedAPIResponse, which tells the two requests apart by comparing
		// apiTag with the URL constants.
		postAPIAsyncTask.delegate = this;
		postAPIAsyncTask.execute();
	}
		
	
	@Override
	public void receivedAPIResponse(int responseCode, String responseString,
			String apiTag)
	{
		Log.e(apiTag, responseString);
		// A reply that comes after the screen was left has nothing left to show.
		if (getActivity() == null)
		{
			return;
		}
		// Both replies are read the same way: a status boolean, then nested output-params, data
		// and user-info objects.
		if (apiTag.equals(Constants.URL_GET_USER_PROFILE) || apiTag.equals(Constants.URL_UPDATE_USER_PROFILE))
		{
			try
			{
				JSONObject responseJsonObject = new JSONObject(responseString);
				boolean status = responseJsonObject.getBoolean(Constants.KEY_STATUS);
				
				// A false status leaves userHashMap unchanged, so the previous number, or none, is
				// shown again.
				if (status)
				{
					try
					{
						JSONObject outputParams = responseJsonObject.getJSONObject(Constants.KEY_OUTPUT_PARAMS);
						JSONObject dataJsonObj = outputParams.getJSONObject(Constants.KEY_DATA);
						try
						{
							JSONObject jsonObject = dataJsonObj.getJSONObject(Constants.KEY_USER_INFO);
							try
							{
								// Each getString throws if its key is missing; entries put before
								// that point stay. For example, if email is absent, name and phone
								// are stored but id, source, ref code and setPhoneNumber are
								// skipped.
								userHashMap.put(Constants.KEY_NAME, jsonObject.getString(Constants.KEY_NAME));
								userHashMap.put(Constants.KEY_PHONE, jsonObject.getString(Constants.KEY_PHONE));
								userHashMap.put(Constants.KEY_EMAIL, jsonObject.getString(Constants.KEY_EMAIL));
								userHashMap.put(Constants.KEY_ID, jsonObject.getString(Constants.KEY_ID));
								userHashMap.put(Constants.KEY_SOURCE, jsonObject.getString(Constants.KEY_SOURCE));
								userHashMap.put(Constants.KEY_REF_CODE, jsonObject.getString(Constants.KEY_REF_CODE));
								CommonHelperMethods.setPhoneNumber(jsonObject.getString(Constants.KEY_PHONE));
							}
							catch (Exception e)
							{
								e.printStackTrace();
							}
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
			
			// Runs after parsing whether it succeeded or not, and posts the view update to the UI
			// thread.
			getActivity().runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					showVerifiedNumber(userHashMap);
				}
			});
		}
	}

	private void showVerifiedNumber(HashMap<String, String> userHashMap)
	{
		final String userNumber = userHashMap.get(Constants.KEY_PHONE);
		// A missing or empty number hides the whole row instead of showing blank text.
		if(userNumber != null && !userNumber.equals(""))
		{
			rl_myverified_number.setVisibility(View.VISIBLE);
			tv_mynumber.setText(userNumber);
		}
		else
		{
			rl_myverified_number.setVisibility(View.GONE);
		}
	}
	
	private void getUserProfile()
	{
		HashMap<String, String> getParams = new HashMap<String, String>();
		getParams.put(Constants.KEY_URL, Constants.URL_GET_USER_PROFILE);
		GetAPIAsyncTask getAPIAsyncTask = new GetAPIAsyncTask((AppCompatActivity) getActivity(), getParams,true);
		getAPIAsyncTask.delegate = this;
		getAPIAsyncTask.execute();
	}

	
	@Override public void setViewIds() {
		tv_mynumber = (TextView) view.findViewById(R.id.tv_mynumber);
		rl_myverified_number = (RelativeLayout) view.findViewById(R.id.rl_myverified_number);
	}
	@Override public void clickListeners() {
		rl_myverified_number.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}});
	}

	
}
