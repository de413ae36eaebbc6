/*
 * Binds the register-by-email screen to a register view model and a toolbar view model, tracking
 * what needs refreshing in a bit mask of dirty flags. Setters and observable property callbacks OR
 * bits into the mask under the object lock. executeBindings takes a snapshot of the mask, clears
 * it, and reads and pushes only the view-model values whose bit groups are set. Text typed into
 * the email and password fields flows back through two inverse listeners into the view model's
 * setters, and a register button click reaches onRegistrationClick through an OnClickListener with
 * source id 1. The included toolbar binding is invalidated, given the lifecycle owner and executed
 * together with this one.
 */
package omo.redsteedstudios.sdk.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import omo.redsteedstudios.sdk.BR;
import omo.redsteedstudios.sdk.R;

/**
 * Implementing the Listener interface lets the click listener built in the constructor call back
 * into _internalCallbackOnClick on this instance.
 */
public class OmoActivityRegisterByEmailBindingImpl extends OmoActivityRegisterByEmailBinding implements omo.redsteedstudios.sdk.generated.callback.OnClickListener.Listener {

    /**
     * Describes a bindings array of 9 slots, in which slot 7 holds the toolbar layout included
     * under the root view at slot 0.
     */
    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * edtPasswordContainer has no binding expression, but its id is mapped to slot 8 so that the
     * constructor can still fetch and cast it.
     */
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        // 9 must match the array size passed to mapBindings, because the constructor reads indices
        // 0 through 8.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(9);
        sIncludes.setIncludes(0, 
            new String[] {"omo_toolbar_with_center_view"},
            new int[] {7},
            new int[] {R.layout.omo_toolbar_with_center_view});
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.edtPasswordContainer, 8);
    }
    // views
    @NonNull
    public final android.widget.RelativeLayout rootLayout;
    // variables
    @Nullable
    public final android.view.View.OnClickListener registrationClickListener;
    // Inverse Binding Event Handlers
    public androidx.databinding.InverseBindingListener emailAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.email
            //         is viewModel.setEmail((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(edtEmail);
            // localize variables for thread safety
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel
            omo.redsteedstudios.sdk.internal.OmoSnsRegisterByEmailViewModel viewModel = mViewModel;



            // When no view model is set, the typed email is dropped: the field keeps showing it,
            // but nothing stores it.
            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {




                viewModel.setEmail(((java.lang.String) (callbackArg_0)));
            }
        }
    };
    /**
     * Mirrors emailAttrChanged for the password field: it reads the current text of edtPassword
     * and passes it to setPassword only when a view model is present.
     */
    public androidx.databinding.InverseBindingListener passwordAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.password
            //         is viewModel.setPassword((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(edtPassword);
            // localize variables for thread safety
            // viewModel
            omo.redsteedstudios.sdk.internal.OmoSnsRegisterByEmailViewModel viewModel = mViewModel;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;



            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {




                viewModel.setPassword(((java.lang.String) (callbackArg_0)));
            }
        }
    };

    /**
     * mapBindings walks the inflated root and fills the 9-slot array, using sIncludes for the
     * toolbar and sViewsWithIds for views located by id.
     */
    public OmoActivityRegisterByEmailBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private OmoActivityRegisterByEmailBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 3 is the number of local observed field ids (0 toolbar view model, 1 toolbar layout, 2
        // register view model), matching the cases in onFieldChange; the array indices match the
        // slots declared in the static tables.
        super(bindingComponent, root, 3
            , (android.widget.Button) bindings[6]
            , (android.widget.EditText) bindings[2]
            , (android.widget.EditText) bindings[3]
            , (com.google.android.material.textfield.TextInputLayout) bindings[8]
            , (omo.redsteedstudios.sdk.databinding.OmoToolbarWithCenterViewBinding) bindings[7]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[1]
            );
        // The layout tags used to locate these views are cleared once the views have been mapped
        // into fields.
        this.btnSnsRegistration.setTag(null);
        this.edtEmail.setTag(null);
        this.edtPassword.setTag(null);
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.tvPasswordTip.setTag(null);
        this.tvTnc.setTag(null);
        this.tvTop.setTag(null);
        setRootTag(root);
        // listeners
        registrationClickListener = new omo.redsteedstudios.sdk.generated.callback.OnClickListener(this, 1);
        // Replaces the all-ones initial mask with 0x40, so the first executeBindings runs every
        // block, including the one-time listener wiring.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Flag 6 (0x40) is part of every mask tested in executeBindings, so setting it
                // alone forces a full refresh. Plain assignment is enough because every other bit
                // is covered by it.
                dirtyFlags = 0x40L;
        }
        // The included toolbar binding is invalidated along with this one, so both refresh on the
        // next pass.
        toolbarLayout.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Reports pending work when either this binding's own mask is non-zero or the included
            // toolbar still has unapplied changes.
            if (dirtyFlags != 0) {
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
        // Returns false for ids this layout does not declare. A matching id with an object of the
        // wrong type fails at the cast with a ClassCastException.
        boolean variableSet = true;
        if (BR.toolbarViewModel == variableId) {
            setToolbarViewModel((omo.redsteedstudios.sdk.internal.OmoCenterViewToolbarViewModel) variable);
        }
        else if (BR.viewModel == variableId) {
            setViewModel((omo.redsteedstudios.sdk.internal.OmoSnsRegisterByEmailViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setToolbarViewModel(@Nullable omo.redsteedstudios.sdk.internal.OmoCenterViewToolbarViewModel ToolbarViewModel) {
        // Observes the toolbar view model under local field id 0, so its property changes reach
        // onChangeToolbarViewModel. A null argument just stops observing.
        updateRegistration(0, ToolbarViewModel);
        this.mToolbarViewModel = ToolbarViewModel;
        synchronized(this) {
            // Bit 0x1 only affects the 0x41 block, which passes the toolbar view model on to the
            // included toolbar binding.
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.toolbarViewModel);
        super.requestRebind();
    }
    @Override
    public void setViewModel(@Nullable omo.redsteedstudios.sdk.internal.OmoSnsRegisterByEmailViewModel ViewModel) {
        // Observes the register view model under local field id 2, which onFieldChange routes to
        // onChangeViewModel.
        updateRegistration(2, ViewModel);
        this.mViewModel = ViewModel;
        synchronized(this) {
            // 0x4 is part of every view-model mask (0x44, 0x4c, 0x54, 0x64), so a new view model
            // re-reads all strings, colors, email, password and tnc. Listener wiring stays tied to
            // 0x40 only.
            dirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Passes the lifecycle owner down so the included toolbar binding observes under the same
        // owner.
        toolbarLayout.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the id given to updateRegistration. A true result marks that a rebind is
        // needed, and unknown ids return false.
        switch (localFieldId) {
            case 0 :
                return onChangeToolbarViewModel(fieldId);
            case 1 :
                return onChangeToolbarLayout(fieldId);
            case 2 :
                return onChangeViewModel(fieldId);
        }
        return false;
    }
    public final boolean onChangeToolbarViewModel(int fieldId) {
        // Only a whole-object change (BR._all) on the toolbar view model sets a bit; changes to
        // individual toolbar properties are not tracked here.
        if (fieldId == BR._all) {
            synchronized(this) {
                    dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeToolbarLayout(int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Each observed property sets its own bit, so only the matching views refresh. For example, a
     * BR.email change sets 0x8, which falls only within mask 0x4c, so just the email read and
     * edtEmail.setText run.
     */
    public final boolean onChangeViewModel(int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    dirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == BR.email) {
            synchronized(this) {
                    dirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == BR.password) {
            synchronized(this) {
                    dirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == BR.tnc) {
            synchronized(this) {
                    dirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        // Copying and clearing under the lock means changes that arrive while bindings run set
        // fresh bits for the next pass instead of being wiped.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // localize variables for thread safety
        // viewModel.style.textColor
        int viewModelStyleTextColor = 0;
        // viewModel.style.placeHolderTextColor
        int viewModelStyleTextHintColor = 0;
        // viewModel.style.screenBackgroundColor
        int viewModelStyleScreenBackgroundColor = 0;
        // viewModel.locationManager.getStringByResource(R.string.email)
        java.lang.String viewModelLocationManagerGetStringByResourceEmail = null;
        // viewModel
        omo.redsteedstudios.sdk.internal.OmoSnsRegisterByEmailViewModel viewModel = mViewModel;
        // viewModel.style.screenTintColor
        int viewModelStyleScreenTintColor = 0;
        // viewModel.password
        java.lang.String viewModelPassword = null;
        // viewModel.style.borderLineColor
        int viewModelStyleBorderLineColor = 0;
        // viewModel.tnc
        java.lang.CharSequence viewModelTnc = null;
        // viewModel.locationManager != null
        boolean viewModelLocationManagerJavaLangObjectNull = false;
        // viewModel.locationManager
        omo.redsteedstudios.sdk.internal.LocationManager viewModelLocationManager = null;
        // viewModel.locationManager.getStringByResource(R.string.password)
        java.lang.String viewModelLocationManagerGetStringByResourcePassword = null;
        // viewModel.locationManager.getStringByResource(R.string.sns_register_password_tip)
        java.lang.String viewModelLocationManagerGetStringByResourceSnsRegisterPasswordTip = null;
        // viewModel.email
        java.lang.String viewModelEmail = null;
        // toolbarViewModel
        omo.redsteedstudios.sdk.internal.OmoCenterViewToolbarViewModel toolbarViewModel = mToolbarViewModel;
        // viewModel.locationManager.getStringByResource(R.string.register)
        java.lang.String viewModelLocationManagerGetStringByResourceRegister = null;
        // viewModel.style
        omo.redsteedstudios.sdk.internal.MotherlodeStyleImpl viewModelStyle1 = null;
        // viewModel.locationManager.getStringByResource(R.string.sns_register_by_email)
        java.lang.String viewModelLocationManagerGetStringByResourceSnsRegisterByEmail = null;

        // Each read block tests the property bit plus 0x4 (view model) and 0x40 (all): 0x4c =
        // 0x40|0x8|0x4. When the view model is null, the locals keep their defaults (null strings,
        // 0 colors), and those defaults are what reach the views.
        if ((dirtyFlags & 0x4cL) != 0) {



                if (viewModel != null) {
                    // read viewModel.email
                    viewModelEmail = viewModel.getEmail();
                }
        }
        if ((dirtyFlags & 0x64L) != 0) {



                if (viewModel != null) {
                    // read viewModel.tnc
                    viewModelTnc = viewModel.getTnc();
                }
        }
        if ((dirtyFlags & 0x54L) != 0) {



                if (viewModel != null) {
                    // read viewModel.password
                    viewModelPassword = viewModel.getPassword();
                }
        }
        // The five labels are resolved through the location manager. If the view model or its
        // manager is null, all five remain null, so buttons, hints and texts are set to null.
        if ((dirtyFlags & 0x44L) != 0) {



                // read viewModel.locationManager
                viewModelLocationManager = ((viewModel != null) ? viewModel.getLocationManager() : null);
                // read viewModel.locationManager != null
                viewModelLocationManagerJavaLangObjectNull = (viewModelLocationManager) != (null);
                if (viewModelLocationManagerJavaLangObjectNull) {



                    // read viewModel.locationManager.getStringByResource(R.string.password)
                    viewModelLocationManagerGetStringByResourcePassword = viewModelLocationManager.getStringByResource(R.string.password);
                    // read viewModel.locationManager.getStringByResource(R.string.sns_register_password_tip)
                    viewModelLocationManagerGetStringByResourceSnsRegisterPasswordTip = viewModelLocationManager.getStringByResource(R.string.sns_register_password_tip);
                    // read viewModel.locationManager.getStringByResource(R.string.email)
                    viewModelLocationManagerGetStringByResourceEmail = viewModelLocationManager.getStringByResource(R.string.email);
                    // read viewModel.locationManager.getStringByResource(R.string.register)
                    viewModelLocationManagerGetStringByResourceRegister = viewModelLocationManager.getStringByResource(R.string.register);
                    // read viewModel.locationManager.getStringByResource(R.string.sns_register_by_email)
                    viewModelLocationManagerGetStringByResourceSnsRegisterByEmail = viewModelLocationManager.getStringByResource(R.string.sns_register_by_email);
                }
        }
        // The style is read under the same 0x44 mask as the strings. When the style is null, every
        // color stays 0 and is still applied below.
        if ((dirtyFlags & 0x44L) != 0) {



                // read viewModel.style
                viewModelStyle1 = ((viewModel != null) ? viewModel.getStyle() : null);


                if (viewModelStyle1 != null) {
                    // read viewModel.style.textColor
                    viewModelStyleTextColor = viewModelStyle1.getTextColor();
                    // read viewModel.style.placeHolderTextColor
                    viewModelStyleTextHintColor = viewModelStyle1.getPlaceHolderTextColor();
                    // read viewModel.style.screenTintColor
                    viewModelStyleScreenTintColor = viewModelStyle1.getScreenTintColor();
                    // read viewModel.style.screenBackgroundColor
                    viewModelStyleScreenBackgroundColor = viewModelStyle1.getScreenBackgroundColor();
                    // read viewModel.style.borderLineColor
                    viewModelStyleBorderLineColor = viewModelStyle1.getBorderLineColor();
                }
        }
        // Applies strings and colors together. The button is drawn with the screen tint as its
        // background and the screen background color as its text color, and tvTop uses the tint
        // color for its text.
        if ((dirtyFlags & 0x44L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.btnSnsRegistration, viewModelLocationManagerGetStringByResourceRegister);
            omo.redsteedstudios.sdk.internal.BindingUtil.setButtonBackgroundColor(this.btnSnsRegistration, viewModelStyleScreenTintColor);
            omo.redsteedstudios.sdk.internal.BindingUtil.setTextColor(this.btnSnsRegistration, viewModelStyleScreenBackgroundColor);
            this.edtEmail.setHint(viewModelLocationManagerGetStringByResourceEmail);
            omo.redsteedstudios.sdk.internal.BindingUtil.setTextBorderColor(this.edtEmail, viewModelStyleBorderLineColor);
            omo.redsteedstudios.sdk.internal.BindingUtil.setTextColor(this.edtEmail, viewModelStyleTextColor);
            omo.redsteedstudios.sdk.internal.BindingUtil.setTextHintColor(this.edtEmail, viewModelStyleTextHintColor);
            this.edtPassword.setHint(viewModelLocationManagerGetStringByResourcePassword);
            omo.redsteedstudios.sdk.internal.BindingUtil.setTextBorderColor(this.edtPassword, viewModelStyleBorderLineColor);
            omo.redsteedstudios.sdk.internal.BindingUtil.setTextColor(this.edtPassword, viewModelStyleTextColor);
            omo.redsteedstudios.sdk.internal.BindingUtil.setTextHintColor(this.edtPassword, viewModelStyleTextHintColor);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvPasswordTip, viewModelLocationManagerGetStringByResourceSnsRegisterPasswordTip);
            omo.redsteedstudios.sdk.internal.BindingUtil.setTextColor(this.tvPasswordTip, viewModelStyleTextColor);
            omo.redsteedstudios.sdk.internal.BindingUtil.setTextColor(this.tvTnc, viewModelStyleTextColor);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvTop, viewModelLocationManagerGetStringByResourceSnsRegisterByEmail);
            omo.redsteedstudios.sdk.internal.BindingUtil.setTextColor(this.tvTop, viewModelStyleScreenTintColor);
        }
        // Runs only on a full invalidation. The listeners read mViewModel when they fire, so
        // swapping the view model needs no rewiring.
        if ((dirtyFlags & 0x40L) != 0) {

            this.btnSnsRegistration.setOnClickListener(registrationClickListener);
            // Only the after-change inverse listener is installed, so each edit in edtEmail calls
            // emailAttrChanged and pushes the text to the view model.
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.edtEmail, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, emailAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.edtPassword, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, passwordAttrChanged);
        }
        // 0x41 covers a new toolbar view model (0x1) or a full refresh (0x40); a toolbar layout
        // change (0x2) does not re-run this.
        if ((dirtyFlags & 0x41L) != 0) {

            this.toolbarLayout.setViewModel(toolbarViewModel);
        }
        if ((dirtyFlags & 0x4cL) != 0) {

            // The adapter skips the update when the new text equals the current text, so setting
            // text written by emailAttrChanged does not loop back or move the cursor.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.edtEmail, viewModelEmail);
        }
        if ((dirtyFlags & 0x54L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.edtPassword, viewModelPassword);
        }
        if ((dirtyFlags & 0x64L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvTnc, viewModelTnc);
        }
        // Runs the included toolbar binding's pending work after this binding's views have been
        // updated.
        executeBindingsOn(toolbarLayout);
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // viewModel
        omo.redsteedstudios.sdk.internal.OmoSnsRegisterByEmailViewModel viewModel = mViewModel;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;



        // sourceId is not checked because only one click listener (id 1) exists. When no view
        // model is set, the click does nothing.
        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {


            viewModel.onRegistrationClick();
        }
    }
    // dirty flag
    public  long dirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): toolbarViewModel
        flag 1 (0x2L): toolbarLayout
        flag 2 (0x4L): viewModel
        flag 3 (0x8L): viewModel.email
        flag 4 (0x10L): viewModel.password
        flag 5 (0x20L): viewModel.tnc
        flag 6 (0x40L): null
    flag mapping end*/
}
