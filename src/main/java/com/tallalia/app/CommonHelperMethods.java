/*
 * Keeps the signed-in user's values and some page URLs as strings in one private SharedPreferences
 * file, reached through AppClass.instance, so none of it works before AppClass.onCreate has set
 * that field. Each getter reads its key again on every call and gives an empty string when the key
 * is unset. The view helpers act on AppClass.appCompatActivity, so they depend on that field
 * holding the activity now on screen. Sign-in writes these values and logOut wipes the whole file.
 */
package com.tallalia.app;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * The user's values, kept in SharedPreferences named Constants.preferencesName, and small view
 * helpers shared by the screens.
 */
public class CommonHelperMethods {

    private static SharedPreferences preferences() {
        // The file is looked up again on every call rather than cached.
        return AppClass.instance.getSharedPreferences(Constants.preferencesName, Context.MODE_PRIVATE);
    }

    private static String get(String key) {
        // An unset key reads as "", so callers cannot tell a missing value from one stored empty.
        return preferences().getString(key, "");
    }

    private static void set(String key, String value) {
        // apply() updates the in-memory copy at once and writes to disk in the background, so a
        // get right after a set already sees the new value.
        preferences().edit().putString(key, value).apply();
    }

    public static String getToken() { return get(Constants.KEY_TOKEN); }
    public static void setToken(String token) { set(Constants.KEY_TOKEN, token); }
    public static String getUserName() { return get(Constants.KEY_NAME); }
    public static void setUserName(String userName) { set(Constants.KEY_NAME, userName); }
    public static String getEmail() { return get(Constants.KEY_EMAIL); }
    public static void setEmail(String email) { set(Constants.KEY_EMAIL, email); }
    public static String getPhoneNumber() { return get(Constants.KEY_PHONE); }
    public static void setPhoneNumber(String phoneNumber) { set(Constants.KEY_PHONE, phoneNumber); }
    public static String getUserId() { return get(Constants.KEY_USER_ID); }
    public static void setUserId(String userId) { set(Constants.KEY_USER_ID, userId); }
    public static String getAddress() { return get(Constants.KEY_ADDRESS); }
    public static void setAddress(String address) { set(Constants.KEY_ADDRESS, address); }
    public static String getProfilePic() { return get(Constants.KEY_PROFILE_PIC); }
    public static void setProfilePic(String url) { set(Constants.KEY_PROFILE_PIC, url); }
    /**
     * These URL keys are literal strings, not Constants entries, so renaming one here changes
     * where earlier stored values are looked for.
     */
    public static String getAboutus() { return get("aboutus"); }
    public static void setAboutus(String url) { set("aboutus", url); }
    public static String getTnc() { return get("tnc"); }
    public static void setTnc(String url) { set("tnc", url); }
    public static String getPrivacy() { return get("privacy"); }
    public static void setPrivacy(String url) { set("privacy", url); }
    public static String getHowtoUse() { return get("hiw"); }
    public static void setHowtoUse(String url) { set("hiw", url); }
    /**
     * An unset flag reads as false.
     */
    public static boolean getReviewFlag() { return preferences().getBoolean("review_flag", false); }
    public static void setReviewFlag(boolean reviewFlag) { preferences().edit().putBoolean("review_flag", reviewFlag).apply(); }

    /**
     * The device's id, sent with every request. Empty when the device has none.
     */
    public static String getClientID(Context context) {
        String clientID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null id becomes "" so request maps never carry null.
        return clientID == null ? "" : clientID;
    }

    /**
     * Clears every stored value, the token included.
     */
    public static void logOut() {
        // The about-us, terms, privacy and how-to URLs and the review flag go too, reading back as
        // "" and false until they are set again.
        preferences().edit().clear().apply();
    }

    public static void showActionBar() {
        AppClass.appCompatActivity.getSupportActionBar().show();
    }

    public static void hideKeyboard(Context context) {
        // Focus is taken from the stored activity; the context is used only to reach the input
        // method service.
        View focused = AppClass.appCompatActivity.getCurrentFocus();
        if (focused != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(focused.getWindowToken(), 0);
        }
    }

    /**
     * A touch on any view of the tree other than an EditText hides the keyboard.
     */
    public static void setupUI(View view) {
        // EditTexts get no listener so that touching a field can still raise the keyboard.
        if (!(view instanceof EditText)) {
            view.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    hideKeyboard(v.getContext());
                    // Returning false leaves the touch unconsumed, so the view's own click and
                    // scroll handling still run.
                    return false;
                }
            });
        }
        // Recurses through every child, so calling it on a screen's root covers the whole tree.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                setupUI(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    public static int getScreenWidth(Activity activity) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }

    public static boolean isDeviceTypeGreaterThanLollipop() {
        // Strictly greater: API 21 itself gives false, while 22 and above give true.
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * Ten digits and nothing else.
     */
    public static boolean isValidPhoneNumber(String phoneNumber) {
        // matches() must cover the whole string: "9876543210" passes, while "98765" and
        // "+919876543210" fail.
        return phoneNumber.matches("\\d{10}");
    }

    /**
     * No analytics service here: the event is logged.
     */
    public static void sendGAEvent(Activity activity, String category, String action, String label) {
        Log.d("GAEvent", category + " " + action + " " + label);
    }

    public static void sendScreenNameToGA(Activity activity, String screenName) {
        Log.d("GAScreen", screenName);
    }
}
