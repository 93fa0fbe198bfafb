package api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static api.ApiServer.obj;
import static api.ApiServer.ok;

/**
 * Part of the stand-in API server (see ApiServer).
 * Subscription groups and their packages.
 */
class Subscriptions {

    /** group, tenure_type, description, price, exterior cleans, car spas */
    static final String[][] PACKAGES = {
            {"Silver", "1 Month", "Two exterior cleans in a month", "499", "2", "0"},
            {"Silver", "3 Months", "Six exterior cleans over three months", "1299", "6", "0"},
            {"Gold", "1 Month", "Four exterior cleans and a car spa in a month", "999", "4", "1"},
            {"Gold", "3 Months", "Twelve exterior cleans and three car spas", "2699", "12", "3"},
            {"Platinum", "6 Months", "Weekly exterior cleans and a monthly car spa", "5999", "24", "6"},
    };

    static void register(final ApiServer s) {
        // URL_GET_SUBSCRIPTION_PACKAGES_DATA
        s.route("/api/customer/subscription_packages_data?", true, req -> groups());
    }

    /** GET client_id: data {group: [{tenure_type, description, price, includes {exterior_clean, car_spa}}]}. */
    private static ApiServer.Reply groups() throws JSONException {
        JSONObject data = new JSONObject();
        for (String[] p : PACKAGES) {
            if (!data.has(p[0])) {
                data.put(p[0], new JSONArray());
            }
            data.getJSONArray(p[0]).put(obj("tenure_type", p[1], "description", p[2],
                    "price", Integer.parseInt(p[3]),
                    "includes", obj("exterior_clean", Integer.parseInt(p[4]), "car_spa", Integer.parseInt(p[5]))));
        }
        return ok(data);
    }
}
