/*
 * Lists saved cars in a RecyclerView and asks the server to remove one when its delete button is
 * tapped. Each row is a map of string fields that MyCarsFragment puts straight into
 * carsListHashmap. onBindViewHolder fills the row's views, passes row taps to the listener, and
 * tags the delete button with the row's position. A delete tap posts a removal request for that
 * car's user car id. The reply's delegate finds where the car now sits, and only then does
 * receivedAPIResponse drop it and redraw on the UI thread.
 */
package MyCars;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import apihandler.APIResponse;
import apihandler.PostAPIAsyncTask;

import com.tallalia.app.AppClass;
import com.tallalia.app.Constants;
import com.tallalia.app.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MyCarAdapter extends RecyclerView.Adapter<MyCarAdapter.MyCarViewHolder> implements APIResponse {
    /**
     * Gets the whole map of a tapped row, not its position.
     */
    public final OnItemClickListener listener;
    /**
     * Display order is list order. MyCarsFragment clears and refills this list itself and then
     * calls notifyDataSetChanged.
     */
    ArrayList<HashMap<String,String>> carsListHashmap = new ArrayList<>();
    /**
     * Used to build the removal request and to run the redraw after a removal through
     * runOnUiThread.
     */
    Activity appcompactActivity;
    /**
     * Position of the car whose removal reply is being handled, looked up when that reply comes,
     * or -1 when the car is no longer listed.
     */
    int removeIndex;

    public MyCarAdapter(Activity appCompatActivity,OnItemClickListener _listener) {
        listener = _listener;
        this.appcompactActivity = appCompatActivity;
    }

    /**
     * Looks up each view of a mycar_row layout once by id, so binding does no searches.
     */
    public static class MyCarViewHolder extends RecyclerView.ViewHolder{

        protected ImageView id_iv_service_img;
        protected TextView id_tv_maker;
        protected TextView id_tv_car_name;
        protected TextView id_tv_fuel_type;
        protected TextView id_tv_manufacture_year;
        protected ImageButton id_imgbtn_delete;

        public MyCarViewHolder(View itemView) {
            super(itemView);
            id_iv_service_img = (ImageView) itemView.findViewById(R.id.id_iv_service_img);
            id_tv_maker = (TextView) itemView.findViewById(R.id.id_tv_maker);
            id_tv_car_name = (TextView) itemView.findViewById(R.id.id_tv_car_name);
            id_tv_fuel_type = (TextView) itemView.findViewById(R.id.id_tv_fuel_type);
            id_tv_manufacture_year = (TextView) itemView.findViewById(R.id.id_tv_manufacture_year);
            id_imgbtn_delete = (ImageButton) itemView.findViewById(R.id.id_imgbtn_delete);
        }

        /**
         * A new click listener is set on every bind, so a recycled row view reports the map it
         * shows now, not one it showed earlier.
         */
        public void bind(final HashMap<String,String> selectedCarHashMap,
                         final OnItemClickListener listener) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(selectedCarHashMap);
                }
            });
        }
    }


    @Override
    public MyCarViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view itself, while the parent
        // still supplies its layout params.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.mycar_row, parent, false);
        MyCarViewHolder vh = new MyCarViewHolder(itemView);
        return vh;
    }


    @Override
    public void onBindViewHolder(MyCarViewHolder holder, final int position) {
        HashMap<String,String> carHashMap = carsListHashmap.get(position);
        holder.bind(carHashMap,listener);

        String imageURL = carHashMap.get(Constants.KEY_IMAGE_URL);
        // Rows built by MyCarsFragment always carry this key, because a car without it is skipped
        // there. An empty URL clears the image view, which may hold an earlier row's picture.
        if (imageURL.length() > 0) {
            Picasso.with(AppClass.appCompatActivity)
                    .load(imageURL).into(holder.id_iv_service_img);
        } else {
            Picasso.with(AppClass.appCompatActivity).cancelRequest(holder.id_iv_service_img);
            holder.id_iv_service_img.setImageDrawable(null);
        }

        holder.id_tv_maker.setText(carHashMap.get(Constants.KEY_MAKER));
        holder.id_tv_car_name.setText(carHashMap.get(Constants.KEY_CAR_NAME));
        holder.id_tv_fuel_type.setText(carHashMap.get(Constants.KEY_FUEL_TYPE));
        // This view shows the car's KEY_KM value after a " | " separator.
        holder.id_tv_manufacture_year.setText(" | " + carHashMap.get(Constants.KEY_KM));

        // The position is stored at bind time and read back on tap. For example, a row bound at
        // position 2 carries tag 2, and a tap calls revmoveCarAction with 2. The redraw after a
        // removal rebinds every row, so the tags follow the new positions.
        holder.id_imgbtn_delete.setTag(position);
        holder.id_imgbtn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag holds a boxed Integer, which this cast unboxes.
                int getTag = (int) v.getTag();
                revmoveCarAction(v,getTag);
            }
        });
    }

    @Override
    public int getItemCount() {
        return carsListHashmap.size();
    }

    public interface OnItemClickListener {
        void onItemClick(HashMap<String,String> carHashMap);
    }

    // remove car service call

    private void revmoveCarAction(View view, int position)
    {
        // The map itself is kept, not its index, because the index can change before the reply
        // arrives.
        final HashMap<String,String> removedCar = carsListHashmap.get(position);

        HashMap<String,String> postParams = new HashMap<>();
        // The endpoint path and the car's id are the only fields sent in the request.
        postParams.put(Constants.KEY_URL, "/api/customer/remove_car/");
        postParams.put(Constants.KEY_USER_CAR_ID,removedCar.get(Constants.KEY_USER_CAR_ID));

        PostAPIAsyncTask postAPIAsyncTask = new PostAPIAsyncTask(this.appcompactActivity,postParams,true);
        // Each reply finds its own car, which a later delete tap or a reload may have moved.
        postAPIAsyncTask.delegate = new APIResponse() {
            @Override
            public void receivedAPIResponse(int responseCode, String responseString, String apiTag) {
                // indexOf compares map contents, so an equal map from a reload still matches. For
                // example, if the list is [A, B, C], B is tapped, and A is gone by the time the
                // reply comes, the result is 1.
                removeIndex = carsListHashmap.indexOf(removedCar);
                MyCarAdapter.this.receivedAPIResponse(responseCode, responseString, apiTag);
            }
        };
        postAPIAsyncTask.execute();
    }

    /**
     * In the shown code this runs through the wrapper in revmoveCarAction, which sets removeIndex
     * first.
     */
    @Override
    public void receivedAPIResponse(int responseCode, String responseString, String apiTag) {
        Log.v("responseString",responseString);
        // Only a 200 reply with a true status removes the entry. Anything else leaves the list as
        // it was.
        boolean removed = false;
        try {
            // Text that is not JSON, or that has no boolean status, throws here and leaves removed
            // false.
            removed = new JSONObject(responseString).getBoolean(Constants.KEY_STATUS);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if(responseCode == 200 && removed && removeIndex >= 0)
        {
            // removeIndex is an int, so this calls remove(int) by position, not remove(Object).
            carsListHashmap.remove(this.removeIndex);
            appcompactActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Rebinding every row keeps each delete button's tag in line with the
                    // shortened list.
                    notifyDataSetChanged();
                }
            });
        }
    }
}
