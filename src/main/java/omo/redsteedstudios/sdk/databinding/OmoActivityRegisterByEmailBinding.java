/*
 * Abstract binding for the register-by-email layout, exposing the email and password fields, the
 * password's TextInputLayout, the tip, terms and top texts, and the registration button. Unlike
 * the other two screens, it nests the center-view toolbar binding and has no toolbar container
 * field. A subclass implements the two view-model setters, and the static methods inflate or bind
 * through DataBindingUtil with this layout's id.
 */
package omo.redsteedstudios.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.google.android.material.textfield.TextInputLayout;
import omo.redsteedstudios.sdk.internal.OmoCenterViewToolbarViewModel;
import omo.redsteedstudios.sdk.internal.OmoSnsRegisterByEmailViewModel;
import omo.redsteedstudios.sdk.R;

public abstract class OmoActivityRegisterByEmailBinding extends ViewDataBinding {
    @NonNull
    public final Button btnSnsRegistration;
    @NonNull
    public final EditText edtEmail;
    @NonNull
    public final EditText edtPassword;
    /**
     * A Material TextInputLayout, kept as its own field alongside edtPassword.
     */
    @NonNull
    public final TextInputLayout edtPasswordContainer;
    /**
     * The center-view toolbar binding, paired with OmoCenterViewToolbarViewModel rather than the
     * icon toolbar model used by the other two screens.
     */
    @NonNull
    public final OmoToolbarWithCenterViewBinding toolbarLayout;
    @NonNull
    public final TextView tvPasswordTip;
    @NonNull
    public final TextView tvTnc;
    @NonNull
    public final TextView tvTop;

    /**
     * Read back by getToolbarViewModel; null until the subclass's setter stores a value.
     */
    @Bindable
    protected OmoCenterViewToolbarViewModel mToolbarViewModel;
    @Bindable
    protected OmoSnsRegisterByEmailViewModel mViewModel;

    protected OmoActivityRegisterByEmailBinding(Object _bindingComponent, View _root, int _localFieldCount
            , Button btnSnsRegistration
            , EditText edtEmail
            , EditText edtPassword
            , TextInputLayout edtPasswordContainer
            , OmoToolbarWithCenterViewBinding toolbarLayout
            , TextView tvPasswordTip
            , TextView tvTnc
            , TextView tvTop) {
        // Each view argument is stored in the final field of the same name; none are checked for
        // null here.
        super(_bindingComponent, _root, _localFieldCount);
        this.btnSnsRegistration = btnSnsRegistration;
        this.edtEmail = edtEmail;
        this.edtPassword = edtPassword;
        this.edtPasswordContainer = edtPasswordContainer;
        this.toolbarLayout = toolbarLayout;
        this.tvPasswordTip = tvPasswordTip;
        this.tvTnc = tvTnc;
        this.tvTop = tvTop;
    }

    public abstract void setToolbarViewModel(@Nullable OmoCenterViewToolbarViewModel toolbarViewModel);

    @Nullable
    public OmoCenterViewToolbarViewModel getToolbarViewModel() {
        return mToolbarViewModel;
    }

    public abstract void setViewModel(@Nullable OmoSnsRegisterByEmailViewModel viewModel);

    @Nullable
    public OmoSnsRegisterByEmailViewModel getViewModel() {
        return mViewModel;
    }

    @NonNull
    public static OmoActivityRegisterByEmailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the resource id that DataBinderMapperImpl maps to local number 3.
        return DataBindingUtil.inflate(inflater, R.layout.omo_activity_register_by_email, root, attachToRoot);
    }

    @NonNull
    public static OmoActivityRegisterByEmailBinding inflate(@NonNull LayoutInflater inflater) {
        return DataBindingUtil.inflate(inflater, R.layout.omo_activity_register_by_email, null, false);
    }

    /**
     * Requires the view's root tag to be this layout's tag string, otherwise the mapper has no
     * match.
     */
    public static OmoActivityRegisterByEmailBinding bind(@NonNull View view) {
        return DataBindingUtil.bind(view);
    }
}
