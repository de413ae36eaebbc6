// Stands in for the OMO sign-in SDK's RegFragment, the registration page (layout
// omo_sms_reg_fragment): a number or name typed in its number field, with the terms accepted,
// signs in; its "login" text goes back to the login page.
package omo.redsteedstudios.sdk.internal;

import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProviders;

import app.ui.PhoneNumberObserver;
import app.ui.UnderlineLoginSpan;
import omo.redsteedstudios.sdk.R;
import omo.redsteedstudios.sdk.databinding.OmoSmsRegFragmentBinding;

public class RegFragment extends Fragment {

    public OmoSmsRegistrationViewModel viewModel;
    public LoginActivity navigator;
    public OmoSmsRegFragmentBinding binding;
    public final MutableLiveData<String> numberInput = new MutableLiveData<>();

    public static RegFragment create(LoginActivity activity) {
        RegFragment fragment = new RegFragment();
        fragment.navigator = activity;
        return fragment;
    }

    public AppCompatActivity getSupportActivity() {
        return (AppCompatActivity) getActivity();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (navigator == null) {
            navigator = (LoginActivity) getActivity();
        }
        viewModel = ViewModelProviders.of(this).get(OmoSmsRegistrationViewModel.class);
        viewModel.host = navigator;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = OmoSmsRegFragmentBinding.inflate(inflater, container, false);
        binding.setViewModel(viewModel);
        binding.setSocialLoginButtonsViewModel(new OmoSnsLoginBtnViewModel());
        binding.setLifecycleOwner(this);
        EditText number = new EditText(inflater.getContext());
        number.setId(R.id.regNumber);
        number.setHint(R.string.omo_enter_name);
        number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                numberInput.setValue(s.toString());
            }
        });
        binding.smsNumberInput.addView(number);
        numberInput.observe(this, new PhoneNumberObserver(this));
        SpannableString toLogin = new SpannableString(binding.screenChangerText.getText());
        toLogin.setSpan(new UnderlineLoginSpan(this), 0, toLogin.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        binding.screenChangerText.setText(toLogin);
        binding.screenChangerText.setMovementMethod(LinkMovementMethod.getInstance());
        return binding.getRoot();
    }
}
