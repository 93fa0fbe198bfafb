/*
 * Robolectric tests that drive the sign-up, log-in, forgot-password and log-out screens through
 * their views. Each test checks the result in several places: on screen, in toasts or alert
 * dialogs, in values read back through CommonHelperMethods, and in the test server's user list.
 * Some tests first create an account by posting to the sign-up URL, before launch() starts the
 * app. The private helpers type into whichever fragment current() returns, and they wait for a
 * dialog by polling through waitUntil.
 */
package login;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import com.tallalia.app.AppTestBase;
import com.tallalia.app.CommonHelperMethods;
import com.tallalia.app.Constants;
import com.tallalia.app.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import home.HomeContentFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTestBase {

    @Test
    public void signUpLandsOnHomeSignedIn() throws Exception {
        launch();
        click(R.id.id_btn_register);
        // settle() has to come before typing, because type() looks up its fields in whatever
        // fragment current() returns at that moment.
        settle();
        signUp("Asha Rao", "asha@example.com", "9876543210", "secret1");
        waitForScreen(HomeContentFragment.class);
        // get(0) is the first stored user, and this test creates no account before signing up.
        assertEquals("asha@example.com", server.users().get(0).get("email"));
        assertTrue(CommonHelperMethods.getToken().length() > 0);
        assertEquals("9876543210", CommonHelperMethods.getPhoneNumber());
        assertEquals("Asha Rao", ((TextView) activity.findViewById(R.id.id_text_view_name)).getText().toString());
        assertEquals("asha@example.com", ((TextView) activity.findViewById(R.id.id_text_view_email)).getText().toString());
        // No back-stack entries means the home screen is not stacked on top of the sign-up screen.
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void signUpRefusesEmptyAndInvalidFieldsWithoutARequest() throws Exception {
        launch();
        click(R.id.id_btn_register);
        settle();
        signUp("Asha Rao", "", "9876543210", "secret1");
        assertEquals("Please fill in all the fields", ShadowToast.getTextOfLatestToast());
        signUp("Asha Rao", "asha.example.com", "9876543210", "secret1");
        assertEquals("Please enter a valid email", ShadowToast.getTextOfLatestToast());
        signUp("Asha Rao", "asha@example.com", "98765", "secret1");
        assertEquals("Please enter a valid 10 digit phone number", ShadowToast.getTextOfLatestToast());
        settle();
        // An empty user list shows that none of the three refused attempts reached the server.
        assertTrue(server.users().isEmpty());
        assertTrue(current() instanceof SignupFragment);
    }

    @Test
    public void logInRefusesAWrongPasswordThenSignsIn() throws Exception {
        // The alternating name and value arguments create the account on the server before the app
        // starts.
        post(Constants.URL_SIGNUP, "name", "Asha Rao", "email", "asha@example.com",
                "phone", "9876543210", "password", "secret1");
        launch();
        click(R.id.id_btn_login);
        settle();
        activity.onBackPressed();
        settle();
        // The screen must be LoginFragment here, because type() writes into current()'s views.
        assertTrue(current() instanceof LoginFragment);
        // The username is the phone number, which the test server's login handler looks up after
        // trying it as an email.
        type(R.id.id_et_username, "9876543210");
        type(R.id.id_et_password, "wrong");
        click(R.id.id_btn_login);
        // The dialog text must equal the server's failure message exactly.
        waitForDialog("Invalid username or password");
        // A failed login leaves the stored token at "".
        assertEquals("", CommonHelperMethods.getToken());
        assertTrue(current() instanceof LoginFragment);
        // Only the password is retyped; the username field keeps its earlier text.
        type(R.id.id_et_password, "secret1");
        click(R.id.id_btn_login);
        waitForScreen(HomeContentFragment.class);
        assertTrue(CommonHelperMethods.getToken().length() > 0);
        assertEquals("Asha Rao", ((TextView) activity.findViewById(R.id.id_text_view_name)).getText().toString());
    }

    @Test
    public void forgotPasswordShowsTheServersMessage() throws Exception {
        post(Constants.URL_SIGNUP, "name", "Asha Rao", "email", "asha@example.com",
                "phone", "9876543210", "password", "secret1");
        launch();
        click(R.id.id_btn_login);
        settle();
        click(R.id.id_tv_forgot_password);
        settle();
        type(R.id.id_et_email, "nobody@example.com");
        click(R.id.id_btn_submit);
        waitForDialog("No account found with this email");
        type(R.id.id_et_email, "asha@example.com");
        click(R.id.id_btn_submit);
        // The server builds this message from the lower-cased email it received.
        waitForDialog("A link to reset your password has been sent to asha@example.com");
    }

    @Test
    public void logOutReturnsToTheSignInChoiceForGood() throws Exception {
        signedIn();
        launch();
        waitForScreen(HomeContentFragment.class);
        drawerItem(R.id.nav_log_out);
        settle();
        assertTrue(current() instanceof LoginRegisterFragment);
        assertEquals("", CommonHelperMethods.getToken());
        assertEquals("", CommonHelperMethods.getEmail());
        // Back must not leave the sign-in choice screen once the user has logged out.
        activity.onBackPressed();
        settle();
        assertTrue(current() instanceof LoginRegisterFragment);
    }

    /**
     * Fills the four fields and taps sign-up without settling or waiting, so each caller decides
     * what to wait for.
     */
    private void signUp(String name, String email, String phone, String password) {
        type(R.id.id_et_name, name);
        type(R.id.id_et_email, email);
        type(R.id.id_et_phone, phone);
        type(R.id.id_et_password, password);
        click(R.id.id_btn_signup);
    }

    /**
     * If the id is not in the current fragment's view, findViewById gives null and the cast line
     * throws NullPointerException.
     */
    private void type(int id, String text) {
        ((EditText) current().getView().findViewById(id)).setText(text);
    }

    private void waitForDialog(final String message) throws Exception {
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
                // The null check covers the time before any dialog has been shown. The message
                // comparison is exact, so any change in the server's wording breaks these waits.
                return dialog != null && dialog.isShowing()
                        && message.equals(shadowOf(dialog).getMessage().toString());
            }
        });
    }
}
