/*
 * Abstract binding for the email-check layout. It exposes the screen's buttons, email field,
 * texts, separator and toolbar container as final fields set once in the constructor, plus two
 * bindable view models: one for the toolbar and one for the screen. A subclass implements the
 * setters, while the static inflate and bind methods go through DataBindingUtil with this layout's
 * resource id and return the result typed as this class.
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
import omo.redsteedstudios.sdk.internal.OmoEmailCheckViewModel;
import omo.redsteedstudios.sdk.internal.OmoToolbarWithIconViewModel;
import omo.redsteedstudios.sdk.R;

public abstract class OmoActivityEmailCheckBinding extends ViewDataBinding {
    @NonNull
    public final Button btnContinue;
    @NonNull
    public final Button btnResend;
    @NonNull
    public final EditText edtEmail;
    @NonNull
    public final View screenSeparator;
    @NonNull
    public final FrameLayout toolbarContainer;
    /**
     * A nested binding object for the toolbar part of the layout, not a plain view.
     */
    @NonNull
    public final OmoToolbarWithIconBinding toolbarLayout;
    @NonNull
    public final TextView tvEmail;
    @NonNull
    public final TextView tvResenedDesc;

    /**
     * Protected so the implementing subclass can assign them in its setters; the getters below
     * only read them and return null until a setter runs.
     */
    @Bindable
    protected OmoToolbarWithIconViewModel mToolbarViewModel;
    @Bindable
    protected OmoEmailCheckViewModel mViewModel;

    /**
     * _localFieldCount goes straight to ViewDataBinding; each view argument is stored in the field
     * of the same name.
     */
    protected OmoActivityEmailCheckBinding(Object _bindingComponent, View _root, int _localFieldCount
            , Button btnContinue
            , Button btnResend
            , EditText edtEmail
            , View screenSeparator
            , FrameLayout toolbarContainer
            , OmoToolbarWithIconBinding toolbarLayout
            , TextView tvEmail
            , TextView tvResenedDesc) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnContinue = btnContinue;
        this.btnResend = btnResend;
        this.edtEmail = edtEmail;
        this.screenSeparator = screenSeparator;
        this.toolbarContainer = toolbarContainer;
        this.toolbarLayout = toolbarLayout;
        this.tvEmail = tvEmail;
        this.tvResenedDesc = tvResenedDesc;
    }

    public abstract void setToolbarViewModel(@Nullable OmoToolbarWithIconViewModel toolbarViewModel);

    @Nullable
    public OmoToolbarWithIconViewModel getToolbarViewModel() {
        return mToolbarViewModel;
    }

    public abstract void setViewModel(@Nullable OmoEmailCheckViewModel viewModel);

    @Nullable
    public OmoEmailCheckViewModel getViewModel() {
        return mViewModel;
    }

    @NonNull
    public static OmoActivityEmailCheckBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.omo_activity_email_check, root, attachToRoot);
    }

    @NonNull
    public static OmoActivityEmailCheckBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent, so the root view gets no layout parameters from a container until it is added
        // to one.
        return DataBindingUtil.inflate(inflater, R.layout.omo_activity_email_check, null, false);
    }

    /**
     * The view's tag is mapped to a layout id through the mapper's getLayoutId, so the view must
     * be the tagged root of this layout.
     */
    public static OmoActivityEmailCheckBinding bind(@NonNull View view) {
        return DataBindingUtil.bind(view);
    }
}
