/*
 * Drives a service-booking form. onViewCreated reads the car, service, price, rating, time slots
 * and advance-day limit from the fragment's arguments, fills the form with those values and the
 * stored user details, and wires the click handlers. A picked date comes back through mHandler,
 * and a picked time comes back through dismissDialogFragmentListener with result code 6. The two
 * checkbox states live in the view tags of the image buttons. bookNowAction checks the fields in a
 * fixed order, then adds the booking values to the same arguments bundle and hands it to
 * PaymentOptionsFragment through MainActivity.addFragment.
 */
package SyraVan;

import addcar.PopupDialogFragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import apihandler.AlertDFragment;

import com.tallalia.app.AppClass;
import com.tallalia.app.CommonHelperMethods;
import com.tallalia.app.Constants;
import com.tallalia.app.MainActivity;
import com.tallalia.app.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * Implements PopupDialogFragmentInterface so the time-slot popup started in selectTimeAction can
 * return its choice through dismissDialogFragmentListener.
 */
public class ServiceBookingFragment extends Fragment implements PopupDialogFragment.PopupDialogFragmentInterface {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    /**
     * Set in onAttach and cleared in onDetach, so onButtonPressed reaches the host only while the
     * fragment is attached.
     */
    private OnFragmentInteractionListener mListener;

    TextView id_tv_pick_drop;
    /**
     * The form fields below are read back as text by bookNowAction, both for validation and to
     * fill the outgoing bundle.
     */
    EditText id_et_day_month;
    EditText id_et_booking_time;
    EditText id_et_address;
    EditText id_et_enter_pin_code;
    EditText id_et_name;
    EditText id_et_phone;

    /**
     * Its tag holds the pick-up-and-drop choice as "true" or "false", and bookNowAction sends that
     * string as KEY_PICK_DROP_FACILITY.
     */
    ImageButton id_imgbtn_pick_n_drop;
    ImageButton id_imgbtn_terms_condition;
    Target bannerTarget;

    ImageView id_iv_banner_image;

    View id_view_gray_line;
    TextView id_tv_confirm_address;

    /**
     * showDatePickerFragment fills these with today's date, with the month 0-based as Calendar
     * gives it; handleMessage then overwrites them with the picked date, with the month 1-based.
     */
    int mYear;
    int mMonth;
    int mDay;
    /**
     * Read once in onViewCreated; showDatePickerFragment reads KEY_ADVANCE_DAYS from the arguments
     * again instead of using this field.
     */
    int advanceDays;


    /**
     * Time-slot strings from KEY_TIME, handed unchanged to the popup in selectTimeAction.
     */
    ArrayList<String> timeArray;


    // Receives the date picked in DatePickerDialogFragment and shows it as yyyy-MM-dd
    Handler mHandler = new Handler() {
        // Reads the set_year, set_month and set_day keys and also stores them in mYear, mMonth and
        // mDay.
        @Override
        public void handleMessage(Message m) {
            Bundle b = m.getData();
            String dateString = "";
            mYear = b.getInt("set_year");
            dateString = dateString + mYear + "-";

            // The month arrives 0-based, the same way showDatePickerFragment seeded it from
            // Calendar.MONTH. For example, a third-month pick arrives as 2 and is written as "03".
            mMonth = b.getInt("set_month");

            // incremented by 1 month
            mMonth = mMonth + 1;

            //MARK:formating month day
            if (mMonth < 10)
                dateString = dateString + "0" + mMonth + "-";
            else
                dateString = dateString + mMonth + "-";

            // A day below 10 gets a leading zero, so 7 becomes "07" and 15 stays "15". This keeps
            // the text at ten characters.
            mDay = b.getInt("set_day");
            if (mDay < 10)
                dateString = dateString + "0" + mDay;
            else
                dateString = dateString + mDay;

            // A non-empty date text is all that bookNowAction checks for the date.
            id_et_day_month.setText(dateString);
        }
    };

    public ServiceBookingFragment() {
        // Required empty public constructor
    }

