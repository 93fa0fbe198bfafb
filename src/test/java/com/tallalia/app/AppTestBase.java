package com.tallalia.app;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.Scanner;
import java.util.concurrent.Callable;

import api.ApiServer;
import apihandler.PostAPIAsyncTask;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as its users start it: the replacement API on 127.0.0.1, MainActivity in
 * Robolectric. Helpers wait for replies by idling the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected ApiServer server;
    protected MainActivity activity;

    @Before
    public void startServer() throws Exception {
        server = ApiServer.start();
        PostAPIAsyncTask.apiBaseURL = server.baseUrl();
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Starts MainActivity and lets its first requests answer. */
    protected MainActivity launch() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        return activity;
    }

    /** Signs a new user up with the replacement API and stores the token as the app does. */
    protected void signedIn() throws Exception {
        JSONObject reply = new JSONObject(post(Constants.URL_SIGNUP, "name", "Asha Rao",
                "email", "asha@example.com", "phone", "9876543210", "password", "secret1"));
        JSONObject data = reply.getJSONObject(Constants.KEY_OUTPUT_PARAMS).getJSONObject(Constants.KEY_DATA);
        CommonHelperMethods.setToken(data.getString(Constants.KEY_TOKEN));
        CommonHelperMethods.setUserName("Asha Rao");
        CommonHelperMethods.setEmail("asha@example.com");
    }

    /** A form POST to the replacement API with the stored token; answers the body. */
    protected String post(String path, String... keyValues) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        if (CommonHelperMethods.getToken().length() > 0) {
            connection.setRequestProperty("Authorization", "Token " + CommonHelperMethods.getToken());
        }
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < keyValues.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(keyValues[i]).append('=')
                    .append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
        }
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes("UTF-8"));
        }
        InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
        try (Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return scanner.hasNext() ? scanner.next() : "";
        }
    }

    /** Idles the main looper between short sleeps until the condition holds, for 10 s at most. */
    protected void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("condition not met in 10 s");
    }

    /** Test steps that may throw. */
    protected interface Steps {
        void run() throws Exception;
    }

    /**
     * Runs the steps while the replacement API holds its replies (its handlers wait for its lock),
     * then lets them answer and waits until no request shows its progress bar.
     */
    protected void whileRepliesWait(Steps steps) throws Exception {
        synchronized (server) {
            steps.run();
        }
        waitUntil(() -> !progressShown());
    }

    /** A ProgressBar of an overlay ProgressBarHandler puts on the window, shown. */
    protected boolean progressShown() {
        ViewGroup root = (ViewGroup) activity.getWindow().getDecorView();
        for (int i = 0; i < root.getChildCount(); i++) {
            View overlay = root.getChildAt(i);
            if (overlay instanceof RelativeLayout && ((RelativeLayout) overlay).getChildAt(0) instanceof ProgressBar
                    && ((RelativeLayout) overlay).getChildAt(0).getVisibility() == View.VISIBLE) {
                return true;
            }
        }
        return false;
    }

    /** Waits until the screen in id_fragment_main is of the given class, and answers it. */
    protected <T extends Fragment> T waitForScreen(final Class<T> screen) throws Exception {
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return screen.isInstance(current());
            }
        });
        settle();
        return screen.cast(current());
    }

    /** Idles the main looper for a while so that running requests answer. */
    protected void settle() {
        for (int i = 0; i < 15; i++) {
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
        idle();
    }

    /** Runs what the main looper has due, 10 ms of its clock on, so layout passes run too. */
    protected void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
    }

    protected Fragment current() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.id_fragment_main);
    }

    /** Picks a drawer item as a tap on it does. */
    protected void drawerItem(int id) {
        NavigationView navigationView = activity.findViewById(R.id.nav_view);
        activity.onNavigationItemSelected(navigationView.getMenu().findItem(id));
        idle();
    }

    /** The row at the position of the current screen's list, laid out as on a 1080 x 1920 screen. */
    protected View row(int recyclerViewId, int position) {
        RecyclerView recyclerView = current().getView().findViewById(recyclerViewId);
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 1080, 1920);
        return recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    protected void click(int id) {
        View view = current().getView().findViewById(id);
        view.performClick();
        idle();
    }
}
