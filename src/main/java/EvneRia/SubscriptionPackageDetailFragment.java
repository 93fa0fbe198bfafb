/*
 * Inflates a layout with a name label and a vertical list, then reads a serialized map from the
 * arguments once the view exists. The map's key becomes the label. Its value is parsed into a
 * JSONArray that SubscriptionPackageDetailAdapter renders. A value that fails to parse is only
 * logged, and the list then has no adapter.
 */
package EvneRia;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tallalia.app.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Shows one subscription group: its name and its packages. EvneRiaFragment hands the group as a
 * single-entry map of its name to its package array's JSON text, under "subscriptionPackage".
 */
public class SubscriptionPackageDetailFragment extends Fragment {

    public SubscriptionPackageDetailFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_subscription_package_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView id_tv_package_name = (TextView) view.findViewById(R.id.id_tv_package_name);
        RecyclerView id_recycler_view = (RecyclerView) view.findViewById(R.id.id_recycler_view);
        id_recycler_view.setLayoutManager(new LinearLayoutManager(getActivity()));

        // The cast is unchecked because the Bundle returns a plain Serializable. The arguments
        // must hold this key: without it the map is null and the loop below throws.
        @SuppressWarnings("unchecked")
        HashMap<String, String> subscriptionPackage =
                (HashMap<String, String>) getArguments().getSerializable("subscriptionPackage");
        // With the expected single entry the loop runs once. With several entries, each pass
        // overwrites the label and the adapter, so the last entry in HashMap order is the one
        // shown.
        for (Map.Entry<String, String> group : subscriptionPackage.entrySet()) {
            id_tv_package_name.setText(group.getKey());
            try {
                id_recycler_view.setAdapter(new SubscriptionPackageDetailAdapter(new JSONArray(group.getValue()), getActivity()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
