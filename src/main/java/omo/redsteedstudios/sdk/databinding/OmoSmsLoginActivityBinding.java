/*
 * Exposes the SMS login screen's pager and the binding of its included centred-title toolbar, and
 * keeps the toolbar model that a subclass's setToolbarViewModel fills; getToolbarViewModel returns
 * that field, which is null until set.
 */
package omo.redsteedstudios.sdk.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import omo.redsteedstudios.sdk.internal.OmoCenterViewToolbarViewModel;

public abstract class OmoSmsLoginActivityBinding extends ViewDataBinding {
    @NonNull
    public final ViewPager loginPager;
    @NonNull
    public final OmoToolbarWithCenterViewBinding toolbarLayout;

    @Bindable
    protected OmoCenterViewToolbarViewModel mToolbarViewModel;

    protected OmoSmsLoginActivityBinding(Object _bindingComponent, View _root, int _localFieldCount
            , ViewPager loginPager
            , OmoToolbarWithCenterViewBinding toolbarLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.loginPager = loginPager;
        this.toolbarLayout = toolbarLayout;
    }

    /**
     * The implementation passes this model on to toolbarLayout rather than binding it to views of
     * its own.
     */
    public abstract void setToolbarViewModel(@Nullable OmoCenterViewToolbarViewModel toolbarViewModel);

    @Nullable
    public OmoCenterViewToolbarViewModel getToolbarViewModel() {
        return mToolbarViewModel;
    }
}
