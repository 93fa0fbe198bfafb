/*
 * Builds the home screen: each new view asks the server for the landing-page data, then fills a
 * self-advancing banner carousel with dot indicators, a horizontal blog list and the breakdown
 * booking state from the reply. Both the landing request and the car-list request report back to
 * receivedAPIResponse, which tells them apart by the API tag and hands view work to the main
 * thread. Service and wash taps first fetch the user's cars and then open either the car list or
 * the add-car screen. The breakdown tap opens a tracking screen when the landing reply said a
 * booking is active, and the reason screen otherwise, including any tap made before that reply
 * arrives.
 */
package home;

import GarlaTor.BreakdownBookedFragment;
import GarlaTor.BreakdownReasonFragment;

import MyCars.MyCarsFragment;

import RatingReview.RatingReviewPopupFragment;

import addcar.AddCarFragment;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import apihandler.APIResponse;
import apihandler.GetAPIAsyncTask;

import com.tallalia.app.AppClass;
import com.tallalia.app.CommonHelperMethods;
import com.tallalia.app.Constants;
import com.tallalia.app.MainActivity;
import com.tallalia.app.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import model.CarizmaUser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing APIResponse lets both network tasks deliver their replies to this fragment, and the
 * page-change listener keeps the dot indicators in step with the banner pager.
 */
public class HomeContentFragment extends Fragment implements APIResponse, ViewPager.OnPageChangeListener {
    private static final String KEY_TITLE = "title";
    private static final String KEY_DIVIDER_COLOR = "divider_color";
    private static final String KEY_INDICATOR_COLOR = "indicator_color";
    ViewPager mPager;
    private ImageAdapter mAdapter;
    /**
     * Number of banners and dots, set when banners load; setSelectedDotColor loops over exactly
     * this many entries.
     */
    private int mDotsCount;
    /**
     * Static, so every instance of the fragment shares one array; each banner load replaces it
     * with one text view per banner.
     */
    static TextView[] mDotsText;
    private LinearLayout mDotsLayout;
    /**
     * Index of the selected banner page; it lives on the fragment rather than the view, so it
     * keeps its value when the view is recreated.
     */
    private int mPosition = 0;
    /** Turns the carousel of the current view; cancelled when that view is destroyed. */
    private Timer timer;
    LinearLayout id_ll_car_servicing, id_ll_car_breakdown;
    RelativeLayout id_rl_car_wash;
    /**
     * Created for each view in onViewCreated and handed to MyCarsFragment by showMycarsList.
     */
    private ArrayList<HashMap<String, String>> userCarList;
    private ArrayList<String> bannerURLArray;
    RecyclerView id_recycler_view;
    CardView elevated_button_blogs;
    /**
     * False until the landing reply reports an active breakdown booking; the breakdown tap uses it
     * to choose between the tracking and reason screens.
     */
    boolean is_active_booking;
    boolean leaveReview;
    /**
     * Taken from b_id in the landing reply's status_review and passed to the review popup; empty
     * until set.
     */
    String booking_id = "";
    /**
     * Service or wash key from the last tile tapped; the car-list reply reads it later to pick the
     * flow.
     */
    String actionPermormed = "";
    ArrayList<HashMap<String, String>> blogDataArray = new ArrayList<>();
    /**
     * Null until a landing reply carries booking details; its keys are the Constants and literal
     * names that the breakdown tap reads back.
     */
    HashMap<String, String> bookingDetailsHashMap;

