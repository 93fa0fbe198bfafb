/*
 * Tests the booking history screen and the rating popup. washAndServiceBooked posts a car, a wash
 * booking and a service booking to the fake server and returns their ids, wash first. popup()
 * finds the rating dialog by its tag. The tests rate from a history row, from the popup offered at
 * launch, and while leaving the popup before its reply; the last one binds each history adapter
 * directly.
 */
package History;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallalia.app.AppTestBase;
import com.tallalia.app.CommonHelperMethods;
import com.tallalia.app.Constants;
import com.tallalia.app.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import home.HomeContentFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class HistoryTest extends AppTestBase {

    /**
     * Fragment tag under which popup() looks up the rating dialog.
     */
    private static final String POPUP = "RatingReviewPopupFragment";

    @Test
    public void historyListsServiceAndWashAndARowTapRatesThatBooking() throws Exception {
        signedIn();
        String[] ids = washAndServiceBooked();
        CommonHelperMethods.setReviewFlag(true); // no home popup in the way
        launch();
        waitForScreen(HomeContentFragment.class);
        drawerItem(R.id.nav_history);
        waitForScreen(HistoryFragment.class);
        // The service list filling is taken as the sign that the history reply is in; the wash and
        // breakdown counts are then read once.
        waitUntil(() -> count(R.id.id_rv_service_history) > 0);
        assertEquals(1, count(R.id.id_rv_service_history));
        assertEquals(1, count(R.id.id_rv_wash_history));
        assertEquals(0, count(R.id.id_rv_breakdown_history));
        View service = row(R.id.id_rv_service_history, 0);
        assertEquals("Basic Service", text(service, R.id.id_tv_first_text));
        assertEquals("Speed Auto Works", text(service, R.id.id_tv_workstation_name));
        View wash = row(R.id.id_rv_wash_history, 0);
        assertEquals("Exterior Foam Wash", text(wash, R.id.id_tv_package_name));
        // ids[0] is the wash booking's id, as washAndServiceBooked returns it.
        assertEquals(ids[0], text(wash, R.id.id_tv_booking_id));

        // Tapping the service row opens the rating popup for that booking, so the review below
        // must carry ids[1], the service id.
        service.performClick();
        settle();
        View popup = popup().getView();
        popup.findViewById(R.id.id_btn_star_five).performClick();
        // In the popup id_btn_login is the submit button; five stars are chosen first.
        popup.findViewById(R.id.id_btn_login).performClick();
        waitUntil(() -> server.reviews().size() == 1);
        assertEquals(ids[1], server.reviews().get(0).get("booking_id"));
    }

    @Test
    public void homePopupRefusesNoStarThenPostsStarsAndTextAndIsNotOfferedAgain() throws Exception {
        signedIn();
        String washId = washAndServiceBooked()[0];
        launch();
        waitUntil(() -> popup() != null);
        View view = popup().getView();
        // Submitting with no star chosen gives a toast, sends no review and leaves the dialog
        // showing.
        view.findViewById(R.id.id_btn_login).performClick();
        settle();
        assertEquals("Please select rating before submitting", ShadowToast.getTextOfLatestToast());
        assertTrue(server.reviews().isEmpty());
        assertTrue(popup().getDialog().isShowing());

        view.findViewById(R.id.id_btn_star_three).performClick();
        ((EditText) view.findViewById(R.id.id_et_edit_text)).setText("Clean and on time");
        view.findViewById(R.id.id_btn_login).performClick();
        waitUntil(() -> popup() == null);
        Map<String, String> review = server.reviews().get(0);
        // The launch popup offered the wash booking; the review carries its id, the three stars as
        // the string "3" and the typed text.
        assertEquals(washId, review.get("booking_id"));
        assertEquals("3", review.get("rating"));
        assertEquals("Clean and on time", review.get("review"));

        // The popup sets the review flag; cleared so that only the landing page decides.
        CommonHelperMethods.setReviewFlag(false);
        launch();
        waitUntil(() -> popup() != null);
        // Relaunched, the popup comes back for bookings().get(1), the service booking, so the wash
        // booking already rated is not offered again.
        assertEquals(server.bookings().get(1).get("booking_id"), popup().getArguments().getString("booking_id"));
    }

    @Test
    public void leavingThePopupBeforeItsReplyStillSetsTheFlag() throws Exception {
        signedIn();
        washAndServiceBooked();
        launch();
        waitUntil(() -> popup() != null);
        // The star choice, submit and dismiss all happen while replies are held back, so the popup
        // is gone before the review reply arrives.
        whileRepliesWait(() -> {
            View view = popup().getView();
            view.findViewById(R.id.id_btn_star_four).performClick();
            view.findViewById(R.id.id_btn_login).performClick();
            popup().dismiss();
            idle();
        });
        assertEquals(1, server.reviews().size());
        // Even so the review is recorded once and the review flag is set.
        assertTrue(CommonHelperMethods.getReviewFlag());
    }

    @Test
    public void aRowForABookingWithoutPictureShowsNoEarlierOne() throws Exception {
        // launch() comes first so that activity exists to parent the FrameLayout each holder is
        // built in.
        launch();
        HashMap<String, String> booking = new HashMap<>();
        // An empty picture URL is the case under test.
        booking.put("car_image_url", "");
        booking.put(Constants.KEY_SP, "299");
        ArrayList<HashMap<String, String>> bookings = new ArrayList<>(Collections.singletonList(booking));
        RecyclerView.Adapter[] adapters = {new WashHistoryAdapter(bookings, null),
                new ServiceHistoryAdapter(bookings, null), new BreakDownHistoryAdapter(bookings, null)};
        for (RecyclerView.Adapter adapter : adapters) {
            RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(activity), 0);
            ImageView picture = holder.itemView.findViewById(R.id.id_iv_car_img);
            picture.setImageDrawable(new ColorDrawable(Color.RED)); // the row's earlier booking
            adapter.onBindViewHolder(holder, 0);
            // Binding clears the picture left over from the earlier booking instead of keeping it,
            // and this holds for all three adapters.
            assertNull(picture.getDrawable());
        }
    }

    /** A car, then a wash and a service booking for it through the API; answers their ids. */
    private String[] washAndServiceBooked() throws Exception {
        // The add-car reply's output_params carries the new user_car_id, which both bookings use.
        String carId = new JSONObject(post(Constants.URL_ADD_USER_CAR, "car", "maruti-swift", "fuel", "Petrol",
                "km", "0 - 10000")).getJSONObject(Constants.KEY_OUTPUT_PARAMS).getString("user_car_id");
        String wash = post(Constants.URL_CAR_WASH_BOOKING, "user_car_id", carId, "pkg_id", "1",
                "booking_date", "2030-01-10", "booking_time", "08:00 AM - 10:00 AM", "pincode", "560001");
        String service = post(Constants.URL_PACKAGE_BOOKING, "user_car_id", carId, "pkg_id", "1", "stn_id", "1",
                "booking_date", "2030-01-11", "booking_time", "10:00 AM - 12:00 PM", "pincode", "560001");
        // Order matters: index 0 is the wash id and index 1 the service id, as the tests read
        // them.
        return new String[]{id(wash), id(service)};
    }

    private static String id(String reply) throws Exception {
        // Booking ids sit under output_params and then data, one level deeper than the car id.
        return new JSONObject(reply).getJSONObject(Constants.KEY_OUTPUT_PARAMS).getJSONObject(Constants.KEY_DATA)
                .getString(Constants.KEY_BOOKING_ID);
    }

    private DialogFragment popup() {
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(POPUP);
    }

    private int count(int listId) {
        return ((RecyclerView) current().getView().findViewById(listId)).getAdapter().getItemCount();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
