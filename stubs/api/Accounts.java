package api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import static api.ApiServer.fail;
import static api.ApiServer.find;
import static api.ApiServer.obj;
import static api.ApiServer.ok;
import static api.ApiServer.row;

/**
 * Part of the stand-in API server (see ApiServer).
 * Sign up, log in, forgot password, landing page, profile and profile update.
 * A user row: user_id, name, email, phone, password, ref_code, address.
 * Signup and login answer {"status": true, "output_params": {"data": {"token", "user_info"}}}.
 */
class Accounts {

    static final String[][] BANNERS = {
            {"banner-wash", "Car wash at your doorstep"},
            {"banner-service", "Car servicing with pick-up and drop"},
            {"banner-breakdown", "Breakdown help, day and night"},
    };

    static void register(final ApiServer s) {
        s.route("/api/customer/signup/", false, req -> signup(s, req));        // URL_SIGNUP
        s.route("/api/customer/login?", false, req -> login(s, req));          // URL_LOGIN
        s.route("/api/customer/forgot_password/", false, req -> forgot(s, req)); // URL_FORGOT_PASSWORD
        s.route("/api/customer/landing?", true, req -> landing(s, req));       // URL_LANDING_PAGE
        // URL_USER_PROFILE and URL_GET_USER_PROFILE: the same path.
        s.route("/api/customer/user_profile/", true, req -> ok(obj("user_info", userInfo(s, req.user))));
        s.route("/api/customer/update_user_profile/", true, req -> update(s, req)); // URL_UPDATE_USER_PROFILE
    }

    /** POST name, email, phone, password. */
    private static ApiServer.Reply signup(ApiServer s, ApiServer.Req req) throws JSONException {
        String name = req.get("name");
        String email = req.get("email").toLowerCase(Locale.ROOT);
        String phone = req.get("phone");
        String password = req.get("password");
        if (name.isEmpty() || email.isEmpty() || phone.isEmpty() || password.isEmpty()) {
            return fail("Please provide name, email, phone and password");
        }
        if (!email.contains("@")) {
            return fail("Please provide a valid email");
        }
        if (find(s.users, "email", email) != null) {
            return fail("This email is already registered");
        }
        if (find(s.users, "phone", phone) != null) {
            return fail("This phone number is already registered");
        }
        String id = s.newId();
        Map<String, String> user = row("user_id", id, "name", name, "email", email, "phone", phone,
                "password", password, "ref_code", refCode(name, id), "address", "");
        s.users.add(user);
        return signedIn(s, user);
    }

    /** GET username (email or phone), password, login_type, client_id. */
    private static ApiServer.Reply login(ApiServer s, ApiServer.Req req) throws JSONException {
        String username = req.get("username");
        Map<String, String> user = find(s.users, "email", username.toLowerCase(Locale.ROOT));
        if (user == null) {
            user = find(s.users, "phone", username);
        }
        if (user == null || !user.get("password").equals(req.get("password"))) {
            return fail("Invalid username or password");
        }
        return signedIn(s, user);
    }

    private static ApiServer.Reply signedIn(ApiServer s, Map<String, String> user) throws JSONException {
        String token = UUID.randomUUID().toString().replace("-", "");
        s.tokens.put(token, user.get("user_id"));
        return ok(obj("token", token, "user_info", userInfo(s, user)));
    }

    /** POST email: {"status": true, "message": ...} or status false + error_msg. */
    private static ApiServer.Reply forgot(ApiServer s, ApiServer.Req req) throws JSONException {
        String email = req.get("email").toLowerCase(Locale.ROOT);
        if (email.isEmpty() || find(s.users, "email", email) == null) {
            return fail("No account found with this email");
        }
        return ApiServer.json(200, obj("status", true,
                "message", "A link to reset your password has been sent to " + email));
    }

    /** POST name, phone (email, address when sent). */
    private static ApiServer.Reply update(ApiServer s, ApiServer.Req req) throws JSONException {
        Map<String, String> user = req.user;
        String phone = req.get("phone");
        if (phone.isEmpty()) {
            return fail("Please provide a phone number");
        }
        Map<String, String> other = find(s.users, "phone", phone);
        if (other != null && other != user) {
            return fail("This phone number is already registered");
        }
        user.put("phone", phone);
        for (String key : new String[]{"name", "email", "address"}) {
            if (!req.get(key).isEmpty()) {
                user.put(key, key.equals("email") ? req.get(key).toLowerCase(Locale.ROOT) : req.get(key));
            }
        }
        return ok(obj("user_info", userInfo(s, user)));
    }

    /** GET client_id: banners, user info, breakdown status, review status, pages, blog, cars. */
    private static ApiServer.Reply landing(ApiServer s, ApiServer.Req req) throws JSONException {
        JSONArray banners = new JSONArray();
        for (String[] banner : BANNERS) {
            banners.put(obj("banner_image_url", s.image(banner[0]), "title", banner[1]));
        }
        return ok(obj("home", banners,
                "user_info", userInfo(s, req.user),
                "breakdow_booking_status", Breakdown.status(s, req.user),
                "status_review", History.reviewStatus(s, req.user),
                "static_urls", Pages.staticUrls(s),
                "blog_data", Pages.blogData(s),
                "user_cars", Cars.userCars(s, req.user)));
    }

    /** id and user_id, name, email, phone, ref_code, source, address, profile_pic. */
    static JSONObject userInfo(ApiServer s, Map<String, String> user) throws JSONException {
        return obj("id", user.get("user_id"), "user_id", user.get("user_id"), "name", user.get("name"),
                "email", user.get("email"), "phone", user.get("phone"), "ref_code", user.get("ref_code"),
                "source", "app", "address", user.get("address"), "profile_pic", s.image("user-" + user.get("user_id")));
    }

    /** The first four letters of the name, upper case, then the user id: "ASHA1001". */
    private static String refCode(String name, String id) {
        String letters = name.replaceAll("[^A-Za-z]", "").toUpperCase(Locale.ROOT);
        return (letters.length() > 4 ? letters.substring(0, 4) : letters) + id;
    }
}
