package api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import static api.ApiServer.fail;
import static api.ApiServer.number;
import static api.ApiServer.obj;
import static api.ApiServer.ok;
import static api.ApiServer.row;

/**
 * Part of the stand-in API server (see ApiServer).
 * Breakdown help: reasons, booking the nearest free mechanic, and the user's active booking for the
 * landing page. A booking is active until its estimated time has passed; a mechanic is busy while
 * he has an active booking. A breakdown booking row: booking_id, booking_type "breakdown", user_id,
 * user_car_id, car_name, maker, car_image_url, reason_id, bd_reason, landmark, user_lat, user_long,
 * mechanic_id, assigned_to, name, phone (the mechanic's), fe_lat, fe_long, estimated_time
 * (minutes), eta_until (ms), booking_datetime, sp (the reason's visit charge), created.
 */
class Breakdown {

    static final double MECHANIC_RADIUS_KM = 50;
    /** id, title, visit charge */
    static final String[][] REASONS = {
            {"1", "Flat tyre", "299"},
            {"2", "Battery dead", "399"},
            {"3", "Engine won't start", "499"},
            {"4", "Out of fuel", "249"},
            {"5", "Locked out", "349"},
            {"6", "Accident / towing", "999"},
    };
    /** id, name, phone, lat, long */
    static final String[][] MECHANICS = {
            {"1", "Ravi Kumar", "9845012345", "12.9750", "77.6050"},
            {"2", "Suresh Babu", "9845023456", "12.9300", "77.6200"},
            {"3", "Imran Khan", "9845034567", "13.0300", "77.5900"},
    };

    static void register(final ApiServer s) {
        s.route("/api/customer/breakdown_reason/", true, req -> reasons(s));          // URL_CAR_BREAKDOWN_REASON
        s.route("/api/customer/car_breakdown_booking/", true, req -> book(s, req));   // URL_CAR_BREAKDOWN_BOOKING
    }

    /** data.reasons: [{id (a number), title, image_url}]. */
    private static ApiServer.Reply reasons(ApiServer s) throws JSONException {
        JSONArray list = new JSONArray();
        for (String[] reason : REASONS) {
            list.put(obj("id", Integer.parseInt(reason[0]), "title", reason[1],
                    "image_url", s.image("reason-" + reason[0])));
        }
        return ok(obj("reasons", list));
    }

    /**
     * POST bd_reason (id or title), lat, long, landmark, user_car_id (optional). Answers the booked
     * details in output_params.data, or HTTP 500 when no mechanic is free within 50 km.
     */
    private static ApiServer.Reply book(ApiServer s, ApiServer.Req req) throws JSONException {
        String[] reason = null;
        for (String[] r : REASONS) {
            if (r[0].equals(req.get("bd_reason")) || r[1].equalsIgnoreCase(req.get("bd_reason"))) {
                reason = r;
            }
        }
        if (reason == null) {
            return fail("Please select a breakdown reason");
        }
        double lat = number(req.get("lat"));
        double lng = number(req.get("long"));
        if (Double.isNaN(lat) || Double.isNaN(lng)) {
            return fail("Location not available");
        }
        Map<String, String> car = null;
        if (!req.get("user_car_id").isEmpty()) {
            car = Cars.userCar(s, req.user, req.get("user_car_id"));
            if (car == null) {
                return fail("Car not found");
            }
        }
        String[] mechanic = null;
        double nearest = MECHANIC_RADIUS_KM;
        for (String[] m : MECHANICS) {
            double km = ApiServer.km(lat, lng, number(m[3]), number(m[4]));
            if (km <= nearest && !busy(s, m[0])) {
                mechanic = m;
                nearest = km;
            }
        }
        if (mechanic == null) {
            return ApiServer.json(500, obj("status", false, "error_msg", "No mechanic available near you right now"));
        }
        // 10 minutes to set out, then 3 minutes a km (20 km/h in town).
        int minutes = 10 + (int) Math.ceil(nearest * 3);
        String id = s.newId();
        Map<String, String> booking = row("booking_id", id, "booking_type", "breakdown",
                "user_id", req.user.get("user_id"),
                "user_car_id", car == null ? "" : car.get("user_car_id"),
                "car_name", car == null ? "" : car.get("car_name"),
                "maker", car == null ? "" : car.get("maker"),
                "car_image_url", car == null ? "" : car.get("image_url"),
                "reason_id", reason[0], "bd_reason", reason[1], "landmark", req.get("landmark"),
                "user_lat", String.valueOf(lat), "user_long", String.valueOf(lng),
                "mechanic_id", mechanic[0], "assigned_to", mechanic[1], "name", mechanic[1], "phone", mechanic[2],
                "fe_lat", mechanic[3], "fe_long", mechanic[4], "estimated_time", String.valueOf(minutes),
                "eta_until", String.valueOf(s.now() + minutes * 60000L),
                "booking_datetime", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT).format(new Date(s.now())),
                "sp", reason[2], "created", String.valueOf(s.now()));
        s.bookings.add(booking);
        return ok(booked(booking, minutes));
    }

    /** breakdow_booking_status: {is_active_booking, obj (while active)}. */
    static JSONObject status(ApiServer s, Map<String, String> user) throws JSONException {
        Map<String, String> active = null;
        for (Map<String, String> b : s.bookings) {
            if (b.get("user_id").equals(user.get("user_id")) && isActive(s, b)) {
                active = b;
            }
        }
        if (active == null) {
            return obj("is_active_booking", false);
        }
        long left = Long.parseLong(active.get("eta_until")) - s.now();
        return obj("is_active_booking", true, "obj", booked(active, (int) Math.ceil(left / 60000.0)));
    }

    static boolean isActive(ApiServer s, Map<String, String> booking) {
        return "breakdown".equals(booking.get("booking_type"))
                && s.now() < Long.parseLong(booking.get("eta_until"));
    }

    private static boolean busy(ApiServer s, String mechanicId) {
        for (Map<String, String> b : s.bookings) {
            if (mechanicId.equals(b.get("mechanic_id")) && isActive(s, b)) {
                return true;
            }
        }
        return false;
    }

    /** booking_id, assigned_to, name, phone, estimated_time, fe_location, user_location, bd_reason, landmark. */
    private static JSONObject booked(Map<String, String> b, int minutes) throws JSONException {
        return obj("booking_id", b.get("booking_id"), "assigned_to", b.get("assigned_to"), "name", b.get("name"),
                "phone", b.get("phone"), "estimated_time", minutes,
                "fe_location", obj("lat", number(b.get("fe_lat")), "long", number(b.get("fe_long"))),
                "user_location", obj("lat", number(b.get("user_lat")), "long", number(b.get("user_long"))),
                "bd_reason", b.get("bd_reason"), "landmark", b.get("landmark"));
    }
}
