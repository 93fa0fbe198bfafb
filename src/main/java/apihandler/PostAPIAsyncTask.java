package apihandler;

import android.app.Activity;
import android.os.AsyncTask;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.tallalia.app.CommonHelperMethods;
import com.tallalia.app.Constants;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class handles POST HTTP API call and response.
 */

public class PostAPIAsyncTask extends AsyncTask<String, Void, String> {


    HashMap<String, String> postDataParams;
    int responseCode;
    /**
     * Cleared by onCancelled. onPostExecute delivers to the delegate only while this is true.
     */
    private volatile boolean isRunning = true;
    Activity _context;
    String strApiTag;
    public ProgressBarHandler progressBarHandler;
    public String KEY_NO_INTERNET = "No Network Connection Available";
    public String KEY_ERROR = "error";
    public String KEY_IO_EXCEPTION = "{\"error\":\"Network Error\"}";
    public String KEY_DATA = "";
    private String KEY_URL = "url";
    public APIResponse delegate = null;
    public boolean _progressBarFlag;
    /**
     * Static and mutable, and GetAPIAsyncTask builds its URLs from it too, so a change affects
     * every later request of both tasks.
     */
    public static String apiBaseURL = "https://api.backend.example";

     /**
     * Paramterized Consturctor to set these value:
     * @param context Used to display Progress bar and to check internet connection.
     * @param postDataParams Parameters required to call API for POST request.
     * @param progressBarFlag Set:TRUE  --> To display Progress bar, Set:FALSE --> To hide Progress bar.
     *
     */
    public PostAPIAsyncTask(Activity context, HashMap<String, String> postDataParams,boolean progressBarFlag) {
        _context = context;
        this.postDataParams = postDataParams;
        _progressBarFlag = progressBarFlag;
    }

    /**
     * Show Progress bar if _progressBarFlag is true.
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressBarHandler = new ProgressBarHandler(_context);
        if(_progressBarFlag) {
            progressBarHandler.show();
        }
    }

    /**
     * Check internet connection then make API call to url passed in postDataParams using
     * HttpURLConnection and return response.
     * @param params
     * @return response String if API call success, if Error return Error String.
     */
    @Override
    protected String doInBackground(String... params) {
        // Logs only parameter names, never values.
        Log.d("http request params",postDataParams.keySet().toString());
        // Preset to 404 so local failures reach onPostExecute as non-200.
        responseCode = 404;
        String responseString = "";
        // The "url" entry is removed before the body is encoded, so it is never posted. It is also
        // consumed from the caller's map.
        strApiTag = postDataParams.get(KEY_URL);
        postDataParams.remove(KEY_URL);
        if (!ConnectionDetector.isConnectingToInternet(_context)) {
            responseString = KEY_NO_INTERNET;
        }else if (!ConnectionDetector.isConnectingToInternet(_context)) {
            responseString = KEY_NO_INTERNET;
        }else {
            URL apiURL;
            try {
                // No query string is added; parameters go in the request body.
                apiURL = new URL(apiBaseURL + strApiTag);
            } catch (MalformedURLException e) {
                e.printStackTrace();
                responseString = KEY_NO_INTERNET;
                return responseString ;
            }
            HttpURLConnection httpConnection = null;
            try {
                httpConnection = (HttpURLConnection) apiURL.openConnection();
            } catch (IOException e) {
                e.printStackTrace();
                if (httpConnection != null) {
                    httpConnection.disconnect();
                }
                responseString = KEY_NO_INTERNET;
                return responseString;
            }
            try {
                httpConnection.setRequestMethod("POST");
            } catch (ProtocolException e) {
                e.printStackTrace();
                httpConnection.disconnect();
                responseString = KEY_NO_INTERNET;
                return responseString;
            }
            httpConnection.setConnectTimeout(220000);
            httpConnection.setReadTimeout(220000);
            httpConnection.setDoInput(true);
            // Required before getOutputStream can be used to send a body.
            httpConnection.setDoOutput(true);
            // Request headers must be set before getOutputStream, which opens the connection.
            String token = CommonHelperMethods.getToken();
            if( token.length()>0 ) {
                httpConnection.setRequestProperty("Authorization", "Token " + token);
            }
            String clientID = CommonHelperMethods.getClientID(_context);
            if(clientID.length()> 0) {
                httpConnection.setRequestProperty(Constants.KEY_CLIENT_ID, clientID);
            }
            OutputStream os;
            try {
                os = httpConnection.getOutputStream();
            } catch (IOException e) {
                e.printStackTrace();
                httpConnection.disconnect();
                responseString = KEY_NO_INTERNET;
                return responseString;
            }
            try {
                // The URL-encoded string is pure ASCII, so the platform default charset used by
                // getBytes cannot change the bytes.
                os.write(getPostDataString(postDataParams).getBytes());
            } catch (IOException e) {
                e.printStackTrace();
                httpConnection.disconnect();
                responseString = KEY_IO_EXCEPTION;
                return responseString;
            }
            try {
                os.flush();
            } catch (IOException e) {
                e.printStackTrace();
                httpConnection.disconnect();
                responseString = KEY_IO_EXCEPTION;
                return responseString;
            }
            try {
                responseCode = httpConnection.getResponseCode();
            } catch (IOException e) {
                e.printStackTrace();
                httpConnection.disconnect();
                responseString = KEY_IO_EXCEPTION;
                return responseString;
            }
            InputStreamReader inputStremReader;
            try {
                // Non-200 replies are read from the error stream so the server's error body
                // reaches onPostExecute. Another success code, or an error without a body, has no
                // error stream and is read from the input stream.
                if(responseCode ==  200 || httpConnection.getErrorStream() == null) {
                    inputStremReader = new InputStreamReader(httpConnection.getInputStream());
                } else {
                    inputStremReader = new InputStreamReader(httpConnection.getErrorStream());
                }
            } catch (IOException e) {
                e.printStackTrace();
                httpConnection.disconnect();
                responseString = KEY_IO_EXCEPTION;
                return responseString;
            }
            BufferedReader in = new BufferedReader(inputStremReader);
            String inputLine;
            StringBuffer response = new StringBuffer();

            try {
                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
                httpConnection.disconnect();
                responseString = KEY_IO_EXCEPTION;
                return responseString;
            }
            responseString = response.toString();
            httpConnection.disconnect();

        }
        return responseString;
    }

