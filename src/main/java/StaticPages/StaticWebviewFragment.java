package StaticPages;

import android.net.Uri;
import android.support.v4.app.Fragment;

public class StaticWebviewFragment extends Fragment {

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
