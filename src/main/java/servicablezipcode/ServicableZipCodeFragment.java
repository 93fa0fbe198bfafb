package servicablezipcode;

import android.net.Uri;
import android.support.v4.app.Fragment;

public class ServicableZipCodeFragment extends Fragment {

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
