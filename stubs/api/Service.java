package api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static api.ApiServer.arr;
import static api.ApiServer.byId;
import static api.ApiServer.fail;
import static api.ApiServer.number;
import static api.ApiServer.obj;
import static api.ApiServer.ok;
import static api.ApiServer.okParams;
import static api.ApiServer.row;

/**
 * Part of the stand-in API server (see ApiServer).
 * Car servicing: packages, the car's extra services, service stations near a position, bookings.
 * A station's price for a package: mrp = package price + chosen services' prices, sp = mrp less
 * the station's discount. A service booking row: booking_id, booking_type "service", user_id,
 * user_car_id, car_name, maker, car_image_url, pkg_id, package_name, stn_id, workstation_name,
 * service_list, services, extra_request, booking_date, booking_time, booking_datetime,
 * pick_drop_facility, pincode, address, name, phone, payment_mode, mrp, sp, created.
 */
class Service {

    static final double STATION_RADIUS_KM = 25;
    /** id, title, price, then what it includes */
    static final String[][] PACKAGES = {
            {"1", "Basic Service", "1499", "Engine oil replacement", "Oil filter replacement", "25-point inspection"},
            {"2", "Standard Service", "2499", "Everything in Basic Service", "Air filter replacement",
                    "Coolant top-up", "Interior vacuum"},
            {"3", "Comprehensive Service", "3999", "Everything in Standard Service", "Spark plug replacement",
                    "Brake cleaning", "Full car wash"},
    };
    /** id, name, price, fuel it is for ("" for all), then its description lines */
    static final String[][] SERVICES = {
            {"1", "Wheel alignment & balancing", "599", "", "Computerised wheel alignment", "Balancing of four wheels"},
            {"2", "AC service", "1199", "", "AC gas top-up", "AC filter cleaning"},
            {"3", "Brake pad replacement", "1499", "", "Front brake pads", "Brake fluid top-up"},
            {"4", "Battery check", "199", "", "Battery health test", "Terminal cleaning"},
            {"5", "Diesel filter change", "899", "Diesel", "Diesel filter replacement"},
            {"6", "CNG kit check", "699", "CNG", "Leak test", "Pressure regulator check"},
    };
    /** id, title, stn_type, lat, long, rating, discount % */
    static final String[][] STATIONS = {
            {"1", "Speed Auto Works", "Multi-brand workshop", "12.9716", "77.5946", "4.0", "10"},
            {"2", "Lakeside Car Care", "Authorised service centre", "12.9352", "77.6245", "5.0", "0"},
            {"3", "Whitefield Motors", "Multi-brand workshop", "12.9698", "77.7500", "3.0", "15"},
            {"4", "Hebbal Garage", "Multi-brand workshop", "13.0358", "77.5970", "4.0", "5"},
    };

    static void register(final ApiServer s) {
        s.route("/api/customer/car_service_packages?", true, req -> packages(s, req)); // URL_CAR_SERVICING_PACKAGES
        s.route("/api/customer/get_car_package_service_station/", true,              // URL_CAR_PACKAGE_SERVICE_STATION
                req -> stations(s, req));
        s.route("/api/customer/car_package_booking/", true, req -> book(s, req));     // URL_PACKAGE_BOOKING
    }

    /** GET client_id, user_car_id: data.banners [{banner_image_url}], data.packages [{pkg_id, title, price, desc}]. */
    private static ApiServer.Reply packages(ApiServer s, ApiServer.Req req) throws JSONException {
        if (Cars.userCar(s, req.user, req.get("user_car_id")) == null) {
            return fail("Car not found");
        }
        JSONArray packages = new JSONArray();
        for (String[] p : PACKAGES) {
            packages.put(obj("pkg_id", p[0], "title", p[1], "price", Integer.parseInt(p[2]),
                    "desc", arr(Arrays.copyOfRange(p, 3, p.length))));
        }
        JSONArray banners = new JSONArray();
        banners.put(obj("banner_image_url", s.image("service-banner")));
        return ok(obj("banners", banners, "packages", packages));
    }

    /**
     * POST user_car_id, pincode, service_list (ids, comma-joined), extra_request, lat, long and,
     * optionally, pkg_id (default: the first package). Answers output_params.config
     * {advance_days, time} and output_params.data.stations within 25 km, nearest first.
     */
    private static ApiServer.Reply stations(ApiServer s, ApiServer.Req req) throws JSONException {
        Map<String, String> car = Cars.userCar(s, req.user, req.get("user_car_id"));
        if (car == null) {
            return fail("Car not found");
        }
        final double lat = number(req.get("lat"));
        final double lng = number(req.get("long"));
        if (Double.isNaN(lat) || Double.isNaN(lng)) {
            return fail("Location not available");
        }
        String[] p = byId(PACKAGES, req.get("pkg_id").isEmpty() ? PACKAGES[0][0] : req.get("pkg_id"));
        if (p == null) {
            return fail("Unknown package");
        }
        List<String[]> chosen = chosenServices(car, req.get("service_list"));
        List<String[]> near = new ArrayList<>();
        for (String[] st : STATIONS) {
            if (distance(st, lat, lng) <= STATION_RADIUS_KM) {
                near.add(st);
            }
        }
        Collections.sort(near, new Comparator<String[]>() {
            public int compare(String[] a, String[] b) {
                return Double.compare(distance(a, lat, lng), distance(b, lat, lng));
            }
        });
        JSONArray list = new JSONArray();
        for (String[] st : near) {
            JSONArray services = new JSONArray();
            services.put(obj("name", p[1], "price", p[2], "desc", arr(Arrays.copyOfRange(p, 3, p.length))));
            for (String[] service : chosen) {
                services.put(serviceJson(service));
            }
            int mrp = mrp(p, chosen);
            list.put(obj("stn_id", st[0], "title", st[1], "stn_type", st[2], "mrp", mrp, "sp", sp(st, mrp),
                    "distance", Math.round(distance(st, lat, lng) * 10) / 10.0, "rating", st[5],
                    "img_url", s.image("station-" + st[0]), "pkg_id", p[0],
                    "ws_location", obj("lat", number(st[3]), "long", number(st[4])),
                    "service_list", services));
        }
        return okParams(obj("config", Wash.config(), "data", obj("stations", list)));
    }

