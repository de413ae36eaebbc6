/*
 * Binds the email check screen's views to an OmoEmailCheckViewModel and an included toolbar driven
 * by an OmoToolbarWithIconViewModel, using a bit set of dirty flags. Setters and observable change
 * callbacks set bits in mDirtyFlags under a lock on this object and request a rebind.
 * executeBindings later takes and clears those bits, reads only the view model values whose bits
 * are set, and pushes them into the views. Button clicks come back through
 * _internalCallbackOnClick, and text typed into the email field flows back to the view model
 * through an inverse binding listener. The included toolbar binding is invalidated, checked for
 * pending work, given the lifecycle owner and executed along with this one.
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
import omo.redsteedstudios.sdk.internal.OmoEmailCheckActivity;
import omo.redsteedstudios.sdk.internal.OmoEmailCheckViewModel;
import omo.redsteedstudios.sdk.internal.OmoToolbarWithIconViewModel;

public class OmoActivityEmailCheckBindingImpl extends OmoActivityEmailCheckBinding implements omo.redsteedstudios.sdk.generated.callback.OnClickListener.Listener {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The nine slots match the nine-element bindings array. The toolbar layout is included
        // under the view at index 7 (the toolbar container), and its binding is stored at index 8,
        // which the constructor casts to OmoToolbarWithIconBinding.
        sIncludes = new ViewDataBinding.IncludedLayouts(9);
        sIncludes.setIncludes(7, 
            new String[] {"omo_toolbar_with_icon"},
            new int[] {8},
            new int[] {R.layout.omo_toolbar_with_icon});
        // Null means there are no views to look up by id beyond those already in the bindings
        // array.
        sViewsWithIds = null;
    }
    // views
    @NonNull
    public final android.widget.RelativeLayout mboundView0;
    // variables
    @Nullable
    public final android.view.View.OnClickListener mCallback2;
    /**
     * mCallback1 reports source id 1 and is set on the continue button, leading to onDoneClick.
     * mCallback2 reports source id 2 and is set on the resend button, leading to onSendClick. Both
     * are created once in the constructor and attached in the first binding pass.
     */
    @Nullable
    public final android.view.View.OnClickListener mCallback1;

    /**
     * Collects the nine bound views from the inflated root with mapBindings and hands the array to
     * the private constructor.
     */
    public OmoActivityEmailCheckBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private OmoActivityEmailCheckBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 3 reserves three observable slots: 0 for the toolbar view model, 1 for the toolbar
        // binding and 2 for the screen view model. The casts fix which array index holds which
        // view, for example index 2 is btnContinue and 6 is btnResend.
        super(bindingComponent, root, 3
            , (android.widget.Button) bindings[2]
            , (android.widget.Button) bindings[6]
            , (android.widget.EditText) bindings[5]
            , (android.view.View) bindings[3]
            , (android.widget.FrameLayout) bindings[7]
            , (omo.redsteedstudios.sdk.databinding.OmoToolbarWithIconBinding) bindings[8]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[4]
            );
        // mapBindings found these views through their tags, so the tags are cleared once the views
        // are stored in fields.
        this.btnContinue.setTag(null);
        this.btnResend.setTag(null);
        this.edtEmail.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.screenSeparator.setTag(null);
        this.toolbarContainer.setTag(null);
        this.tvEmail.setTag(null);
        this.tvResenedDesc.setTag(null);
        // Stores this binding on the root view so it can be retrieved from that view later.
        setRootTag(root);
        // listeners
        mCallback2 = new omo.redsteedstudios.sdk.generated.callback.OnClickListener(this, 2);
        mCallback1 = new omo.redsteedstudios.sdk.generated.callback.OnClickListener(this, 1);
        // Replaces the all-ones starting value of mDirtyFlags with 0x40, a bit that every mask in
        // executeBindings includes, so the first pass binds every view and attaches the listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment is enough here, because 0x40 alone already selects every block
                // in executeBindings, so any other pending bits add nothing.
                mDirtyFlags = 0x40L;
        }
        // The included toolbar is invalidated as well, so it is fully rebound in the same pass.
        toolbarLayout.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reports pending work if any bit is set here or if the included toolbar binding has work
        // of its own.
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
        // Dispatches on the BR id. An unknown id leaves the binding unchanged and returns false,
        // so callers can tell the variable is not part of this layout.
        boolean variableSet = true;
        if (BR.toolbarViewModel == variableId) {
            setToolbarViewModel((OmoToolbarWithIconViewModel) variable);
        }
        else if (BR.viewModel == variableId) {
            setViewModel((OmoEmailCheckViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setToolbarViewModel(@Nullable OmoToolbarWithIconViewModel ToolbarViewModel) {
        // Points slot 0's change listener at the new object, so its notifications arrive in
        // onFieldChange with localFieldId 0. Bit 0x1 then makes the next pass give it to the
        // toolbar through the 0x41 mask.
        updateRegistration(0, ToolbarViewModel);
        this.mToolbarViewModel = ToolbarViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.toolbarViewModel);
        super.requestRebind();
    }
    @Override
    public void setViewModel(@Nullable OmoEmailCheckViewModel ViewModel) {
        // Slot 2 listens to the screen view model. Bit 0x4 falls inside the 0x44, 0x4c, 0x54 and
        // 0x64 masks, so a new view model refreshes every view except the toolbar.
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
        // Routes observable notifications by slot. A true result tells the base class the change
        // matters and a rebind is needed. False, including for an unknown slot, means the change
        // is ignored.
        switch (localFieldId) {
            case 0 :
                OmoToolbarWithIconViewModel toolbarViewModel = (OmoToolbarWithIconViewModel) object;
                return onToolbarViewModelChanged(fieldId);
            case 1 :
                omo.redsteedstudios.sdk.databinding.OmoToolbarWithIconBinding toolbarBinding = (omo.redsteedstudios.sdk.databinding.OmoToolbarWithIconBinding) object;
                return onToolbarBindingChanged(fieldId);
            case 2 :
                OmoEmailCheckViewModel viewModel = (OmoEmailCheckViewModel) object;
                return onViewModelChanged(fieldId);
        }
        return false;
    }
    /**
     * Only a whole-object change (BR._all) is recorded, as bit 0x2. Any other field id returns
     * false.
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
     * Only a whole-object change counts, setting 0x1 so the toolbar is handed this view model
     * again.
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
     * Gives each observed property its own bit so executeBindings can redo just that property:
     * _all sets 0x4, headerText 0x8, emailCheck 0x10 and resendEmail 0x20. Any other property id
     * returns false and causes no rebind.
     */
    public final boolean onViewModelChanged(int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == BR.headerText) {
            synchronized(this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == BR.emailCheck) {
            synchronized(this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == BR.resendEmail) {
            synchronized(this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        toolbarLayout.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public void executeBindings() {
        // The flags are copied and cleared inside the lock. A change that arrives while the views
        // are being updated therefore sets fresh bits for the next pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        OmoToolbarWithIconViewModel toolbarViewModel = mToolbarViewModel;
        OmoEmailCheckViewModel viewModel = mViewModel;
        // These locals keep their null or 0 defaults when the view model, its style or its
        // location manager is null, so the views then receive null text and 0 colors.
        java.lang.String viewModelGetResendEmail = null;
        java.lang.CharSequence viewModelGetHeaderText = null;
        LocationManager viewModelGetLocationManager = null;
        java.lang.String viewModelGetLocationManagerGetStringByResourceEmail = null;
        int emailStringResource = 0;
        int viewModelGetStyleScreenBackgroundColor = 0;
        OmoEmailCheckActivity.EmailCheck viewModelEmailCheck = null;
        MotherlodeStyleImpl viewModelGetStyle = null;
        int viewModelGetStyleBorderLineColor = 0;
        int viewModelGetStyleTextColor = 0;
        int viewModelGetStyleScreenTintColor = 0;
        int viewModelGetStylePlaceHolderTextColor = 0;

        // The resource id is only needed when the hint is recomputed, which uses the same 0x44
        // mask.
        if ((dirtyFlags & 0x44L) != 0) {
            emailStringResource = R.string.email;
        }
        // 0x7c is the union of every view-model bit (0x4, 0x8, 0x10, 0x20, 0x40), so all view
        // model reads are skipped when none of them is set. Example: a headerText change alone
        // gives 0x8, which passes 0x7c and 0x4c but fails 0x44, 0x54, 0x64 and 0x41, so only
        // tvEmail is updated.
        if ((dirtyFlags & 0x7cL) != 0) {

                if ((dirtyFlags & 0x4cL) != 0 && viewModel != null) {
                    // read viewModel.getHeaderText()
                    viewModelGetHeaderText = viewModel.getHeaderText();
                }
                if ((dirtyFlags & 0x54L) != 0 && viewModel != null) {
                    // read viewModel.getEmailCheck()
                    viewModelEmailCheck = viewModel.getEmailCheck();
                }
                // Style colors and the localized hint have no property bits of their own. They are
                // re-read only when the view model is replaced or everything is invalidated.
                if ((dirtyFlags & 0x44L) != 0) {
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
                    if (viewModelGetLocationManager != null) {
                        // read viewModel.getLocationManager().getStringByResource(R.string.email)
                        viewModelGetLocationManagerGetStringByResourceEmail = viewModelGetLocationManager.getStringByResource(emailStringResource);
                    }
                }
                if ((dirtyFlags & 0x64L) != 0 && viewModel != null) {
                    // read viewModel.getResendEmail()
                    viewModelGetResendEmail = viewModel.getResendEmail();
                }
        }
        // Listeners are attached only when 0x40 is set, that is after invalidateAll, not on every
        // view model change.
        if ((dirtyFlags & 0x40L) != 0) {

            this.btnContinue.setOnClickListener(mCallback1);
            this.btnResend.setOnClickListener(mCallback2);
            // Installs the inverse listener as the after-change watcher, so edits in edtEmail are
            // written back through setResendEmail.
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.edtEmail, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, edtEmailandroidTextAttrChanged);
        }
        if ((dirtyFlags & 0x44L) != 0) {

            BindingUtil.setButtonBackgroundColor(this.btnContinue, viewModelGetStyleScreenTintColor);
            BindingUtil.setTextColor(this.btnContinue, viewModelGetStyleScreenBackgroundColor);
            BindingUtil.setButtonBackgroundColor(this.btnResend, viewModelGetStyleScreenTintColor);
            BindingUtil.setTextColor(this.btnResend, viewModelGetStyleScreenBackgroundColor);
            this.edtEmail.setHint(viewModelGetLocationManagerGetStringByResourceEmail);
            BindingUtil.setTextBorderColor(this.edtEmail, viewModelGetStyleBorderLineColor);
            BindingUtil.setTextColor(this.edtEmail, viewModelGetStyleTextColor);
            BindingUtil.setTextHintColor(this.edtEmail, viewModelGetStylePlaceHolderTextColor);
            BindingUtil.setBackgroundColor(this.mboundView0, viewModelGetStyleScreenBackgroundColor);
            BindingUtil.setBackgroundColor(this.screenSeparator, viewModelGetStyleBorderLineColor);
            BindingUtil.setTextColor(this.tvEmail, viewModelGetStyleTextColor);
            BindingUtil.setTextColor(this.tvResenedDesc, viewModelGetStyleTextColor);
        }
        // One EmailCheck value drives the continue button text, the resend button setup, and the
        // visibility helper applied to four views, so all of them switch together.
        if ((dirtyFlags & 0x54L) != 0) {

            BindingUtil.setEmailCheckContinueButtonText(this.btnContinue, viewModelEmailCheck);
            BindingUtil.setEmailCheckResendVisibility(this.btnResend, viewModelEmailCheck);
            BindingUtil.setEmailCheckResendButton(this.btnResend, viewModelEmailCheck);
            BindingUtil.setEmailCheckResendVisibility(this.edtEmail, viewModelEmailCheck);
            BindingUtil.setEmailCheckResendVisibility(this.screenSeparator, viewModelEmailCheck);
            BindingUtil.setEmailCheckResendVisibility(this.tvResenedDesc, viewModelEmailCheck);
            BindingUtil.setEmailCheckFooterDescription(this.tvResenedDesc, viewModelEmailCheck);
        }
        // edtEmail shows resendEmail. Together with the inverse listener below, this forms a
        // two-way path between the field and the view model.
        if ((dirtyFlags & 0x64L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.edtEmail, viewModelGetResendEmail);
        }
        // The toolbar view model reaches the included binding only when it is replaced (0x1) or on
        // a full invalidate (0x40).
        if ((dirtyFlags & 0x41L) != 0) {

            this.toolbarLayout.setViewModel(toolbarViewModel);
        }
        if ((dirtyFlags & 0x4cL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvEmail, viewModelGetHeaderText);
        }
        // Runs the included toolbar binding last, after it may have received a new view model
        // earlier in this pass.
        executeBindingsOn(toolbarLayout);
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // sourceId tells which listener fired: 1 is the continue button and 2 is the resend
        // button. With no view model set, either click does nothing.
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                // viewModel
                OmoEmailCheckViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {



                    viewModel.onDoneClick();
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                // viewModel
                OmoEmailCheckViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {



                    viewModel.onSendClick();
                }
                break;
            }
        }
    }
    /**
     * Reads the field's current text and stores it through setResendEmail. If no view model is
     * set, the typed text is not stored. Because it is an instance field, it is initialized before
     * the constructor body runs, so it already exists when the first pass attaches it.
     */
    public androidx.databinding.InverseBindingListener edtEmailandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.resendEmail
            //         is viewModel.setResendEmail((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(edtEmail);
            // localize variables for thread safety
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel
            OmoEmailCheckViewModel viewModel = mViewModel;



            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {




                viewModel.setResendEmail(((java.lang.String) callbackArg_0));
            }
        }
    };
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): toolbarViewModel
        flag 1 (0x2L): toolbarBinding
        flag 2 (0x4L): viewModel
        flag 3 (0x8L): viewModel.headerText
        flag 4 (0x10L): viewModel.emailCheck
        flag 5 (0x20L): viewModel.resendEmail
        flag 6 (0x40L): null
    flag mapping end*/
}
