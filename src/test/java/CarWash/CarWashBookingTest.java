/*
 * Robolectric tests that drive the car-wash flow through the real screens against the test server
 * from AppTestBase. The helpers build on one another: toZipScreen signs in, adds a car and opens
 * the pincode screen; toPackages submits a served pincode and waits for three packages;
 * toBookingForm opens the first package. The tests then check the form's alerts, the coupon
 * handling, what the server records, and that leaving a screen while its request is still waiting
 * keeps the app running.
 */
package CarWash;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tallalia.app.AppTestBase;
import com.tallalia.app.Constants;
import com.tallalia.app.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import MyCars.MyCarsFragment;
import SyraVan.BookingSuccessFragment;
import SyraVan.PaymentOptionsFragment;
import addcar.PopupDialogFragment;
import home.HomeContentFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CarWashBookingTest extends AppTestBase {

    @Test
    public void aWashIsBookedFromTheHomeTileWithTheListedCoupon() throws Exception {
        // The listed coupon brings the payable amount down from 299, as shown in the
        // refused-coupon test, to 199.
        toBookingForm();
        pickDate();
        // Position 1 is the slot later checked as "10:00 AM - 12:00 PM".
        pickTime(1);
        type(R.id.id_et_phone, "9876543210");
        type(R.id.id_et_address, "12 MG Road");
        click(R.id.id_img_btn_discount_coupon);
        waitUntil(() -> view(R.id.id_tv_coupon_1_applied).getText().toString().contains("WASH100"));
        assertEquals("199", view(R.id.id_tv_payable_amount).getText().toString());
        click(R.id.id_tv_book_now);
        waitForScreen(PaymentOptionsFragment.class);
        assertEquals("Rs. 199", view(R.id.id_tv_payable_amount).getText().toString());
        click(R.id.id_btn_book);
        waitForScreen(BookingSuccessFragment.class);

        // The first booking the test server recorded holds the values the form sent.
        Map<String, String> booking = server.bookings().get(0);
        assertEquals("wash", booking.get("booking_type"));
        assertEquals("199", booking.get("sp"));
        assertEquals("WASH100", booking.get("coupon_code"));
        assertEquals("560001", booking.get("pincode"));
        assertEquals("10:00 AM - 12:00 PM", booking.get("booking_time"));
        assertTrue(view(R.id.id_tv_booking_id).getText().toString().contains(booking.get("booking_id")));
        // Going back from the success screen returns home with an empty back stack.
        activity.onBackPressed();
        waitForScreen(HomeContentFragment.class);
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void aShortOrUnservedPincodeIsRefused() throws Exception {
        toZipScreen();
        final TextInputLayout til = current().getView().findViewById(R.id.til_zip);
        // Five digits are refused on the device, so settle() is enough and no reply is awaited.
        type(R.id.id_txt_input_edit_text_zipcode, "56000");
        click(R.id.id_btn_login);
        settle();
        assertEquals("Please provide valid zipcode!", til.getError().toString());
        // Six digits pass the local check, but the server refuses this pincode, so the screen
        // stays put.
        type(R.id.id_txt_input_edit_text_zipcode, "110001");
        click(R.id.id_btn_login);
        waitUntil(() -> til.getError() != null && til.getError().toString().equals("Zip code is not servicable!"));
        assertTrue(current() instanceof CarWashServicableZipCode);
    }

    @Test
    public void eachMissingFieldShowsItsAlert() throws Exception {
        toBookingForm();
        // The phone is invalid and the address is empty, yet the alerts still come in the order
        // date, time, phone, address, terms, because each assertAlert taps Book Now again.
        type(R.id.id_et_phone, "98765");
        type(R.id.id_et_address, "");
        assertAlert("Please select date for service.");
        pickDate();
        assertAlert("Please select time for service.");
        pickTime(0);
        assertAlert("Please provide a valid 10 digit mobile number.");
        type(R.id.id_et_phone, "9876543210");
        assertAlert("Please provide valid address");
        type(R.id.id_et_address, "12 MG Road");
        // After this tap the form reports the terms as not accepted, so that check is reached once
        // every other field passes.
        click(R.id.id_imgbtn_terms_condition);
        assertAlert("Please accept the terms and conditions.");
        assertTrue(current() instanceof CarWashBookingFragment);
    }

    @Test
    public void theDiscountIsNotTakenBeforeTheCouponsArrive() throws Exception {
        final LinearLayout packages = toPackages();
        // The tile and the discount button are tapped while the coupon reply is still waiting, so
        // the button's tag must stay "unselected".
        whileRepliesWait(() -> {
            packages.getChildAt(0).findViewById(R.id.id_iv_image_view).performClick();
            idle();
            click(R.id.id_img_btn_discount_coupon);
        });
        assertTrue(current() instanceof CarWashBookingFragment);
        assertEquals("unselected", current().getView().findViewById(R.id.id_img_btn_discount_coupon).getTag());
    }

    @Test
    public void leavingTheFormBeforeTheCouponReplyKeepsTheAppRunning() throws Exception {
        toBookingForm();
        click(R.id.id_tv_have_coupon);
        type(R.id.id_et_apply_coupon, "WASH100");
        // Back is pressed before the coupon reply arrives; the reply must not crash the app once
        // the form is gone.
        whileRepliesWait(() -> {
            click(R.id.id_btn_apply_coupon);
            activity.onBackPressed();
            idle();
        });
        assertTrue(current() instanceof CarWashTypesFragment);
    }

    @Test
    public void leavingThePackagesBeforeTheirReplyKeepsTheAppRunning() throws Exception {
        toZipScreen();
        // The pincode screen's own arguments, with a pincode added, let the packages screen be
        // pushed directly.
        final Bundle args = current().getArguments();
        args.putString(Constants.KEY_PINCODE, "560001");
        whileRepliesWait(() -> {
            CarWashTypesFragment types = new CarWashTypesFragment();
            types.setArguments(args);
            activity.addFragment(types, true, true);
            idle();
            activity.onBackPressed();
            idle();
        });
        assertTrue(current() instanceof CarWashServicableZipCode);
    }

    @Test
    public void aRefusedCouponShowsItsMessage() throws Exception {
        toBookingForm();
        click(R.id.id_tv_have_coupon);
        type(R.id.id_et_apply_coupon, "NOSUCH");
        click(R.id.id_btn_apply_coupon);
        waitUntil(() -> view(R.id.id_tv_coupon_applied).getText().toString().equals("Invalid coupon code"));
        assertEquals("299", view(R.id.id_tv_payable_amount).getText().toString());
    }

    private void toZipScreen() throws Exception {
        signedIn();
        // The car is added before launch so that My Cars has a row 0 to tap.
        post(Constants.URL_ADD_USER_CAR, "car", "maruti-swift", "fuel", "Petrol", "km", "0 - 10000");
        launch();
        waitForScreen(HomeContentFragment.class);
        click(R.id.id_rl_car_wash);
        waitForScreen(MyCarsFragment.class);
        row(R.id.id_rv_my_cars, 0).performClick();
        waitForScreen(CarWashServicableZipCode.class);
    }

    /** The package list, filled. */
    private LinearLayout toPackages() throws Exception {
        toZipScreen();
        type(R.id.id_txt_input_edit_text_zipcode, "560001");
        click(R.id.id_btn_login);
        waitForScreen(CarWashTypesFragment.class);
        final LinearLayout packages = current().getView().findViewById(R.id.id_ll_parent_layout);
        // The served pincode is expected to list exactly three packages.
        waitUntil(() -> packages.getChildCount() == 3);
        return packages;
    }

    private void toBookingForm() throws Exception {
        toPackages().getChildAt(0).findViewById(R.id.id_iv_image_view).performClick();
        waitForScreen(CarWashBookingFragment.class);
        // The form is ready once the listed coupon has arrived from the server.
        waitUntil(() -> view(R.id.id_tv_discount_coupon).getText().toString().startsWith("Apply coupon WASH100"));
    }

    private void pickDate() {
        click(R.id.id_et_day_month);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private void pickTime(int position) {
        click(R.id.id_et_booking_time);
        PopupDialogFragment popup = (PopupDialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("PopupDialogFragment");
        ListView list = popup.getView().findViewById(R.id.id_lv_popup_list);
        // The position doubles as the row id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    private void assertAlert(String message) {
        click(R.id.id_tv_book_now);
        // Reads the message of the most recent alert dialog shown.
        assertEquals(message, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    private void type(int id, String value) {
        ((EditText) current().getView().findViewById(id)).setText(value);
    }

    private TextView view(int id) {
        return (TextView) current().getView().findViewById(id);
    }
}
