/*
 * Runs the car-wash booking form: it shows the package, car and price passed in the arguments,
 * collects date, time, contact details and an optional coupon, and hands everything to
 * PaymentOptionsFragment. The date comes back from DatePickerDialogFragment through mHandler, and
 * the time comes back from PopupDialogFragment through dismissDialogFragmentListener with result
 * code 6. onCreateView starts the active-coupon request. receivedAPIResponse then routes each
 * reply by apiTag: the coupon list fills activeCoupons, and any other tag is treated as an
 * apply-coupon reply that updates the payable amount and counponCode. Coupon state is shared
 * through counponCode, isManualCoupon and the "selected"/"unselected" tags on the radio buttons.
 */
package CarWash;

import SyraVan.DatePickerDialogFragment;
import SyraVan.PaymentOptionsFragment;

import addcar.PopupDialogFragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import apihandler.APIResponse;
import apihandler.AlertDFragment;
import apihandler.GetAPIAsyncTask;
import apihandler.PostAPIAsyncTask;

import com.tallalia.app.AppClass;
import com.tallalia.app.CommonHelperMethods;
import com.tallalia.app.MainActivity;
import com.tallalia.app.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.TimeZone;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static com.tallalia.app.Constants.*;

public class CarWashBookingFragment extends Fragment implements PopupDialogFragment.PopupDialogFragmentInterface, APIResponse {

