package api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

import static api.ApiServer.fail;
import static api.ApiServer.find;
import static api.ApiServer.obj;
import static api.ApiServer.ok;
import static api.ApiServer.row;

/**
 * Part of the stand-in API server (see ApiServer).
 * Booking history and reviews. A review row: booking_id, user_id, rating, review, created.
 */
class History {

    /** The keys each history list answers: what its History adapter reads, and a few more. */
    static final String[] SERVICE_KEYS = {"booking_id", "car_image_url", "car_name", "maker", "package_name",
            "workstation_name", "services", "booking_datetime", "pick_drop_facility", "address", "sp"};
    static final String[] WASH_KEYS = {"booking_id", "car_image_url", "car_name", "maker", "package_name",
            "name", "phone", "booking_datetime", "address", "coupon_code", "sp"};
    static final String[] BREAKDOWN_KEYS = {"booking_id", "car_image_url", "car_name", "maker", "name", "phone",
            "bd_reason", "landmark", "booking_datetime", "sp"};

    static void register(final ApiServer s) {
        s.route("/api/customer/booking_history?", true, req -> history(s, req)); // URL_BOOKING_HISTORY
        s.route("/api/customer/leave_review/", true, req -> review(s, req));     // URL_LEAVE_REVIEW
    }

    /** GET: data {service: [...], wash: [...], breakdown: [...]}, newest first. */
    private static ApiServer.Reply history(ApiServer s, ApiServer.Req req) throws JSONException {
        JSONObject data = obj("service", new JSONArray(), "wash", new JSONArray(), "breakdown", new JSONArray());
        for (int i = s.bookings.size() - 1; i >= 0; i--) {
            Map<String, String> b = s.bookings.get(i);
            if (!b.get("user_id").equals(req.user.get("user_id"))) {
                continue;
            }
            String type = b.get("booking_type");
            String[] keys = type.equals("service") ? SERVICE_KEYS : type.equals("wash") ? WASH_KEYS : BREAKDOWN_KEYS;
            JSONObject item = new JSONObject();
            for (String key : keys) {
                item.put(key, b.get(key));
            }
            data.getJSONArray(type).put(item);
        }
        return ok(data);
    }

    /** POST id (the booking id), rating (1-5), review. A second review replaces the first. */
    private static ApiServer.Reply review(ApiServer s, ApiServer.Req req) throws JSONException {
        Map<String, String> booking = find(s.bookings, "booking_id", req.get("id"));
        if (booking == null || !booking.get("user_id").equals(req.user.get("user_id"))) {
            return fail("Booking not found");
        }
        if (!req.get("rating").matches("[1-5]")) {
            return fail("Please select rating before submitting");
        }
        Map<String, String> old = find(s.reviews, "booking_id", req.get("id"));
        if (old != null) {
            s.reviews.remove(old);
        }
        s.reviews.add(row("booking_id", req.get("id"), "user_id", req.user.get("user_id"),
                "rating", req.get("rating"), "review", req.get("review"), "created", String.valueOf(s.now())));
        return ok(obj("booking_id", req.get("id"), "rating", req.get("rating")));
    }

    /**
     * status_review: {leave_review: true, booking_data: {b_id, booking_type}} for the user's oldest
     * booking without a review (an active breakdown booking is not offered yet), else
     * {leave_review: false}.
     */
    static JSONObject reviewStatus(ApiServer s, Map<String, String> user) throws JSONException {
        for (Map<String, String> b : s.bookings) {
            if (b.get("user_id").equals(user.get("user_id")) && !Breakdown.isActive(s, b)
                    && find(s.reviews, "booking_id", b.get("booking_id")) == null) {
                return obj("leave_review", true,
                        "booking_data", obj("b_id", b.get("booking_id"), "booking_type", b.get("booking_type")));
            }
        }
        return obj("leave_review", false);
    }
}
