/*
 * Binds the forgot password screen's views to an OmoForgotPasswordViewModel and an included
 * toolbar driven by an OmoToolbarWithIconViewModel, using a bit set of dirty flags. Setters and
 * observable change callbacks set bits in mDirtyFlags under a lock on this object and request a
 * rebind. executeBindings takes and clears the bits, then rereads and applies only the values
 * those bits cover. The single button click reaches the view model through
 * _internalCallbackOnClick, and text typed into the email field is written back through an inverse
 * binding listener. The included toolbar binding is invalidated, checked, given the lifecycle
 * owner and executed with this one.
 */
package omo.redsteedstudios.sdk.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import omo.redsteedstudios.sdk.BR;
import omo.redsteedstudios.sdk.R;
import omo.redsteedstudios.sdk.internal.BindingUtil;
import omo.redsteedstudios.sdk.internal.LocationManager;
import omo.redsteedstudios.sdk.internal.MotherlodeStyleImpl;
import omo.redsteedstudios.sdk.internal.OmoForgotPasswordViewModel;
import omo.redsteedstudios.sdk.internal.OmoToolbarWithIconViewModel;

public class OmoActivityForgotPasswordBindingImpl extends OmoActivityForgotPasswordBinding implements omo.redsteedstudios.sdk.generated.callback.OnClickListener.Listener {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The six slots match the bindings array. The toolbar layout is included under the toolbar
        // container at index 4, and its binding is stored at index 5.
        sIncludes = new ViewDataBinding.IncludedLayouts(6);
        sIncludes.setIncludes(4, 
            new String[] {"omo_toolbar_with_icon"},
            new int[] {5},
            new int[] {R.layout.omo_toolbar_with_icon});
        // Null means there are no views to look up by id beyond the bindings array.
        sViewsWithIds = null;
    }
    // views
    @NonNull
    public final android.widget.RelativeLayout mboundView0;
    // variables
    @Nullable
    public final android.view.View.OnClickListener mCallback3;

    public OmoActivityForgotPasswordBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Collects the six bound views from the inflated root and passes them on to the private
        // constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private OmoActivityForgotPasswordBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 3 reserves observable slots 0 (toolbar view model), 1 (toolbar binding) and 2
        // (screen view model). The casts fix the indexes: 3 is btnResend, 2 is edtEmail and 1 is
        // tvForgotPasswordDesc.
        super(bindingComponent, root, 3
            , (android.widget.Button) bindings[3]
            , (android.widget.EditText) bindings[2]
            , (android.widget.FrameLayout) bindings[4]
            , (omo.redsteedstudios.sdk.databinding.OmoToolbarWithIconBinding) bindings[5]
            , (android.widget.TextView) bindings[1]
            );
        // mapBindings found these views by their tags, so the tags are cleared once the views are
        // held in fields.
        this.btnResend.setTag(null);
        this.edtEmail.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.toolbarContainer.setTag(null);
        this.tvForgotPasswordDesc.setTag(null);
        setRootTag(root);
        // listeners
        mCallback3 = new omo.redsteedstudios.sdk.generated.callback.OnClickListener(this, 1);
        // Sets 0x10, which is part of every mask in executeBindings (0x14, 0x1c, 0x11), so the
        // first pass binds every view and attaches the listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assignment rather than OR is enough, since 0x10 alone selects every block.
                mDirtyFlags = 0x10L;
        }
        // Invalidates the included toolbar too, so it is fully rebound in the same pass.
        toolbarLayout.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Work is pending if any bit is set here or if the included toolbar binding has pending
        // work.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (toolbarLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // An unrecognized BR id changes nothing and returns false, so callers can tell the
        // variable is not part of this layout.
        boolean variableSet = true;
        if (BR.toolbarViewModel == variableId) {
            setToolbarViewModel((OmoToolbarWithIconViewModel) variable);
        }
        else if (BR.viewModel == variableId) {
            setViewModel((OmoForgotPasswordViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setToolbarViewModel(@Nullable OmoToolbarWithIconViewModel ToolbarViewModel) {
        // Points slot 0's listener at the new object so its notifications arrive with localFieldId
        // 0. Bit 0x1 then passes the 0x11 mask and the toolbar is given this view model.
        updateRegistration(0, ToolbarViewModel);
        this.mToolbarViewModel = ToolbarViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.toolbarViewModel);
        super.requestRebind();
    }
    @Override
    public void setViewModel(@Nullable OmoForgotPasswordViewModel ViewModel) {
        // Slot 2 listens to the view model. Bit 0x4 lies in both 0x14 and 0x1c, so replacing the
        // view model restyles the screen and reloads the email, but does not touch the toolbar.
        updateRegistration(2, ViewModel);
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Routes notifications by slot. True tells the base class a rebind is needed, while false,
        // including for an unknown slot, ignores the change.
        switch (localFieldId) {
            case 0 :
                OmoToolbarWithIconViewModel toolbarViewModel = (OmoToolbarWithIconViewModel) object;
                return onToolbarViewModelChanged(fieldId);
            case 1 :
                omo.redsteedstudios.sdk.databinding.OmoToolbarWithIconBinding toolbarBinding = (omo.redsteedstudios.sdk.databinding.OmoToolbarWithIconBinding) object;
                return onToolbarBindingChanged(fieldId);
            case 2 :
                OmoForgotPasswordViewModel viewModel = (OmoForgotPasswordViewModel) object;
                return onViewModelChanged(fieldId);
        }
        return false;
    }
    /**
     * Only a whole-object change is recorded, as bit 0x2. Other field ids return false.
     */
    public final boolean onToolbarBindingChanged(int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Only a whole-object change counts, setting 0x1 so the toolbar is rebound.
     */
    public final boolean onToolbarViewModelChanged(int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * _all sets 0x4, which refreshes everything tied to the view model, while an email change sets
     * only 0x8 so just the field text is redone. Other property ids return false.
     */
    public final boolean onViewModelChanged(int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == BR.email) {
            synchronized(this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        // Passes the owner on to the included toolbar binding so both observe under the same
        // lifecycle.
        super.setLifecycleOwner(lifecycleOwner);
        toolbarLayout.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public void executeBindings() {
        // Copying and clearing under the lock means changes that arrive during the pass set new
        // bits for the next one.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        OmoToolbarWithIconViewModel toolbarViewModel = mToolbarViewModel;
        OmoForgotPasswordViewModel viewModel = mViewModel;
        // These locals stay null or 0 when the view model, its style or its location manager is
        // null, so the views then get null text and 0 colors.
        int emailStringResource = 0;
        int submitStringResource = 0;
        int forgotPasswordDescriptionStringResource = 0;
        LocationManager viewModelGetLocationManager = null;
        MotherlodeStyleImpl viewModelGetStyle = null;
        java.lang.String viewModelGetEmail = null;
        java.lang.String viewModelGetLocationManagerGetStringByResourceEmail = null;
        java.lang.String viewModelGetLocationManagerGetStringByResourceSubmit = null;
        java.lang.String viewModelGetLocationManagerGetStringByResourceForgotPasswordDescription = null;
        int viewModelGetStyleScreenBackgroundColor = 0;
        int viewModelGetStyleTextColor = 0;
        int viewModelGetStyleBorderLineColor = 0;
        int viewModelGetStyleScreenTintColor = 0;
        int viewModelGetStylePlaceHolderTextColor = 0;

        // The three resource ids are only needed for the strings re-read under the 0x14 mask.
        if ((dirtyFlags & 0x14L) != 0) {
            emailStringResource = R.string.email;
            submitStringResource = R.string.submit;
            forgotPasswordDescriptionStringResource = R.string.forgot_password_description;
        }
        // 0x1c covers a view model replacement, an email change and a full invalidate. Example: an
        // email change alone gives 0x8, which passes 0x1c but fails 0x14 and 0x11, so getEmail is
        // read and only edtEmail's text is rewritten.
        if ((dirtyFlags & 0x1cL) != 0) {

                if (viewModel != null) {
                    // read viewModel.getEmail()
                    viewModelGetEmail = viewModel.getEmail();
                }
            // Styles and localized strings have no property bits. They are re-read only when the
            // view model is replaced or everything is invalidated.
            if ((dirtyFlags & 0x14L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.getStyle()
                        viewModelGetStyle = viewModel.getStyle();
                        // read viewModel.getLocationManager()
                        viewModelGetLocationManager = viewModel.getLocationManager();
                    }
                    if (viewModelGetStyle != null) {
                        // read viewModel.getStyle().getScreenBackgroundColor()
                        viewModelGetStyleScreenBackgroundColor = viewModelGetStyle.getScreenBackgroundColor();
                        // read viewModel.getStyle().getTextColor()
                        viewModelGetStyleTextColor = viewModelGetStyle.getTextColor();
                        // read viewModel.getStyle().getBorderLineColor()
                        viewModelGetStyleBorderLineColor = viewModelGetStyle.getBorderLineColor();
                        // read viewModel.getStyle().getScreenTintColor()
                        viewModelGetStyleScreenTintColor = viewModelGetStyle.getScreenTintColor();
                        // read viewModel.getStyle().getPlaceHolderTextColor()
                        viewModelGetStylePlaceHolderTextColor = viewModelGetStyle.getPlaceHolderTextColor();
                    }
                    // All three strings come from the same location manager. If it is null, the
                    // button text, hint and description are all set to null.
                    if (viewModelGetLocationManager != null) {
                        // read viewModel.getLocationManager().getStringByResource(R.string.email)
                        viewModelGetLocationManagerGetStringByResourceEmail = viewModelGetLocationManager.getStringByResource(emailStringResource);
                        // read viewModel.getLocationManager().getStringByResource(R.string.submit)
                        viewModelGetLocationManagerGetStringByResourceSubmit = viewModelGetLocationManager.getStringByResource(submitStringResource);
                        // read viewModel.getLocationManager().getStringByResource(R.string.forgot_password_description)
                        viewModelGetLocationManagerGetStringByResourceForgotPasswordDescription = viewModelGetLocationManager.getStringByResource(forgotPasswordDescriptionStringResource);
                    }
            }
        }
        // Listeners are attached only when 0x10 is set, that is after invalidateAll, not on each
        // view model change.
        if ((dirtyFlags & 0x10L) != 0) {

            this.btnResend.setOnClickListener(mCallback3);
            // The inverse listener runs after each text change in edtEmail and copies the text
            // into the view model through setEmail.
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.edtEmail, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, edtEmailandroidTextAttrChanged);
        }
        // The button gets the tint color as its background and the screen background color for its
        // text, so it contrasts with the screen.
        if ((dirtyFlags & 0x14L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.btnResend, viewModelGetLocationManagerGetStringByResourceSubmit);
            BindingUtil.setButtonBackgroundColor(this.btnResend, viewModelGetStyleScreenTintColor);
            BindingUtil.setTextColor(this.btnResend, viewModelGetStyleScreenBackgroundColor);
            this.edtEmail.setHint(viewModelGetLocationManagerGetStringByResourceEmail);
            BindingUtil.setTextBorderColor(this.edtEmail, viewModelGetStyleBorderLineColor);
            BindingUtil.setTextColor(this.edtEmail, viewModelGetStyleTextColor);
            BindingUtil.setTextHintColor(this.edtEmail, viewModelGetStylePlaceHolderTextColor);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvForgotPasswordDesc, viewModelGetLocationManagerGetStringByResourceForgotPasswordDescription);
            BindingUtil.setTextColor(this.tvForgotPasswordDesc, viewModelGetStyleTextColor);
        }
        // edtEmail shows viewModel.email. Together with the inverse listener, this forms a two-way
        // path between the field and the view model.
        if ((dirtyFlags & 0x1cL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.edtEmail, viewModelGetEmail);
        }
        // The toolbar view model reaches the included binding only when it is replaced (0x1) or on
        // a full invalidate (0x10).
        if ((dirtyFlags & 0x11L) != 0) {

            this.toolbarLayout.setViewModel(toolbarViewModel);
        }
        // Runs the included toolbar binding last, after it may have received a new view model in
        // this pass.
        executeBindingsOn(toolbarLayout);
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        // viewModel
        OmoForgotPasswordViewModel viewModel = mViewModel;



        viewModelJavaLangObjectNull = (viewModel) != (null);
        // Every click from mCallback3 ends here. With no view model set, the click does nothing.
        if (viewModelJavaLangObjectNull) {



            viewModel.onSendClick();
        }
    }
    /**
     * Copies the field's current text into the view model through setEmail. When no view model is
     * set, the text is not stored. It is initialized as an instance field before the constructor
     * body runs, so it exists before the first pass attaches it.
     */
    public androidx.databinding.InverseBindingListener edtEmailandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.email
            //         is viewModel.setEmail((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(edtEmail);
            // localize variables for thread safety
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel
            OmoForgotPasswordViewModel viewModel = mViewModel;



            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {




                viewModel.setEmail(((java.lang.String) callbackArg_0));
            }
        }
    };
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): toolbarViewModel
        flag 1 (0x2L): toolbarBinding
        flag 2 (0x4L): viewModel
        flag 3 (0x8L): viewModel.email
        flag 4 (0x10L): null
    flag mapping end*/
}
