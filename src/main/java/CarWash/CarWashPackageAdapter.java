/*
 * Shows a list of strings from a JSONArray as rows, each with a title and a separator line. Each
 * position gets its own view type equal to its index, so onCreateViewHolder receives the index and
 * fills the row there, and onBindViewHolder has nothing left to do. The row for the last index
 * hides its separator.
 */
package CarWash;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tallalia.app.R;

import org.json.JSONArray;
import org.json.JSONException;

public class CarWashPackageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    JSONArray packageListJsonArray;

    public CarWashPackageAdapter(JSONArray _packageListJsonArray) {

        packageListJsonArray = _packageListJsonArray;
    }

    class PackageViewHolder extends RecyclerView.ViewHolder {

        TextView id_tv_title;
        View id_line_view;

        public PackageViewHolder(View itemView) {
            super(itemView);
            id_tv_title = (TextView) itemView.findViewById(R.id.id_tv_title);
            id_line_view = itemView.findViewById(R.id.id_line_view);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.carwash_package_row, parent, false);

        PackageViewHolder packageViewHolder = new PackageViewHolder(v);

        try {

            // viewType is the position (see getItemViewType), so this reads entry i. A failing
            // read is only printed, which leaves the title empty.
            packageViewHolder.id_tv_title.setText(packageListJsonArray.getString(viewType));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // With 3 entries, only viewType 2 hides the separator line.
        if(viewType == packageListJsonArray.length()-1) {

            packageViewHolder.id_line_view.setVisibility(View.GONE);
        }

        return packageViewHolder;
    }

    /**
     * Left empty because each row is filled when it is created. Holders are only reused within one
     * view type, and each view type belongs to a single position.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        return packageListJsonArray.length();
    }

    /**
     * Returning the position makes every row a distinct view type, which is how onCreateViewHolder
     * learns which entry to show.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
