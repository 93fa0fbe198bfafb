/*
 * Tests the service booking flow from the home servicing tile to the success screen. toPincode
 * signs in, adds one petrol car, fakes a GPS fix and opens the pincode screen with that car. The
 * helpers then drive the services list, packages, workshops, date and time pickers and the form,
 * and assertAlert taps Book now and reads the alert it raises. One test books end to end and
 * checks every field the server recorded; the others check refused pincodes, each missing form
 * field, and Back while replies are held.
 */
package SyraVan;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.tallalia.app.AppTestBase;
import com.tallalia.app.Constants;
import com.tallalia.app.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import MyCars.MyCarsFragment;
import SelectService.SelectServiceFragment;
import home.HomeContentFragment;
import servicablezipcode.ServicableZipCodeFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ServiceBookingTest extends AppTestBase {

    @Test
    public void aServiceIsBookedFromTheHomeTileToTheSuccessScreen() throws Exception {
        toPincode();
        type(R.id.id_txt_input_edit_text_zipcode, "560001");
        click(R.id.id_btn_login);
        waitForScreen(SelectServiceFragment.class);
        // Petrol car: services 1-4 and the free-text row. Service 1 is ticked by its row, then
        // unticked by its switch; 2 by its row; 4 by its switch; 3 by a line of its description,
        // then unticked by its switch.
        row(R.id.id_rv_select_service, 0).findViewById(R.id.id_rl_service_row_layout).performClick();
        row(R.id.id_rv_select_service, 1).findViewById(R.id.id_rl_service_row_layout).performClick();
        row(R.id.id_rv_select_service, 0).findViewById(R.id.id_switch_btn).performClick();
        row(R.id.id_rv_select_service, 3).findViewById(R.id.id_switch_btn).performClick();
        ((View) row(R.id.id_rv_select_service, 2).findViewById(R.id.id_tv_desc_row).getParent()).performClick();
        row(R.id.id_rv_select_service, 2).findViewById(R.id.id_switch_btn).performClick();
        ((EditText) row(R.id.id_rv_select_service, 4).findViewById(R.id.id_et_extra_text)).setText("Check the horn");
        click(R.id.id_btn_continue);

        waitForScreen(SyraVanFragment.class);
        View standard = row(R.id.id_rv_packages_list, 1);
        assertEquals("Standard Service", text(standard, R.id.id_tv_package_title));
        assertEquals("2499", text(standard, R.id.id_tv_package_price));
        standard.performClick();

        waitForScreen(WorkShopFragment.class);
        click(R.id.id_btn_map);
        List<String> titles = new ArrayList<>();
        for (Marker marker : markers()) {
            // Markers without a title are skipped, so only the titled ones are compared, in the
            // order the map holds them.
            if (marker.getTitle() != null) {
                titles.add(marker.getTitle());
            }
        }
        assertEquals(Arrays.asList("Speed Auto Works", "Lakeside Car Care", "Hebbal Garage", "Whitefield Motors"), titles);
        // Back to the list view, whose first row is expected to be the nearest workshop.
        click(R.id.id_btn_list);
        View nearest = row(R.id.id_rv_workshop_list, 0);
        assertEquals("Speed Auto Works", text(nearest, R.id.id_tv_package_title));
        // Standard 2499 + AC 1199 + battery 199 = 3897, less 10 %
        assertEquals("3507", text(nearest, R.id.id_tv_sp));
        nearest.performClick();

        waitForScreen(ServiceBookingFragment.class);
        // pickDate returns the date it chose, so the check below doesn't depend on the day the
        // test runs.
        String date = pickDate();
        // Time row 1 is the 10:00 AM - 12:00 PM slot checked below.
        pickTime(1);
        type(R.id.id_et_phone, "9876543210");
        type(R.id.id_et_address, "12 MG Road");
        click(R.id.id_tv_book_now);
        waitForScreen(PaymentOptionsFragment.class);
        click(R.id.id_btn_book);
        waitForScreen(BookingSuccessFragment.class);

        Map<String, String> booking = server.bookings().get(0);
        assertEquals("service", booking.get("booking_type"));
        assertEquals("2", booking.get("pkg_id"));
        // Tracing the ticks above: 1 on then off, 2 on, 4 on, 3 on then off; 2 and 4 are left, in
        // ascending order.
        assertEquals("2,4", booking.get("service_list"));
        assertEquals("Check the horn", booking.get("extra_request"));
        assertEquals("Speed Auto Works", booking.get("workstation_name"));
        assertEquals(date, booking.get("booking_date"));
        assertEquals("10:00 AM - 12:00 PM", booking.get("booking_time"));
        // Pick-up and drop is never touched in this test yet is sent as true, since it starts
        // ticked.
        assertEquals("true", booking.get("pick_drop_facility"));
        assertEquals("12 MG Road", booking.get("address"));
        // The price sent is the discounted workshop price from the list, not the package's 2499.
        assertEquals("3507", booking.get("sp"));
        assertTrue(text(current().getView(), R.id.id_tv_booking_id).contains(booking.get("booking_id")));
    }

    @Test
    public void aShortOrUnservedPincodeStaysOnThePincodeScreen() throws Exception {
        toPincode();
        // Four digits fail the length check with a toast. The six-digit 110001 is valid in form
        // but not served, so the error sits on the TextInputLayout and the screen stays.
        type(R.id.id_txt_input_edit_text_zipcode, "5600");
        click(R.id.id_btn_login);
        assertEquals("Please provide valid zipcode", ShadowToast.getTextOfLatestToast());
        type(R.id.id_txt_input_edit_text_zipcode, "110001");
        click(R.id.id_btn_login);
        settle();
        assertTrue(current() instanceof ServicableZipCodeFragment);
        assertEquals("Zip code is not servicable!",
                ((android.support.design.widget.TextInputLayout) current().getView().findViewById(R.id.til_zip))
                        .getError().toString());
    }

    @Test
    public void eachMissingFieldOfTheBookingFormShowsItsAlert() throws Exception {
        toPincode();
        type(R.id.id_txt_input_edit_text_zipcode, "560001");
        click(R.id.id_btn_login);
        waitForScreen(SelectServiceFragment.class);
        // Continue with nothing ticked still goes on to the packages.
        click(R.id.id_btn_continue);
        waitForScreen(SyraVanFragment.class);
        row(R.id.id_rv_packages_list, 0).performClick();
        waitForScreen(WorkShopFragment.class);
        row(R.id.id_rv_workshop_list, 0).performClick();
        waitForScreen(ServiceBookingFragment.class);

        // Each assertAlert taps Book now with the form as it stands, so the alerts come in the
        // order the form checks them: date, time, phone, address, pincode, terms.
        assertAlert("Please select date for service.");
        pickDate();
        assertAlert("Please select time for service.");
        pickTime(0);
        // Five digits fail; ten are needed.
        type(R.id.id_et_phone, "98765");
        assertAlert("Please provide a valid 10 digit mobile number.");
        type(R.id.id_et_phone, "9876543210");
        // pick-up and drop starts ticked, so the address to fill in is shown
        assertEquals(View.VISIBLE, current().getView().findViewById(R.id.id_et_address).getVisibility());
        assertAlert("Please provide valid address");
        type(R.id.id_et_address, "12 MG Road");
        // Five digits fail here too; six are needed.
        type(R.id.id_et_enter_pin_code, "56000");
        assertAlert("Please enter valid 6 digit pincode");
        type(R.id.id_et_enter_pin_code, "560001");
        click(R.id.id_imgbtn_terms_condition);
        // With every other field valid, only the terms alert is left, and no booking reaches the
        // server.
        assertAlert("Please accept the terms and conditions.");
        assertTrue(server.bookings().isEmpty());
    }

    @Test
    public void leavingThePackagesOrTheWorkshopsBeforeTheirReplyKeepsTheAppRunning() throws Exception {
        toPincode();
        type(R.id.id_txt_input_edit_text_zipcode, "560001");
        click(R.id.id_btn_login);
        waitForScreen(SelectServiceFragment.class);
        // Continue and Back happen before the packages reply is let through, and the services
        // screen must still be current once that reply lands.
        whileRepliesWait(() -> {
            click(R.id.id_btn_continue);
            activity.onBackPressed();
            idle();
        });
        assertTrue(current() instanceof SelectServiceFragment);

        click(R.id.id_btn_continue);
        waitForScreen(SyraVanFragment.class);
        whileRepliesWait(() -> {
            // Same for the workshops: the package row is tapped, then Back is pressed while that
            // reply is held.
            row(R.id.id_rv_packages_list, 0).performClick();
            idle();
            activity.onBackPressed();
            idle();
        });
        assertTrue(current() instanceof SyraVanFragment);
    }

    /** Signed in with one petrol car, placed beside the first station, at the service pincode screen. */
    private void toPincode() throws Exception {
        signedIn();
        post(Constants.URL_ADD_USER_CAR, "car", "maruti-swift", "fuel", "Petrol", "km", "0 - 10000");
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(12.9716);
        location.setLongitude(77.5946);
        location.setTime(System.currentTimeMillis());
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        launch();
        waitForScreen(HomeContentFragment.class);
        click(R.id.id_ll_car_servicing);
        waitForScreen(MyCarsFragment.class);
        // The only car is row 0; tapping it continues to the pincode screen.
        row(R.id.id_rv_my_cars, 0).performClick();
        waitForScreen(ServicableZipCodeFragment.class);
    }

    private List<Marker> markers() throws Exception {
        SupportMapFragment map = (SupportMapFragment) current().getChildFragmentManager()
                .findFragmentById(R.id.id_map_work_shop);
        // A one-slot array lets the anonymous callback hand the map out, since a captured local
        // must be effectively final.
        final GoogleMap[] ready = new GoogleMap[1];
        map.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                ready[0] = googleMap;
            }
        });
        // settle lets the map callback run, so ready[0] is set before getMarkers is read.
        settle();
        return ready[0].getMarkers();
    }

    /** Picks tomorrow in the date picker; answers it as yyyy-MM-dd. */
    private String pickDate() {
        click(R.id.id_et_day_month);
        idle();
        Calendar tomorrow = Calendar.getInstance();
        // Calendar.add rolls over month and year ends, so the last day of a month gives the 1st of
        // the next.
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar.MONTH is zero-based, as updateDate expects, so the month passes through
        // unchanged.
        dialog.updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // %tm and %td zero-pad, so month 3 and day 5 give -03-05; Locale.ROOT keeps the digits
        // fixed whatever the default locale.
        String date = String.format(Locale.ROOT, "%1$tY-%1$tm-%1$td", tomorrow);
        // The date field must show the same yyyy-MM-dd text.
        assertEquals(date, text(current().getView(), R.id.id_et_day_month));
        return date;
    }

    private void pickTime(int position) {
        click(R.id.id_et_booking_time);
        idle();
        DialogFragment popup = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("PopupDialogFragment");
        ListView list = popup.getView().findViewById(R.id.id_lv_popup_list);
        // The adapter builds the row view for the position without any layout, and the position is
        // passed as both the position and the id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    private void assertAlert(String message) {
        // Each call taps Book now, so a missing field must raise an alert rather than submit.
        click(R.id.id_tv_book_now);
        idle();
        assertEquals(message, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Dismissed so that the next check starts without this alert on screen.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        // The form stays current after every refusal.
        assertTrue(current() instanceof ServiceBookingFragment);
    }

    private void type(int id, String text) {
        ((EditText) current().getView().findViewById(id)).setText(text);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