    /** POST what ServiceBookingFragment hands on (pkg_id, title = station, service_list, ...) and payment_mode. */
    private static ApiServer.Reply book(ApiServer s, ApiServer.Req req) throws JSONException {
        Map<String, String> car = Cars.userCar(s, req.user, req.get("user_car_id"));
        if (car == null) {
            return fail("Car not found");
        }
        String[] p = byId(PACKAGES, req.get("pkg_id"));
        if (p == null) {
            return fail("Unknown package");
        }
        String[] st = null;
        for (String[] station : STATIONS) {
            if (station[0].equals(req.get("stn_id")) || station[1].equalsIgnoreCase(req.get("title"))) {
                st = station;
            }
        }
        if (st == null) {
            return fail("Unknown service station");
        }
        if (req.get("booking_date").isEmpty() || req.get("booking_time").isEmpty()) {
            return fail("Please select date and time");
        }
        if (!Wash.PINCODES.contains(req.get("pincode"))) {
            return fail("Zip code is not servicable!");
        }
        if (!req.get("coupon_code").isEmpty()) {
            return fail("Coupons apply to car washes only");
        }
        List<String[]> chosen = chosenServices(car, req.get("service_list"));
        StringBuilder ids = new StringBuilder();
        StringBuilder names = new StringBuilder();
        for (String[] service : chosen) {
            ids.append(ids.length() > 0 ? "," : "").append(service[0]);
            names.append(names.length() > 0 ? ", " : "").append(service[1]);
        }
        int mrp = mrp(p, chosen);
        String sp = String.valueOf(sp(st, mrp));
        String id = s.newId();
        s.bookings.add(row("booking_id", id, "booking_type", "service", "user_id", req.user.get("user_id"),
                "user_car_id", car.get("user_car_id"), "car_name", car.get("car_name"), "maker", car.get("maker"),
                "car_image_url", car.get("image_url"), "pkg_id", p[0], "package_name", p[1],
                "stn_id", st[0], "workstation_name", st[1], "service_list", ids.toString(),
                "services", names.toString(), "extra_request", req.get("extra_request"),
                "booking_date", req.get("booking_date"), "booking_time", req.get("booking_time"),
                "booking_datetime", req.get("booking_date") + " " + req.get("booking_time"),
                "pick_drop_facility", req.get("pick_drop_facility"), "pincode", req.get("pincode"),
                "address", req.get("address"), "name", req.get("name"), "phone", req.get("phone"),
                "payment_mode", req.get("payment_mode"), "mrp", String.valueOf(mrp), "sp", sp,
                "created", String.valueOf(s.now())));
        return ok(obj("booking_id", id, "sp", sp));
    }

    /** The services that fit the car's fuel: [{id, name, price, desc}]. */
    static JSONArray carServices(Map<String, String> car) throws JSONException {
        JSONArray list = new JSONArray();
        for (String[] service : SERVICES) {
            if (fits(service, car)) {
                list.put(serviceJson(service));
            }
        }
        return list;
    }

    private static JSONObject serviceJson(String[] service) throws JSONException {
        return obj("id", service[0], "name", service[1], "price", service[2],
                "desc", arr(Arrays.copyOfRange(service, 4, service.length)));
    }

    private static boolean fits(String[] service, Map<String, String> car) {
        return service[3].isEmpty() || service[3].equalsIgnoreCase(car.get("fuel_type"));
    }

    private static List<String[]> chosenServices(Map<String, String> car, String serviceList) {
        List<String> ids = Arrays.asList(serviceList.split("\\s*,\\s*"));
        List<String[]> chosen = new ArrayList<>();
        for (String[] service : SERVICES) {
            if (ids.contains(service[0]) && fits(service, car)) {
                chosen.add(service);
            }
        }
        return chosen;
    }

    private static int mrp(String[] p, List<String[]> chosen) {
        int total = Integer.parseInt(p[2]);
        for (String[] service : chosen) {
            total += Integer.parseInt(service[2]);
        }
        return total;
    }

    private static int sp(String[] station, int mrp) {
        return mrp - Math.round(mrp * Integer.parseInt(station[6]) / 100f);
    }

    private static double distance(String[] station, double lat, double lng) {
        return ApiServer.km(lat, lng, number(station[3]), number(station[4]));
    }
}