    /**
     * Puts only the two strings under ARG_PARAM1 and ARG_PARAM2; onCreate reads them back into
     * mParam1 and mParam2.
     */
    public static ServiceBookingFragment newInstance(String param1, String param2) {
        ServiceBookingFragment fragment = new ServiceBookingFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The guard lets the fragment be created with no arguments bundle without failing here.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_service_booking, container, false);
    }

    /**
     * Forwards the uri to the host only when a listener is attached; otherwise the call does
     * nothing.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    /**
     * Fails fast with a RuntimeException when the host context does not implement
     * OnFragmentInteractionListener.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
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
        mListener = null;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Bundle.getInt returns 0 when the key is missing, so advanceDays is 0 in that case.
        advanceDays = getArguments().getInt(Constants.KEY_ADVANCE_DAYS);
        timeArray = getArguments().getStringArrayList(Constants.KEY_TIME);

        TextView id_tv_title= (TextView) view.findViewById(R.id.id_tv_title);
        id_tv_title.setText(getArguments().getString(Constants.KEY_TITLE));
        TextView id_tv_kilometers= (TextView) view.findViewById(R.id.id_tv_kilometers);
        id_tv_kilometers.setText(getArguments().getString(Constants.KEY_DISTANCE));

        TextView id_tv_payable_amount= (TextView) view.findViewById(R.id.id_tv_payable_amount);
        id_tv_payable_amount.setText(getArguments().getString(Constants.KEY_SP));

        // The rating must match "1.0" to "5.0" exactly, ignoring case. Any other value, such as
        // "4" or "3.5", matches no branch and leaves the stars as the layout draws them.
        String ratingString = getArguments().getString(Constants.KEY_RATING);
        ImageView id_iv_one_star = (ImageView) view.findViewById(R.id.id_iv_one_star);
        ImageView id_iv_two_star = (ImageView) view.findViewById(R.id.id_iv_two_star);
        ImageView id_iv_three_star = (ImageView) view.findViewById(R.id.id_iv_three_star);
        ImageView id_iv_four_star = (ImageView) view.findViewById(R.id.id_iv_four_star);
        ImageView id_iv_five_star = (ImageView) view.findViewById(R.id.id_iv_five_star);
        if (ratingString.equalsIgnoreCase("1.0")) {
            id_iv_one_star.setBackgroundResource(R.mipmap.ic_star_24_px);
            id_iv_two_star.setBackgroundResource(R.mipmap.ic_star_not);
            id_iv_three_star.setBackgroundResource(R.mipmap.ic_star_not);
            id_iv_four_star.setBackgroundResource(R.mipmap.ic_star_not);
            id_iv_five_star.setBackgroundResource(R.mipmap.ic_star_not);
        }
        if (ratingString.equalsIgnoreCase("2.0")) {
            id_iv_one_star.setBackgroundResource(R.mipmap.ic_star_24_px);
            id_iv_two_star.setBackgroundResource(R.mipmap.ic_star_24_px);
            id_iv_three_star.setBackgroundResource(R.mipmap.ic_star_not);
            id_iv_four_star.setBackgroundResource(R.mipmap.ic_star_not);
            id_iv_five_star.setBackgroundResource(R.mipmap.ic_star_not);
        }
        if (ratingString.equalsIgnoreCase("3.0")) {
            id_iv_one_star.setBackgroundResource(R.mipmap.ic_star_24_px);
            id_iv_two_star.setBackgroundResource(R.mipmap.ic_star_24_px);
            id_iv_three_star.setBackgroundResource(R.mipmap.ic_star_24_px);
            id_iv_four_star.setBackgroundResource(R.mipmap.ic_star_not);
            id_iv_five_star.setBackgroundResource(R.mipmap.ic_star_not);
        }
        if (ratingString.equalsIgnoreCase("4.0")) {
            id_iv_one_star.setBackgroundResource(R.mipmap.ic_star_24_px);
            id_iv_two_star.setBackgroundResource(R.mipmap.ic_star_24_px);
            id_iv_three_star.setBackgroundResource(R.mipmap.ic_star_24_px);
            id_iv_four_star.setBackgroundResource(R.mipmap.ic_star_24_px);
            id_iv_five_star.setBackgroundResource(R.mipmap.ic_star_not);
        }
        if (ratingString.equalsIgnoreCase("5.0")) {
            id_iv_one_star.setBackgroundResource(R.mipmap.ic_star_24_px);
            id_iv_two_star.setBackgroundResource(R.mipmap.ic_star_24_px);
            id_iv_three_star.setBackgroundResource(R.mipmap.ic_star_24_px);
            id_iv_four_star.setBackgroundResource(R.mipmap.ic_star_24_px);
            id_iv_five_star.setBackgroundResource(R.mipmap.ic_star_24_px);
        }


        id_tv_pick_drop = (TextView) view.findViewById(R.id.id_tv_pick_drop);

        id_et_enter_pin_code = (EditText) view.findViewById(R.id.id_et_enter_pin_code);
        // The pin code is prefilled from the arguments, while the address, name and phone are
        // prefilled from CommonHelperMethods.
        id_et_enter_pin_code.setText(getArguments().getString(Constants.KEY_PINCODE));

        id_et_address = (EditText) view.findViewById(R.id.id_et_address);
        id_et_address.setText(CommonHelperMethods.getAddress());

        id_et_name = (EditText) view.findViewById(R.id.id_et_name);
        id_et_name.setText(CommonHelperMethods.getUserName());

        id_et_phone = (EditText) view.findViewById(R.id.id_et_phone);
        id_et_phone.setText(CommonHelperMethods.getPhoneNumber());

        id_et_day_month = (EditText) view.findViewById(R.id.id_et_day_month);
        // The date and time fields open pickers on click, and their text is filled only by the
        // pickers' callbacks.
        id_et_day_month.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePickerFragment();
            }
        });
        id_et_booking_time = (EditText) view.findViewById(R.id.id_et_booking_time);
        id_et_booking_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTimeAction();
            }
        });
        id_imgbtn_pick_n_drop = (ImageButton) view.findViewById(R.id.id_imgbtn_pick_n_drop);
        // Starts as "true" to match the showHideAddress(true) call further down, so the address
        // block starts visible.
        id_imgbtn_pick_n_drop.setTag("true");
        id_imgbtn_pick_n_drop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickAndDropAction();
            }
        });
        id_imgbtn_terms_condition = (ImageButton) view.findViewById(R.id.id_imgbtn_terms_condition);
        // The tag holds the terms checkbox state as "selected" or "unselected".
        // termsAndConditionAction toggles it and bookNowAction requires "selected".
        id_imgbtn_terms_condition.setTag("selected");
        id_imgbtn_terms_condition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                termsAndConditionAction();
            }
        });
        TextView id_tv_brand_name= (TextView) view.findViewById(R.id.id_tv_brand_name);
        id_tv_brand_name.setText(getArguments().getString(Constants.KEY_MAKER));
        TextView id_tv_model= (TextView) view.findViewById(R.id.id_tv_model);
        id_tv_model.setText(getArguments().getString(Constants.KEY_CAR_NAME));
        TextView id_tv_fuel_year= (TextView) view.findViewById(R.id.id_tv_fuel_year);
        // Joins fuel type and kilometres, giving text like "Diesel | 45000 KM".
        id_tv_fuel_year.setText(getArguments().getString(Constants.KEY_FUEL_TYPE) + " | " + getArguments().getString(Constants.KEY_KM) + " KM");

        TextView id_tv_book_now = (TextView) view.findViewById(R.id.id_tv_book_now);
        id_tv_book_now.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bookNowAction();
            }
        });
        String imageURL = getArguments().getString(Constants.KEY_IMG_URL);
        int width = CommonHelperMethods.getScreenWidth(getActivity());
        // Keeps a 1690:1080 width-to-height ratio using integer arithmetic, with the
        // multiplication done first so the fraction is not lost. For example, width 1080 gives
        // 1166400 / 1690 = 690.
        int height = width * 1080 / 1690;
        LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(width, height);
        id_iv_banner_image = (ImageView) view.findViewById(R.id.id_iv_banner_image);
        id_iv_banner_image.setLayoutParams(parms);
        // Picasso holds a target weakly, so the field keeps it until the bitmap arrives.
        Picasso.with(getActivity()).load(imageURL).into(bannerTarget = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                // The bitmap is set as the background rather than the image source, so it fills
                // the width and height set above.
                id_iv_banner_image.setBackground(new BitmapDrawable(bitmap));
            }

            // On failure the banner keeps only the size set above and gets no image.
            @Override
            public void onBitmapFailed(Drawable errorDrawable) {

            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }
        });

        // These two views must be looked up before showHideAddress runs, because it changes their
        // visibility along with the address and pin-code fields.
        id_view_gray_line = view.findViewById(R.id.id_view_gray_line);
        id_tv_confirm_address = (TextView) view.findViewById(R.id.id_tv_confirm_address);
        showHideAddress(true);
        // A second image comes from KEY_IMAGE_URL, a different key from the banner's KEY_IMG_URL,
        // and is loaded straight into its view using AppClass.appCompatActivity as the context.
        imageURL = getArguments().getString(Constants.KEY_IMAGE_URL);
        ImageView id_iv_service_img= (ImageView) view.findViewById(R.id.id_iv_service_img);

        Picasso.with(AppClass.appCompatActivity).load(imageURL).into(id_iv_service_img);

        CommonHelperMethods.setupUI(view);
    }

    /**
     * The checks run in order, and the first failing one shows a single alert and returns, so the
     * user sees one message at a time. The address and pin code are checked even when pick-up is
     * off and those fields are hidden.
     */
    private void bookNowAction() {
        // MARK: Valid Date.
        if (id_et_day_month.getText().toString().length() == 0) {
            AlertDFragment alertdFragment = AlertDFragment.newInstance("", "Please select date for service.", "OK", null);
            alertdFragment.show(getActivity().getSupportFragmentManager(), "Alert Dialog Fragment");
            return;
        }
        // MARK: Valid Time.
        else if (id_et_booking_time.getText().toString().length() == 0) {
            AlertDFragment alertdFragment = AlertDFragment.newInstance("", "Please select time for service.", "OK", null);
            alertdFragment.show(getActivity().getSupportFragmentManager(), "Alert Dialog Fragment");
            return;
        }
        // MARK: Valid Phone.
        else if (!CommonHelperMethods.isValidPhoneNumber(id_et_phone.getText().toString())) {
            AlertDFragment alertdFragment = AlertDFragment.newInstance("", "Please provide a valid 10 digit mobile number.", "OK", null);
            alertdFragment.show(getActivity().getSupportFragmentManager(), "Alert Dialog Fragment");
            return;
        }
        // MARK: Valid Address
        else if (id_et_address.getText().toString().length() == 0) {
            AlertDFragment alertdFragment = AlertDFragment.newInstance("", "Please provide valid address", "OK", null);
            alertdFragment.show(getActivity().getSupportFragmentManager(), "Alert Dialog Fragment");
            return;
        }
        // MARK: Valid Pin Code.
        else if (id_et_enter_pin_code.getText().toString().length() != 6) {
            AlertDFragment alertdFragment = AlertDFragment.newInstance("", "Please enter valid 6 digit pincode", "OK", null);
            alertdFragment.show(getActivity().getSupportFragmentManager(), "Alert Dialog Fragment");
            return;
        }
        // MARK: Terms accepted.
        else if (!id_imgbtn_terms_condition.getTag().toString().equalsIgnoreCase("selected")) {
            AlertDFragment alertdFragment = AlertDFragment.newInstance("", "Please accept the terms and conditions.", "OK", null);
            alertdFragment.show(getActivity().getSupportFragmentManager(), "Alert Dialog Fragment");
            return;
        } else {
            // This is the fragment's own arguments bundle, so the booking keys are written into it
            // and the same object becomes PaymentOptionsFragment's arguments.
            Bundle bundle = getArguments();
            bundle.putString(Constants.KEY_BOOKING_DATE, id_et_day_month.getText().toString());
            bundle.putString(Constants.KEY_BOOKING_TIME, id_et_booking_time.getText().toString());
            // Sends the tag string, "true" or "false", not a boolean.
            bundle.putString(Constants.KEY_PICK_DROP_FACILITY, id_imgbtn_pick_n_drop.getTag().toString());

            bundle.putString(Constants.KEY_PINCODE, id_et_enter_pin_code.getText().toString());
            bundle.putString(Constants.KEY_ADDRESS, id_et_address.getText().toString());
            // The coupon code is always sent empty from this screen.
            bundle.putString(Constants.KEY_COUPON_CODE, "");
            bundle.putString(Constants.KEY_NAME, id_et_name.getText().toString());
            bundle.putString(Constants.KEY_PHONE, id_et_phone.getText().toString());
            PaymentOptionsFragment paymentOptionsFragment = new PaymentOptionsFragment();
            // The same bundle, still holding the car, service and price keys, goes to the payment
            // screen, which MainActivity then shows through addFragment.
            paymentOptionsFragment.setArguments(bundle);
            ((MainActivity) getActivity()).addFragment(paymentOptionsFragment, true, true);
        }
    }

    //MARK: Date Picker
    private void showDatePickerFragment() {

        // Seeds the picker with today's date in the device's default time zone. The month is
        // 0-based here, and handleMessage adds 1.
        Calendar calender = Calendar.getInstance(TimeZone.getDefault());

        mYear = calender.get(Calendar.YEAR);
        mDay = calender.get(Calendar.DAY_OF_MONTH);
        mMonth = calender.get(Calendar.MONTH);

        Bundle b = new Bundle();

        b.putInt("set_day", mDay);
        b.putInt("set_month", mMonth);
        b.putInt("set_year", mYear);

        try {
            // The limit comes from KEY_ADVANCE_DAYS. The catch uses 30 only when the lookup
            // throws, for example when there are no arguments; a missing key gives 0 and does not
            // throw.
            b.putInt("max_date", getArguments().getInt(Constants.KEY_ADVANCE_DAYS));
        } catch (Exception exc) {
            b.putInt("max_date", 30);
        }

        DatePickerDialogFragment datePicker = new DatePickerDialogFragment();

        // The handler is assigned straight to the picker's field, and that is how the chosen date
        // reaches handleMessage in this fragment.
        datePicker.mHandler = mHandler;

        datePicker.setArguments(b);
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // The picker is added through a transaction under the tag "date_picker" instead of through
        // show().
        ft.add(datePicker, "date_picker");
        ft.commit();

    }

    private void selectTimeAction() {
        Bundle bundle = new Bundle();
        // The time slots travel under KEY_CAR, and the current time text goes as the preselected
        // option. Result code 6 is the value dismissDialogFragmentListener matches.
        bundle.putStringArrayList(Constants.KEY_CAR, timeArray);
        bundle.putString(Constants.KEY_TITLE, "");
        bundle.putString(Constants.KEY_SELECTED_OPTION, id_et_booking_time.getText().toString());
        bundle.putInt(Constants.KEY_RESULT_CODE, 6);

        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        PopupDialogFragment popupDialogFragment = new PopupDialogFragment();
        popupDialogFragment.setArguments(bundle);
        // Making this fragment the target lets the popup find it and call
        // dismissDialogFragmentListener.
        popupDialogFragment.setTargetFragment(this, 2);
        popupDialogFragment.show(fragmentTransaction, "PopupDialogFragment");
    }

    @Override
    public void dismissDialogFragmentListener(String responseString, int resultCode) {
        Log.v("responseString", responseString);
        // Only result code 6, set by selectTimeAction, updates the form; any other code is logged
        // and ignored.
        switch (resultCode) {
            case 6:
                id_et_booking_time.setText(responseString);
                break;
            default:
                break;
        }

    }

    /**
     * Toggles the tag between "true" and "false", swaps the check icon, and shows or hides the
     * address block to match.
     */
    private void pickAndDropAction() {
        if (id_imgbtn_pick_n_drop.getTag().toString().equalsIgnoreCase("true")) {
            id_imgbtn_pick_n_drop.setBackgroundResource(R.mipmap.ic_check_notselect);
            id_imgbtn_pick_n_drop.setTag("false");
            showHideAddress(false);


        } else {
            id_imgbtn_pick_n_drop.setBackgroundResource(R.mipmap.ic_check_selected);
            id_imgbtn_pick_n_drop.setTag("true");
            showHideAddress(true);
        }
    }

    private void termsAndConditionAction() {
        // The comparison ignores case, and any tag other than "selected" falls into the else
        // branch and becomes "selected".
        if (id_imgbtn_terms_condition.getTag().toString().equalsIgnoreCase("selected")) {
            id_imgbtn_terms_condition.setBackgroundResource(R.mipmap.ic_check_notselect);
            id_imgbtn_terms_condition.setTag("unselected");

        } else {
            id_imgbtn_terms_condition.setBackgroundResource(R.mipmap.ic_check_selected);
            id_imgbtn_terms_condition.setTag("selected");
        }
    }

    /**
     * Uses GONE rather than INVISIBLE, so the hidden address block takes up no space in the
     * layout.
     */
    private void showHideAddress(boolean visibilityFlag) {
        if (visibilityFlag) {
            id_view_gray_line.setVisibility(View.VISIBLE);
            id_tv_confirm_address.setVisibility(View.VISIBLE);
            id_et_address.setVisibility(View.VISIBLE);
            id_et_enter_pin_code.setVisibility(View.VISIBLE);
        } else {
            id_view_gray_line.setVisibility(View.GONE);
            id_tv_confirm_address.setVisibility(View.GONE);
            id_et_address.setVisibility(View.GONE);
            id_et_enter_pin_code.setVisibility(View.GONE);
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener {
        /**
         * Called only from onButtonPressed, and only while the fragment is attached.
         */
        void onFragmentInteraction(Uri uri);
    }
}
