package api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import static api.ApiServer.arr;
import static api.ApiServer.byId;
import static api.ApiServer.fail;
import static api.ApiServer.obj;
import static api.ApiServer.ok;
import static api.ApiServer.okParams;
import static api.ApiServer.row;

/**
 * Part of the stand-in API server (see ApiServer).
 * Serviceable pincodes (wash and service), wash packages, coupons and wash bookings.
 * A wash booking row: booking_id, booking_type "wash", user_id, user_car_id, car_name, maker,
 * car_image_url, pkg_id, package_name, booking_date, booking_time, booking_datetime, pincode,
 * address, name, phone, coupon_code, extra_request, payment_mode, mrp, sp, created.
 */
class Wash {

    static final Set<String> PINCODES = new HashSet<>(Arrays.asList(
            "560001", "560008", "560034", "560038", "560066", "560095"));
    static final int ADVANCE_DAYS = 7;
    static final String[] TIMES = {"08:00 AM - 10:00 AM", "10:00 AM - 12:00 PM",
            "12:00 PM - 02:00 PM", "02:00 PM - 04:00 PM", "04:00 PM - 06:00 PM"};
    /** id, name, price, then what it includes */
    static final String[][] PACKAGES = {
            {"1", "Exterior Foam Wash", "299", "Foam wash of the body", "Tyre and rim cleaning", "Windshield polish"},
            {"2", "Interior & Exterior Clean", "499", "Foam wash of the body", "Vacuum cleaning of the cabin",
                    "Dashboard polish"},
            {"3", "Premium Car Spa", "899", "Foam wash and wax", "Deep cabin cleaning", "Upholstery shampoo",
                    "Engine bay dressing"},
    };
    /** code, kind (flat or percent), value, last valid day, description */
    static final String[][] COUPONS = {
            {"WASH100", "flat", "100", "2099-12-31", "Rs.100 off on any car wash"},
            {"FIRST20", "percent", "20", "2099-12-31", "20% off on your car wash"},
            {"SUMMER50", "flat", "50", "2020-06-30", "Rs.50 off on a summer wash"},
    };

    static void register(final ApiServer s) {
        s.route("/api/customer/validate_pincode/", true, req -> pincode(s, req));     // URL_VALIDATE_PINCODE
        s.route("/api/customer/car_wash_meta_by_user_carid?", true, req -> packages(s, req)); // URL_CAR_WASH
        s.route("/api/customer/active_coupon/", true, req -> activeCoupons(s));       // URL_ACTIVE_COUPON
        s.route("/api/customer/validate_coupon/", true, req -> applyCoupon(s, req));  // URL_APPLY_COUPON
        s.route("/api/customer/car_wash_booking/", true, req -> book(s, req));        // URL_CAR_WASH_BOOKING
    }

    /** POST pincode, service_type (wash|service), user_car_id. For "service": data.car_services. */
    private static ApiServer.Reply pincode(ApiServer s, ApiServer.Req req) throws JSONException {
        if (!PINCODES.contains(req.get("pincode"))) {
            return fail("Zip code is not servicable!");
        }
        if (!req.get("service_type").equalsIgnoreCase("service")) {
            return ok(obj("pincode", req.get("pincode")));
        }
        Map<String, String> car = Cars.userCar(s, req.user, req.get("user_car_id"));
        if (car == null) {
            return fail("Car not found");
        }
        return ok(obj("pincode", req.get("pincode"), "car_services", Service.carServices(car)));
    }

    /** GET user_car_id: data.config {advance_days, time}, data.packages. */
    private static ApiServer.Reply packages(ApiServer s, ApiServer.Req req) throws JSONException {
        if (Cars.userCar(s, req.user, req.get("user_car_id")) == null) {
            return fail("Car not found");
        }
        JSONArray packages = new JSONArray();
        for (String[] p : PACKAGES) {
            String[] includes = Arrays.copyOfRange(p, 3, p.length);
            packages.put(obj("id", p[0], "name", p[1], "price", Integer.parseInt(p[2]),
                    "image_url", s.image("wash-" + p[0]), "booking_image_url", s.image("wash-banner-" + p[0]),
                    "description", arr(includes).toString()));
        }
        return ok(obj("config", config(), "packages", packages));
    }