    /**
     * Puts the title and both colours into the fragment's argument bundle under the three KEY_
     * constants; arguments set this way are kept by the framework when the fragment is recreated.
     */
    public static HomeContentFragment newInstance(CharSequence title, int indicatorColor, int dividerColor) {
        Bundle bundle = new Bundle();
        bundle.putCharSequence(KEY_TITLE, title);
        bundle.putInt(KEY_INDICATOR_COLOR, indicatorColor);
        bundle.putInt(KEY_DIVIDER_COLOR, dividerColor);

        HomeContentFragment fragment = new HomeContentFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_home_content, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A new view starts its own timer when its landing page loads.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        CommonHelperMethods.sendScreenNameToGA(getActivity(), "HomeScreen");
        // Flags and lists are reset for every new view, so values from an earlier view's replies
        // are not reused; the landing reply fills them again.
        is_active_booking = false;
        CommonHelperMethods.showActionBar();
        ((MainActivity) getActivity()).unlockDrawer();
        leaveReview = false;
        userCarList = new ArrayList<>();
        bannerURLArray = new ArrayList<>();
        blogDataArray = new ArrayList<>();
        mPager = view.findViewById(R.id.id_banner_view_pager);
        mDotsLayout = view.findViewById(R.id.image_count);
        elevated_button_blogs = view.findViewById(R.id.elevated_button_blogs);
        // Horizontal, non-reversed layout for the blog cards.
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        id_recycler_view = view.findViewById(R.id.id_recycler_view);
        id_recycler_view.setLayoutManager(layoutManager);
        mPager.addOnPageChangeListener(this);
        id_ll_car_servicing = view.findViewById(R.id.id_ll_car_servicing);
        id_ll_car_servicing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonHelperMethods.sendGAEvent(getActivity(), "HomeScreen", "car_service_action", "");
                // The action is stored before the request goes out, because the car-list reply
                // reads it to choose between the service and wash flows.
                actionPermormed = Constants.KEY_SERVICE;
                getCarList();
            }
        });
        id_ll_car_breakdown = view.findViewById(R.id.id_ll_car_breakdown);
        id_ll_car_breakdown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonHelperMethods.sendGAEvent(getActivity(), "HomeScreen", "break_down_action", "");
                // Both the flag and the booking details come from the landing reply; any field
                // missing from that reply reaches the booked screen as an empty string.
                if (is_active_booking) {
                    BreakdownBookedFragment myBookedFragment = new BreakdownBookedFragment();
                    myBookedFragment.setAssigned_to(bookingDetailsHashMap.get("assigned_to"));
                    myBookedFragment.setBooking_id(bookingDetailsHashMap.get(Constants.KEY_BOOKING_ID));
                    myBookedFragment.setEstimated_time(bookingDetailsHashMap.get("estimated_time"));
                    myBookedFragment.setPhone_number(bookingDetailsHashMap.get(Constants.KEY_PHONE));
                    myBookedFragment.strDestinationLatitude = bookingDetailsHashMap.get(Constants.KEY_MECHANIC_LAT);
                    myBookedFragment.strDestinationLongitude = bookingDetailsHashMap.get(Constants.KEY_MECHANIC_LONG);
                    myBookedFragment.strSourceLatitude = bookingDetailsHashMap.get(Constants.KEY_USER_LAT);
                    myBookedFragment.strSourceLongitude = bookingDetailsHashMap.get(Constants.KEY_USER_LONG);
                    ((MainActivity) getActivity()).addFragment(myBookedFragment, true, true);
                } else {
                    BreakdownReasonFragment breakdownReasonFragment = new BreakdownReasonFragment();
                    ((MainActivity) getActivity()).addFragment(breakdownReasonFragment, true, true);
                }
            }
        });
        id_rl_car_wash = view.findViewById(R.id.id_rl_car_wash);
        id_rl_car_wash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonHelperMethods.sendGAEvent(getActivity(), "HomeScreen", "car_wash_action", "");
                actionPermormed = Constants.KEY_WASH;
                getCarList();
            }
        });
        // The request starts only after every view and listener above is in place, since its reply
        // updates them.
        homeAPICall();
    }

    private void getCarList() {
        // The three action tiles stay disabled until the reply returns, and disabled views ignore
        // taps, so a second tap cannot send a second request in the meantime.
        enableDisableClickEvents(false);
        HashMap<String, String> getParams = new HashMap<>();
        getParams.put(Constants.KEY_URL, Constants.URL_FETCH_CLIENT_CARS_LIST);
        GetAPIAsyncTask getAPIAsyncTask = new GetAPIAsyncTask((AppCompatActivity) getActivity(), getParams, true);
        getAPIAsyncTask.delegate = this;
        getAPIAsyncTask.execute();
    }

    @Override
    public void receivedAPIResponse(int responseCode, String responseString, String apiTag) {
        // A reply whose tag equals the landing URL is parsed as home data; every other tag is
        // treated as the car-list reply.
        if (apiTag.equalsIgnoreCase(Constants.URL_LANDING_PAGE)) {
            try {
                JSONObject responseJsonObject = new JSONObject(responseString);
                // A false status shows nothing. A missing key here, or a missing user info, home
                // array or booking-status object below, throws to the outer catch and skips all
                // remaining landing handling.
                boolean status = responseJsonObject.getBoolean(Constants.KEY_STATUS);
                if (status) {
                    JSONObject outputParamsJsonObject = responseJsonObject.getJSONObject(Constants.KEY_OUTPUT_PARAMS);
                    JSONObject dataJsonObj = outputParamsJsonObject.getJSONObject(Constants.KEY_DATA);
                    JSONObject userJsonObj = dataJsonObj.getJSONObject(Constants.KEY_USER_INFO);
                    JSONArray homeJsonArray = dataJsonObj.getJSONArray(getResources().getString(R.string.KEY_HOME));

                    JSONObject breakdow_booking_statusJsobObj = dataJsonObj.getJSONObject("breakdow_booking_status");
                    // The flag is read from its own key. The details below are parsed separately,
                    // and a failure there leaves the flag as set.
                    is_active_booking = breakdow_booking_statusJsobObj.getBoolean("is_active_booking");
                    try {
                        JSONObject breakDownJsonObj = breakdow_booking_statusJsobObj.getJSONObject("obj");
                        // A fresh map is made for each reply. Each missing string field becomes an
                        // empty string, while a missing obj, fe_location or user_location stops
                        // filling the map at that point.
                        bookingDetailsHashMap = new HashMap<>();

                        try {
                            bookingDetailsHashMap.put("assigned_to", breakDownJsonObj.getString("assigned_to"));
                        } catch (Exception e) {
                            bookingDetailsHashMap.put("assigned_to", "");
                        }
                        try {
                            bookingDetailsHashMap.put(Constants.KEY_BOOKING_ID, breakDownJsonObj.getString(Constants.KEY_BOOKING_ID));
                        } catch (Exception e) {
                            bookingDetailsHashMap.put(Constants.KEY_BOOKING_ID, "");
                        }
                        try {
                            bookingDetailsHashMap.put("estimated_time", breakDownJsonObj.getString("estimated_time"));
                        } catch (Exception e) {
                            bookingDetailsHashMap.put("estimated_time", "");
                        }
                        try {
                            bookingDetailsHashMap.put(Constants.KEY_NAME, breakDownJsonObj.getString(Constants.KEY_NAME));
                        } catch (Exception e) {
                            bookingDetailsHashMap.put(Constants.KEY_NAME, "");
                        }
                        try {
                            bookingDetailsHashMap.put(Constants.KEY_PHONE, breakDownJsonObj.getString(Constants.KEY_PHONE));
                        } catch (Exception e) {
                            bookingDetailsHashMap.put(Constants.KEY_PHONE, "");
                        }

                        JSONObject fe_locationJsonObj = breakDownJsonObj.getJSONObject("fe_location");
                        try {
                            bookingDetailsHashMap.put(Constants.KEY_MECHANIC_LAT, fe_locationJsonObj.getString(Constants.KEY_LAT));
                        } catch (Exception e) {
                            bookingDetailsHashMap.put(Constants.KEY_MECHANIC_LAT, "");
                        }
                        try {
                            bookingDetailsHashMap.put(Constants.KEY_MECHANIC_LONG, fe_locationJsonObj.getString(Constants.KEY_LONG));
                        } catch (Exception e) {
                            bookingDetailsHashMap.put(Constants.KEY_MECHANIC_LONG, "");
                        }

                        JSONObject user_locationJsonObj = breakDownJsonObj.getJSONObject("user_location");
                        try {
                            bookingDetailsHashMap.put(Constants.KEY_USER_LAT, user_locationJsonObj.getString(Constants.KEY_LAT));
                        } catch (Exception e) {
                            bookingDetailsHashMap.put(Constants.KEY_USER_LAT, "");
                        }
                        try {
                            bookingDetailsHashMap.put(Constants.KEY_USER_LONG, user_locationJsonObj.getString(Constants.KEY_LONG));
                        } catch (Exception e) {
                            bookingDetailsHashMap.put(Constants.KEY_USER_LONG, "");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Entries without an image URL are skipped. For example, four entries with one
                    // lacking the key give three banners and three dots.
                    for (int i = 0, size = homeJsonArray.length(); i < size; i++) {
                        JSONObject bannerJsonObj = homeJsonArray.getJSONObject(i);
                        try {
                            String banner_image_url = bannerJsonObj.getString(getResources().getString(R.string.KEY_BANNER_IMAGE_URL));
                            bannerURLArray.add(banner_image_url);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    try {
                        // leave_review is read before booking_data. If booking_data is missing,
                        // leaveReview is already set and booking_id keeps its earlier value.
                        JSONObject statusReviewJsonObj = dataJsonObj.getJSONObject("status_review");
                        leaveReview = statusReviewJsonObj.getBoolean("leave_review");
                        JSONObject booking_data = statusReviewJsonObj.getJSONObject("booking_data");
                        booking_id = booking_data.getString("b_id");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        // Each link falls back to an empty string on its own, and a missing
                        // static_urls object clears all four.
                        JSONObject staticURLSJsonObj = dataJsonObj.getJSONObject("static_urls");
                        try {
                            CommonHelperMethods.setHowtoUse(staticURLSJsonObj.getString("hiw"));
                        } catch (Exception e) {
                            CommonHelperMethods.setHowtoUse("");
                        }
                        try {
                            CommonHelperMethods.setAboutus(staticURLSJsonObj.getString("aboutus"));
                        } catch (Exception e) {
                            CommonHelperMethods.setAboutus("");
                        }
                        try {
                            CommonHelperMethods.setTnc(staticURLSJsonObj.getString("tnc"));
                        } catch (Exception e) {
                            CommonHelperMethods.setTnc("");
                        }
                        try {
                            CommonHelperMethods.setPrivacy(staticURLSJsonObj.getString("privacy"));
                        } catch (Exception e) {
                            CommonHelperMethods.setPrivacy("");
                        }
                    } catch (Exception e) {
                        CommonHelperMethods.setHowtoUse("");
                        CommonHelperMethods.setAboutus("");
                        CommonHelperMethods.setTnc("");
                        CommonHelperMethods.setPrivacy("");
                    }
                    try {
                        // The user object and the stored phone number and user ID are set in that
                        // order. A failure part-way leaves the earlier ones set and is only
                        // logged.
                        AppClass.carizmaUser = new CarizmaUser(userJsonObj);
                        CommonHelperMethods.setPhoneNumber(userJsonObj.getString(Constants.KEY_PHONE));
                        CommonHelperMethods.setUserId(userJsonObj.getString(Constants.KEY_USER_ID));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        // Each blog entry needs url, image_url and title. The first entry missing
                        // one of them ends the loop, and the entries already added are kept.
                        JSONArray blogDataJsonArray = dataJsonObj.getJSONArray("blog_data");
                        for (int i = 0; i < blogDataJsonArray.length(); i++) {
                            HashMap<String, String> blogDataHashMap = new HashMap<>();
                            JSONObject blogDataObj = blogDataJsonArray.getJSONObject(i);
                            blogDataHashMap.put("url", blogDataObj.getString("url"));
                            blogDataHashMap.put("image_url", blogDataObj.getString("image_url"));
                            blogDataHashMap.put("title", blogDataObj.getString("title"));
                            blogDataArray.add(blogDataHashMap);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // runOnUiThread runs the block at once when already on the main thread and
                    // posts it otherwise, so these view changes happen on the main thread.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A pending review shows the popup instead of the carousel and blog
                            // list, which then stay unset for this view.
                            if (leaveReview) {
                                showRatingReviewFragment();
                            } else {
                                if (bannerURLArray.size() > 0) {
                                    mAdapter = new ImageAdapter(getContext(), bannerURLArray);
                                    mDotsCount = bannerURLArray.size();
                                    // Each banner gets one bold "." text view; together they form
                                    // the indicator row, added to mDotsLayout in banner order.
                                    mDotsText = new TextView[mDotsCount];
                                    for (int i = 0; i < mDotsCount; i++) {
                                        mDotsText[i] = new TextView(getContext());
                                        mDotsText[i].setText(".");
                                        mDotsText[i].setTextSize(45.0f);
                                        mDotsText[i].setTypeface(null, Typeface.BOLD);
                                        mDotsText[i].setTextColor(Color.GRAY);
                                        mDotsLayout.addView(mDotsText[i]);
                                    }
                                    mPager.setAdapter(mAdapter);
                                    // Resets all dots to the unselected colour and highlights the
                                    // one at mPosition, the last page this fragment saw selected.
                                    setSelectedDotColor(mPosition);
                                    timer = new Timer();
                                    // The first turn comes after 3000 ms and then every 3000 ms,
                                    // until onDestroyView cancels the timer.
                                    timer.schedule(new UpdateTimeTask(), 3000, 3000);
                                }
                                // With no blogs the whole blog card is hidden, rather than showing
                                // an empty list.
                                if (blogDataArray.size() == 0) {
                                    elevated_button_blogs.setVisibility(View.GONE);
                                } else {
                                    elevated_button_blogs.setVisibility(View.VISIBLE);
                                    BlogAdapter blogAdapter = new BlogAdapter(blogDataArray);
                                    id_recycler_view.setAdapter(blogAdapter);
                                }
                            }
                        }
                    });

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Clicks come back whatever the car-list reply holds.
            enableDisableClickEvents(true);
            try {
                JSONObject responseJsonObject = new JSONObject(responseString);
                boolean status = responseJsonObject.getBoolean(Constants.KEY_STATUS);
                if (status) {
                    JSONObject outputParamsJsonObject = responseJsonObject.getJSONObject(Constants.KEY_OUTPUT_PARAMS);
                    JSONObject dataJsonObj = outputParamsJsonObject.getJSONObject(Constants.KEY_DATA);
                    try {
                        // Only the number of cars is used: more than zero opens the car list, and
                        // zero opens the add-car screen.
                        final int usercarsCount = dataJsonObj.getJSONArray(Constants.KEY_USER_CARS).length();
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Any action other than service, including an empty one, takes the
                                // wash branch.
                                if (actionPermormed.equalsIgnoreCase(Constants.KEY_SERVICE)) {
                                    if (usercarsCount > 0) {
                                        showMycarsList(Constants.KEY_SERVICE);
                                    } else {
                                        addCarAction(Constants.KEY_SERVICE);
                                    }
                                } else {
                                    if (usercarsCount > 0) {
                                        showMycarsList(Constants.KEY_WASH);
                                    } else {
                                        addCarAction(Constants.KEY_WASH);
                                    }
                                }
                            }
                        });

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Used by getCarList and by the car-list reply to lock and unlock the service, breakdown and
     * wash tiles together.
     */
    private void enableDisableClickEvents(boolean clickFlag) {
        id_ll_car_servicing.setEnabled(clickFlag);
        id_ll_car_breakdown.setEnabled(clickFlag);
        id_rl_car_wash.setEnabled(clickFlag);
    }

    /**
     * Passes userCarList and the request type as arguments, then pushes MyCarsFragment through
     * MainActivity.addFragment with the same two true flags used for every screen opened here.
     */
    private void showMycarsList(String requestType) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(Constants.KEY_USER_CARS_LIST, userCarList);
        bundle.putString(Constants.KEY_REQUEST_TYPE, requestType);
        MyCarsFragment myCarsFragment = new MyCarsFragment();
        myCarsFragment.setArguments(bundle);
        ((MainActivity) getActivity()).addFragment(myCarsFragment, true, true);
    }

    /**
     * Works like showMycarsList but opens AddCarFragment, with a "home" extra in place of the car
     * list.
     */
    private void addCarAction(String requestType) {
        Bundle bundle = new Bundle();
        bundle.putString(Constants.KEY_REQUEST_TYPE, requestType);
        bundle.putString("home", "home");
        AddCarFragment addCarFragment = new AddCarFragment();
        addCarFragment.setArguments(bundle);
        ((MainActivity) getActivity()).addFragment(addCarFragment, true, true);
    }

    /**
     * Sends the stored client ID along with the landing URL. receivedAPIResponse expects this
     * reply's tag to equal URL_LANDING_PAGE.
     */
    private void homeAPICall() {
        HashMap<String, String> getParams = new HashMap<>();
        getParams.put(Constants.KEY_CLIENT_ID, CommonHelperMethods.getClientID(getContext()));
        getParams.put(Constants.KEY_URL, Constants.URL_LANDING_PAGE);
        GetAPIAsyncTask getAPIAsyncTask = new GetAPIAsyncTask((AppCompatActivity) getActivity(), getParams, true);
        getAPIAsyncTask.delegate = this;
        getAPIAsyncTask.execute();
    }

    /**
     * Runs on the Timer's background thread, so it posts the page change to the pager instead of
     * touching the view directly.
     */
    class UpdateTimeTask extends TimerTask {
        public void run() {
            mPager.post(new Runnable() {
                public void run() {
                    // Steps one page forward and wraps after the last page: with three banners the
                    // pages go 0, 1, 2, 0.
                    if (mPager.getCurrentItem() < mAdapter.getCount() - 1) {
                        mPager.setCurrentItem(mPager.getCurrentItem() + 1, true);
                    } else {
                        mPager.setCurrentItem(0, true);
                    }
                }
            });
        }
    }

    /**
     * Expects position to be within 0 to mDotsCount - 1. Every dot is reset first, so only one
     * stays highlighted.
     */
    private void setSelectedDotColor(int position) {
        for (int i = 0; i < mDotsCount; i++) {
            mDotsText[i].setTextColor(getActivity().getApplicationContext().getResources().getColor(R.color.dark_grey));
        }
        mDotsText[position].setTextColor(getActivity().getApplicationContext().getResources().getColor(R.color.magenta));
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Storing the page lets a later banner load highlight the same dot.
        mPosition = position;
        setSelectedDotColor(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private void showRatingReviewFragment() {
        // The popup appears only when the review flag in CommonHelperMethods is false. It receives
        // result code 3 and the booking_id parsed from status_review.
        if (!CommonHelperMethods.getReviewFlag()) {
            Bundle bundle = new Bundle();
            bundle.putInt(Constants.KEY_RESULT_CODE, 3);
            bundle.putString("booking_id", booking_id);
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            RatingReviewPopupFragment popupDialogFragment = new RatingReviewPopupFragment();
            popupDialogFragment.setArguments(bundle);
            popupDialogFragment.show(ft, "RatingReviewPopupFragment");
        }
    }
}
