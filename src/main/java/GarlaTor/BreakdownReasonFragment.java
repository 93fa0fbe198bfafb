package GarlaTor;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import apihandler.APIResponse;
import apihandler.GetAPIAsyncTask;

import com.tallalia.app.Constants;
import com.tallalia.app.MainActivity;
import com.tallalia.app.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists the breakdown reasons; a tap opens BreakdownMapFragment with the reason, and with the car
 * when this screen's arguments hold one (MyCarsFragment's breakdown branch).
 */
public class BreakdownReasonFragment extends Fragment implements APIResponse {

    private RecyclerView id_rv_breakdown_reason;
    ArrayList<String> breakdownReasonList;
    BreakdownReasonAdapter breakdownReasonAdapter;

    public BreakdownReasonFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_breakdown_reason, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        id_rv_breakdown_reason = (RecyclerView) view.findViewById(R.id.id_rv_breakdown_reason);
        id_rv_breakdown_reason.setLayoutManager(new LinearLayoutManager(getActivity()));

        breakdownReasonList = new ArrayList<>();
        breakdownReasonAdapter = new BreakdownReasonAdapter(breakdownReasonList, new BreakdownReasonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int reasonId, String breakdownReason) {
                // The car's keys from MyCarsFragment, when any, are handed on with the reason.
                Bundle bundle = getArguments() != null ? new Bundle(getArguments()) : new Bundle();
                bundle.putString(Constants.KEY_BD_REASON, String.valueOf(reasonId));
                bundle.putString(Constants.KEY_BREAKDOWN_REASON, breakdownReason);
                BreakdownMapFragment breakdownMapFragment = new BreakdownMapFragment();
                breakdownMapFragment.setArguments(bundle);
                ((MainActivity) getActivity()).addFragment(breakdownMapFragment, true, true);
            }
        });
        id_rv_breakdown_reason.setAdapter(breakdownReasonAdapter);
        getBreakdownReasons();
    }

    private void getBreakdownReasons() {
        HashMap<String, String> getParams = new HashMap<>();
        getParams.put(Constants.KEY_URL, Constants.URL_CAR_BREAKDOWN_REASON);
        GetAPIAsyncTask getAPIAsyncTask = new GetAPIAsyncTask((AppCompatActivity) getActivity(), getParams, true);
        getAPIAsyncTask.delegate = this;
        getAPIAsyncTask.execute();
    }

    /**
     * data.reasons: each reason is kept as its JSON string, the form BreakdownReasonAdapter reads.
     */
    @Override
    public void receivedAPIResponse(int responseCode, String responseString, String apiTag) {
        try {
            JSONObject responseJsonObject = new JSONObject(responseString);
            if (responseJsonObject.getBoolean(Constants.KEY_STATUS)) {
                JSONArray reasonsJsonArray = responseJsonObject.getJSONObject(Constants.KEY_OUTPUT_PARAMS)
                        .getJSONObject(Constants.KEY_DATA).getJSONArray("reasons");
                ArrayList<String> reasons = new ArrayList<>();
                for (int i = 0; i < reasonsJsonArray.length(); i++) {
                    reasons.add(reasonsJsonArray.getJSONObject(i).toString());
                }
                breakdownReasonList.addAll(reasons);
                breakdownReasonAdapter.notifyDataSetChanged();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
