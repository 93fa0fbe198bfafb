/*
 * Sets up three lists (service, wash, breakdown) that share one click listener, then fetches the
 * booking history with GetAPIAsyncTask and makes this fragment the delegate for the reply. fill
 * splits the reply into three lists of row maps. It hides each list's heading when that list is
 * empty and tells its adapter to redraw. The adapters and headings arrays follow one order (0
 * service, 1 wash, 2 breakdown), and fill's index argument relies on it.
 */
package History;

import RatingReview.RatingReviewPopupFragment;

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
import com.tallalia.app.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The user's service, wash and breakdown bookings, each in its own list under a heading shown
 * only when the list has rows. Tapping a row opens the rating popup for that booking.
 */
public class HistoryFragment extends Fragment implements APIResponse {

    /**
     * Each row is a flat map of one booking's JSON fields as strings. The adapters hold these same
     * list objects, so fill changes them in place instead of replacing them.
     */
    ArrayList<HashMap<String, String>> serviceList = new ArrayList<>();
    ArrayList<HashMap<String, String>> washList = new ArrayList<>();
    ArrayList<HashMap<String, String>> breakdownList = new ArrayList<>();
    /**
     * Indexed alike: position i in adapters, in headings and in the list ids used in onViewCreated
     * all refer to the same kind of booking.
     */
    RecyclerView.Adapter[] adapters;
    View[] headings;

    public HistoryFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_history, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // One listener serves all three lists: it opens the popup for the tapped booking.
        ServiceHistoryAdapter.onHistoryItemClickListener listener = new ServiceHistoryAdapter.onHistoryItemClickListener() {
            @Override
            public void onHistoryItemClick(HashMap<String, String> selectedCarHashMap) {
                Bundle bundle = new Bundle();
                // The popup gets result code 3 and the tapped booking's id. A row without the
                // booking id key puts null.
                bundle.putInt(Constants.KEY_RESULT_CODE, 3);
                bundle.putString("booking_id", selectedCarHashMap.get(Constants.KEY_BOOKING_ID));
                RatingReviewPopupFragment popupDialogFragment = new RatingReviewPopupFragment();
                popupDialogFragment.setArguments(bundle);
                popupDialogFragment.show(getActivity().getSupportFragmentManager(), "RatingReviewPopupFragment");
            }
        };
        adapters = new RecyclerView.Adapter[]{new ServiceHistoryAdapter(serviceList, listener),
                new WashHistoryAdapter(washList, listener), new BreakDownHistoryAdapter(breakdownList, listener)};
        headings = new View[]{view.findViewById(R.id.id_tv_service_heading),
                view.findViewById(R.id.id_tv_wash_heading), view.findViewById(R.id.id_tv_breakdown_heading)};
        int[] listIds = {R.id.id_rv_service_history, R.id.id_rv_wash_history, R.id.id_rv_breakdown_history};
        for (int i = 0; i < listIds.length; i++) {
            RecyclerView recyclerView = (RecyclerView) view.findViewById(listIds[i]);
            // Nested scrolling is turned off on each of the three lists.
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            recyclerView.setAdapter(adapters[i]);
        }

        HashMap<String, String> getParams = new HashMap<>();
        getParams.put(Constants.KEY_URL, Constants.URL_BOOKING_HISTORY);
        GetAPIAsyncTask getAPIAsyncTask = new GetAPIAsyncTask((AppCompatActivity) getActivity(), getParams, true);
        getAPIAsyncTask.delegate = this;
        getAPIAsyncTask.execute();
    }

    /**
     * data holds the arrays "service", "wash" and "breakdown"; every field of a booking goes into
     * its row map, so each adapter finds the keys it reads.
     */
    @Override
    public void receivedAPIResponse(int responseCode, String responseString, String apiTag) {
        try {
            JSONObject responseJsonObject = new JSONObject(responseString);
            // A false status leaves all three lists and their headings as they were.
            if (!responseJsonObject.getBoolean(Constants.KEY_STATUS)) {
                return;
            }
            JSONObject dataJsonObj = responseJsonObject.getJSONObject(Constants.KEY_OUTPUT_PARAMS)
                    .getJSONObject(Constants.KEY_DATA);
            // optJSONArray gives null for a missing key, and fill treats null as an empty list,
            // hiding that list's heading.
            fill(serviceList, dataJsonObj.optJSONArray("service"), 0);
            fill(washList, dataJsonObj.optJSONArray("wash"), 1);
            fill(breakdownList, dataJsonObj.optJSONArray("breakdown"), 2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void fill(ArrayList<HashMap<String, String>> list, JSONArray bookings, int index) {
        list.clear();
        // The null check sits in the loop condition, so a null array runs zero passes but still
        // clears the list and updates its heading and adapter.
        for (int i = 0; bookings != null && i < bookings.length(); i++) {
            // Each element must be a JSON object. For any other element this returns null, the
            // keys() call below then throws, and the caller's catch logs it, leaving the lists
            // after it unfilled.
            JSONObject bookingJsonObj = bookings.optJSONObject(i);
            HashMap<String, String> bookingHashMap = new HashMap<>();
            for (Iterator<String> keys = bookingJsonObj.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // optString turns any value into text; for example, a number 12 is stored as "12".
                bookingHashMap.put(key, bookingJsonObj.optString(key));
            }
            list.add(bookingHashMap);
        }
        // Example: an empty "wash" array leaves washList empty, so headings[1] is set to GONE and
        // its list shows no rows.
        headings[index].setVisibility(list.isEmpty() ? View.GONE : View.VISIBLE);
        adapters[index].notifyDataSetChanged();
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
