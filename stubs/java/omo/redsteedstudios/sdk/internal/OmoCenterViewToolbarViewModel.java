// Stands in for the OMO sign-in SDK's OmoCenterViewToolbarViewModel: the centred toolbar title.
package omo.redsteedstudios.sdk.internal;

import androidx.databinding.BaseObservable;

public class OmoCenterViewToolbarViewModel extends BaseObservable {

    private CharSequence title;

    public CharSequence getTitle() {
        return title;
    }

    public void setTitle(CharSequence title) {
        this.title = title;
        notifyChange();
    }
}
