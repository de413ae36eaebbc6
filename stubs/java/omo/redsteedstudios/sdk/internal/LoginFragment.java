// Stands in for the OMO sign-in SDK's LoginFragment, the login page: the name entered signs in
// (there is no password check); the link below opens the registration page.
package omo.redsteedstudios.sdk.internal;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import omo.redsteedstudios.sdk.R;

public class LoginFragment extends Fragment {

    public OmoSmsLoginViewModel viewModel;
    public LoginActivity navigator;

    public static LoginFragment create(LoginActivity activity) {
        LoginFragment fragment = new LoginFragment();
        fragment.navigator = activity;
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = ViewModelProviders.of(this).get(OmoSmsLoginViewModel.class);
        if (navigator == null) {
            navigator = (LoginActivity) getActivity();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.omo_sms_login_fragment, container, false);
        final EditText name = view.findViewById(R.id.loginName);
        view.findViewById(R.id.loginButton).setOnClickListener(v -> {
            String entered = name.getText().toString().trim();
            if (TextUtils.isEmpty(entered)) {
                navigator.showError(getString(R.string.omo_enter_name));
            } else {
                navigator.hideKeyboard();
                navigator.viewModel.login(navigator, entered, OMOLoginResult.OMOLoginSource.EMAIL);
            }
        });
        view.findViewById(R.id.toRegistration).setOnClickListener(v -> navigator.showRegistration());
        return view;
    }
}