    static JSONObject config() throws JSONException {
        return obj("advance_days", ADVANCE_DAYS, "time", arr(TIMES));
    }

    /** data.coupon.data: [{coupon_code, desc, expiry}] of the coupons still valid. */
    private static ApiServer.Reply activeCoupons(ApiServer s) throws JSONException {
        JSONArray list = new JSONArray();
        for (String[] c : COUPONS) {
            if (!expired(s, c)) {
                list.put(obj("coupon_code", c[0], "desc", c[4], "expiry", c[3]));
            }
        }
        return ok(obj("coupon", obj("data", list)));
    }

    /** POST coupon_code, booking_type, pkg_id: output_params {original_amount, final_amount, desc}. */
    private static ApiServer.Reply applyCoupon(ApiServer s, ApiServer.Req req) throws JSONException {
        String[] p = byId(PACKAGES, req.get("pkg_id"));
        if (p == null) {
            return fail("Unknown package");
        }
        String[] c = coupon(req.get("coupon_code"));
        String problem = couponProblem(s, c);
        if (problem != null) {
            return fail(problem);
        }
        int price = Integer.parseInt(p[2]);
        int discounted = discounted(price, c);
        return okParams(obj("original_amount", String.valueOf(price), "final_amount", String.valueOf(discounted),
                "desc", "Coupon " + c[0] + " applied: you save Rs." + (price - discounted)));
    }

    /** POST the booking form (see the class comment) and payment_mode; sp is computed. */
    private static ApiServer.Reply book(ApiServer s, ApiServer.Req req) throws JSONException {
        Map<String, String> car = Cars.userCar(s, req.user, req.get("user_car_id"));
        if (car == null) {
            return fail("Car not found");
        }
        String[] p = byId(PACKAGES, req.get("pkg_id"));
        if (p == null) {
            return fail("Unknown package");
        }
        if (req.get("booking_date").isEmpty() || req.get("booking_time").isEmpty()) {
            return fail("Please select date and time");
        }
        if (!PINCODES.contains(req.get("pincode"))) {
            return fail("Zip code is not servicable!");
        }
        int price = Integer.parseInt(p[2]);
        int sp = price;
        String code = "";
        if (!req.get("coupon_code").isEmpty()) {
            String[] c = coupon(req.get("coupon_code"));
            String problem = couponProblem(s, c);
            if (problem != null) {
                return fail(problem);
            }
            sp = discounted(price, c);
            code = c[0];
        }
        String id = s.newId();
        s.bookings.add(row("booking_id", id, "booking_type", "wash", "user_id", req.user.get("user_id"),
                "user_car_id", car.get("user_car_id"), "car_name", car.get("car_name"), "maker", car.get("maker"),
                "car_image_url", car.get("image_url"), "pkg_id", p[0], "package_name", p[1],
                "booking_date", req.get("booking_date"), "booking_time", req.get("booking_time"),
                "booking_datetime", req.get("booking_date") + " " + req.get("booking_time"),
                "pincode", req.get("pincode"), "address", req.get("address"), "name", req.get("name"),
                "phone", req.get("phone"), "coupon_code", code, "extra_request", req.get("extra_request"),
                "payment_mode", req.get("payment_mode"), "mrp", String.valueOf(price), "sp", String.valueOf(sp),
                "created", String.valueOf(s.now())));
        return ok(obj("booking_id", id, "sp", String.valueOf(sp)));
    }

    private static String[] coupon(String code) {
        for (String[] c : COUPONS) {
            if (c[0].equalsIgnoreCase(code)) {
                return c;
            }
        }
        return null;
    }

    /** Why the coupon cannot be used, or null. */
    private static String couponProblem(ApiServer s, String[] c) {
        if (c == null) {
            return "Invalid coupon code";
        }
        return expired(s, c) ? "This coupon has expired" : null;
    }

    private static boolean expired(ApiServer s, String[] c) {
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date(s.now()));
        return today.compareTo(c[3]) > 0;
    }

    private static int discounted(int price, String[] c) {
        int off = c[1].equals("flat") ? Integer.parseInt(c[2]) : Math.round(price * Integer.parseInt(c[2]) / 100f);
        return Math.max(0, price - off);
    }
}
