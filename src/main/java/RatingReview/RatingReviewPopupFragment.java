/*
 * Shows a dialog where the user picks a rating from one to five by tapping star buttons, types
 * review text, and posts both with a booking id to the leave-review URL. Each star tap goes
 * through ratingAction, which stores the value in ratingValue and redraws all five stars. The
 * submit button reads ratingValue and shows a toast instead of posting while it is still zero. The
 * post runs on a PostAPIAsyncTask with this fragment as its delegate, and receivedAPIResponse
 * closes the dialog on the UI thread and sets the shared review flag in CommonHelperMethods.
 */
package RatingReview;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import apihandler.APIResponse;
import apihandler.PostAPIAsyncTask;

import com.tallalia.app.CommonHelperMethods;
import com.tallalia.app.Constants;
import com.tallalia.app.R;

import java.util.HashMap;

/**
 * Implements APIResponse so the async post can report its reply back to this dialog.
 */
public class RatingReviewPopupFragment extends DialogFragment implements APIResponse {
    /**
     * The five star buttons are kept as fields because ratingAction must redraw every one of them,
     * whichever star was tapped.
     */
    ImageButton id_btn_star_one,id_btn_star_two,id_btn_star_three,id_btn_star_four,
            id_btn_star_five;

    /**
     * Review text box, read only at submit time, so whatever it holds when the button is pressed
     * is sent, an empty string included.
     */
    EditText id_et_edit_text;

    /**
     * Selected rating: 0 until a star is tapped, then 1 to 5 from the tapped star's tag; 0 is the
     * "not chosen" value that submitReviewAction checks.
     */
    int ratingValue;

    /**
     * Argument keys used by newInstance; onCreate reads their values back into mParam1 and
     * mParam2.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    /**
     * Android recreates fragments through this no-argument constructor, so any state must travel
     * in the arguments Bundle rather than in constructor parameters.
     */
    public RatingReviewPopupFragment() {
        // Required empty public constructor
    }


