/*
 * Dialog that lists the strings of a JSON array, one per row, through CarWashPackageAdapter. The
 * array text arrives as the "service_list" argument. If that text is not a JSON array, the error
 * is printed and the list stays empty.
 */
package CarWash;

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

public class CarWashPopupFragment extends DialogFragment {

    RecyclerView id_rv_recylcer_view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_popup_service_package, container, false);


        id_rv_recylcer_view = (RecyclerView) rootView.findViewById(R.id.id_rv_recylcer_view);

        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        id_rv_recylcer_view.setLayoutManager(llm);

        // getArguments() must be non-null here. CarWashTypesFragment fills this key with a
        // package's "description" value.
        String serviceList = getArguments().getString("service_list");
        try {
            JSONArray serviceListJsonArray = new JSONArray(serviceList);

            // With an empty array no adapter is set, so the RecyclerView shows no rows.
            if (serviceListJsonArray.length() > 0) {
                CarWashPackageAdapter popupPackageAdapter = new CarWashPackageAdapter(serviceListJsonArray);
                id_rv_recylcer_view.setAdapter(popupPackageAdapter);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return rootView;
    }
}
