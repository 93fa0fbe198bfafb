package EvneRia;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tallalia.app.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows one row per package object; the context supplies the currency string put before the price.
 */
public class SubscriptionPackageDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    JSONArray subScriptionPackageJsonArray;
    Context _context;

    public SubscriptionPackageDetailAdapter(JSONArray _subScriptionPackageJsonArray, Context context) {
        subScriptionPackageJsonArray = _subScriptionPackageJsonArray;
        _context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        //Get the layout id from inflating layout
        v = LayoutInflater.from(parent.getContext()).inflate(R.layout.subscription_package_detail_row, parent, false);
        ViewHolderItems viewHolder = new ViewHolderItems(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolderItems viewHolder = (ViewHolderItems) holder;
        // Each element must be a JSON object. A missing tenure_type, description, price or
        // includes stops filling in the rest of this row.
        try {
            //Get the package JSON object at this position
            JSONObject pacakeJsonObj = (JSONObject) subScriptionPackageJsonArray.get(position);

            //Setting the tenure_type to the valid for text view
            viewHolder.id_tv_valid_for.setText(pacakeJsonObj.getString("tenure_type"));

            //Setting the description to particular description text view
            viewHolder.id_tv_description.setText(pacakeJsonObj.getString("description"));

            //Setting the price to particular price layout
            viewHolder.id_tv_package_price.setText(_context.getResources().getString(R.string.rs) + " " + pacakeJsonObj.getString("price"));

            //Getting the JSON object which is used to get the no of services offered by the packaage
            JSONObject includesJsonObj = pacakeJsonObj.getJSONObject("includes");
            // Each included count is read on its own, so a missing key blanks just that line. For
            // example exterior_clean 4 shows "4 Exterior clean".
            try {

                //Setting the no of Exterior cleans from the exterior_clean key of the include object
                viewHolder.id_tv_exterior_clean.setText(includesJsonObj.getString("exterior_clean") + " Exterior clean");
            } catch (Exception e) {
                viewHolder.id_tv_exterior_clean.setText("");
            }
            try {
                viewHolder.id_tv_car_spa.setText(includesJsonObj.getString("car_spa") + " Car spa");
            } catch (Exception e) {
                viewHolder.id_tv_car_spa.setText("");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // Read from the array each time, so the row count follows the array's current length.
        return subScriptionPackageJsonArray.length();
    }

    class ViewHolderItems extends RecyclerView.ViewHolder {

        TextView id_tv_valid_for, id_tv_description, id_tv_package_price, id_tv_exterior_clean, id_tv_car_spa;

        public ViewHolderItems(View itemView) {
            super(itemView);

            //Get the Tv
            id_tv_valid_for = (TextView) itemView.findViewById(R.id.id_tv_valid_for);
            id_tv_description = (TextView) itemView.findViewById(R.id.id_tv_description);
            id_tv_package_price = (TextView) itemView.findViewById(R.id.id_tv_package_price);
            id_tv_exterior_clean = (TextView) itemView.findViewById(R.id.id_tv_exterior_clean);
            id_tv_car_spa = (TextView) itemView.findViewById(R.id.id_tv_car_spa);
        }
    }
}
