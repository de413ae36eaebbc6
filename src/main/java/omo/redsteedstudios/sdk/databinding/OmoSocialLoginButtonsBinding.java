/*
 * Exposes the social sign-in layout's root and btnFacebookLogin, and keeps the button model that a
 * subclass's setViewModel stores; getViewModel returns it, which is null until set.
 */
package omo.redsteedstudios.sdk.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import omo.redsteedstudios.sdk.internal.OmoSnsLoginBtnViewModel;

public abstract class OmoSocialLoginButtonsBinding extends ViewDataBinding {
    @NonNull
    public final Button btnFacebookLogin;
    @NonNull
    public final LinearLayout socialButtonsRoot;

    @Bindable
    protected OmoSnsLoginBtnViewModel mViewModel;

    protected OmoSocialLoginButtonsBinding(Object _bindingComponent, View _root, int _localFieldCount
            , Button btnFacebookLogin
            , LinearLayout socialButtonsRoot) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnFacebookLogin = btnFacebookLogin;
        this.socialButtonsRoot = socialButtonsRoot;
    }

    /**
     * In the implementation this only stores the model; the click handler reads the model when a
     * click arrives.
     */
    public abstract void setViewModel(@Nullable OmoSnsLoginBtnViewModel viewModel);

    @Nullable
    public OmoSnsLoginBtnViewModel getViewModel() {
        return mViewModel;
    }
}
