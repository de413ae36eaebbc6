/*
 * Exposes the icon toolbar's root Toolbar and its toolbarIcon ImageView, and keeps the toolbar
 * model that a subclass's setViewModel fills; getViewModel returns that field, which is null until
 * set.
 */
package omo.redsteedstudios.sdk.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import omo.redsteedstudios.sdk.internal.OmoToolbarWithIconViewModel;

public abstract class OmoToolbarWithIconBinding extends ViewDataBinding {
    @NonNull
    public final Toolbar toolbar;
    @NonNull
    public final ImageView toolbarIcon;

    @Bindable
    protected OmoToolbarWithIconViewModel mViewModel;

    protected OmoToolbarWithIconBinding(Object _bindingComponent, View _root, int _localFieldCount
            , Toolbar toolbar
            , ImageView toolbarIcon) {
        super(_bindingComponent, _root, _localFieldCount);
        this.toolbar = toolbar;
        this.toolbarIcon = toolbarIcon;
    }

    /**
     * The implementation only stores the model, without marking flags or requesting a rebind.
     */
    public abstract void setViewModel(@Nullable OmoToolbarWithIconViewModel viewModel);

    @Nullable
    public OmoToolbarWithIconViewModel getViewModel() {
        return mViewModel;
    }
}
