/*
 * Abstract binding for the forgot-password layout, exposing the email field, resend button,
 * description text, toolbar container and nested toolbar binding as final fields. Its two bindable
 * view models are set through abstract setters that a subclass implements. The toolbar model uses
 * the same type as the email-check screen's, while the screen model is specific to this page.
 */
package omo.redsteedstudios.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import omo.redsteedstudios.sdk.internal.OmoForgotPasswordViewModel;
import omo.redsteedstudios.sdk.internal.OmoToolbarWithIconViewModel;
import omo.redsteedstudios.sdk.R;

public abstract class OmoActivityForgotPasswordBinding extends ViewDataBinding {
    @NonNull
    public final Button btnResend;
    @NonNull
    public final EditText edtEmail;
    @NonNull
    public final FrameLayout toolbarContainer;
    /**
     * A binding object, not a view; its views are reached through its own fields.
     */
    @NonNull
    public final OmoToolbarWithIconBinding toolbarLayout;
    @NonNull
    public final TextView tvForgotPasswordDesc;

    @Bindable
    protected OmoToolbarWithIconViewModel mToolbarViewModel;
    /**
     * Holds whatever the subclass's setViewModel stored; null before the first call.
     */
    @Bindable
    protected OmoForgotPasswordViewModel mViewModel;

    protected OmoActivityForgotPasswordBinding(Object _bindingComponent, View _root, int _localFieldCount
            , Button btnResend
            , EditText edtEmail
            , FrameLayout toolbarContainer
            , OmoToolbarWithIconBinding toolbarLayout
            , TextView tvForgotPasswordDesc) {
        // The views are kept only in the final fields; nothing else here reads them.
        super(_bindingComponent, _root, _localFieldCount);
        this.btnResend = btnResend;
        this.edtEmail = edtEmail;
        this.toolbarContainer = toolbarContainer;
        this.toolbarLayout = toolbarLayout;
        this.tvForgotPasswordDesc = tvForgotPasswordDesc;
    }

    public abstract void setToolbarViewModel(@Nullable OmoToolbarWithIconViewModel toolbarViewModel);

    @Nullable
    public OmoToolbarWithIconViewModel getToolbarViewModel() {
        return mToolbarViewModel;
    }

    public abstract void setViewModel(@Nullable OmoForgotPasswordViewModel viewModel);

    @Nullable
    public OmoForgotPasswordViewModel getViewModel() {
        return mViewModel;
    }

    @NonNull
    public static OmoActivityForgotPasswordBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the same resource id that DataBinderMapperImpl maps to local number 2.
        return DataBindingUtil.inflate(inflater, R.layout.omo_activity_forgot_password, root, attachToRoot);
    }

    @NonNull
    public static OmoActivityForgotPasswordBinding inflate(@NonNull LayoutInflater inflater) {
        return DataBindingUtil.inflate(inflater, R.layout.omo_activity_forgot_password, null, false);
    }

    /**
     * Fails unless the view's root tag is this layout's tag string.
     */
    public static OmoActivityForgotPasswordBinding bind(@NonNull View view) {
        return DataBindingUtil.bind(view);
    }
}
