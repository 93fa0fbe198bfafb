/*
 * Empty fragment that only declares a Uri callback interface.
 */
package com.tallalia.app;

import android.net.Uri;
import android.support.v4.app.Fragment;

public class MainFragment extends Fragment {

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
