// Stands in for the OMO sign-in SDK's OmoSmsLoginViewModel: the login page's model.
package omo.redsteedstudios.sdk.internal;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class OmoSmsLoginViewModel extends ViewModel {

    public final MutableLiveData<String> regionCode = new MutableLiveData<>();
}
