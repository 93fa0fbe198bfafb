/*
 * Tests the my-cars list and the add-car form, reached from the drawer or from the service and
 * wash home tiles. pick drives the form's choice popup by laying out its ListView and clicking the
 * row with a given label, and pickCar runs it for all four fields. waitForReply waits on the add
 * button, and assertCarHandedOn checks the car and flow type the next screen receives against the
 * server's record. Tests cover adding, deleting, leaving during a request, refused inputs, and how
 * each tile continues with or without a car.
 */
package MyCars;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tallalia.app.AppTestBase;
import com.tallalia.app.Constants;
import com.tallalia.app.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import CarWash.CarWashServicableZipCode;
import addcar.AddCarFragment;
import home.HomeContentFragment;
import servicablezipcode.ServicableZipCodeFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyCarsTest extends AppTestBase {

    @Test
    public void addCarThroughTheFourPopupsFromTheDrawerThenItIsListed() throws Exception {
        signedIn();
        launch();
        drawerItem(R.id.nav_mycars);
        waitForScreen(MyCarsFragment.class);
        click(R.id.id_btn_add_new_car);
        // The catalogue request has to finish before any choice popup is opened.
        waitForReply();
        pickCar("Honda", "City", "Diesel", "Above 60000");
        click(R.id.id_btn_add_car);
        waitForReply();
        assertEquals(1, server.cars().size());
        Map<String, String> car = server.cars().get(0);
        // The server stores a slug built from the picked brand and model, in lower case and joined
        // by a hyphen; fuel and km are stored as picked.
        assertEquals("honda-city", car.get("slug"));
        assertEquals("Diesel", car.get("fuel_type"));
        assertEquals("Above 60000", car.get("km"));

        activity.onBackPressed();
        waitForScreen(MyCarsFragment.class);
        waitUntil(() -> listSize() == 1);
        View row = row(R.id.id_rv_my_cars, 0);
        assertEquals("Honda", text(row, R.id.id_tv_maker));
        assertEquals("City", text(row, R.id.id_tv_car_name));
        assertEquals("Diesel", text(row, R.id.id_tv_fuel_type));
        // The km choice shows in the manufacture-year field after a " | " separator.
        assertEquals(" | Above 60000", text(row, R.id.id_tv_manufacture_year));
    }

    @Test
    public void theDrawersListIgnoresATapAndRemovesACar() throws Exception {
        signedIn();
        addCarThroughApi();
        launch();
        drawerItem(R.id.nav_mycars);
        waitForScreen(MyCarsFragment.class);
        waitUntil(() -> listSize() == 1);

        // Opened from the drawer, a tapped row stays on the list instead of continuing to another
        // screen.
        row(R.id.id_rv_my_cars, 0).performClick();
        settle();
        assertTrue(current() instanceof MyCarsFragment);

        row(R.id.id_rv_my_cars, 0).findViewById(R.id.id_imgbtn_delete).performClick();
        // Waits until both the server and the list have dropped the car.
        waitUntil(() -> server.cars().isEmpty() && listSize() == 0);
    }

    @Test
    public void twoCarsDeletedBeforeTheFirstReplyBothGo() throws Exception {
        signedIn();
        addCarThroughApi();
        post(Constants.URL_ADD_USER_CAR, "car", "honda-city", "fuel", "Diesel", "km", "0 - 10000");
        launch();
        drawerItem(R.id.nav_mycars);
        waitForScreen(MyCarsFragment.class);
        waitUntil(() -> listSize() == 2);
        // Both deletes are tapped before any reply is let through, so row 1 is still there for the
        // second tap.
        whileRepliesWait(() -> {
            row(R.id.id_rv_my_cars, 0).findViewById(R.id.id_imgbtn_delete).performClick();
            row(R.id.id_rv_my_cars, 1).findViewById(R.id.id_imgbtn_delete).performClick();
        });
        waitUntil(() -> server.cars().isEmpty() && listSize() == 0);
    }

    @Test
    public void leavingAddCarBeforeTheCatalogueArrivesKeepsTheAppRunning() throws Exception {
        signedIn();
        launch();
        drawerItem(R.id.nav_mycars);
        waitForScreen(MyCarsFragment.class);
        // The add tap and Back both happen before the catalogue reply is released, so the reply
        // lands after the form is gone.
        whileRepliesWait(() -> {
            click(R.id.id_btn_add_new_car);
            activity.onBackPressed();
            idle();
        });
        assertTrue(current() instanceof MyCarsFragment);
    }

    @Test
    public void addCarRefusesMissingChoices() throws Exception {
        signedIn();
        launch();
        drawerItem(R.id.nav_mycars);
        waitForScreen(MyCarsFragment.class);
        click(R.id.id_btn_add_new_car);
        waitForReply();

        // Choosing a model before a brand is refused by an alert; adding with nothing picked asks
        // for the car name first.
        click(R.id.id_et_select_car_model);
        assertEquals("Please select brand name first", latestAlert());
        click(R.id.id_btn_add_car);
        assertEquals("Please select car name", latestAlert());

        pick(R.id.id_et_select_brand_name, "Hyundai");
        pick(R.id.id_et_select_car_model, "Creta");
        click(R.id.id_btn_add_car);
        // With brand and model picked, the missing fuel is reported by a toast, not an alert;
        // nothing is saved and the add button is usable again.
        waitUntil(() -> "Please select fuel type".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.cars().isEmpty());
        assertTrue(current().getView().findViewById(R.id.id_btn_add_car).isEnabled());
    }

    @Test
    public void homeTilesContinueWithTheTappedCar() throws Exception {
        signedIn();
        addCarThroughApi();
        launch();
        waitForScreen(HomeContentFragment.class);

        click(R.id.id_ll_car_servicing);
        waitForScreen(MyCarsFragment.class);
        waitUntil(() -> listSize() == 1);
        row(R.id.id_rv_my_cars, 0).performClick();
        // From the servicing tile the tapped car goes on to the pincode screen with KEY_SERVICE as
        // the flow type.
        assertCarHandedOn(waitForScreen(ServicableZipCodeFragment.class), Constants.KEY_SERVICE);

        backToHome();
        click(R.id.id_rl_car_wash);
        waitForScreen(MyCarsFragment.class);
        waitUntil(() -> listSize() == 1);
        row(R.id.id_rv_my_cars, 0).performClick();
        // The wash tile takes the same path but ends on CarWashServicableZipCode with KEY_WASH.
        assertCarHandedOn(waitForScreen(CarWashServicableZipCode.class), Constants.KEY_WASH);
    }

    @Test
    public void homeTilesWithoutCarsAddOneAndContinue() throws Exception {
        signedIn();
        launch();
        waitForScreen(HomeContentFragment.class);

        click(R.id.id_rl_car_wash);
        // With no car saved, the tile opens the add-car form directly.
        waitForScreen(AddCarFragment.class);
        waitForReply();
        pickCar("Tata", "Nexon", "Petrol", "0 - 10000");
        click(R.id.id_btn_add_car);
        // Adding from the wash tile continues straight to the wash pincode screen.
        assertCarHandedOn(waitForScreen(CarWashServicableZipCode.class), Constants.KEY_WASH);

        // The car is removed through the API so the servicing tile again finds none.
        post("/api/customer/remove_car/", "user_car_id", server.cars().get(0).get("user_car_id"));
        backToHome();
        click(R.id.id_ll_car_servicing);
        waitForScreen(AddCarFragment.class);
        waitForReply();
        pickCar("Maruti Suzuki", "Swift", "CNG", "10000 - 30000");
        click(R.id.id_btn_add_car);
        // From the servicing tile the added car lands on the list instead, and the form is no
        // longer held by the fragment manager under its tag.
        waitForScreen(MyCarsFragment.class);
        waitUntil(() -> listSize() == 1);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("AddCarFragment"));
        row(R.id.id_rv_my_cars, 0).performClick();
        assertCarHandedOn(waitForScreen(ServicableZipCodeFragment.class), Constants.KEY_SERVICE);
    }

    private void backToHome() throws Exception {
        while (!(current() instanceof HomeContentFragment)) {
            activity.onBackPressed();
            settle();
        }
    }

    private void addCarThroughApi() throws Exception {
        post(Constants.URL_ADD_USER_CAR, "car", "hyundai-i20", "fuel", "Petrol", "km", "10000 - 30000");
    }

    /** The next screen got the server's car, as the tapped row has it, and the flow's type. */
    private void assertCarHandedOn(Fragment next, String type) {
        Bundle args = next.getArguments();
        Map<String, String> car = server.cars().get(0);
        for (String key : new String[]{Constants.KEY_USER_CAR_ID, Constants.KEY_MAKER, Constants.KEY_CAR_NAME,
                Constants.KEY_FUEL_TYPE, Constants.KEY_KM, Constants.KEY_IMAGE_URL}) {
            // The key is the assert message, so a failure names the field that differs.
            assertEquals(key, car.get(key), args.getString(key));
        }
        assertEquals(type, args.getString(Constants.KEY_SERVICE_TYPE));
    }

    /** The inputs are off while the catalogue or add request runs. */
    private void waitForReply() throws Exception {
        waitUntil(() -> current().getView().findViewById(R.id.id_btn_add_car).isEnabled());
    }

    private void pickCar(String brand, String model, String fuel, String km) throws Exception {
        pick(R.id.id_et_select_brand_name, brand);
        pick(R.id.id_et_select_car_model, model);
        pick(R.id.id_et_select_fuel_type, fuel);
        pick(R.id.id_et_kilometers, km);
        // The model field shows the picked name, confirming that the popup's choice reached the
        // form.
        assertEquals(model, text(current().getView(), R.id.id_et_select_car_model));
    }

    /** Taps the field, then the popup's row holding the label. */
    private void pick(int field, String label) throws Exception {
        click(field);
        settle();
        // The choice list opens as a dialog fragment tagged PopupDialogFragment.
        Fragment popup = activity.getSupportFragmentManager().findFragmentByTag("PopupDialogFragment");
        ListView list = popup.getView().findViewById(R.id.id_lv_popup_list);
        // A ListView creates its row views only on layout, so it is measured and laid out at 1080
        // by 1920 first; only rows that fit in that height can be found.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (label.equals(text(row, R.id.id_tv_row_title))) {
                list.performItemClick(row, i, list.getItemIdAtPosition(i));
            }
        }
        settle();
        // The popup closing marks the choice as taken before the next field is tapped.
        waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("PopupDialogFragment") == null);
    }

    private int listSize() {
        return ((RecyclerView) current().getView().findViewById(R.id.id_rv_my_cars)).getAdapter().getItemCount();
    }

    private static String latestAlert() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