    /**
     * If responseCode is != to 200 then display alertDialog with Error msg.
      * @param responseString response String
     *
     *
     */
    @Override
    protected void onPostExecute(String responseString) {
        super.onPostExecute(responseString);
        // Delivery is skipped entirely once the task was cancelled.
        if(isRunning) {
            if (responseCode == 200) {
                delegate.receivedAPIResponse(responseCode, responseString, strApiTag);
            } else {
                // A 500 from the breakdown-booking endpoint goes straight to the delegate with no
                // dialog.
                if (strApiTag.equalsIgnoreCase(Constants.URL_CAR_BREAKDOWN_BOOKING)
                        && responseCode == 500) {
                    delegate.receivedAPIResponse(responseCode, responseString, strApiTag);
                    return;
                }
                // Shows the raw response text, not a parsed "error" value, under an empty title.
                // Local failures show their preset message here.
                AlertDFragment alertdFragment = AlertDFragment.newInstance("", responseString, "OK", "CANCEL");
                // The context must be an AppCompatActivity even though the constructor accepts any
                // Activity, or this cast throws.
                alertdFragment.show(((AppCompatActivity) _context).getSupportFragmentManager(), "Alert Dialog Fragment");
                // A 500 still shows the dialog, but the delegate is not told.
                if (responseCode != 500) {
                    delegate.receivedAPIResponse(responseCode, responseString, strApiTag);

                }
            }
        }
        if(_progressBarFlag) {
            try {
                progressBarHandler.hide();
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * A method use to parse response string to jsonobject to get Error Value.
     * @param responseStr
     * @return Return Error message if avaialble, else if response is not json
     * Object returns:"Response is not json object"; if json has no key: Error
     * the response string is returned unchanged.
     */
    private String parseErrorMessage(String responseStr) {
        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject( responseStr );
        } catch (JSONException e) {
            e.printStackTrace();
            responseStr = "Response is not json object";
        }
        if(jsonObj.has(KEY_ERROR)) {
            try {
                responseStr = jsonObj.getString(KEY_ERROR);
            } catch (JSONException e) {
                e.printStackTrace();
                responseStr = "Something went wrong try agin later";
            }
        }
        return responseStr;
    }

    /**
     * Convert postingdata Keys & Value to URL Encoded String to pass in http POST request.
     * @param params Map comtains keys adn value to pass in POST API call.
     * @return Return Encoded string of params.
     *
     *
     */
    private String getPostDataString(HashMap<String, String> params) throws UnsupportedEncodingException{
        // Keys and values are both encoded. For example, {name="A&B", id="7"} gives
        // "name=A%26B&id=7", in HashMap iteration order. An empty map gives an empty body.
        StringBuilder result = new StringBuilder();
        boolean first = true;

        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (first)
                first = false;
            else
                result.append("&");

            result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }

        return result.toString();
    }

    /**
     * Stops delivery of the response and hides the progress bar.
     */
    @Override
    protected void onCancelled() {
        // AsyncTask calls this instead of onPostExecute after cancel, so the bar must be hidden
        // here as well.
        isRunning = false;
        if(_progressBarFlag) {

            try {
                progressBarHandler.hide();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
