package SelectService;

import android.net.Uri;
import android.support.v4.app.Fragment;

public class SelectServiceFragment extends Fragment {

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
