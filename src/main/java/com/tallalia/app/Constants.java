/*
 * Holds the app's shared constants: three login type codes, server API paths, a preferences file
 * name, and the key strings used for request parameters, JSON fields and Bundle arguments. Other
 * classes read them as static fields. For example, MainActivity passes KEY_URL as the Bundle key
 * for a page address and KEY_REQUEST_TYPE as the key for the car list's argument.
 */
package com.tallalia.app;

public class Constants {

    /**
     * Login type codes are distinct ints from 1 to 3, so a stored or received login type can be
     * compared against them with ==.
     */
    public static int NORMAL_LOGIN = 1;
    public static int FACEBOOK_LOGIN = 2;
    public static int GOOGLE_PLUS_LOGIN = 3;

    /**
     * Bundle key under which MainActivity gives StaticWebviewFragment the address to load, for
     * each static page item in the drawer.
     */
    public static String KEY_URL = "url";



    /**
     * The paths have no scheme or host, so they must be joined to a base address before use. Paths
     * ending in '?' let a query string be appended directly; those ending in '/' do not.
     * URL_USER_PROFILE and URL_GET_USER_PROFILE share one path and differ only in that last
     * character.
     */
    public static String URL_LOGIN = "/api/customer/login?";
    public static String URL_SIGNUP = "/api/customer/signup/";
    public static String URL_LANDING_PAGE = "/api/customer/landing?";
    public static String URL_CAR_SERVICING_PACKAGES = "/api/customer/car_service_packages?";
    public static String URL_CAR_PACKAGE_SERVICE_STATION = "/api/customer/get_car_package_service_station/";
    public static String URL_CUSTOMER_CAR_LIST = "/api/customer/car_list?";
    public static String URL_ADD_USER_CAR = "/api/customer/add_user_car/";
    public static String URL_PACKAGE_BOOKING = "/api/customer/car_package_booking/";
    public static String URL_FETCH_CLIENT_CARS_LIST = "/api/customer/fetch_client_cars?";
    public static String URL_SOCIAL_SIGNUP = "/api/customer/social_signup/";
    public static String URL_CAR_WASH = "/api/customer/car_wash_meta_by_user_carid?";
    public static String URL_CAR_BREAKDOWN_REASON = "/api/customer/breakdown_reason/";
    public static String URL_USER_PROFILE = "/api/customer/user_profile?";
    public static String URL_CANCEL_BREAKDOWN_BOOKING = "/api/customer/cancel_bd_booking/";
    public static String URL_CAR_BREAKDOWN_BOOKING = "/api/customer/car_breakdown_booking/";
    public static String URL_CAR_WASH_BOOKING = "/api/customer/car_wash_booking/";
    public static String URL_UPDATE_USER_PROFILE = "/api/customer/update_user_profile/";
    public static String URL_GET_USER_PROFILE = "/api/customer/user_profile/";
    public static String URL_GET_SUBSCRIPTION_PACKAGES_DATA = "/api/customer/subscription_packages_data?";
    public static String URL_LEAVE_REVIEW = "/api/customer/leave_review/";
    public static String URL_GENERATE_HASH = "/api/customer/generate_payment_hash/";
    public static String URL_FORGOT_PASSWORD = "/api/customer/forgot_password/";
    public static String URL_VALIDATE_PINCODE = "/api/customer/validate_pincode/";
    public static String URL_FE_LOCATION = "/api/customer/fe_location/";
    public static String URL_APPLY_COUPON = "/api/customer/validate_coupon/";
    public static String URL_ACTIVE_COUPON = "/api/customer/active_coupon/";
    public static String URL_BOOKING_HISTORY = "/api/customer/booking_history?";

