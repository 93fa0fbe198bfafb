/*
 * Checks what the app does on start. Signed out, it opens on LoginRegisterFragment and asks for
 * location. Signed in, it opens on home with the stored user in the drawer header. Back on the
 * first screen needs two presses to exit.
 */
package com.tallalia.app;

import android.Manifest;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import home.HomeContentFragment;
import login.LoginRegisterFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTestBase {

    @Test
    public void signedOutOpensOnTheSignInChoiceAndAsksForLocation() throws Exception {
        // Revokes the location permissions that startServer grants, so launch must ask for them.
        // The test expects the activity to use request code 45.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        launch();
        assertTrue(current() instanceof LoginRegisterFragment);
        assertEquals(45, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    @Test
    public void signedInOpensOnHomeWithTheUserInTheDrawerHeader() throws Exception {
        // Stores the token, name and email before launch, so the drawer header reads them as it is
        // built.
        signedIn();
        launch();
        waitForScreen(HomeContentFragment.class);
        assertEquals("Asha Rao", ((TextView) activity.findViewById(R.id.id_text_view_name)).getText().toString());
        assertEquals("asha@example.com", ((TextView) activity.findViewById(R.id.id_text_view_email)).getText().toString());
    }

    @Test
    public void backOnTheFirstScreenExitsOnlyOnTheSecondPress() throws Exception {
        launch();
        // The two presses come with no clock advance between them. The first only shows a toast
        // and keeps the activity, and the second finishes it.
        activity.onBackPressed();
        assertEquals("Please click back again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
