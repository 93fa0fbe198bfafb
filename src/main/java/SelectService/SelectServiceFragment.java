/*
 * Parses the services JSON from the arguments into SelectServiceAdapter. The adapter tracks the
 * chosen ids in serviceListArray and exposes the free-text field once that row is bound. Continue
 * joins the chosen ids with commas, adds the trimmed free text, and passes this fragment's own
 * arguments Bundle to SyraVanFragment, so every key this screen received travels on with the
 * booking. CommonHelperMethods.setupUI is applied to the whole view last.
 */
package SelectService;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import SyraVan.SyraVanFragment;

import com.tallalia.app.CommonHelperMethods;
import com.tallalia.app.Constants;
import com.tallalia.app.MainActivity;
import com.tallalia.app.R;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Lists the car's services (KEY_CAR_SERVICES in the arguments, a JSON array as a string) with a
 * switch each and a free-text row; continue opens SyraVanFragment with the chosen ids.
 */
public class SelectServiceFragment extends Fragment {

    RecyclerView id_rv_select_service;
    SelectServiceAdapter selectServiceAdapter;

    public SelectServiceFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_select_service, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        id_rv_select_service = (RecyclerView) view.findViewById(R.id.id_rv_select_service);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        id_rv_select_service.setLayoutManager(llm);

        JSONArray carServicesJsonArray;
        try {
            // A malformed string falls back to an empty array, so the list shows only what the
            // adapter draws for no services instead of failing.
            carServicesJsonArray = new JSONArray(getArguments().getString(Constants.KEY_CAR_SERVICES));
        } catch (JSONException e) {
            e.printStackTrace();
            carServicesJsonArray = new JSONArray();
        }
        selectServiceAdapter = new SelectServiceAdapter(carServicesJsonArray);
        id_rv_select_service.setAdapter(selectServiceAdapter);

        Button id_btn_continue = (Button) view.findViewById(R.id.id_btn_continue);
        id_btn_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The arguments Bundle is reused and changed, not copied. Going back here and
                // pressing continue again overwrites the same two keys in it.
                Bundle bundle = getArguments();
                // Example: chosen ids 4 and 7 give "4,7"; with nothing chosen the value is an
                // empty string.
                bundle.putString(Constants.KEY_SERVICE_LIST, TextUtils.join(",", selectServiceAdapter.serviceListArray));
                // The free-text row exists only once the list has shown it.
                bundle.putString(Constants.KEY_EXTRA_REQUEST, selectServiceAdapter._id_et_extra_text == null
                        ? "" : selectServiceAdapter._id_et_extra_text.getText().toString().trim());

                SyraVanFragment syraVanFragment = new SyraVanFragment();
                syraVanFragment.setArguments(bundle);
                ((MainActivity) getActivity()).addFragment(syraVanFragment, true, true);
            }
        });

        CommonHelperMethods.setupUI(view);
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