    /*Key values */
    public static String preferencesName = "CARIZMA_APP";
    /**
     * The keys below are plain strings matched exactly, so changing one changes it for every place
     * that reads or writes it. Constants with similar names, such as KEY_IMG_URL and
     * KEY_IMAGE_URL, hold different strings and cannot stand in for each other.
     */
    public static String KEY_ACCESS_TOKEN = "access_token";
    public static String KEY_RESULT_CODE = "result_code";
    public static String KEY_SELECTED_OPTION = "selectedoption";
    public static String KEY_LOGIN = "login";
    public static String KEY_USER_NAME = "username";
    public static String KEY_PASSWORD = "password";
    public static String KEY_TOKEN = "token";
    public static String KEY_CLIENT_ID = "client_id";
    public static String KEY_OUTPUT_PARAMS = "output_params";
    public static String KEY_DATA = "data";
    public static String KEY_USER_INFO = "user_info";
    public static String KEY_USER_CAR_ID = "user_car_id";
    public static String KEY_BANNERS = "banners";
    public static String KEY_PACKAGES = "packages";
    public static String KEY_TITLE = "title";
    public static String KEY_PRICE = "price";
    public static String KEY_STATUS = "status";
    public static String KEY_ERROR_MSG = "error_msg";
    public static String KEY_NAME = "name";
    public static String KEY_EMAIL = "email";
    public static String KEY_IMEI = "imei";
    public static String KEY_PHONE = "phone";
    public static String KEY_USER_TYPE = "user_type";
    public static String KEY_PKG_ID = "pkg_id";
    public static String KEY_SUB_LOCALITY = "sub_locality";
    /**
     * Coordinates use three separate key pairs: lat/long, user_lat/user_long and the mec_ pair. A
     * value written under one pair is not found under another.
     */
    public static String KEY_LAT = "lat";
    public static String KEY_LONG = "long";
    public static String KEY_STATIONS = "stations";
    public static String KEY_DISTANCE = "distance";
    public static String KEY_RATING = "rating";
    public static String KEY_STN_ID = "stn_id";
    public static String KEY_IMG_URL = "img_url";
    public static String KEY_IMAGE_URL = "image_url";
    public static String KEY_MRP = "mrp";
    public static String KEY_SP = "sp";
    public static String KEY_FUEL = "fuel";
    public static String KEY_CAR = "car";
    public static String KEY_KM = "km";
    public static String KEY_LOGIN_TYPE = "login_type";
    public static String KEY_KM_CONFIG = "km_config";
    public static String KEY_SOURCE = "source";
    /**
     * booking_date and booking_time are separate keys from booking_datetime further down, so the
     * split form and the combined form never share a field.
     */
    public static String KEY_BOOKING_DATE = "booking_date";
    public static String KEY_BOOKING_TIME = "booking_time";
    public static String KEY_USER_ID = "user_id";
    public static String KEY_PICK_DROP_FACILITY = "pick_drop_facility";
    public static String KEY_ADDRESS = "address";
    public static String KEY_PINCODE = "pincode";
    public static String KEY_COUPON_CODE = "coupon_code";
    public static String KEY_SLUG = "slug";
    public static String KEY_BOOKING_INFO = "booking_info";
    public static String KEY_BOOKING_ID = "booking_id";
    public static String KEY_USER_CARS = "user_cars";
    public static String KEY_CAR_NAME = "car_name";
    public static String KEY_FUEL_TYPE = "fuel_type";
    public static String KEY_MAKER = "maker";
    public static String KEY_USER_CARS_LIST = "user_cars_list";
    public static String KEY_CONFIG = "config";
    public static String KEY_ADVANCE_DAYS = "advance_days";
    public static String KEY_TIME = "time";
    public static String KEY_PACKAGE_NAME = "package_name";
    public static String KEY_BOOKING_DATETIME = "booking_datetime";
    public static String KEY_WORKSTATION_NAME = "workstation_name";
    public static String KEY_APP_IMAGE_URL = "app_image_url";
    public static String KEY_SERVICE = "service";
    public static String KEY_BREAKDOWN = "breakdown";
    public static String KEY_WASH = "wash";
    /**
     * Read back as a Bundle argument. The drawer's car list item stores an empty string under this
     * key.
     */
    public static String KEY_REQUEST_TYPE = "request_type";
    public static String KEY_PACKAGE = "package";
    /**
     * The constant's name and its value differ. KEY_BREAKDOWN_REASON is the string "reason", while
     * KEY_BD_REASON just below holds "bd_reason".
     */
    public static String KEY_BREAKDOWN_REASON = "reason";
    public static String KEY_BD_REASON = "bd_reason";
    public static String KEY_ID = "id";
    public static String KEY_REF_CODE = "ref_code";
    public static String KEY_IS_ACTIVE = "is_active";
    public static String KEY_USER_LAT = "user_lat";
    public static String KEY_USER_LONG = "user_long";
    public static String KEY_MECHANIC_LAT = "mec_lat";
    public static String KEY_MECHANIC_LONG = "mec_long";
    public static String KEY_SERVICE_TYPE = "service_type";
    public static String KEY_CAR_SERVICES = "car_services";
    public static String KEY_SERVICE_LIST = "service_list";
    public static String KEY_EXTRA_REQUEST = "extra_request";
    public static String KEY_PAYMENT_MODE = "payment_mode";
    public static String KEY_PAYMENT_GATEWAY = "payment_gateway";
    public static String KEY_HASHES = "hashes";
    public static String KEY_PAYMENT_RELATED_DETAILS_FOR_MOBILE_SDK_HASH = "payment_related_details_for_mobile_sdk_hash";
    public static String KEY_PAYMENT_HASH = "payment_hash";
    public static String KEY_MOBILE_SDK_HASH = "mobile_sdk_hash";
    /**
     * From here on the keys are final, so they are compile-time constants copied into the code
     * that uses them. The fields above are not final and can be reassigned at runtime, which
     * changes them for every reader.
     */
    public static final String KEY_PROFILE_PIC = "profile_pic";
    public static final String KEY_ASSIGNED_TO = "assigned_to";
    public static final String KEY_LANDMARK = "landmark";
    public static final String KEY_ESTIMATED_TIME = "estimated_time";


}
