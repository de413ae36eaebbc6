/*
 * Holds one bindable text value for a full-text view and tells data binding whenever that value
 * changes.
 */
package omo.redsteedstudios.sdk.internal;

import androidx.databinding.Bindable;

import app.ui.BaseViewModel;

import omo.redsteedstudios.sdk.BR;

public class FullTextViewModel extends BaseViewModel<FullTextContract$View> implements FullTextContract$ViewModel {
    @Bindable public String text;

    public String getText() {
        return this.text;
    }

    @Override
    public void setText(String text) {
        this.text = text;
        // Without this notification, bound layouts would keep showing the old text.
        notifyPropertyChanged(BR.text);
    }
}
