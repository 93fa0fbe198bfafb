package apihandler;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.widget.TextView;

import com.tallalia.app.AppTestBase;
import com.tallalia.app.CommonHelperMethods;
import com.tallalia.app.Constants;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ApiHandlerTest extends AppTestBase {
    /**
     * Holds each reply as "status body" under its apiTag, for example "401 ..." under the profile
     * path. Tests look replies up by request path, so they expect the tasks to use the path as the
     * tag.
     */
    private final HashMap<String, String> replies = new HashMap<>();
    /**
     * Holds the thread of the latest delegate call, which one test compares with the main looper's
     * thread.
     */
    private Thread answeredOn;
    private final APIResponse recorder = new APIResponse() {
        public void receivedAPIResponse(int statusCode, String apiResponse, String apiTag) {
            replies.put(apiTag, statusCode + " " + apiResponse);
            answeredOn = Thread.currentThread();
        }
    };

    /**
     * The overlay must be shown right after execute and gone once the reply has come back and the
     * looper has idled again.
     */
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

    /**
     * Adds KEY_URL to the caller's map, so the map passed in is changed. Unlike get, this does not
     * check the progress overlay.
     */
    private void post(String path, HashMap<String, String> params) throws Exception {
        params.put(Constants.KEY_URL, path);
        PostAPIAsyncTask task = new PostAPIAsyncTask(activity, params, true);
        task.delegate = recorder;
        task.execute();
        answered(path);
    }

    /**
     * waitUntil fails the test after 10 s. The extra idle lets work the task posts after calling
     * the delegate, such as an alert, run before the asserts.
     */
    private void answered(final String path) throws Exception {
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return replies.containsKey(path);
            }
        });
        idle();
    }

    /**
     * Throws if no fragment carries the tag, so call this only after a request that should raise
     * an alert.
     */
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
        // The server refuses this token, so the profile request answers 401.
        CommonHelperMethods.setToken("not-a-token");
        get(Constants.URL_USER_PROFILE);
        // A refused GET shows a fixed title and message rather than the reply body, unlike the
        // refused POST below.
        assertEquals("Error!", title(alert()));
        assertEquals("Network Error", ((TextView) alert().findViewById(android.R.id.message)).getText().toString());
        assertTrue(replies.get(Constants.URL_USER_PROFILE).startsWith("401 "));
    }

    @Test
    public void anAnsweredGetReachesItsDelegateOnTheUiThread() throws Exception {
        // Registers a user before launch, so the stored token is accepted and the profile request
        // answers 200.
        signedIn();
        launch();
        get(Constants.URL_USER_PROFILE);
        assertTrue(replies.get(Constants.URL_USER_PROFILE).startsWith("200 "));
        assertEquals(Looper.getMainLooper().getThread(), answeredOn);
    }

    @Test
    public void aPostAnsweredWithAnotherSuccessCodeReachesItsDelegate() throws Exception {
        // Port 0 lets the system pick a free port. The handler answers 201, so this checks that a
        // 2xx code other than 200 still reaches the delegate with its body.
        HttpServer created = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        created.createContext("/created", exchange -> {
            byte[] body = "{\"status\":true}".getBytes("UTF-8");
            exchange.sendResponseHeaders(201, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        created.start();
        try {
            launch();
            // Points the tasks at this server instead of the one startServer set. startServer sets
            // the field again before every test.
            PostAPIAsyncTask.apiBaseURL = "http://127.0.0.1:" + created.getAddress().getPort();
            post("/created", new HashMap<String, String>());
            assertEquals("201 {\"status\":true}", replies.get("/created"));
        } finally {
            // A delay of 0 closes the server without waiting for open exchanges.
            created.stop(0);
        }
    }

    @Test
    public void aRefusedPostShowsTheReplyAndA500ReachesOnlyTheBreakdownDelegate() throws Exception {
        launch();
        CommonHelperMethods.setToken("not-a-token");
        post(Constants.URL_LEAVE_REVIEW, new HashMap<String, String>());
        // A refused POST shows an empty title and the raw reply body as its message.
        assertEquals("", title(alert()));
        assertEquals("{\"error\":\"Invalid token\"}",
                ((TextView) alert().findViewById(android.R.id.message)).getText().toString());

        signedIn();
        // The dismissal must be applied with executePendingTransactions, or the final assertNull
        // would still find the first alert.
        alert().dismiss();
        activity.getSupportFragmentManager().executePendingTransactions();
        HashMap<String, String> far = new HashMap<>();
        far.put(Constants.KEY_LAT, "19.07");
        far.put(Constants.KEY_LONG, "72.87");
        far.put(Constants.KEY_BD_REASON, "1");
        // With these values the server answers 500. The last assert checks that this breakdown
        // reply raises no alert.
        post(Constants.URL_CAR_BREAKDOWN_BOOKING, far);
        assertTrue(replies.get(Constants.URL_CAR_BREAKDOWN_BOOKING).startsWith("500 "));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("Alert Dialog Fragment"));
    }

    @Test
    public void withoutANetworkTheTasksAnswerNoNetwork() throws Exception {
        launch();
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, ConnectionDetector reports offline, and both tasks answer 404
        // with a fixed message.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertFalse(ConnectionDetector.isConnectingToInternet(activity));
        get(Constants.URL_USER_PROFILE);
        assertEquals("404 No Network Connection Available", replies.get(Constants.URL_USER_PROFILE));
        post(Constants.URL_FORGOT_PASSWORD, new HashMap<String, String>());
        assertEquals("404 No Network Connection Available", replies.get(Constants.URL_FORGOT_PASSWORD));
    }
}