    /**
     * Stores both strings in the arguments Bundle so they survive recreation; this is the same
     * Bundle that submitReviewAction later reads through getArguments().
     */
    public static RatingReviewPopupFragment newInstance(String param1, String param2) {
        RatingReviewPopupFragment fragment = new RatingReviewPopupFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment was built with the bare constructor and
        // setArguments was never called; both fields then stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the dialog framework adds the returned view itself.
        return inflater.inflate(R.layout.fragment_rating_review_popup, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Reset on every view creation, so a recreated view starts with no rating chosen even if
        // the field held one before.
        ratingValue = 0;
        // Despite its id, this is the dialog's submit button: its click goes to
        // submitReviewAction.
        Button id_btn_login = (Button) view.findViewById(R.id.id_btn_login);
        id_btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitReviewAction();
            }
        });

        // Each star button carries its rating value as its tag
        id_btn_star_one = (ImageButton) view.findViewById(R.id.id_btn_star_one);
        id_btn_star_one.setTag(1);
        id_btn_star_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is the Integer set just above, so the cast unboxes it to the star's
                // number and passes that on as the rating.
                int tagValue = (int) v.getTag() ;
                ratingAction(tagValue);
            }
        });

        id_btn_star_two = (ImageButton) view.findViewById(R.id.id_btn_star_two);
        id_btn_star_two.setTag(2);
        id_btn_star_two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int tagValue = (int) v.getTag() ;
                ratingAction(tagValue);
            }
        });

        id_btn_star_three = (ImageButton) view.findViewById(R.id.id_btn_star_three);
        id_btn_star_three.setTag(3);
        id_btn_star_three.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int tagValue = (int) v.getTag() ;
                ratingAction(tagValue);
            }
        });

        id_btn_star_four = (ImageButton) view.findViewById(R.id.id_btn_star_four);
        id_btn_star_four.setTag(4);
        id_btn_star_four.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int tagValue = (int) v.getTag() ;
                ratingAction(tagValue);
            }
        });
        id_btn_star_five = (ImageButton) view.findViewById(R.id.id_btn_star_five);
        id_btn_star_five.setTag(5);
        id_btn_star_five.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int tagValue = (int) v.getTag() ;
                ratingAction(tagValue);
            }
        });
        // Looked up last; submitReviewAction reads it only after a click, and no click can be
        // handled before this method returns.
        id_et_edit_text = (EditText) view.findViewById(R.id.id_et_edit_text);
    }

    private void submitReviewAction() {
        // Zero means no star has been tapped yet; a toast asks for a rating and nothing is posted.
        if(ratingValue == 0){
            Toast.makeText(getContext(),"Please select rating before submitting",Toast.LENGTH_SHORT).show();
        }
        else{
            // The dialog must have been given arguments holding "booking_id"; if the key is
            // absent, getString returns null and that null is put into the map as the id.
            String booking_id = getArguments().getString("booking_id");
            HashMap<String,String> postParams = new HashMap<>();
            // The target URL goes into the same map as the form fields, under Constants.KEY_URL.
            postParams.put(Constants.KEY_URL, Constants.URL_LEAVE_REVIEW);
            postParams.put("id", booking_id);
            // Sent as text: after a tap on the third star, ratingValue is 3 and "3" is posted.
            postParams.put("rating", ratingValue+"");
            postParams.put("review", id_et_edit_text.getText().toString());

            PostAPIAsyncTask postAPIAsyncTask = new PostAPIAsyncTask(getActivity(),postParams,true);
            // The delegate is set before execute() so the task has this fragment as the
            // APIResponse to report its reply to.
            postAPIAsyncTask.delegate = this;
            postAPIAsyncTask.execute();
        }
    }

    @Override
    public void receivedAPIResponse(int responseCode, final String responseString, String apiTag) {
        // The reply is logged and the flag is set whatever responseCode holds; neither the code
        // nor apiTag is examined.
        Log.v("responseString",responseString);
        // The dialog is already gone when the reply comes after it was left; the flag is still
        // set.
        if (getActivity() == null) {
            CommonHelperMethods.setReviewFlag(true);
            return;
        }
        // Dismissal is posted to the UI thread, since the callback may not arrive on it and
        // dismiss changes the view hierarchy.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismiss();
                CommonHelperMethods.setReviewFlag(true);
            }
        });
    }

    /**
     * Stores the rating, then redraws every star. Stars 1 through tag get the "ic_star_24_px"
     * mipmap and the rest get "ic_star_not". For example, a tap on star 3 shows three of the first
     * image and two of the second. Each image is resolved by name at run time through
     * getIdentifier in the activity's package. A tag outside 1 to 5 would still be stored but
     * would change no image.
     */
    private void ratingAction(int tag){
        ratingValue = tag;
        if(tag == 1){
            // Each rating's block picks a branch by SDK level. At or above JELLY_BEAN, the
            // resolved id goes to setImageResource; below it, the drawable is fetched with
            // getActivity().getDrawable and set directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                id_btn_star_one.setImageResource(getResources().getIdentifier("ic_star_24_px", "mipmap", getActivity().getPackageName()));
                id_btn_star_two.setImageResource(getResources().getIdentifier("ic_star_not", "mipmap", getActivity().getPackageName()));
                id_btn_star_three.setImageResource(getResources().getIdentifier("ic_star_not", "mipmap", getActivity().getPackageName()));
                id_btn_star_four.setImageResource(getResources().getIdentifier("ic_star_not", "mipmap", getActivity().getPackageName()));
                id_btn_star_five.setImageResource(getResources().getIdentifier("ic_star_not", "mipmap", getActivity().getPackageName()));
            }
            else{
                id_btn_star_one.setImageDrawable(getActivity().getDrawable(getResources().getIdentifier("ic_star_24_px", "mipmap", getActivity().getPackageName())));
                id_btn_star_two.setImageDrawable(getActivity().getDrawable(getResources().getIdentifier("ic_star_not", "mipmap", getActivity().getPackageName())));
                id_btn_star_three.setImageDrawable(getActivity().getDrawable(getResources().getIdentifier("ic_star_not", "mipmap", getActivity().getPackageName())));
                id_btn_star_four.setImageDrawable(getActivity().getDrawable(getResources().getIdentifier("ic_star_not", "mipmap", getActivity().getPackageName())));
                id_btn_star_five.setImageDrawable(getActivity().getDrawable(getResources().getIdentifier("ic_star_not", "mipmap", getActivity().getPackageName())));
            }
        }

        // These are separate ifs rather than else-ifs, but tag holds a single value, so only one
        // block runs; here two stars use the first image and three use the second.
        if(tag == 2){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                id_btn_star_one.setImageResource(getResources().getIdentifier("ic_star_24_px", "mipmap", getActivity().getPackageName()));
                id_btn_star_two.setImageResource(getResources().getIdentifier("ic_star_24_px", "mipmap", getActivity().getPackageName()));
                id_btn_star_three.setImageResource(getResources().getIdentifier("ic_star_not", "mipmap", getActivity().getPackageName()));
                id_btn_star_four.setImageResource(getResources().getIdentifier("ic_star_not", "mipmap", getActivity().getPackageName()));
                id_btn_star_five.setImageResource(getResources().getIdentifier("ic_star_not", "mipmap", getActivity().getPackageName()));
            }
            else{
                id_btn_star_one.setImageDrawable(getActivity().getDrawable(getResources().getIdentifier("ic_star_24_px", "mipmap", getActivity().getPackageName())));
                id_btn_star_two.setImageDrawable(getActivity().getDrawable(getResources().getIdentifier("ic_star_24_px", "mipmap", getActivity().getPackageName())));
                id_btn_star_three.setImageDrawable(getActivity().getDrawable(getResources().getIdentifier("ic_star_not", "mipmap", getActivity().getPackageName())));
                id_btn_star_four.setImageDrawable(getActivity().getDrawable(getResources().getIdentifier("ic_star_not", "mipmap", getActivity().getPackageName())));
                id_btn_star_five.setImageDrawable(getActivity().getDrawable(getResources().getIdentifier("ic_star_not", "mipmap", getActivity().getPackageName())));
            }
        }

        // Three stars use the first image and stars four and five use the second.
        if(tag == 3){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                id_btn_star_one.setImageResource(getResources().getIdentifier("ic_star_24_px", "mipmap", getActivity().getPackageName()));
                id_btn_star_two.setImageResource(getResources().getIdentifier("ic_star_24_px", "mipmap", getActivity().getPackageName()));
                id_btn_star_three.setImageResource(getResources().getIdentifier("ic_star_24_px", "mipmap", getActivity().getPackageName()));
                id_btn_star_four.setImageResource(getResources().getIdentifier("ic_star_not", "mipmap", getActivity().getPackageName()));
                id_btn_star_five.setImageResource(getResources().getIdentifier("ic_star_not", "mipmap", getActivity().getPackageName()));
            }
            else{
                id_btn_star_one.setImageDrawable(getActivity().getDrawable(getResources().getIdentifier("ic_star_24_px", "mipmap", getActivity().getPackageName())));
                id_btn_star_two.setImageDrawable(getActivity().getDrawable(getResources().getIdentifier("ic_star_24_px", "mipmap", getActivity().getPackageName())));
                id_btn_star_three.setImageDrawable(getActivity().getDrawable(getResources().getIdentifier("ic_star_24_px", "mipmap", getActivity().getPackageName())));
                id_btn_star_four.setImageDrawable(getActivity().getDrawable(getResources().getIdentifier("ic_star_not", "mipmap", getActivity().getPackageName())));
                id_btn_star_five.setImageDrawable(getActivity().getDrawable(getResources().getIdentifier("ic_star_not", "mipmap", getActivity().getPackageName())));
            }
        }

        // Four stars use the first image and only star five uses the second.
        if(tag == 4){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                id_btn_star_one.setImageResource(getResources().getIdentifier("ic_star_24_px", "mipmap", getActivity().getPackageName()));
                id_btn_star_two.setImageResource(getResources().getIdentifier("ic_star_24_px", "mipmap", getActivity().getPackageName()));
                id_btn_star_three.setImageResource(getResources().getIdentifier("ic_star_24_px", "mipmap", getActivity().getPackageName()));
                id_btn_star_four.setImageResource(getResources().getIdentifier("ic_star_24_px", "mipmap", getActivity().getPackageName()));
                id_btn_star_five.setImageResource(getResources().getIdentifier("ic_star_not", "mipmap", getActivity().getPackageName()));
            }
            else{
                id_btn_star_one.setImageDrawable(getActivity().getDrawable(getResources().getIdentifier("ic_star_24_px", "mipmap", getActivity().getPackageName())));
                id_btn_star_two.setImageDrawable(getActivity().getDrawable(getResources().getIdentifier("ic_star_24_px", "mipmap", getActivity().getPackageName())));
                id_btn_star_three.setImageDrawable(getActivity().getDrawable(getResources().getIdentifier("ic_star_24_px", "mipmap", getActivity().getPackageName())));
                id_btn_star_four.setImageDrawable(getActivity().getDrawable(getResources().getIdentifier("ic_star_24_px", "mipmap", getActivity().getPackageName())));
                id_btn_star_five.setImageDrawable(getActivity().getDrawable(getResources().getIdentifier("ic_star_not", "mipmap", getActivity().getPackageName())));
            }
        }

        // The highest rating: all five stars use the first image and none use the second.
        if(tag == 5){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                id_btn_star_one.setImageResource(getResources().getIdentifier("ic_star_24_px", "mipmap", getActivity().getPackageName()));
                id_btn_star_two.setImageResource(getResources().getIdentifier("ic_star_24_px", "mipmap", getActivity().getPackageName()));
                id_btn_star_three.setImageResource(getResources().getIdentifier("ic_star_24_px", "mipmap", getActivity().getPackageName()));
                id_btn_star_four.setImageResource(getResources().getIdentifier("ic_star_24_px", "mipmap", getActivity().getPackageName()));
                id_btn_star_five.setImageResource(getResources().getIdentifier("ic_star_24_px", "mipmap", getActivity().getPackageName()));
            }
            else{
                id_btn_star_one.setImageDrawable(getActivity().getDrawable(getResources().getIdentifier("ic_star_24_px", "mipmap", getActivity().getPackageName())));
                id_btn_star_two.setImageDrawable(getActivity().getDrawable(getResources().getIdentifier("ic_star_24_px", "mipmap", getActivity().getPackageName())));
                id_btn_star_three.setImageDrawable(getActivity().getDrawable(getResources().getIdentifier("ic_star_24_px", "mipmap", getActivity().getPackageName())));
                id_btn_star_four.setImageDrawable(getActivity().getDrawable(getResources().getIdentifier("ic_star_24_px", "mipmap", getActivity().getPackageName())));
                id_btn_star_five.setImageDrawable(getActivity().getDrawable(getResources().getIdentifier("ic_star_24_px", "mipmap", getActivity().getPackageName())));
            }
        }
    }
}
