package api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

import static api.ApiServer.arr;
import static api.ApiServer.fail;
import static api.ApiServer.find;
import static api.ApiServer.obj;
import static api.ApiServer.ok;
import static api.ApiServer.okParams;
import static api.ApiServer.row;

/**
 * Part of the stand-in API server (see ApiServer).
 * The car catalogue and the user's cars.
 * A car row: user_car_id, user_id, slug, car_name, maker, fuel_type, km, image_url.
 */
class Cars {

    /** brand, model name, slug */
    static final String[][] MODELS = {
            {"Maruti Suzuki", "Swift", "maruti-swift"},
            {"Maruti Suzuki", "Baleno", "maruti-baleno"},
            {"Maruti Suzuki", "Dzire", "maruti-dzire"},
            {"Hyundai", "i20", "hyundai-i20"},
            {"Hyundai", "Creta", "hyundai-creta"},
            {"Honda", "City", "honda-city"},
            {"Honda", "Amaze", "honda-amaze"},
            {"Tata", "Nexon", "tata-nexon"},
    };
    /** key, label */
    static final String[][] FUELS = {
            {"petrol", "Petrol"}, {"diesel", "Diesel"}, {"cng", "CNG"}, {"electric", "Electric"},
    };
    /** value, label (the app shows and sends the label) */
    static final String[][] KMS = {
            {"0-10000", "0 - 10000"}, {"10000-30000", "10000 - 30000"},
            {"30000-60000", "30000 - 60000"}, {"60000-", "Above 60000"},
    };

    static void register(final ApiServer s) {
        s.route("/api/customer/car_list?", true, req -> catalogue());                // URL_CUSTOMER_CAR_LIST
        s.route("/api/customer/add_user_car/", true, req -> add(s, req));           // URL_ADD_USER_CAR
        s.route("/api/customer/fetch_client_cars?", true,                           // URL_FETCH_CLIENT_CARS_LIST
                req -> ok(obj("user_cars", userCars(s, req.user))));
        s.route("/api/customer/remove_car/", true, req -> remove(s, req));
    }

    /** data: km_config [[value, label]], fuel {key: label}, car {brand: [{name, slug}]}. */
    private static ApiServer.Reply catalogue() throws JSONException {
        JSONArray kms = new JSONArray();
        for (String[] km : KMS) {
            kms.put(arr(km[0], km[1]));
        }
        JSONObject fuels = new JSONObject();
        for (String[] fuel : FUELS) {
            fuels.put(fuel[0], fuel[1]);
        }
        JSONObject brands = new JSONObject();
        for (String[] model : MODELS) {
            if (!brands.has(model[0])) {
                brands.put(model[0], new JSONArray());
            }
            brands.getJSONArray(model[0]).put(obj("name", model[1], "slug", model[2]));
        }
        return ok(obj("km_config", kms, "fuel", fuels, "car", brands));
    }

    /** POST car (slug), fuel (label), km (label); answers the car (carJson) in output_params. */
    private static ApiServer.Reply add(ApiServer s, ApiServer.Req req) throws JSONException {
        String[] model = null;
        for (String[] m : MODELS) {
            if (m[2].equals(req.get("car"))) {
                model = m;
            }
        }
        if (model == null) {
            return fail("Unknown car model");
        }
        if (!isLabel(FUELS, req.get("fuel"))) {
            return fail("Please select fuel type");
        }
        if (!isLabel(KMS, req.get("km"))) {
            return fail("Please select kilometers driven");
        }
        Map<String, String> car = row("user_car_id", s.newId(), "user_id", req.user.get("user_id"),
                "slug", model[2], "car_name", model[1], "maker", model[0], "fuel_type", req.get("fuel"),
                "km", req.get("km"), "image_url", s.image("car-" + model[2]));
        s.cars.add(car);
        return okParams(carJson(car));
    }

    /** POST user_car_id. */
    private static ApiServer.Reply remove(ApiServer s, ApiServer.Req req) throws JSONException {
        Map<String, String> car = userCar(s, req.user, req.get("user_car_id"));
        if (car == null) {
            return fail("Car not found");
        }
        s.cars.remove(car);
        return ok(obj("user_car_id", car.get("user_car_id")));
    }

    private static boolean isLabel(String[][] table, String label) {
        for (String[] entry : table) {
            if (entry[1].equals(label)) {
                return true;
            }
        }
        return false;
    }

    /** The user's car with this id, or null. */
    static Map<String, String> userCar(ApiServer s, Map<String, String> user, String userCarId) {
        Map<String, String> car = find(s.cars, "user_car_id", userCarId);
        return car != null && car.get("user_id").equals(user.get("user_id")) ? car : null;
    }

    static JSONArray userCars(ApiServer s, Map<String, String> user) throws JSONException {
        JSONArray list = new JSONArray();
        for (Map<String, String> car : s.cars) {
            if (car.get("user_id").equals(user.get("user_id"))) {
                list.put(carJson(car));
            }
        }
        return list;
    }

    /** user_car_id, car_name, maker, fuel_type, km, image_url, slug. */
    static JSONObject carJson(Map<String, String> car) throws JSONException {
        return obj("user_car_id", car.get("user_car_id"), "car_name", car.get("car_name"),
                "maker", car.get("maker"), "fuel_type", car.get("fuel_type"), "km", car.get("km"),
                "image_url", car.get("image_url"), "slug", car.get("slug"));
    }
}