    /**
     * These keys are written only by newInstance; no method here reads them back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * showDatePickerFragment sets these to today, with a zero-based month. mHandler then
     * overwrites them with the picked date, and after that mMonth is one-based.
     */
    int mYear;
    int mMonth;
    int mDay;
    /**
     * Picks which coupon widgets a reply updates. havePromoCodeAction sets it to true when the
     * typed-code option opens, and discountAction sets it to false before applying the listed
     * coupon. Its default is false.
     */
    boolean isManualCoupon;
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
    /**
     * This is the coupon sent with the booking; an empty string means no coupon. It starts empty
     * in onViewCreated and is cleared on each typed apply attempt, on removal, and on any rejected
     * or failed reply.
     */
    String counponCode;
    EditText id_et_day_month;
    TextView id_tv_discount_coupon;
    TextView id_tv_have_coupon;
    Button id_btn_apply_coupon;
    EditText id_et_apply_coupon;
    ImageButton id_img_btn_discount_coupon;
    ImageButton id_img_btn_have_coupon;
    LinearLayout id_coupon_layout;
    ImageButton id_imgbtn_terms_condition;
    TextView id_tv_payable_amount;
    EditText id_et_booking_time;
    EditText id_et_address;
    EditText id_et_name;
    EditText id_et_phone;
    TextView id_tv_coupon_applied;
    TextView id_tv_coupon_1_applied;
    LinearLayout id_ll_remove_coupon_layout;
    LinearLayout id_ll_remove_coupon_1_layout;
    EditText id_et_enter_pin_code;
    int advanceDays;
    /**
     * Holds the time-slot choices from the arguments. selectTimeAction passes them to the popup.
     */
    ArrayList<String> timeArray;
    ImageView id_iv_banner_image;
    /**
     * Receives the picked date from DatePickerDialogFragment, which gets this handler in
     * showDatePickerFragment. It builds a year-month-day string with two-digit month and day. For
     * example, set_month 2 and set_day 5 give the suffix "-03-05".
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message m) {
            String formattedDate;
            Bundle b = m.getData();
            formattedDate  = "";
            mYear = b.getInt("set_year");
            formattedDate = formattedDate + mYear+"-";

            mMonth = b.getInt("set_month");
            // The picker sends the month zero-based, as Calendar.MONTH does, so one is added
            // before display.
            mMonth = mMonth+1;

            // Months below 10 get a leading zero, so the month part always has two digits.
            if (mMonth<10) {
                formattedDate = formattedDate + "0" + mMonth+"-";
            }else {
                formattedDate = formattedDate + mMonth+"-";
            }

            mDay = b.getInt("set_day");

            // Days are padded the same way, so a day of 7 becomes "07".
            if (mDay<10) {
                formattedDate = formattedDate + "0" + mDay;
            }else {
                formattedDate = formattedDate + mDay;
            }

            // This text is what bookNowAction checks for emptiness and forwards as
            // KEY_BOOKING_DATE.
            id_et_day_month.setText(formattedDate);
        }
    };

    private OnFragmentInteractionListener mListener;

    public CarWashBookingFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment CarWashBookingFragment.
     */
    public static CarWashBookingFragment newInstance(String param1, String param2) {
        CarWashBookingFragment fragment = new CarWashBookingFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The active-coupon request starts here, before onViewCreated looks up the widgets. Its
        // reply arrives later through receivedAPIResponse, which writes to the widgets inside a
        // posted runnable.
        View v = inflater.inflate(R.layout.fragment_car_wash_booking, container, false);
        activeCoupon();
        return v;
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement OnFragmentInteractionListener; any other host makes
        // attaching throw a RuntimeException.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // With the listener cleared, onButtonPressed does nothing after detach.
        mListener = null;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onViewCreated reads the arguments with the KEY_ constants, so the caller must supply
        // those entries. When a key is missing, Bundle.getInt returns 0 and getStringArrayList
        // returns null.
        counponCode = "";
        advanceDays = getArguments().getInt(KEY_ADVANCE_DAYS);
        timeArray = getArguments().getStringArrayList(KEY_TIME);

        id_tv_discount_coupon = (TextView) view.findViewById(R.id.id_tv_discount_coupon);
        id_tv_have_coupon = (TextView) view.findViewById(R.id.id_tv_have_coupon);

        id_tv_coupon_1_applied=(TextView)view.findViewById(R.id.id_tv_coupon_1_applied);
        id_ll_remove_coupon_layout=(LinearLayout)view.findViewById(R.id.id_ll_remove_coupon_layout);
        id_ll_remove_coupon_1_layout=(LinearLayout)view.findViewById(R.id.id_ll_remove_coupon_1_layout);

        id_coupon_layout = (LinearLayout) view.findViewById(R.id.id_coupon_layout);

        id_tv_coupon_applied = (TextView) view.findViewById(R.id.id_tv_coupon_applied);
        // Removes a typed coupon: it restores the original price, hides the applied message, and
        // reopens the entry field and apply button with the text cleared.
        id_ll_remove_coupon_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeCoupon();
                id_ll_remove_coupon_layout.setVisibility(View.GONE);
                id_tv_coupon_applied.setVisibility(View.GONE);
                id_et_apply_coupon.setEnabled(true);
                id_btn_apply_coupon.setEnabled(true);
                id_et_apply_coupon.setText("");


            }
        });
        // Removes the listed coupon: it restores the price and unchecks the discount radio, so the
        // next tap on it applies the coupon again.
        id_ll_remove_coupon_1_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeCoupon();
                id_tv_coupon_1_applied.setVisibility(View.GONE);
                id_ll_remove_coupon_1_layout.setVisibility(View.GONE);
                id_img_btn_discount_coupon.setBackgroundResource(R.mipmap.ic_radio_uncheck);
                id_img_btn_discount_coupon.setTag("unselected");
            }
        });

        //SP
        id_tv_payable_amount = (TextView)view.findViewById(R.id.id_tv_payable_amount);
        // KEY_SP is the undiscounted price. removeCoupon restores it, and a successful apply reply
        // replaces it with final_amount.
        id_tv_payable_amount.setText(getArguments().getString(KEY_SP));
        //BRAND
        TextView id_tv_brand_name=(TextView)view.findViewById(R.id.id_tv_brand_name);
        id_tv_brand_name.setText(getArguments().getString(KEY_MAKER));
        //MODEL
        TextView id_tv_model=(TextView)view.findViewById(R.id.id_tv_model);
        id_tv_model.setText(getArguments().getString(KEY_CAR_NAME));
        //Fuel type and km
        TextView id_tv_fuel_year=(TextView)view.findViewById(R.id.id_tv_fuel_year);
        id_tv_fuel_year.setText(getArguments().getString(KEY_FUEL_TYPE)+" | "+getArguments().getString(KEY_KM)+" KM");
        id_et_enter_pin_code = (EditText)view.findViewById(R.id.id_et_enter_pin_code);
        id_et_enter_pin_code.setText(getArguments().getString(KEY_PINCODE));
        // The pin code field is filled from the arguments and locked. bookNowAction checks the
        // length of this field's text but forwards the argument value.
        id_et_enter_pin_code.setEnabled(false);

        id_et_address = (EditText)view.findViewById(R.id.id_et_address);
        // Address, name and phone are prefilled from CommonHelperMethods, and the user can still
        // edit them before booking.
        id_et_address.setText(CommonHelperMethods.getAddress());

        id_et_name = (EditText)view.findViewById(R.id.id_et_name);
        id_et_name.setText(CommonHelperMethods.getUserName());

        id_et_phone = (EditText)view.findViewById(R.id.id_et_phone);
        id_et_phone.setText(CommonHelperMethods.getPhoneNumber());

        id_et_day_month = (EditText)view.findViewById(R.id.id_et_day_month);
        id_et_day_month.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePickerFragment();
            }
        });

        id_et_booking_time = (EditText)view.findViewById(R.id.id_et_booking_time);
        id_et_booking_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTimeAction();
            }
        });
        id_et_apply_coupon = (EditText)view.findViewById(R.id.id_et_apply_coupon);
        id_btn_apply_coupon = (Button)view.findViewById(R.id.id_btn_apply_coupon);
        id_btn_apply_coupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The previous applied message and counponCode are cleared before anything else,
                // so an empty or failed attempt leaves no coupon set. Empty or whitespace-only
                // input shows a toast and sends nothing. Other input is sent exactly as typed,
                // without trimming.
                CommonHelperMethods.hideKeyboard(getContext());
                id_tv_coupon_applied.setText("");
                counponCode = "";
                if (id_et_apply_coupon.getText().toString().trim().length()==0) {
                    //display invalid coupon code
                    Toast.makeText(getActivity(), "Please provide valid coupon code", Toast.LENGTH_SHORT).show();
                } else {
                    applyCouponAction(id_et_apply_coupon.getText().toString());
                }

            }
        });
        id_imgbtn_terms_condition = (ImageButton)view.findViewById(R.id.id_imgbtn_terms_condition);
        // The terms box starts checked, so the terms check in bookNowAction passes unless the user
        // unticks it.
        id_imgbtn_terms_condition.setTag("selected");
        id_imgbtn_terms_condition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                termsAndConditionAction();
            }
        });
        id_img_btn_discount_coupon = (ImageButton)view.findViewById(R.id.id_img_btn_discount_coupon);
        id_img_btn_have_coupon = (ImageButton)view.findViewById(R.id.id_img_btn_have_coupon);

        // The radio buttons keep their state in view tags. Every reader compares these tags
        // case-insensitively against "selected".
        id_img_btn_have_coupon.setTag("unselected");
        id_img_btn_discount_coupon.setTag("unselected");

        id_img_btn_discount_coupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                discountAction();
            }
        });

        // The label and the radio icon run the same toggle, so tapping either one has the same
        // effect.
        id_tv_discount_coupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                discountAction();
            }
        });

        id_tv_have_coupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                havePromoCodeAction();
            }
        });

        id_img_btn_have_coupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                havePromoCodeAction();
            }
        });

        RelativeLayout id_main_layout = (RelativeLayout) view.findViewById(R.id.id_main_layout);
        id_main_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonHelperMethods.hideKeyboard(getContext());
            }
        });
        TextView id_tv_book_now = (TextView)view.findViewById(R.id.id_tv_book_now);
        id_tv_book_now.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bookNowAction();
            }
        });
        String imageURL = getArguments().getString(KEY_IMAGE_URL);
        ImageView id_iv_service_img=(ImageView) view.findViewById(R.id.id_iv_service_img);
        // Picasso loads the service image using AppClass.appCompatActivity as its context, not
        // this fragment's activity.
        Picasso.with(AppClass.appCompatActivity).load(imageURL).into(id_iv_service_img);

        //Display banner image
        int imageWidth = CommonHelperMethods.getScreenWidth(getActivity());
        // The banner height keeps a 1673:4558 ratio to the screen width. Multiplying before
        // dividing keeps the integer result from collapsing to 0. For example, a width of 1080
        // gives 1806840 / 4558 = 396.
        int imageHeight = imageWidth*1673/4558;

        // The banner URL is read under the literal key "booking_image_url", not a KEY_ constant.
        String bannerImageURL = getArguments().getString("booking_image_url");
        ImageView id_iv_banner_image = (ImageView)view.findViewById(R.id.id_iv_banner_image);
        id_iv_banner_image.getLayoutParams().height=imageHeight;
        Picasso.with(AppClass.appCompatActivity).load(bannerImageURL).into(id_iv_banner_image);

        CommonHelperMethods.setupUI(view);
    }

    /**
     * Shared by both remove links and both radio toggles. It puts the original KEY_SP price back,
     * clears the code, and re-enables typed entry before the caller changes the selection.
     */
    private void removeCoupon() {
        id_tv_payable_amount.setText(getArguments().getString(KEY_SP));
        counponCode = "";
        id_et_apply_coupon.setEnabled(true);
        id_btn_apply_coupon.setEnabled(true);
    }

    /**
     * The checks run in order, and the first one that fails shows a single alert and stops. Date
     * and time must be non-empty. The phone must be exactly 10 characters and the pin exactly 6,
     * checked by length only, not by digits. The address must be non-empty and the terms tag must
     * be "selected".
     */
    private void bookNowAction() {
        if (id_et_day_month.getText().toString().length()==0) {
            //display an alert
            AlertDFragment alertdFragment = AlertDFragment.newInstance("", "Please select date for service.", "OK", null);
            // Show Alert DialogFragment
            alertdFragment.show(getActivity().getSupportFragmentManager(), "Alert Dialog Fragment");
        } else if (id_et_booking_time.getText().toString().length()==0) {
            //display an alert
            AlertDFragment alertdFragment = AlertDFragment.newInstance("", "Please select time for service.", "OK", null);
            // Show Alert DialogFragment
            alertdFragment.show(getActivity().getSupportFragmentManager(), "Alert Dialog Fragment");
        } else if (id_et_phone.getText().toString().length()!=10) {
            //display an alert
            AlertDFragment alertdFragment = AlertDFragment.newInstance("", "Please provide a valid 10 digit mobile number.", "OK", null);
            // Show Alert DialogFragment
            alertdFragment.show(getActivity().getSupportFragmentManager(), "Alert Dialog Fragment");
        } else if (id_et_address.getText().toString().length()==0) {
            //display an alert
            AlertDFragment alertdFragment = AlertDFragment.newInstance("", "Please provide valid address", "OK", null);
            // Show Alert DialogFragment
            alertdFragment.show(getActivity().getSupportFragmentManager(), "Alert Dialog Fragment");
        } else if (id_et_enter_pin_code.getText().toString().length()!=6) {
            //display an alert
            AlertDFragment alertdFragment = AlertDFragment.newInstance("", "Please enter valid 6 digit pincode", "OK", null);
            // Show Alert DialogFragment
            alertdFragment.show(getActivity().getSupportFragmentManager(), "Alert Dialog Fragment");
        } else if (!id_imgbtn_terms_condition.getTag().toString().equalsIgnoreCase("selected")) {
            AlertDFragment alertdFragment = AlertDFragment.newInstance("", "Please accept the terms and conditions.", "OK", null);
            alertdFragment.show(getActivity().getSupportFragmentManager(), "Alert Dialog Fragment");
        } else {
            //move to payment options fragment
            Bundle bundle = new Bundle();
            // The amount is taken from the displayed text, so after a successful apply it is the
            // server's final_amount.
            bundle.putString(KEY_SP, id_tv_payable_amount.getText().toString());
            bundle.putString(KEY_PKG_ID, getArguments().getString(KEY_PKG_ID));
            bundle.putString(KEY_USER_CAR_ID, getArguments().getString(KEY_USER_CAR_ID));
            bundle.putString(KEY_BOOKING_DATE, id_et_day_month.getText().toString());
            bundle.putString(KEY_BOOKING_TIME, id_et_booking_time.getText().toString());
            bundle.putString(KEY_PINCODE, getArguments().getString(KEY_PINCODE));
            bundle.putString(KEY_ADDRESS, id_et_address.getText().toString());
            // counponCode is empty when no coupon was accepted or one was removed.
            bundle.putString(KEY_COUPON_CODE, counponCode);
            bundle.putString(KEY_NAME, id_et_name.getText().toString());
            bundle.putString(KEY_PHONE, id_et_phone.getText().toString());
            // Besides the booking fields, the bundle carries two fixed markers: KEY_EXTRA_REQUEST
            // set to "carwash" and a "wash" entry.
            bundle.putString(KEY_EXTRA_REQUEST, "carwash");
            bundle.putString("wash", "wash");

            PaymentOptionsFragment paymentOptionsFragment = new PaymentOptionsFragment();
            paymentOptionsFragment.setArguments(bundle);
            ((MainActivity)getActivity()).addFragment(paymentOptionsFragment, true, true);
        }
    }

    private void showDatePickerFragment() {
        // The picker opens on today's date in the device's default time zone. The month is sent
        // zero-based, which is why mHandler adds one.
        Calendar calender = Calendar.getInstance(TimeZone.getDefault());
        mYear = calender.get(Calendar.YEAR);
        mDay = calender.get(Calendar.DAY_OF_MONTH);
        mMonth = calender.get(Calendar.MONTH);
        Bundle b = new Bundle();
        b.putInt("set_day", mDay);
        b.putInt("set_month", mMonth);
        b.putInt("set_year", mYear);
        try {
            // Bundle.getInt returns 0 for a missing key instead of throwing. So the fallback of 30
            // is used only when an exception is raised here, for example when getArguments() is
            // null.
            b.putInt("max_date", getArguments().getInt(KEY_ADVANCE_DAYS));
        }catch (Exception e) {
            b.putInt("max_date",30);
        }
        // Create new instance of DatePickerDialogFragment

        DatePickerDialogFragment datePicker = new DatePickerDialogFragment();
        // The handler must be set before the commit, because the picker reports the chosen date
        // back through it.
        datePicker.mHandler = mHandler;
        datePicker.setArguments(b);
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // The picker is added without a container view and shown through the transaction; the
        // commit runs asynchronously.
        ft.add(datePicker, "date_picker");
        ft.commit();
    }

    private void selectTimeAction() {
        Bundle bundle = new Bundle();
        // The time slots go under KEY_CAR, and the current time text goes under
        // KEY_SELECTED_OPTION. Result code 6 is what dismissDialogFragmentListener matches when
        // the choice comes back.
        bundle.putStringArrayList(KEY_CAR, timeArray);
        bundle.putString(KEY_TITLE, "");
        bundle.putString(KEY_SELECTED_OPTION, id_et_booking_time.getText().toString());
        bundle.putInt(KEY_RESULT_CODE, 6);

        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        PopupDialogFragment popupDialogFragment = new PopupDialogFragment();
        popupDialogFragment.setArguments(bundle);
        // Setting this fragment as the target lets the popup reach dismissDialogFragmentListener;
        // the request code is 2.
        popupDialogFragment.setTargetFragment(this, 2);
        popupDialogFragment.show(fragmentTransaction, "PopupDialogFragment");

    }

    @Override
    public void dismissDialogFragmentListener(String responseString, int resultCode) {
        Log.v("responseString", responseString);
        switch (resultCode) {
            case 6: {
                id_et_booking_time.setText(responseString);
            }
            break;
            default:
                break;

        }
    }

    private void discountAction() {
        // Until a coupon is listed there is nothing to apply, and the radio stays as it is.
        if (activeCoupons.isEmpty()) {
            return;
        }
        // The tag is read before removeCoupon and the resets, so the toggle acts on the state the
        // user saw.
        String getTag = id_img_btn_discount_coupon.getTag().toString();

        removeCoupon();
        id_tv_coupon_1_applied.setVisibility(View.GONE);
        id_tv_coupon_applied.setVisibility(View.GONE);
        // INVISIBLE hides the typed-coupon entry but keeps its space in the layout.
        id_coupon_layout.setVisibility(View.INVISIBLE);
        if (getTag.equalsIgnoreCase("selected")) {
            id_img_btn_discount_coupon.setBackgroundResource(R.mipmap.ic_radio_uncheck);
            id_img_btn_discount_coupon.setTag("unselected");
            // Unchecking the listed coupon only undoes it locally; no request is sent.
            counponCode = "";
        } else {
            id_img_btn_discount_coupon.setBackgroundResource(R.mipmap.ic_radio_check);
            id_img_btn_have_coupon.setBackgroundResource(R.mipmap.ic_radio_uncheck);
            id_img_btn_have_coupon.setTag("unselected");
            id_img_btn_discount_coupon.setTag("selected");
            // The active-coupon list holds a coupon here. TreeMap orders keys as strings, so this
            // takes the lexically greatest code, the same one advertised in id_tv_discount_coupon.
            counponCode = activeCoupons.lastEntry().getKey();
            // counponCode is set before the request goes out. The rejection and non-200 paths in
            // receivedAPIResponse clear it again.
            isManualCoupon = false;
            applyCouponAction(counponCode);
        }
    }

    /**
     * Toggles the typed-coupon option. Selecting it shows the entry layout, unchecks the
     * listed-coupon radio and sets isManualCoupon, but sends nothing; the apply button sends the
     * request. Unselecting it hides the entry and clears the code.
     */
    private void havePromoCodeAction() {
        String getTag = id_img_btn_have_coupon.getTag().toString();

        removeCoupon();
        id_tv_coupon_1_applied.setVisibility(View.GONE);
        if (getTag.equalsIgnoreCase("selected")) {
            id_img_btn_have_coupon.setBackgroundResource(R.mipmap.ic_radio_uncheck);
            id_img_btn_have_coupon.setTag("unselected");
            counponCode = "";
            id_coupon_layout.setVisibility(View.INVISIBLE);
        } else {
            id_img_btn_have_coupon.setBackgroundResource(R.mipmap.ic_radio_check);
            id_tv_coupon_applied.setVisibility(View.GONE);
            id_img_btn_discount_coupon.setBackgroundResource(R.mipmap.ic_radio_uncheck);
            id_img_btn_discount_coupon.setTag("unselected");
            id_img_btn_have_coupon.setTag("selected");
            id_coupon_layout.setVisibility(View.VISIBLE);
            isManualCoupon = true;
        }
    }

    /**
     * Flips the terms tag and its icon together; bookNowAction reads only the tag.
     */
    private void termsAndConditionAction() {
        if (id_imgbtn_terms_condition.getTag().toString().equalsIgnoreCase("selected")) {
            id_imgbtn_terms_condition.setBackgroundResource(R.mipmap.ic_check_notselect);
            id_imgbtn_terms_condition.setTag("unselected");
        } else {
            id_imgbtn_terms_condition.setBackgroundResource(R.mipmap.ic_check_selected);
            id_imgbtn_terms_condition.setTag("selected");
        }
    }

    /**
     * Posts the code with booking_type "wash" and the package id, with the target URL carried in
     * the same map under KEY_URL. The reply comes back through receivedAPIResponse, which treats
     * any tag other than URL_ACTIVE_COUPON as an apply reply.
     */
    private void applyCouponAction( String coupon) {
        HashMap<String, String> postParams = new HashMap<>();
        postParams.put(KEY_URL, URL_APPLY_COUPON);
        postParams.put(KEY_COUPON_CODE, coupon);
        postParams.put("booking_type", "wash");
        postParams.put("pkg_id", getArguments().getString(KEY_PKG_ID));

        PostAPIAsyncTask postAPIAsyncTask = new PostAPIAsyncTask(getActivity(), postParams, true);
        postAPIAsyncTask.delegate = this;
        postAPIAsyncTask.execute();
    }


    /**
     * Maps each coupon code to its description. A TreeMap keeps the codes sorted, so lastEntry
     * gives the same code to the advert text, discountAction and the apply reply. A repeated code
     * overwrites the earlier description. Nothing clears this map, so a second fetch in the same
     * instance adds to the entries already there.
     */
    private TreeMap<String, String> activeCoupons = new TreeMap<String, String>();
    public void activeCoupon() {
        HashMap<String, String> getParams = new HashMap<>();
        getParams.put(KEY_URL, URL_ACTIVE_COUPON);
        // The cast requires the host activity to be an AppCompatActivity.
        GetAPIAsyncTask getAPIAsyncTask = new GetAPIAsyncTask((AppCompatActivity)getActivity(), getParams, true);
        getAPIAsyncTask.delegate = this;
        getAPIAsyncTask.execute();
    }

    // api response
    @Override
    public void receivedAPIResponse(int responseCode, String responseString, String apiTag) {
        Log.d("apiTag", apiTag);
        // A reply that comes after the form was left has nothing left to show.
        if (getActivity() == null) {
            return;
        }
        // Replies are routed by comparing the tag, case-insensitively, with URL_ACTIVE_COUPON.
        // Every other tag falls to the apply-coupon branch.
        if(apiTag.equalsIgnoreCase(URL_ACTIVE_COUPON)) {
            if(responseCode==200) {
                try {
                    JSONObject responseObj = new JSONObject(responseString);
                    // The expected shape is: status true, then output params, data, "coupon", and
                    // a data array of objects each holding coupon_code and desc. A missing key
                    // throws, and the exception is caught below.
                    if (responseObj.getBoolean(KEY_STATUS)) {
                        JSONObject outputParamsObj = responseObj.getJSONObject(KEY_OUTPUT_PARAMS);
                        JSONObject dataObject = outputParamsObj.getJSONObject(KEY_DATA);
                        JSONObject couponObject = dataObject.getJSONObject("coupon");
                        JSONArray dataArray = couponObject.getJSONArray(KEY_DATA);
                        if (dataArray.length()>0) {
                            for (int i = 0; i < dataArray.length(); i++) {
                                JSONObject jsonObject = dataArray.getJSONObject(i);
                                String couponCode = jsonObject.getString("coupon_code");
                                String desc = jsonObject.getString("desc");
                                activeCoupons.put(couponCode, desc);
                                Log.d("", "==== coupon : " + couponCode + "===" + desc);
                            }
                            // UI writes are posted with runOnUiThread so they run on the main
                            // thread, whichever thread delivers the reply.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Only the first space-separated word of the description is
                                    // shown. For example, a desc of "10% off on wash" produces
                                    // "... and get 10% instant discount."
                                    id_tv_discount_coupon.setText("Apply coupon " + activeCoupons.lastEntry().getKey() + " and get " + activeCoupons.lastEntry().getValue().split(" ")[0] + " instant discount.");
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    // A parse failure keeps whatever coupons were added before it and leaves the
                    // advert text unchanged.
                    e.printStackTrace();
                }
            }
        } else {
            if(responseCode==200) {
                try {
                    JSONObject responseObj = new JSONObject(responseString);
                    if(responseObj.getBoolean(KEY_STATUS)) {
                        final JSONObject outputParamsObj = responseObj.getJSONObject(KEY_OUTPUT_PARAMS);
                        outputParamsObj.getString("original_amount");
                        // On success, final_amount and desc drive the display; original_amount is
                        // read but its value is not kept.
                        final String finalAmount = outputParamsObj.getString("final_amount");
                        final String desc = outputParamsObj.getString("desc");
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The displayed amount becomes final_amount, which bookNowAction
                                // forwards as KEY_SP.
                                id_tv_payable_amount.setText(finalAmount);
                                if (isManualCoupon) {
                                    // counponCode is set only after the server accepts the coupon:
                                    // the typed code here, the listed one below. bookNowAction
                                    // passes it on, and an empty code means no coupon.
                                    counponCode = id_et_apply_coupon.getText().toString();
                                    id_tv_coupon_applied.setText(desc);
                                    id_ll_remove_coupon_layout.setVisibility(View.VISIBLE);
                                    id_tv_coupon_applied.setTextColor(getContext().getColor(R.color.aqua));
                                    id_tv_coupon_applied.setVisibility(View.VISIBLE);

                                    id_et_apply_coupon.setEnabled(false);
                                    id_btn_apply_coupon.setEnabled(false);
                                } else {
                                    // For the listed coupon, the code is the same lastEntry key
                                    // that discountAction sent.
                                    counponCode = activeCoupons.lastEntry().getKey();
                                    id_tv_coupon_1_applied.setText(desc);
                                    id_tv_coupon_1_applied.setVisibility(View.VISIBLE);
                                    id_tv_coupon_1_applied.setTextColor(getContext().getColor(R.color.aqua));

                                    id_ll_remove_coupon_1_layout.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                    } else {
                        // On status false, the server's error_msg is shown in magenta in place of
                        // the applied text for whichever coupon path was active.
                        final String errorMessage = responseObj.getString("error_msg");
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // reset coupon UI and show the error
                                id_ll_remove_coupon_layout.setVisibility(View.GONE);
                                id_ll_remove_coupon_1_layout.setVisibility(View.GONE);
                                id_tv_coupon_applied.setVisibility(View.GONE);

                                if (isManualCoupon) {
                                    id_et_apply_coupon.setEnabled(true);
                                    id_btn_apply_coupon.setEnabled(true);
                                    id_et_apply_coupon.setText("");
                                    id_tv_coupon_applied.setVisibility(View.VISIBLE);
                                    id_tv_coupon_applied.setText(errorMessage);
                                    id_tv_coupon_applied.setTextColor(getContext().getColor(R.color.magenta));
                                } else {
                                    // The listed-coupon radio is unchecked, so tapping it again
                                    // sends a fresh apply request.
                                    id_img_btn_discount_coupon.setBackgroundResource(R.mipmap.ic_radio_uncheck);
                                    id_img_btn_discount_coupon.setTag("unselected");
                                    id_tv_coupon_1_applied.setVisibility(View.VISIBLE);
                                    id_tv_coupon_1_applied.setText(errorMessage);
                                    id_tv_coupon_1_applied.setTextColor(getContext().getColor(R.color.magenta));
                                }
                                // The code is cleared so a rejected coupon is never sent with the
                                // booking.
                                counponCode = "";
                            }
                        });
                    }
                } catch (JSONException e) {
                    // If a key is missing, the exception is logged and the displayed amount and
                    // coupon widgets are left unchanged.
                    e.printStackTrace();
                }
            }else {
                // A non-200 reply hides the typed-coupon result, re-enables typed entry and clears
                // the code. The listed-coupon radio and its message are left as they are.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        id_ll_remove_coupon_layout.setVisibility(View.GONE);
                        id_tv_coupon_applied.setVisibility(View.GONE);
                        id_et_apply_coupon.setEnabled(true);
                        id_btn_apply_coupon.setEnabled(true);
                        counponCode = "";
                    }
                });
            }
        }
    }
}
