// Stands in for the OMO sign-in SDK's OmoSmsRegistrationViewModel (registration page, its terms text
// from the app's strings): with the terms accepted, registering signs in the number or name entered.
package omo.redsteedstudios.sdk.internal;

import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import omo.redsteedstudios.sdk.R;

public class OmoSmsRegistrationViewModel extends ViewModel {

    public final MutableLiveData<Boolean> euChecked = new MutableLiveData<>(false);
    public final MutableLiveData<Boolean> advAccepted = new MutableLiveData<>(false);
    public final MutableLiveData<Boolean> tncAccepted = new MutableLiveData<>(false);
    public final LiveData<Boolean> hasBanner = new MutableLiveData<>(false);
    public final LiveData<CharSequence> tncText = new MutableLiveData<>(LocationManager.getInstance().getStringByResource(R.string.omo_tnc_text));
    public final LiveData<Boolean> snsEnabled = new MutableLiveData<>(false);
    public final LiveData<String> bannerImgUrl = new MutableLiveData<>();
    public final MutableLiveData<String> phoneNumber = new MutableLiveData<>();
    public MotherlodeStyleImpl style = new MotherlodeStyleImpl();
    public LocationManager locationManager = LocationManager.getInstance();
    public LoginActivity host;

    public void onRegisterClick() {
        if (!OmoSafeUnbox.safeUnbox(tncAccepted.getValue())) {
            host.showError(locationManager.getStringByResource(R.string.omo_accept_tnc));
        } else if (TextUtils.isEmpty(phoneNumber.getValue())) {
            host.showError(locationManager.getStringByResource(R.string.omo_enter_name));
        } else {
            host.viewModel.login(host, phoneNumber.getValue().trim(), OMOLoginResult.OMOLoginSource.SMS);
        }
    }

    public void onBannerClick() {
    }
}
