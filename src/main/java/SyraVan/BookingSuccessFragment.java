/*
 * Inflates the success layout and, once the view exists, writes the booking id from the arguments
 * into its label after a fixed prefix.
 */
package SyraVan;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tallalia.app.Constants;
import com.tallalia.app.R;

/**
 * Thanks the user for a booking and shows its id. MainActivity clears the stack on back from it.
 */
public class BookingSuccessFragment extends Fragment {

    public BookingSuccessFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_booking_success, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView id_tv_booking_id = (TextView) view.findViewById(R.id.id_tv_booking_id);
        // The id is read from KEY_BOOKING_ID, where PaymentOptionsFragment puts it. Without that
        // key the label reads "Booking ID: null".
        id_tv_booking_id.setText("Booking ID: " + getArguments().getString(Constants.KEY_BOOKING_ID));
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
