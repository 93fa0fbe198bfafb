package login;

import android.net.Uri;
import android.support.v4.app.Fragment;

public class LoginFragment extends Fragment {

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
