/*
 * Checks home and the drawer against data from the local ApiServer. Home covers the banner pager
 * and its dots, the blog list, and the static page addresses, user name and user id it stores. The
 * drawer covers the static pages, subscriptions, the profile and the share intents. Most tests
 * sign in, launch and wait for HomeContentFragment, then wait for the part under test, because
 * replies arrive asynchronously. timers counts live java.util.Timer threads, to check that
 * rebuilding home's view leaves only its own carousel timer running.
 */
package home;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.tallalia.app.AppClass;
import com.tallalia.app.AppTestBase;
import com.tallalia.app.CommonHelperMethods;
import com.tallalia.app.R;

import org.junit.Test;

import java.util.Map;

import EvneRia.EvneRiaFragment;
import MyAccount.MyAccountFragment;
import StaticPages.StaticWebviewFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends AppTestBase {

    @Test
    public void homeShowsBannersDotsBlogAndStoresThePageAddresses() throws Exception {
        signedIn();
        launch();
        HomeContentFragment home = waitForScreen(HomeContentFragment.class);
        final View view = home.getView();
        // Waits until the pager has an adapter before counting pages.
        waitUntil(() -> ((ViewPager) view.findViewById(R.id.id_banner_view_pager)).getAdapter() != null);
        assertEquals(3, ((ViewPager) view.findViewById(R.id.id_banner_view_pager)).getAdapter().getCount());
        // Three banners should give three dot views in image_count.
        assertEquals(3, ((ViewGroup) view.findViewById(R.id.image_count)).getChildCount());
        assertEquals(View.VISIBLE, view.findViewById(R.id.elevated_button_blogs).getVisibility());
        assertEquals(3, ((RecyclerView) view.findViewById(R.id.id_recycler_view)).getAdapter().getItemCount());
        assertEquals("Caring for your car in the monsoon",
                ((TextView) row(R.id.id_recycler_view, 0).findViewById(R.id.id_appcompat_tv_title)).getText().toString());
        // Each expected address is the server's base URL plus /static/ and a slug, so it follows
        // the port the test server got.
        assertEquals(server.baseUrl() + "/static/aboutus", CommonHelperMethods.getAboutus());
        assertEquals(server.baseUrl() + "/static/tnc", CommonHelperMethods.getTnc());
        assertEquals(server.baseUrl() + "/static/privacy", CommonHelperMethods.getPrivacy());
        assertEquals(server.baseUrl() + "/static/hiw", CommonHelperMethods.getHowtoUse());
        assertEquals("Asha Rao", AppClass.carizmaUser.name);
        // The user id the app stores must match the one in the server's user record.
        assertEquals(server.users().get(0).get("user_id"), CommonHelperMethods.getUserId());
    }

    @Test
    public void blogTapAndDrawerPagesOpenTheirAddressAndBackKeepsOneBlogList() throws Exception {
        signedIn();
        launch();
        waitForScreen(HomeContentFragment.class);
        waitUntil(() -> ((RecyclerView) current().getView().findViewById(R.id.id_recycler_view)).getAdapter() != null);
        // Takes the baseline count once home has loaded. The final wait requires the count to
        // return to it after home's view has been rebuilt several times.
        int timers = timers();
        // Taps the image in the second row (position 1), which should open that blog post's page.
        row(R.id.id_recycler_view, 1).findViewById(R.id.id_iv_image_view).performClick();
        StaticWebviewFragment blog = waitForScreen(StaticWebviewFragment.class);
        assertEquals(server.baseUrl() + "/static/blog-tyre-pressure", loadedUrl());
        assertEquals("Why tyre pressure matters",
                ((TextView) blog.getView().findViewById(R.id.id_tv_title)).getText().toString());
        activity.onBackPressed();
        waitForScreen(HomeContentFragment.class);

        // The drawer ids pair with slugs by index, for example nav_camera with aboutus and
        // nav_how_it_works with hiw.
        int[] items = {R.id.nav_camera, R.id.nav_gallery, R.id.nav_slideshow, R.id.nav_how_it_works};
        String[] slugs = {"aboutus", "tnc", "privacy", "hiw"};
        for (int i = 0; i < items.length; i++) {
            drawerItem(items[i]);
            waitForScreen(StaticWebviewFragment.class);
            assertEquals(server.baseUrl() + "/static/" + slugs[i], loadedUrl());
            // Going back rebuilds home's view each time, which is what the checks after the loop
            // rely on.
            activity.onBackPressed();
            waitForScreen(HomeContentFragment.class);
        }
        // Home's view is made again after each page: its blog list must not grow, and only its
        // own carousel timer runs.
        waitUntil(() -> ((RecyclerView) current().getView().findViewById(R.id.id_recycler_view)).getAdapter() != null);
        // The list must still hold 3 items, not 3 more for each time the view was rebuilt.
        assertEquals(3, ((RecyclerView) current().getView().findViewById(R.id.id_recycler_view)).getAdapter().getItemCount());
        // A wait rather than an assert, so timers from earlier views have time to stop.
        waitUntil(() -> timers() == timers);
    }

    /** Live java.util.Timer threads, which it names "Timer-n". */
    private static int timers() {
        // Matches by name prefix alone, so any thread named "Timer-..." is counted.
        int timers = 0;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith("Timer-")) {
                timers++;
            }
        }
        return timers;
    }

    @Test
    public void aRefusedCarListLeavesTheTilesWorking() throws Exception {
        signedIn();
        launch();
        waitForScreen(HomeContentFragment.class);
        // The token is broken only after home has loaded, so only the car-wash tile's request is
        // refused.
        CommonHelperMethods.setToken("not-a-token");
        click(R.id.id_rl_car_wash);
        waitUntil(() -> !progressShown());
        // After the refusal, both tiles must still accept taps.
        assertTrue(current().getView().findViewById(R.id.id_rl_car_wash).isEnabled());
        assertTrue(current().getView().findViewById(R.id.id_ll_car_servicing).isEnabled());
    }

    @Test
    public void drawerHomeLeavesAnotherScreenButAddsNothingOverHome() throws Exception {
        signedIn();
        launch();
        waitForScreen(HomeContentFragment.class);
        drawerItem(R.id.nav_home);
        settle();
        // Picking home while on home must add no back stack entry.
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
        drawerItem(R.id.nav_subscriptions);
        waitForScreen(EvneRiaFragment.class);
        // From the subscriptions screen, the same item must bring home back.
        drawerItem(R.id.nav_home);
        waitForScreen(HomeContentFragment.class);
    }

    @Test
    public void myAccountShowsTheProfile() throws Exception {
        signedIn();
        launch();
        waitForScreen(HomeContentFragment.class);
        final View view = openMyAccount();
        Map<String, String> user = server.users().get(0);
        assertEquals("Asha Rao", text(view, R.id.id_tv_name));
        assertEquals("9876543210", text(view, R.id.id_tv_phone));
        assertEquals("asha@example.com", text(view, R.id.id_tv_email));
        // The referral code is expected to be a fixed prefix followed by the server's user_id.
        assertEquals("ASHA" + user.get("user_id"), text(view, R.id.id_tv_referal_code));
    }

    @Test
    public void eachShareSendsItsText() throws Exception {
        signedIn();
        launch();
        waitForScreen(HomeContentFragment.class);
        drawerItem(R.id.nav_share);
        // The drawer's share item starts an ACTION_SEND intent whose text is the app's store link.
        Intent app = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, app.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.tallalia.app", app.getStringExtra(Intent.EXTRA_TEXT));

        View view = openMyAccount();
        // The profile's share row starts a plain-text send that carries the same referral code.
        view.findViewById(R.id.id_ll_share).performClick();
        Intent referral = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, referral.getAction());
        assertEquals("text/plain", referral.getType());
        assertTrue(referral.getStringExtra(Intent.EXTRA_TEXT).contains("use code 'ASHA" + server.users().get(0).get("user_id") + "'"));
    }

    /** Taps the drawer header and waits for the profile. */
    private View openMyAccount() throws Exception {
        ((NavigationView) activity.findViewById(R.id.nav_view)).getHeaderView(0).performClick();
        // The profile fills in after its reply arrives, so the test waits for a non-empty name.
        final View view = waitForScreen(MyAccountFragment.class).getView();
        waitUntil(() -> text(view, R.id.id_tv_name).length() > 0);
        return view;
    }

    private String loadedUrl() {
        // Robolectric's WebView shadow records the URL passed to it, so the test can check the
        // address without loading a page.
        return shadowOf((WebView) current().getView().findViewById(R.id.id_web_view)).getLastLoadedUrl();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
