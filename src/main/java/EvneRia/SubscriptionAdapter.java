/*
 * Shows one clickable row per subscription group. Each row's text is the group's key, and a tap
 * passes that group's map of key to package array to the listener given at construction.
 * onBindViewHolder reads both lists at the same position. evneRiaList must therefore hold at least
 * as many entries as keysList, or binding throws IndexOutOfBoundsException.
 */
package EvneRia;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tallalia.app.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;

/**
 * Lists one row per subscription group. keysList and evneRiaList are parallel: entry
 * i of each belongs to the same group, and the row count comes from keysList.
 */
public class SubscriptionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    ArrayList<String> keysList;
    ArrayList<HashMap<String, JSONArray>> evneRiaList;
    public final SubscriptionItemClickListner _listener;

    /**
     * Keeps references to the caller's lists without copying them, so later changes to those lists
     * show on the next bind. The listener must be non-null, because a row tap calls it without a
     * check.
     */
    public SubscriptionAdapter(ArrayList<String> _keysList, ArrayList<HashMap<String, JSONArray>> _evneRiaList, SubscriptionItemClickListner listener) {
        keysList = _keysList;
        _listener = listener;

        evneRiaList = _evneRiaList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        //Get the layout id from inflating layout
        v = LayoutInflater.from(parent.getContext()).inflate(R.layout.subscription_adapter_row, parent, false);
        ViewHolderItems viewHolder = new ViewHolderItems(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        ViewHolderItems viewHolder = (ViewHolderItems) holder;

        viewHolder.id_tv_product_name.setText(keysList.get(position));

        // The click is set again on every bind, so a recycled holder passes the group at its
        // current position rather than its first one; for example, position 2 passes
        // evneRiaList.get(2).
        viewHolder.bindClick(evneRiaList.get(position), _listener);
    }

    @Override
    public int getItemCount() {
        // An empty keysList gives zero rows.
        return keysList.size();
    }

    class ViewHolderItems extends RecyclerView.ViewHolder {
        TextView id_tv_product_name;

        public ViewHolderItems(View itemView) {
            super(itemView);

            id_tv_product_name = (TextView) itemView.findViewById(R.id.id_tv_product_name);
        }

        public void bindClick(final HashMap<String, JSONArray> subscriptionPackage, final SubscriptionItemClickListner _listener) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    _listener.onItemClick(subscriptionPackage);
                }
            });

        }
    }

    public interface SubscriptionItemClickListner {
        void onItemClick(HashMap<String, JSONArray> subscriptionPackage);
    }
}
