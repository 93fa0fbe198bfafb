package GarlaTor;

import android.net.Uri;
import android.support.v4.app.Fragment;

public class BreakdownReasonFragment extends Fragment {

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
