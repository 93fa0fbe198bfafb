/*
 * Fills a popup list of service packages from a JSON array, one row per object. Each row gets its
 * own view type equal to its position, so each holder is built for a single row. All the work
 * happens when the holder is created: the title, the price and one extra line per description
 * string are set there, and binding does nothing.
 */
package SyraVan;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tallalia.app.Constants;
import com.tallalia.app.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PopupPackageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    JSONArray serviceListJsonArray;
    public PopupPackageAdapter( JSONArray _serviceListJsonArray){
        serviceListJsonArray = _serviceListJsonArray;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.popup_description_package_row, parent, false);
        PopupPackageViewHolder popupPackageViewHolder = new PopupPackageViewHolder(v);
        popupPackageViewHolder.id_tv_title = (TextView) v.findViewById(R.id.id_tv_title);
        popupPackageViewHolder.id_tv_price = (TextView) v.findViewById(R.id.id_tv_price);
        popupPackageViewHolder.id_ll_row.setVisibility(View.VISIBLE);
        final LinearLayout rowLayout = (LinearLayout) v.findViewById(R.id.id_ll_row);

        try {
            // viewType is the row position, see getItemViewType
            final JSONObject serviceJsonObj = serviceListJsonArray.getJSONObject(viewType);

            try {
                // The title comes from KEY_NAME and falls back to KEY_TITLE when that key is
                // missing. If both are missing, the title view stays as inflated.
                popupPackageViewHolder.id_tv_title.setText(serviceJsonObj.getString(Constants.KEY_NAME));
            } catch (Exception ex) {
                ex.printStackTrace();
                try {
                    popupPackageViewHolder.id_tv_title.setText(serviceJsonObj.getString(Constants.KEY_TITLE));
                } catch (Exception r) {
                    r.printStackTrace();
                }
            }

            try {
                // The price is read as text, so a price of 499 shows as "Rs. 499". A missing price
                // leaves the view as inflated.
                popupPackageViewHolder.id_tv_price.setText("Rs. "+serviceJsonObj.getString("price"));
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            try {
                JSONArray descriptionJsonArray = serviceJsonObj.getJSONArray("desc");
                // Each string in desc adds one inflated line to the row layout, in array order. An
                // empty or missing desc adds none, and a failure partway keeps the lines already
                // added.
                if (descriptionJsonArray.length() > 0) {
                    for (int i=0; i < descriptionJsonArray.length(); i++) {
                        View popup = View.inflate(parent.getContext(), R.layout.select_service_additional_item_row, null);
                        TextView descRow = (TextView) popup.findViewById(R.id.id_tv_desc_row);
                        descRow.setText(descriptionJsonArray.getString(i));
                        rowLayout.addView(popup);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return popupPackageViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        return serviceListJsonArray.length();
    }

    // each row gets its own view type so that onCreateViewHolder can fill it by position
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    class PopupPackageViewHolder extends RecyclerView.ViewHolder{

        TextView id_tv_title;
        TextView id_tv_price;
        LinearLayout id_ll_row;

        public PopupPackageViewHolder(View itemView) {
            super(itemView);
            id_tv_title = (TextView) itemView.findViewById(R.id.id_tv_title);
            id_ll_row = (LinearLayout) itemView.findViewById(R.id.id_ll_row);
            id_tv_price = (TextView) itemView.findViewById(R.id.id_tv_price);
        }
    }
}
