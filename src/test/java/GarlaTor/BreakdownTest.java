/*
 * Tests the breakdown flow that starts from the home tile. openMap signs in and puts a last known
 * GPS fix on Robolectric's LocationManager shadow, then taps the tile and the first reason and
 * returns the map screen. markers reads a map's markers once getMapAsync has handed the map over.
 * One test books a mechanic and follows the booking through Back and a relaunch; the other expects
 * the server's refusal in an alert and no booking.
 */
package GarlaTor;

import android.app.AlertDialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.DialogFragment;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.tallalia.app.AppTestBase;
import com.tallalia.app.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import home.HomeContentFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BreakdownTest extends AppTestBase {

    /** Signed in at the position, home launched; the tile, then the first reason ("Flat tyre"). */
    private BreakdownMapFragment openMap(double lat, double lng) throws Exception {
        signedIn();
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        // The provider is enabled and given its fix before launch(), so the fix is already in
        // place when the app first asks for it.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        launch();
        click(R.id.id_ll_car_breakdown);
        waitForScreen(BreakdownReasonFragment.class);
        assertEquals("Flat tyre", ((TextView) row(R.id.id_rv_breakdown_reason, 0).findViewById(R.id.id_tv_reason)).getText().toString());
        row(R.id.id_rv_breakdown_reason, 0).performClick();
        return waitForScreen(BreakdownMapFragment.class);
    }

    private List<Marker> markers(int mapId) {
        // A one-slot array lets the anonymous callback hand the map out, since a captured local
        // must be effectively final.
        final GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) current().getChildFragmentManager().findFragmentById(mapId)).getMapAsync(new OnMapReadyCallback() {
            public void onMapReady(GoogleMap googleMap) {
                map[0] = googleMap;
            }
        });
        // Idling lets the map callback run if it was posted, so map[0] is set before getMarkers is
        // read.
        idle();
        return map[0].getMarkers();
    }

    private String text(int id) {
        return ((TextView) current().getView().findViewById(id)).getText().toString();
    }

    @Test
    public void reasonMapBookedKeptByTheApiBackClearsAndHomeTileReopensIt() throws Exception {
        BreakdownMapFragment mapScreen = openMap(12.9716, 77.5946);
        List<Marker> mapMarkers = markers(R.id.id_map_breakdown);
        // One marker, at the faked fix; latitude is compared within a tolerance of 1e-6.
        assertEquals(1, mapMarkers.size());
        assertEquals(12.9716, mapMarkers.get(0).getPosition().latitude, 1e-6);

        // Back on the map screen does not leave it: the very same fragment instance is still
        // current afterwards.
        activity.onBackPressed();
        settle();
        assertSame(mapScreen, current());

        ((EditText) current().getView().findViewById(R.id.id_et_landmark)).setText("Near MG Road metro");
        click(R.id.id_btn_book_mechanic);
        waitForScreen(BreakdownBookedFragment.class);
        assertEquals("Mechanic: Ravi Kumar", text(R.id.id_tv_assigned_to));
        assertEquals("Phone: 9845012345", text(R.id.id_tv_phone_number));
        // The booked screen's own map carries two markers, against one on the map before booking.
        assertEquals(2, markers(R.id.id_map_breakdown_booked).size());
        // The fake server records exactly one booking, holding the first reason and the typed
        // landmark, and its id is what the screen shows after the prefix.
        assertEquals(1, server.bookings().size());
        Map<String, String> booking = server.bookings().get(0);
        assertEquals("Flat tyre", booking.get("bd_reason"));
        assertEquals("Near MG Road metro", booking.get("landmark"));
        assertEquals("Booking ID: " + booking.get("booking_id"), text(R.id.id_tv_booking_id));

        activity.onBackPressed();
        waitForScreen(HomeContentFragment.class);
        // Back from the booked screen goes straight home with an empty back stack, not back
        // through the map and the reasons.
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());

        launch();
        click(R.id.id_ll_car_breakdown);
        // After a relaunch the same tile opens the booked screen directly, with the same mechanic
        // and both markers, so the booking outlives the screens that made it.
        waitForScreen(BreakdownBookedFragment.class);
        assertEquals("Mechanic: Ravi Kumar", text(R.id.id_tv_assigned_to));
        assertEquals(2, markers(R.id.id_map_breakdown_booked).size());
    }

    @Test
    public void noMechanicNearShowsTheServerMessageAndNoBookedScreen() throws Exception {
        openMap(28.6139, 77.2090);
        click(R.id.id_btn_book_mechanic);
        // The alert fragment is polled for by its tag; settle then lets its dialog be created
        // before getDialog is read.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return activity.getSupportFragmentManager().findFragmentByTag("Alert Dialog Fragment") != null;
            }
        });
        settle();
        AlertDialog dialog = (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("Alert Dialog Fragment")).getDialog();
        assertEquals("No mechanic available near you right now", shadowOf(dialog).getMessage().toString());
        // The refusal leaves the map screen current and the server without any booking.
        assertTrue(current() instanceof BreakdownMapFragment);
        assertTrue(server.bookings().isEmpty());
    }
}
