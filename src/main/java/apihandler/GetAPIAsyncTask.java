/*
 * Runs one authenticated HTTP GET off the UI thread and hands the reply to an APIResponse delegate
 * on the UI thread. The caller puts the endpoint path under the "url" key of the parameter map.
 * doInBackground takes that path out, URL-encodes the remaining pairs and joins both onto the base
 * URL held by PostAPIAsyncTask. Failure paths return a message string instead of throwing, while
 * responseCode keeps the last status obtained, or 404 if none was. execute drives onPreExecute,
 * doInBackground and onPostExecute in that order: the overlay and the tag set up early are used
 * later.
 */
package apihandler;

import android.os.AsyncTask;
import android.support.v7.app.AppCompatActivity;

import com.tallalia.app.CommonHelperMethods;
import com.tallalia.app.Constants;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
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
 * This class handles Get Http request & response.
 */
public class GetAPIAsyncTask extends AsyncTask<String, Void, String> {

    /**
     * Written on the background thread and read in onPostExecute to choose between showing the
     * error dialog and passing the reply straight on.
     */
    int responseCode;
    String strApiTag;
    /**
     * The caller's own map: doInBackground removes the "url" entry from it, so the same map cannot
     * be reused for a second task without putting the key back.
     */
    HashMap<String, String> getParams;

    public ProgressBarHandler progressBarHandler;
    public String KEY_INVALID_URL_EXCEPTION = "{\"error\":\"Invalid Api Url\"}";
    public String KEY_NO_INTERNET = "No Network Connection Available";
    public String KEY_ERROR = "error";
    public String KEY_IO_EXCEPTION = "{\"error\":\"Network Error\"}";
    public String KEY_DATA = "";
    public String KEY_URL = "url";
    /**
     * Must be assigned before the task finishes, because onPostExecute calls it without a null
     * check.
     */
    public APIResponse delegate = null;
    AppCompatActivity _context;
    public boolean _progressBarFlag;
    /**
     * Paramterized Consturctor to set these value:
     * @param context Used to display Progress bar and to check internet connection.
     * @param getParams Parameters required to call API for get request.
     * @param progressBarFlag Set:TRUE  --> To display Progress bar, Set:FALSE --> To hide Progress bar.
     */
    public GetAPIAsyncTask(AppCompatActivity context, HashMap<String, String> getParams,
                           boolean progressBarFlag) {
        _context = context;
        this.getParams = getParams;
        _progressBarFlag = progressBarFlag;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The handler's constructor already attaches a hidden overlay to the activity's root view.
        // The flag only decides whether the spinner is made visible.
        progressBarHandler = new ProgressBarHandler(_context);
        if(_progressBarFlag) {
            progressBarHandler.show();
        }
    }

