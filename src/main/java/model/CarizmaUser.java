/*
 * Builds the signed-in user's fields from a user_info JSON object.
 */
package model;

import com.tallalia.app.Constants;

import org.json.JSONObject;

/**
 * The signed-in user, from the landing page's user_info.
 */
public class CarizmaUser {
    public final String name;
    public final String email;
    public final String phone;
    public final String userId;

    public CarizmaUser(JSONObject userInfo) {
        // optString gives "" for a missing key, so an incomplete object never throws.
        name = userInfo.optString(Constants.KEY_NAME);
        email = userInfo.optString(Constants.KEY_EMAIL);
        phone = userInfo.optString(Constants.KEY_PHONE);
        userId = userInfo.optString(Constants.KEY_USER_ID);
    }
}
