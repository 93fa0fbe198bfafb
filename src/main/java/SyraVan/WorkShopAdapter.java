/*
 * Shows a list of service stations in a RecyclerView, one row per element of a JSON array.
 * onCreateViewHolder inflates a row, sizes its image from the screen width and tags the info
 * button with the view type, which equals the row's position. onBindViewHolder fills the text,
 * image and star rating from that element and sets up two clicks. A tap on the row hands the
 * element to the listener given to the constructor. A tap on the info button reads the tag back,
 * takes that element's service list and shows it in a popup dialog, using the activity saved when
 * the row was created.
 */
package SyraVan;

import android.app.Activity;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallalia.app.AppClass;
import com.tallalia.app.CommonHelperMethods;
import com.tallalia.app.Constants;
import com.tallalia.app.R;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkShopAdapter extends RecyclerView.Adapter<WorkShopAdapter.WorkShopViewHolder> {

    /**
     * The station array is held by reference, so the row count, the binding and the info-button
     * lookups all read the array the caller passed in.
     */
    JSONArray stationJsonArray;
    private final OnItemClickListener listener;

    /**
     * Each position gets its own view type, so the viewType passed to onCreateViewHolder is the
     * row index. The info button's tag, and with it the popup lookup, depends on this one-to-one
     * mapping.
     */
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Overwritten from the parent's context on every onCreateViewHolder. The info-button handler
     * needs it for the support fragment manager, so the list must sit in an AppCompatActivity or
     * the cast there throws.
     */
    AppCompatActivity context;

    /**
     * Finds the row's child views once per holder so that binding does not search the layout
     * again.
     */
    public static class WorkShopViewHolder extends RecyclerView.ViewHolder {
        protected TextView id_tv_package_title;
        protected TextView id_tv_text;
        protected TextView id_tv_mrp;
        protected TextView id_tv_sp;
        protected ImageView id_iv_one_star;
        protected ImageView id_iv_two_star;
        protected ImageView id_iv_three_star;
        protected ImageView id_iv_four_star;
        protected ImageView id_iv_five_star;
        protected TextView id_tv_kilometers;
        protected ImageView id_iv_service_img;
        protected ImageButton id_img_btn_info;
        CardView card_view;

        public WorkShopViewHolder(View v) {
            super(v);
            id_tv_package_title = (TextView) v.findViewById(R.id.id_tv_package_title);
            id_tv_text = (TextView) v.findViewById(R.id.id_tv_text);
            id_tv_mrp = (TextView) v.findViewById(R.id.id_tv_mrp);
            id_tv_sp = (TextView) v.findViewById(R.id.id_tv_sp);
            id_iv_one_star = (ImageView) v.findViewById(R.id.id_iv_one_star);
            id_iv_two_star = (ImageView) v.findViewById(R.id.id_iv_two_star);
            id_iv_three_star = (ImageView) v.findViewById(R.id.id_iv_three_star);
            id_iv_four_star = (ImageView) v.findViewById(R.id.id_iv_four_star);
            id_iv_five_star = (ImageView) v.findViewById(R.id.id_iv_five_star);
            id_tv_kilometers = (TextView) v.findViewById(R.id.id_tv_kilometers);
            id_iv_service_img = (ImageView) v.findViewById(R.id.id_iv_service_img);
            id_img_btn_info = (ImageButton) v.findViewById(R.id.id_img_btn_info);
            card_view = (CardView) v.findViewById(R.id.card_view);
        }

        /**
         * Sets the row-level click, capturing this element and the listener. It runs on every
         * bind, so a reused holder reports the element it currently shows.
         */
        public void bind(final JSONObject stationJsonObject, final OnItemClickListener listener) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(stationJsonObject);
                }
            });
        }
    }

    /**
     * Receives the full station JSON object of the tapped row.
     */
    public interface OnItemClickListener {
        void onItemClick(JSONObject stationJsonObject);
    }

    public WorkShopAdapter(JSONArray _stationJsonArray, OnItemClickListener listener) {
        this.stationJsonArray = _stationJsonArray;
        this.listener = listener;
    }

    @Override
    public WorkShopViewHolder onCreateViewHolder(ViewGroup viewGroup, final int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself; the parent is passed
        // only so that layout params are resolved.
        View itemView = LayoutInflater.
                from(viewGroup.getContext()).
                inflate(R.layout.station_row, viewGroup, false);
        context = (AppCompatActivity) viewGroup.getContext();

        WorkShopViewHolder workShopViewHolder = new WorkShopViewHolder(itemView);
        //dynamic image width and height
        int imageWidth = CommonHelperMethods.getScreenWidth((Activity) viewGroup.getContext());
        // The image takes half the screen width and keeps a 1690:1080 shape. On a 1080-pixel-wide
        // screen the width is 540 and the height is 540*1080/1690 = 345 after integer division.
        imageWidth = imageWidth / 2;
        int imageHeight = imageWidth * 1080 / 1690;
        workShopViewHolder.id_iv_service_img.getLayoutParams().width = imageWidth;
        workShopViewHolder.id_iv_service_img.getLayoutParams().height = imageHeight;
        // Stores the row index (see getItemViewType) for the info-button handler.
        workShopViewHolder.id_img_btn_info.setTag(viewType);
        return workShopViewHolder;
    }

    @Override
    public void onBindViewHolder(WorkShopViewHolder workShopViewHolder, final int i) {
        try {
            // A failure here is only logged, and the field binding below still runs.
            workShopViewHolder.bind((JSONObject) stationJsonArray.get(i), listener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // If any of title, stn_type, MRP, SP, distance or rating is missing, the exception
            // jumps to the outer catch. The remaining fields and the info-button click are then
            // left unset for that row.
            JSONObject packageJsonObj = stationJsonArray.getJSONObject(i);
            workShopViewHolder.id_tv_package_title.setText(packageJsonObj.getString(Constants.KEY_TITLE));
            workShopViewHolder.id_tv_text.setText(packageJsonObj.getString("stn_type"));
            workShopViewHolder.id_tv_mrp.setText(packageJsonObj.getString(Constants.KEY_MRP));
            // ORs in the strike-through flag, so the list price shows crossed out next to the
            // selling price and the other paint flags are kept.
            workShopViewHolder.id_tv_mrp.setPaintFlags(workShopViewHolder.id_tv_mrp.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            workShopViewHolder.id_tv_sp.setText(packageJsonObj.getString(Constants.KEY_SP));
            workShopViewHolder.id_tv_kilometers.setText(packageJsonObj.getString(Constants.KEY_DISTANCE));
            // Starts empty, so a missing image key is only logged and no load is attempted.
            String imageURL = "";
            try {
                imageURL = packageJsonObj.getString(Constants.KEY_IMG_URL);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (imageURL.length() > 0) {
                workShopViewHolder.id_iv_service_img.setScaleType(ImageView.ScaleType.FIT_XY);
                Picasso.with(AppClass.appCompatActivity)
                        .load(imageURL)
                        .into(workShopViewHolder.id_iv_service_img);
            }
            // Only the exact strings "1.0" to "5.0" (case ignored) change the stars. Any other
            // value, such as "3.5" or "4", leaves the five star views with whatever background
            // they already had.
            String rating = packageJsonObj.getString(Constants.KEY_RATING);
            if (rating.equalsIgnoreCase("1.0")) {
                workShopViewHolder.id_iv_one_star.setBackgroundResource(R.mipmap.ic_star_24_px);
                workShopViewHolder.id_iv_two_star.setBackgroundResource(R.mipmap.ic_star_not);
                workShopViewHolder.id_iv_three_star.setBackgroundResource(R.mipmap.ic_star_not);
                workShopViewHolder.id_iv_four_star.setBackgroundResource(R.mipmap.ic_star_not);
                workShopViewHolder.id_iv_five_star.setBackgroundResource(R.mipmap.ic_star_not);
            }
            if (rating.equalsIgnoreCase("2.0")) {
                workShopViewHolder.id_iv_one_star.setBackgroundResource(R.mipmap.ic_star_24_px);
                workShopViewHolder.id_iv_two_star.setBackgroundResource(R.mipmap.ic_star_24_px);
                workShopViewHolder.id_iv_three_star.setBackgroundResource(R.mipmap.ic_star_not);
                workShopViewHolder.id_iv_four_star.setBackgroundResource(R.mipmap.ic_star_not);
                workShopViewHolder.id_iv_five_star.setBackgroundResource(R.mipmap.ic_star_not);
            }
            if (rating.equalsIgnoreCase("3.0")) {
                workShopViewHolder.id_iv_one_star.setBackgroundResource(R.mipmap.ic_star_24_px);
                workShopViewHolder.id_iv_two_star.setBackgroundResource(R.mipmap.ic_star_24_px);
                workShopViewHolder.id_iv_three_star.setBackgroundResource(R.mipmap.ic_star_24_px);
                workShopViewHolder.id_iv_four_star.setBackgroundResource(R.mipmap.ic_star_not);
                workShopViewHolder.id_iv_five_star.setBackgroundResource(R.mipmap.ic_star_not);
            }
            if (rating.equalsIgnoreCase("4.0")) {
                workShopViewHolder.id_iv_one_star.setBackgroundResource(R.mipmap.ic_star_24_px);
                workShopViewHolder.id_iv_two_star.setBackgroundResource(R.mipmap.ic_star_24_px);
                workShopViewHolder.id_iv_three_star.setBackgroundResource(R.mipmap.ic_star_24_px);
                workShopViewHolder.id_iv_four_star.setBackgroundResource(R.mipmap.ic_star_24_px);
                workShopViewHolder.id_iv_five_star.setBackgroundResource(R.mipmap.ic_star_not);
            }
            if (rating.equalsIgnoreCase("5.0")) {
                workShopViewHolder.id_iv_one_star.setBackgroundResource(R.mipmap.ic_star_24_px);
                workShopViewHolder.id_iv_two_star.setBackgroundResource(R.mipmap.ic_star_24_px);
                workShopViewHolder.id_iv_three_star.setBackgroundResource(R.mipmap.ic_star_24_px);
                workShopViewHolder.id_iv_four_star.setBackgroundResource(R.mipmap.ic_star_24_px);
                workShopViewHolder.id_iv_five_star.setBackgroundResource(R.mipmap.ic_star_24_px);
            }

            workShopViewHolder.id_img_btn_info.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag was set to the row index in onCreateViewHolder and unboxes to an
                    // int.
                    int getTag = (int) v.getTag();

                    try {


                        // A station without a service_list array throws, so no popup opens and the
                        // error is only logged.
                        JSONArray packageJsonArray = stationJsonArray.getJSONObject(getTag).getJSONArray("service_list");
                        String serviceList=packageJsonArray.toString();
                        Bundle bundle = new Bundle();
                        bundle.putString("service_list", serviceList);
                        FragmentManager fragmentManager = context.getSupportFragmentManager();
                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                        PopupServicePackageFragment popupDialogFragment = new PopupServicePackageFragment();
                        popupDialogFragment.setArguments(bundle);
                        // The service list reaches the popup as a JSON string under the key
                        // service_list.
                        popupDialogFragment.show(fragmentTransaction, "PopupDialogFragment");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            });


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // The row count follows the array length directly.
        return stationJsonArray.length();
    }

}
