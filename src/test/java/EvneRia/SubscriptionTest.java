/*
 * Drives the subscriptions screen the way a user reaches it, from a signed-in launch and the
 * drawer, and checks what its lists show. One test opens the Gold group and checks its packages,
 * its saved arguments and the list after Back. The other hands EvneRiaFragment a reply directly
 * and counts the groups that result.
 */
package EvneRia;

import android.os.Parcel;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.tallalia.app.AppTestBase;
import com.tallalia.app.Constants;
import com.tallalia.app.R;

import org.junit.Test;

import home.HomeContentFragment;

import static org.junit.Assert.assertEquals;

public class SubscriptionTest extends AppTestBase {

    @Test
    public void aGroupFromTheDrawerShowsItsPackagesAndBackListsTheGroupsOnce() throws Exception {
        signedIn();
        launch();
        waitForScreen(HomeContentFragment.class);
        drawerItem(R.id.nav_subscriptions);
        waitForScreen(EvneRiaFragment.class);
        // The first reply is expected to bring three groups; waiting here keeps the row scan below
        // off an empty list.
        waitUntil(() -> groups() == 3);
        int gold = 0;
        // Gold is found by its name, not at a fixed index, so the order of the three rows doesn't
        // matter.
        while (!text(row(R.id.id_recycler_view, gold), R.id.id_tv_product_name).equals("Gold")) {
            gold++;
        }
        row(R.id.id_recycler_view, gold).performClick();

        waitForScreen(SubscriptionPackageDetailFragment.class);
        assertEquals("Gold", text(current().getView(), R.id.id_tv_package_name));
        assertEquals(2, groups());
        View first = row(R.id.id_recycler_view, 0);
        assertEquals("1 Month", text(first, R.id.id_tv_valid_for));
        assertEquals("Rs. 999", text(first, R.id.id_tv_package_price));
        assertEquals("Four exterior cleans and a car spa in a month", text(first, R.id.id_tv_description));
        assertEquals("4 Exterior clean", text(first, R.id.id_tv_exterior_clean));
        assertEquals("1 Car spa", text(first, R.id.id_tv_car_spa));
        // A saved state carries the screen's arguments.
        Parcel saved = Parcel.obtain();
        // Bundle.writeToParcel throws if any argument value can't be written, so this call on its
        // own is the check.
        current().getArguments().writeToParcel(saved, 0);
        saved.recycle();

        // Back asks for the groups again; the list must not hold them twice.
        activity.onBackPressed();
        waitForScreen(EvneRiaFragment.class);
        waitUntil(() -> groups() == 3);
    }

    @Test
    public void aValueThatIsNotAPackageListIsNoGroup() throws Exception {
        signedIn();
        launch();
        waitForScreen(HomeContentFragment.class);
        drawerItem(R.id.nav_subscriptions);
        EvneRiaFragment screen = waitForScreen(EvneRiaFragment.class);
        waitUntil(() -> groups() == 3);
        // This reply's groups are added to the three shown.
        screen.receivedAPIResponse(200, "{\"status\":true,\"output_params\":{\"data\":"
                + "{\"Note\":\"not a group\",\"Platinum\":[]}}}", Constants.URL_GET_SUBSCRIPTION_PACKAGES_DATA);
        idle();
        // The string under Note is skipped while the empty Platinum array still counts as a group:
        // 3 + 1 = 4, with Platinum appended as row 3 after the three already shown.
        assertEquals(4, groups());
        assertEquals("Platinum", text(row(R.id.id_recycler_view, 3), R.id.id_tv_product_name));
    }

    private int groups() {
        RecyclerView list = current().getView().findViewById(R.id.id_recycler_view);
        // Answers 0 until an adapter is set, so waitUntil can poll before the first reply binds
        // one.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
