package GarlaTor;

import android.net.Uri;
import android.support.v4.app.Fragment;

public class BreakdownBookedFragment extends Fragment {
    public String strSourceLatitude, strSourceLongitude, strDestinationLatitude, strDestinationLongitude;

    public void setAssigned_to(String assigned_to) { }
    public void setBooking_id(String booking_id) { }
    public void setEstimated_time(String estimated_time) { }
    public void setPhone_number(String phone_number) { }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
