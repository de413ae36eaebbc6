/*
 * Exposes the centred-title toolbar and its title TextView, and keeps the toolbar model that a
 * subclass's setViewModel fills; getViewModel returns that field, which is null until set.
 */
package omo.redsteedstudios.sdk.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import omo.redsteedstudios.sdk.internal.OmoCenterViewToolbarViewModel;

public abstract class OmoToolbarWithCenterViewBinding extends ViewDataBinding {
    @NonNull
    public final Toolbar toolbar;
    @NonNull
    public final TextView toolbarTitle;

    @Bindable
    protected OmoCenterViewToolbarViewModel mViewModel;

    protected OmoToolbarWithCenterViewBinding(Object _bindingComponent, View _root, int _localFieldCount
            , Toolbar toolbar
            , TextView toolbarTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.toolbar = toolbar;
        this.toolbarTitle = toolbarTitle;
    }

    /**
     * The implementation observes the new model and rebinds toolbarTitle from its getTitle().
     */
    public abstract void setViewModel(@Nullable OmoCenterViewToolbarViewModel viewModel);

    @Nullable
    public OmoCenterViewToolbarViewModel getViewModel() {
        return mViewModel;
    }
}
