/*
 * Tests VerifyNumberFragment, which is reached from home's drawer. It checks that the stored phone
 * number is shown, that a new number replaces it, and that an empty or already used number is
 * refused. Each test checks the screen and the user record the server keeps, and the first also
 * checks CommonHelperMethods. openVerifyNumber signs in, launches, and opens the screen.
 * enterNumber taps auth_button, types into the latest AlertDialog and confirms it.
 */
package fabric;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tallalia.app.AppTestBase;
import com.tallalia.app.CommonHelperMethods;
import com.tallalia.app.Constants;
import com.tallalia.app.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import home.HomeContentFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VerifyNumberTest extends AppTestBase {

    @Test
    public void theStoredNumberShowsOnOpeningAndANumberEnteredReplacesIt() throws Exception {
        openVerifyNumber();
        // The row is checked for visibility before its number is read.
        waitUntil(() -> current().getView().findViewById(R.id.rl_myverified_number).getVisibility() == View.VISIBLE);
        assertEquals("9876543210", shownNumber());
        enterNumber("9123456780");
        waitUntil(() -> shownNumber().equals("9123456780"));
        // users().get(0) is the user that signedIn registered, the first on this test's fresh
        // server.
        assertEquals("9123456780", server.users().get(0).get("phone"));
        assertEquals("9123456780", CommonHelperMethods.getPhoneNumber());
    }

    @Test
    public void anEmptyOrTakenNumberIsRefused() throws Exception {
        openVerifyNumber();
        // Registers a second user directly, so that 9000000001 is already taken.
        post(Constants.URL_SIGNUP, "name", "Ravi Kumar", "email", "ravi@example.com",
                "phone", "9000000001", "password", "secret2");
        enterNumber("");
        enterNumber("9000000001");
        // settle is used instead of a wait condition, because nothing should change. The old
        // number must stay on screen and on the server.
        settle();
        assertEquals("9876543210", shownNumber());
        assertEquals("9876543210", server.users().get(0).get("phone"));
    }

    @Test
    public void leavingBeforeTheNumberIsStoredKeepsTheAppRunning() throws Exception {
        openVerifyNumber();
        waitUntil(() -> shownNumber().equals("9876543210"));
        // Holding the server's lock keeps the update reply back until the screen has been left.
        // The app must stay on home, and the server must still store the new number.
        whileRepliesWait(() -> {
            enterNumber("9123456780");
            activity.onBackPressed();
            idle();
        });
        assertTrue(current() instanceof HomeContentFragment);
        assertEquals("9123456780", server.users().get(0).get("phone"));
    }

    private void openVerifyNumber() throws Exception {
        signedIn();
        launch();
        waitForScreen(HomeContentFragment.class);
        drawerItem(R.id.nav_verify_number);
        waitForScreen(VerifyNumberFragment.class);
    }

    private String shownNumber() {
        return ((TextView) current().getView().findViewById(R.id.tv_mynumber)).getText().toString();
    }

    /**
     * The dialog's view is cast to EditText, so the dialog must use the EditText itself as its
     * view.
     */
    private void enterNumber(String number) {
        click(R.id.auth_button);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(number);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }
}
