/*
 * Binds service-history records, one string-to-string map per row, to a RecyclerView using the
 * history_row layout. Each holder finds its image and text views once. onBindViewHolder fills them
 * from the map at that position and sets a row click that passes the map back through
 * onHistoryItemClickListener. Most keys come from string resources resolved through the activity
 * in AppClass on every bind, so that activity must be set before the first row is shown.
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

public class ServiceHistoryAdapter  extends RecyclerView.Adapter<ServiceHistoryAdapter.ServiceHistoryViewHolder> {
    /**
     * Shared with the caller, not copied; the position in onBindViewHolder indexes straight into
     * this list.
     */
    ArrayList<HashMap<String,String>> arrayListHashMap;

    /**
     * Called with the tapped row's map. The breakdown and wash history adapters take this same
     * interface type.
     */
    public final onHistoryItemClickListener listener;
    public ServiceHistoryAdapter(ArrayList<HashMap<String, String>> _arrayListHashMap,
                                 onHistoryItemClickListener _listener) {
        this.arrayListHashMap = _arrayListHashMap;
        this.listener = _listener;
    }

    /**
     * The single callback hands back the whole map of the tapped row, so the receiver can read any
     * key without the adapter knowing which ones it needs.
     */
    public static interface onHistoryItemClickListener {
        public void onHistoryItemClick(HashMap<String, String> selectedCarHashMap);
    }

    @Override
    public ServiceHistoryViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false since RecyclerView attaches the inflated row to the parent itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.history_row, viewGroup, false);
        return new ServiceHistoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ServiceHistoryViewHolder holder, final int i) {
        HashMap<String,String> carHashMap = arrayListHashMap.get(i);
        // Runs on every bind, so a recycled holder's click now reports this position's map instead
        // of the one it was last bound to.
        holder.bind(carHashMap, listener);
        // Every row map must hold the image key with a non-null value. An empty string clears the
        // image view, which may hold an earlier row's picture.
        String imageURL = carHashMap.get(AppClass.appCompatActivity.getResources().getString(R.string.KEY_CAR_IMAGE_URL));
        if(imageURL.length()>0) {
            // The scale type is set only on the load branch; a cleared view keeps whatever scale
            // type it last had.
            holder.id_iv_car_img.setScaleType(ImageView.ScaleType.FIT_XY);
            Picasso.with(AppClass.appCompatActivity).load(imageURL).into(holder.id_iv_car_img);
        } else {
            // Cancelling before clearing stops an in-flight load for the row this holder showed
            // earlier from filling the view afterwards.
            Picasso.with(AppClass.appCompatActivity).cancelRequest(holder.id_iv_car_img);
            holder.id_iv_car_img.setImageDrawable(null);
        }
        holder.id_tv_first_text.setText(carHashMap.get(Constants.KEY_MAKER));
        // The workstation name and booking time keys are string resources looked up on each bind.
        // A missing key gives null, which setText shows as empty.
        holder.id_tv_workstation_name.setText(carHashMap.get(AppClass.appCompatActivity.getResources().getString(R.string.KEY_WORKSTATION_NAME)));

        holder.id_tv_booking_datetime.setText(carHashMap.get(AppClass.appCompatActivity.getResources().getString(R.string.KEY_BOOKING_DATETIME)));
        holder.id_tv_first_text.setText(carHashMap.get(AppClass.appCompatActivity.getResources().getString(R.string.KEY_PACKAGE_NAME)));


    }

    @Override
    public int getItemCount() {
        // Reports the shared list's size at the moment RecyclerView asks for it.
        return arrayListHashMap.size();
    }

    public static class ServiceHistoryViewHolder extends RecyclerView.ViewHolder {
        // Your holder should contain a member variable
        // for any view that will be set as you render a row
        protected ImageView id_iv_car_img;
        protected TextView id_tv_first_text;
        protected TextView id_tv_workstation_name;
        protected TextView id_tv_booking_datetime;
        /**
         * Resolves each child view once so binds reuse these references.
         */
        public ServiceHistoryViewHolder(View itemView) {
            super(itemView);
            id_iv_car_img = (ImageView) itemView.findViewById(R.id.id_iv_car_img);
            id_tv_first_text = (TextView) itemView.findViewById(R.id.id_tv_first_text);
            id_tv_workstation_name = (TextView) itemView.findViewById(R.id.id_tv_workstation_name);
            id_tv_booking_datetime = (TextView) itemView.findViewById(R.id.id_tv_booking_datetime);
        }

        /**
         * A new listener is attached on each bind; the final parameters let the anonymous class
         * capture this row's map and listener.
         */
        public void bind(final HashMap<String, String> selectedCarHashMap, final onHistoryItemClickListener listener) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onHistoryItemClick(selectedCarHashMap);
                }
            });
        }
    }
}
