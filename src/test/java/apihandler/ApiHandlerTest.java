package apihandler;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tallalia.app.AppTestBase;
import com.tallalia.app.CommonHelperMethods;
import com.tallalia.app.Constants;

import org.junit.Test;

import java.util.HashMap;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ApiHandlerTest extends AppTestBase {
    private final HashMap<String, String> replies = new HashMap<>();
    private final APIResponse recorder = new APIResponse() {
        public void receivedAPIResponse(int statusCode, String apiResponse, String apiTag) {
            replies.put(apiTag, statusCode + " " + apiResponse);
        }
    };

    private void get(String path) throws Exception {
        HashMap<String, String> params = new HashMap<>();
        params.put(Constants.KEY_URL, path);
        GetAPIAsyncTask task = new GetAPIAsyncTask(activity, params, true);
        task.delegate = recorder;
        task.execute();
        assertTrue(progressShown());
        answered(path);
        assertFalse(progressShown());
    }

    /** A ProgressBar of the overlay ProgressBarHandler puts on the window, shown. */
    private boolean progressShown() {
        ViewGroup root = (ViewGroup) activity.getWindow().getDecorView();
        View overlay = root.getChildAt(root.getChildCount() - 1);
        return overlay instanceof RelativeLayout && ((RelativeLayout) overlay).getChildAt(0) instanceof ProgressBar
                && ((RelativeLayout) overlay).getChildAt(0).getVisibility() == View.VISIBLE;
    }

    private void post(String path, HashMap<String, String> params) throws Exception {
        params.put(Constants.KEY_URL, path);
        PostAPIAsyncTask task = new PostAPIAsyncTask(activity, params, true);
        task.delegate = recorder;
        task.execute();
        answered(path);
    }

    private void answered(final String path) throws Exception {
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return replies.containsKey(path);
            }
        });
        idle();
    }

    private AlertDialog alert() {
        DialogFragment alert = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("Alert Dialog Fragment");
        return (AlertDialog) alert.getDialog();
    }

    private String title(AlertDialog dialog) {
        return shadowOf(dialog).getTitle().toString();
    }

    @Test
    public void aRefusedGetShowsErrorWithTheNetworkMessage() throws Exception {
        launch();
        CommonHelperMethods.setToken("not-a-token");
        get(Constants.URL_USER_PROFILE);
        assertEquals("Error!", title(alert()));
        assertEquals("Network Error", ((TextView) alert().findViewById(android.R.id.message)).getText().toString());
        assertTrue(replies.get(Constants.URL_USER_PROFILE).startsWith("401 "));
    }

    @Test
    public void aRefusedPostShowsTheReplyAndA500ReachesOnlyTheBreakdownDelegate() throws Exception {
        launch();
        CommonHelperMethods.setToken("not-a-token");
        post(Constants.URL_LEAVE_REVIEW, new HashMap<String, String>());
        assertEquals("", title(alert()));
        assertEquals("{\"error\":\"Invalid token\"}",
                ((TextView) alert().findViewById(android.R.id.message)).getText().toString());

        signedIn();
        alert().dismiss();
        activity.getSupportFragmentManager().executePendingTransactions();
        HashMap<String, String> far = new HashMap<>();
        far.put(Constants.KEY_LAT, "19.07");
        far.put(Constants.KEY_LONG, "72.87");
        far.put(Constants.KEY_BD_REASON, "1");
        post(Constants.URL_CAR_BREAKDOWN_BOOKING, far);
        assertTrue(replies.get(Constants.URL_CAR_BREAKDOWN_BOOKING).startsWith("500 "));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("Alert Dialog Fragment"));
    }

    @Test
    public void withoutANetworkTheTasksAnswerNoNetwork() throws Exception {
        launch();
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertFalse(ConnectionDetector.isConnectingToInternet(activity));
        get(Constants.URL_USER_PROFILE);
        assertEquals("404 No Network Connection Available", replies.get(Constants.URL_USER_PROFILE));
        post(Constants.URL_FORGOT_PASSWORD, new HashMap<String, String>());
        assertEquals("404 No Network Connection Available", replies.get(Constants.URL_FORGOT_PASSWORD));
    }
}
