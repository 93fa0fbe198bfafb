/*
 * Fills a RecyclerView with wash-history records, one string map per row, using the
 * wash_hostory_row layout. Each holder resolves its views once. onBindViewHolder loads the car
 * image with Picasso or clears it, copies the map's values into the text views, and binds a row
 * click. That click sends the map to a listener typed as ServiceHistoryAdapter's interface. Keys
 * come mostly from Constants, plus the literal "package_name" and an image key from string
 * resources.
 */
package History;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallalia.app.AppClass;
import com.tallalia.app.Constants;
import com.tallalia.app.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

public class WashHistoryAdapter extends RecyclerView.Adapter<WashHistoryAdapter.WashHistoryViewHolder> {
    /**
     * The caller's list, held by reference; binds and the item count always read its current
     * contents.
     */
    ArrayList<HashMap<String,String>> arrayListHashMap;

    /**
     * Must be non-null before a row is tapped, since the click handler calls it without a check.
     */
    public final ServiceHistoryAdapter.onHistoryItemClickListener listener;
    public WashHistoryAdapter(ArrayList<HashMap<String, String>> _arrayListHashMap,
                              ServiceHistoryAdapter.onHistoryItemClickListener _listener) {
        this.arrayListHashMap = _arrayListHashMap;
        this.listener = _listener;
    }

    public static interface onHistoryItemClickListener {
        public void onHistoryItemClick(HashMap<String, String> selectedCarHashMap);
    }

    @Override
    public WashHistoryViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView adds the row to its parent itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.wash_hostory_row, viewGroup, false);
        return new WashHistoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(WashHistoryViewHolder holder, final int i) {
        HashMap<String,String> carHashMap = arrayListHashMap.get(i);
        // Rebinding the click here replaces the map a recycled holder captured for its previous
        // position.
        holder.bind(carHashMap, listener);
        // Every row map must hold the image key with a non-null value. An empty string clears the
        // image view, which may hold an earlier row's picture.
        String imageURL = carHashMap.get(AppClass.appCompatActivity.getResources().getString(R.string.KEY_CAR_IMAGE_URL));
        if(imageURL.length()>0) {
            // No scale type is set, so the image uses the one the layout gives the view.
            Picasso.with(AppClass.appCompatActivity).load(imageURL).into(holder.id_iv_car_img);
        } else {
            // Cancelling first keeps a pending load for an earlier row from drawing into this view
            // after it is cleared.
            Picasso.with(AppClass.appCompatActivity).cancelRequest(holder.id_iv_car_img);
            holder.id_iv_car_img.setImageDrawable(null);
        }
        // A missing key makes get return null, and setText(null) shows an empty text.
        holder.id_tv_name.setText(carHashMap.get(Constants.KEY_NAME));
        holder.id_tv_phone.setText(carHashMap.get(Constants.KEY_PHONE));
        holder.id_tv_package_name.setText(carHashMap.get("package_name"));
        holder.id_tv_booking_id.setText(carHashMap.get(Constants.KEY_BOOKING_ID));
        holder.id_tv_booking_date_time.setText(carHashMap.get(Constants.KEY_BOOKING_DATETIME));

        // The value may be the text "null" in any case, e.g. "NULL", and is then shown as blank.
        // Every row map must contain the sp key, because a null from get would throw on
        // equalsIgnoreCase.
        if(!carHashMap.get(Constants.KEY_SP).equalsIgnoreCase("null"))
            holder.id_tv_sp.setText(carHashMap.get(Constants.KEY_SP));
        else
            holder.id_tv_sp.setText("");

    }

    @Override
    public int getItemCount() {
        // Follows the shared list's size, so it is zero for an empty list.
        return arrayListHashMap.size();
    }

    public static class WashHistoryViewHolder extends RecyclerView.ViewHolder {
        // Your holder should contain a member variable
        // for any view that will be set as you render a row
        protected ImageView id_iv_car_img;
        protected TextView id_tv_name;
        protected TextView id_tv_phone;
        protected TextView id_tv_package_name;
        protected TextView id_tv_booking_id;
        protected TextView id_tv_booking_date_time;
        protected TextView id_tv_sp;
        /**
         * Child views are found once here so each bind reuses the stored references.
         */
        public WashHistoryViewHolder(View itemView) {
            super(itemView);
            id_iv_car_img = (ImageView) itemView.findViewById(R.id.id_iv_car_img);
            id_tv_name = (TextView) itemView.findViewById(R.id.id_tv_name);
            id_tv_phone = (TextView) itemView.findViewById(R.id.id_tv_phone);
            id_tv_package_name = (TextView) itemView.findViewById(R.id.id_tv_package_name);
            id_tv_booking_id = (TextView) itemView.findViewById(R.id.id_tv_booking_id);
            id_tv_booking_date_time = (TextView) itemView.findViewById(R.id.id_tv_booking_date_time);
            id_tv_sp = (TextView) itemView.findViewById(R.id.id_tv_sp);
        }

        /**
         * The final parameters let the listener capture this row's map, so a tap reports the row
         * that was last bound.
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
