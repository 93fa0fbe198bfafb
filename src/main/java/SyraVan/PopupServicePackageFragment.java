/*
 * Shows a dialog with a vertical list of service packages read from the service_list argument, a
 * JSON array in string form that is handed to PopupPackageAdapter.
 */
package SyraVan;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tallalia.app.R;

import org.json.JSONArray;
import org.json.JSONException;

public class PopupServicePackageFragment extends DialogFragment {

    RecyclerView id_rv_recylcer_view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_popup_service_package, container, false);

        id_rv_recylcer_view = (RecyclerView) rootView.findViewById(R.id.id_rv_recylcer_view);

        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        id_rv_recylcer_view.setLayoutManager(llm);

        String serviceList = getArguments().getString("service_list");

        try {
            JSONArray serviceListJsonArray = new JSONArray(serviceList);
            // The adapter is set only when the array has entries. An empty array, or text that
            // does not parse, leaves the list without an adapter, so the dialog shows it empty.
            if (serviceListJsonArray.length() > 0) {
                PopupPackageAdapter popupPackageAdapter = new PopupPackageAdapter(serviceListJsonArray);
                id_rv_recylcer_view.setAdapter(popupPackageAdapter);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return rootView;
    }
}
