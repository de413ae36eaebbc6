// Stands in for the OMO sign-in SDK's OmoSnsLoginBtnViewModel: social sign-in is not offered, so a
// tap changes nothing.
package omo.redsteedstudios.sdk.internal;

import androidx.databinding.BaseObservable;

public class OmoSnsLoginBtnViewModel extends BaseObservable {

    public void onFacebookClick() {
    }
}
