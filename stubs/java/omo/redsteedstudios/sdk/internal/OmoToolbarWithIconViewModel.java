// Stands in for the OMO sign-in SDK's OmoToolbarWithIconViewModel: the model of the toolbar with an icon.
package omo.redsteedstudios.sdk.internal;

import androidx.databinding.BaseObservable;

public class OmoToolbarWithIconViewModel extends BaseObservable {
}
