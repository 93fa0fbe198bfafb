/*
 * Shows breakdown-history records, one string map per row, in a RecyclerView. The adapter keeps
 * the caller's list itself rather than a copy and reads it on each bind. onCreateViewHolder
 * inflates the breakdown_history_row layout, and the holder looks up its child views once.
 * onBindViewHolder then fills those views from the map at that position and sets a row click that
 * hands the same map to the listener. Images load through Picasso using the activity stored in
 * AppClass, so that activity must be set before any row is bound.
 */
package History;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallalia.app.AppClass;
import com.tallalia.app.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

public class BreakDownHistoryAdapter  extends RecyclerView.Adapter<BreakDownHistoryAdapter.BreakDownHistoryViewHolder> {
    /**
     * Row data in display order, held by reference, so this adapter and the caller share one list
     * and getItemCount follows its size.
     */
    ArrayList<HashMap<String,String>> arrayListHashMap;

    /**
     * Receives the map of a tapped row. Its type is the interface declared in
     * ServiceHistoryAdapter, which the holder's bind also takes. It must be non-null before any
     * row is tapped, because onClick calls it directly.
     */
    public final ServiceHistoryAdapter.onHistoryItemClickListener listener;
    public BreakDownHistoryAdapter(ArrayList<HashMap<String, String>> _arrayListHashMap,
                                   ServiceHistoryAdapter.onHistoryItemClickListener _listener) {
        this.arrayListHashMap = _arrayListHashMap;
        this.listener = _listener;
    }

    public static interface onHistoryItemClickListener {
        public void onHistoryItemClick(HashMap<String, String> selectedCarHashMap);
    }

    @Override
    public BreakDownHistoryViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is still
        // passed so the row's layout params come from it.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.breakdown_history_row, viewGroup, false);
        return new BreakDownHistoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BreakDownHistoryViewHolder holder, final int i) {
        HashMap<String,String> carHashMap = arrayListHashMap.get(i);
        // Holders are recycled, so the click listener is set again on every bind to replace the
        // map captured for the row this holder showed before.
        holder.bind(carHashMap, listener);
        // Every row map must hold the image key with a non-null value. An empty string clears the
        // image view, which may hold an earlier row's picture.
        String imageURL = carHashMap.get(AppClass.appCompatActivity.getResources().getString(R.string.KEY_CAR_IMAGE_URL));
        if(imageURL.length()>0) {
            // FIT_XY stretches the loaded picture over both axes of the view, ignoring its aspect
            // ratio.
            holder.id_iv_car_img.setScaleType(ImageView.ScaleType.FIT_XY);
            Picasso.with(AppClass.appCompatActivity).load(imageURL).into(holder.id_iv_car_img);
        } else {
            // Cancelling first stops a load still pending for an earlier row from landing in this
            // view after it has been cleared.
            Picasso.with(AppClass.appCompatActivity).cancelRequest(holder.id_iv_car_img);
            holder.id_iv_car_img.setImageDrawable(null);
        }
        // These fields use literal keys. A missing key makes get return null, and setText(null)
        // leaves the text empty.
        holder.id_tv_name.setText(carHashMap.get("name"));
        holder.id_tv_phone.setText(carHashMap.get("phone"));
        holder.id_tv_bd_reason.setText(carHashMap.get("bd_reason"));
        holder.id_tv_booking_id.setText(carHashMap.get("booking_id"));
        // The price is the rs string, a space, then the raw value: an sp of "450" gives "<rs>
        // 450", and a missing sp prints the word null after the prefix.
        holder.id_tv_sp.setText(AppClass.appCompatActivity.getString(R.string.rs) + " " + carHashMap.get("sp"));


    }

    @Override
    public int getItemCount() {
        return arrayListHashMap.size();
    }

    public static class BreakDownHistoryViewHolder extends RecyclerView.ViewHolder {
        // Your holder should contain a member variable
        // for any view that will be set as you render a row
        protected ImageView id_iv_car_img;
        protected TextView id_tv_name;
        protected TextView id_tv_phone;
        protected TextView id_tv_bd_reason;
        protected TextView id_tv_booking_id;
        protected TextView id_tv_sp;
        /**
         * Each child view is found once per holder, so later binds reuse these references instead
         * of searching the row each time.
         */
        public BreakDownHistoryViewHolder(View itemView) {
            super(itemView);
            id_iv_car_img = (ImageView) itemView.findViewById(R.id.id_iv_car_img);
            id_tv_name = (TextView) itemView.findViewById(R.id.id_tv_name);
            id_tv_phone = (TextView) itemView.findViewById(R.id.id_tv_phone);
            id_tv_bd_reason = (TextView) itemView.findViewById(R.id.id_tv_bd_reason);
            id_tv_booking_id = (TextView) itemView.findViewById(R.id.id_tv_booking_id);
            id_tv_sp = (TextView) itemView.findViewById(R.id.id_tv_sp);
        }

        /**
         * The final parameters let the anonymous listener capture this row's map, so a tap reports
         * the row that was last bound.
         */
        public void bind(final HashMap<String, String> selectedCarHashMap, final ServiceHistoryAdapter.onHistoryItemClickListener listener) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onHistoryItemClick(selectedCarHashMap);
                }
            });
        }
    }
}