    @Override
    protected String doInBackground(String... params) {
        // Preset so that every early return that never reached getResponseCode reports 404, which
        // onPostExecute treats as an error.
        responseCode = 404;
        String responseString = "";
        strApiTag = getParams.get(KEY_URL);
        // Removed so the path is not also encoded into the query string.
        getParams.remove(KEY_URL);
        if (!ConnectionDetector.isConnectingToInternet(_context)) {
            responseString = KEY_NO_INTERNET;
        } else {
            String getParamsStr = getParams();
            URL apiURL;
            try {
                // The encoded pairs are appended directly after the tag. With tag "/cars?" and one
                // pair, the URL is the base URL, then "/cars?", then "make=x".
                apiURL = new URL(PostAPIAsyncTask.apiBaseURL + strApiTag + getParamsStr);
            } catch (MalformedURLException e) {
                e.printStackTrace();
                responseString = KEY_INVALID_URL_EXCEPTION;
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
                // KEY_IO_EXCEPTION is JSON with an "error" key, so parseErrorMessage turns it into
                // the plain text "Network Error".
                responseString = parseErrorMessage(KEY_IO_EXCEPTION);
                return responseString;
            }
            try {
                httpConnection.setRequestMethod("GET");
            } catch (ProtocolException e) {
                e.printStackTrace();
                httpConnection.disconnect();
                responseString = parseErrorMessage(KEY_IO_EXCEPTION);
                return responseString;
            }
            // Both timeouts are in milliseconds, so connecting and reading may each wait up to 220
            // seconds.
            httpConnection.setConnectTimeout(220000);
            httpConnection.setReadTimeout(220000);
            // The Authorization and client-id headers are added only when their values are
            // non-empty; they must be set before getResponseCode sends the request.
            String token = CommonHelperMethods.getToken();
            if(token.length()>0 ) {
                httpConnection.setRequestProperty("Authorization", "Token " + token);
            }
            String clientID = CommonHelperMethods.getClientID(_context);
            if(clientID.length()> 0) {
                httpConnection.setRequestProperty(Constants.KEY_CLIENT_ID, clientID);
            }
            try {
                responseCode = httpConnection.getResponseCode();
            } catch (IOException e) {
                e.printStackTrace();
                httpConnection.disconnect();
                responseString = parseErrorMessage(KEY_IO_EXCEPTION);
                return responseString;
            }
            InputStreamReader inputStremReader;
            try {
                // For an error status, HttpURLConnection's getInputStream throws. Such replies end
                // here with their real status code and the message "Network Error", not the
                // server's body.
                inputStremReader = new InputStreamReader(httpConnection.getInputStream());
            } catch (IOException e) {
                e.printStackTrace();
                httpConnection.disconnect();
                responseString = parseErrorMessage(KEY_IO_EXCEPTION);
                return responseString;
            }
            BufferedReader in = new BufferedReader(inputStremReader);
            String inputLine;
            StringBuffer response = new StringBuffer();


            try {
                // readLine drops line breaks, so a multi-line body reaches the delegate as one
                // joined string.
                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
                httpConnection.disconnect();
                responseString = parseErrorMessage(KEY_IO_EXCEPTION);
                return responseString;
            }
            responseString = response.toString();
            httpConnection.disconnect();

            // A reply that was read but is not 200, such as another 2xx code, is passed through
            // parseErrorMessage so the dialog shows its "error" value when present.
            if (responseCode != 200) {
                responseString = parseErrorMessage(responseString);
            }
        }
        return responseString;
    }

    @Override
    protected void onPostExecute(String responseString) {
        super.onPostExecute(responseString);
        // Any non-200, including the 404 preset on local failures, shows the message in a dialog
        // first. Every reply then reaches the delegate here, on the UI thread.
        if(responseCode != 200) {
            AlertDFragment alertdFragment =  AlertDFragment.newInstance("Error!", responseString, "OK", "CANCEL");
            alertdFragment.show(_context.getSupportFragmentManager(), "Alert Dialog Fragment");
        }
        delegate.receivedAPIResponse(responseCode, responseString, strApiTag);
        // hide removes the overlay from the root view. Any exception is caught so that it cannot
        // escape onPostExecute.
        if(_progressBarFlag) {
            try {
                progressBarHandler.hide();
            } catch (Exception ex){
                ex.printStackTrace();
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
            // A body that is not JSON leaves jsonObj null, and the method returns "Response is not
            // json object".
            jsonObj = new JSONObject( responseStr );
        } catch (JSONException e) {
            e.printStackTrace();
            responseStr = "Response is not json object";
        }
        // JSON without an "error" key keeps the input unchanged. For example, {"detail":"x"} is
        // returned as it was.
        if(jsonObj != null && jsonObj.has(KEY_ERROR)) {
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
     * A URL encode method to sending message in http request.
     * @return URl encoded String.
     */
    private String getParams() {
        String urlEncodedString = "";
        // HashMap iteration order is unspecified, so the order of the pairs in the query string
        // may differ from the order they were put in.
        for (Map.Entry<String, String> entry : getParams.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            try {
                // Only values are encoded, with spaces becoming "+", while keys are copied as they
                // are. A pair whose value fails to encode is left out.
                value = URLEncoder.encode(value, "UTF-8");
                urlEncodedString = urlEncodedString + key + "=" + value + "&";
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        // Trims the one trailing '&'. For example, {a:"x y"} builds "a=x+y&", which becomes
        // "a=x+y"; an empty map gives an empty string.
        if(urlEncodedString.length()> 0 && urlEncodedString.charAt(urlEncodedString.length()-1)== '&') {
            urlEncodedString = urlEncodedString.substring(0, urlEncodedString.length() - 1);
        }
        return urlEncodedString;
    }

}
