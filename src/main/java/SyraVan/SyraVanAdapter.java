/*
 * Lists car service packages from a JSON array, showing each package's title and price. A tap
 * reports the row's whole JSON object to the listener passed in. Holders only look up their two
 * text views, and the content and click target are set again on every bind.
 */
package SyraVan;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tallalia.app.Constants;
import com.tallalia.app.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SyraVanAdapter extends RecyclerView.Adapter<SyraVanAdapter.SyraVanViewHolder>{

    JSONArray arrServicePackages;
    private final OnItemClickListener listener;

    public interface OnItemClickListener{
        void onItemClick(JSONObject carServicePackage);
    }

    public SyraVanAdapter(JSONArray _arrServicePackages, OnItemClickListener listener) {
        this.arrServicePackages = _arrServicePackages;
        this.listener = listener;
    }

    @Override
    public SyraVanViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.car_service_package_row, parent, false);
        SyraVanViewHolder pvh = new SyraVanViewHolder(v);

        return pvh;
    }

    @Override
    public int getItemCount() {
        return arrServicePackages.length();
    }

    @Override
    public void onBindViewHolder(SyraVanViewHolder holder, int i) {

        try {
            JSONObject carServicePackage = (JSONObject)arrServicePackages.get(i);

            // The click is bound first, in its own try, so a package that lacks a title or price
            // still responds to a tap.
            holder.bind(carServicePackage,listener);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {

            JSONObject packageJsonObj = arrServicePackages.getJSONObject(i);
            holder.id_tv_package_title.setText(packageJsonObj.getString(Constants.KEY_TITLE));
            // The price is shown as the raw string from the JSON, with no prefix or formatting.
            holder.id_tv_package_price.setText(packageJsonObj.getString(Constants.KEY_PRICE));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static class SyraVanViewHolder extends RecyclerView.ViewHolder {
        protected TextView id_tv_package_title;
        protected TextView id_tv_package_price;
        public SyraVanViewHolder(View itemView) {
            super(itemView);
         id_tv_package_title =(TextView) itemView.findViewById(R.id.id_tv_package_title);
            id_tv_package_price =(TextView) itemView.findViewById(R.id.id_tv_package_price);
        }

        /**
         * The listener is attached again on each bind, so after recycling a tap reports the
         * package last bound to this holder.
         */
        public void bind(final JSONObject carServicePackage, final OnItemClickListener listener){
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(carServicePackage);
                }
            });

        }
    }
}
