/*
 * The first sign-in screen: its two buttons push either the login form or the sign-up form onto
 * MainActivity's fragment stack, and this screen stays beneath.
 */
package login;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tallalia.app.MainActivity;
import com.tallalia.app.R;

/**
 * The sign-in choice: log in, or register.
 */
public class LoginRegisterFragment extends Fragment {

    public LoginRegisterFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_login_register, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getActivity() must be MainActivity for this cast and addFragment call to work.
        view.findViewById(R.id.id_btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) getActivity()).addFragment(new LoginFragment(), true, true);
            }
        });
        // Registering opens SignupFragment with the same addFragment flags as login.
        view.findViewById(R.id.id_btn_register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) getActivity()).addFragment(new SignupFragment(), true, true);
            }
        });
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
