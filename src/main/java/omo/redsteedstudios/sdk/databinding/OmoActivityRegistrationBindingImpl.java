/*
 * Connects the registration screen's 29 binding slots to an OmoRegistrationViewModel, and connects
 * an included toolbar to an OmoToolbarWithIconViewModel. The setters register each view model as
 * an observed local field and set a dirty bit. Property notifications come back through
 * onFieldChange, which sets one bit per property in mDirtyFlags. executeBindings then snapshots
 * and clears those bits and writes only the affected values, colours and localized strings into
 * the views. In the other direction, InverseBindingListeners copy edited text, check states and
 * the chosen gender into the view model, and four click callbacks forward taps to its birth-date
 * and registration handlers; every read and write of mDirtyFlags happens under a lock on this
 * object.
 */
package omo.redsteedstudios.sdk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.databinding.adapters.RadioGroupBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LifecycleOwner;

import shared.util.text.helper.StringConcatHelper;

import omo.redsteedstudios.sdk.BR;
import omo.redsteedstudios.sdk.R;
import omo.redsteedstudios.sdk.generated.callback.OnClickListener;
import omo.redsteedstudios.sdk.internal.BindingUtil;
import omo.redsteedstudios.sdk.internal.LocationManager;
import omo.redsteedstudios.sdk.internal.MotherlodeStyleImpl;
import omo.redsteedstudios.sdk.internal.OmoRegistrationViewModel;
import omo.redsteedstudios.sdk.internal.OmoToolbarWithIconViewModel;
import omo.redsteedstudios.sdk.internal.RegistrationUIModel;

public class OmoActivityRegistrationBindingImpl extends OmoActivityRegistrationBinding implements OnClickListener.Listener {

    /**
     * Include table sized for all 29 binding slots that mapBindings fills in the public
     * constructor. It is shared by every instance of this binding and is filled once in the static
     * block below.
     */
    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view ids that have no binding expression but still need a slot, so the super
     * constructor can receive the view as a typed field.
     */
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        // The capacity must equal the 29 passed to mapBindings, because slot indexes up to 28 are
        // used when casting the bindings array.
        sIncludes = new ViewDataBinding.IncludedLayouts(29);
        // Slot 1 is the FrameLayout passed on as toolbarContainer, and its include of
        // omo_toolbar_with_icon lands in slot 27, which becomes toolbarLayout. Renumbering either
        // slot means changing the matching casts in the private constructor as well.
        sIncludes.setIncludes(1, 
            new String[] {"omo_toolbar_with_icon"},
            new int[] {27},
            new int[] {R.layout.omo_toolbar_with_icon});
        sViewsWithIds = new SparseIntArray();
        // containerName gets slot 28 and is cast to LinearLayout in the private constructor, even
        // though nothing in executeBindings writes to it.
        sViewsWithIds.put(R.id.containerName, 28);
    }
    // views
    @NonNull
    public final RelativeLayout mboundView0;
    /**
     * Slot 21 is a label that receives the allow-notifications text and text colour. It is kept as
     * a field here because the parent class exposes no name for it.
     */
    @NonNull
    public final TextView mboundView21;
    /**
     * Slot 5 is the gender row container; its visibility follows registrationUIModel.gender, and
     * the radio buttons inside it are bound separately.
     */
    @NonNull
    public final RelativeLayout mboundView5;
    /**
     * Click forwarders built in the constructor with source ids 1 to 4, which
     * _internalCallbackOnClick switches on. Ids 1, 2 and 3 are attached to edtYear, edtMonth and
     * edtDay, and id 4 to btnUpdate, on the full-refresh pass only.
     */
    @Nullable
    public final View.OnClickListener mCallback2;
    @Nullable
    public final View.OnClickListener mCallback4;
    @Nullable
    public final View.OnClickListener mCallback3;
    @Nullable
    public final View.OnClickListener mCallback1;
    // listeners
    public InverseBindingListener checkAdsandroidCheckedAttrChanged = new InverseBindingListener() {
        // Two-way path for checkAds: when the box is toggled, its checked state is passed to
        // viewModel.setAllowNotification. If no view model is bound, the change is dropped and
        // only the widget keeps it. This listener is attached in executeBindings only while bit
        // 0x20000 is set.
        @Override
        public void onChange() {
            // Inverse of viewModel.isAllowNotification()
            //         is viewModel.setAllowNotification((boolean) callbackArg_0)
            boolean callbackArg_0 = checkAds.isChecked();
            // localize variables for thread safety
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel
            omo.redsteedstudios.sdk.internal.OmoRegistrationViewModel viewModel = mViewModel;
            // viewModel != null
            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {
                viewModel.setAllowNotification((boolean)callbackArg_0);
            }
        }
    };
    /**
     * Pushes checkTnc's state into setAcceptTermsAndConditions. In the forward direction, a
     * notification of BR.acceptTermsAndConditions sets bit 0x8000, and mask 0x28002 then writes
     * the model value back into the box.
     */
    public InverseBindingListener checkTncandroidCheckedAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.isAcceptTermsAndConditions()
            //         is viewModel.setAcceptTermsAndConditions((boolean) callbackArg_0)
            boolean callbackArg_0 = checkTnc.isChecked();
            // localize variables for thread safety
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel
            omo.redsteedstudios.sdk.internal.OmoRegistrationViewModel viewModel = mViewModel;
            // viewModel != null
            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {
                viewModel.setAcceptTermsAndConditions((boolean)callbackArg_0);
            }
        }
    };
    /**
     * Text-watcher callback for edtDay: the current text is read as a String and stored with
     * setDay. edtDay also has click callback 3, which calls onBirthDateClick, so both taps and
     * typing on this field reach the view model.
     */
    public InverseBindingListener dayandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.getDay()
            //         is viewModel.setDay((String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(edtDay);
            // localize variables for thread safety
            // viewModel
            omo.redsteedstudios.sdk.internal.OmoRegistrationViewModel viewModel = mViewModel;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel != null
            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {
                viewModel.setDay(((java.lang.String) (callbackArg_0)));
            }
        }
    };
    /**
     * Copies edtDisplayName text into setDisplayName. The reverse write uses bit 0x20 under mask
     * 0x20022, and edtDisplayName's visibility and hint come from the full-refresh block.
     */
    public InverseBindingListener displayNameandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.getDisplayName()
            //         is viewModel.setDisplayName((String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(edtDisplayName);
            // localize variables for thread safety
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel
            omo.redsteedstudios.sdk.internal.OmoRegistrationViewModel viewModel = mViewModel;
            // viewModel != null
            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {
                viewModel.setDisplayName(((java.lang.String) (callbackArg_0)));
            }
        }
    };
    /**
     * Worked round trip for email: typing calls setEmail. If the model then notifies BR.email,
     * onChangeViewModel sets 0x400, mask 0x20402 matches on the next pass, and edtEmail receives
     * getEmail again.
     */
    public InverseBindingListener emailandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.getEmail()
            //         is viewModel.setEmail((String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(edtEmail);
            // localize variables for thread safety
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel
            omo.redsteedstudios.sdk.internal.OmoRegistrationViewModel viewModel = mViewModel;
            // viewModel != null
            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {
                viewModel.setEmail(((java.lang.String) (callbackArg_0)));
            }
        }
    };
    /**
     * Copies edtFirstName text into setFirstName. The reverse direction uses bit 0x10 and mask
     * 0x20012, and editability is decided separately from isFirstNameEmpty.
     */
    public InverseBindingListener firstNameandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.getFirstName()
            //         is viewModel.setFirstName((String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(edtFirstName);
            // localize variables for thread safety
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel
            omo.redsteedstudios.sdk.internal.OmoRegistrationViewModel viewModel = mViewModel;
            // viewModel != null
            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {
                viewModel.setFirstName(((java.lang.String) (callbackArg_0)));
            }
        }
    };
    /**
     * Copies edtMonth text into setMonth. Like day and year, edtMonth also has a click callback
     * (id 2) that calls onBirthDateClick.
     */
    public InverseBindingListener monthandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.getMonth()
            //         is viewModel.setMonth((String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(edtMonth);
            // localize variables for thread safety
            // viewModel
            omo.redsteedstudios.sdk.internal.OmoRegistrationViewModel viewModel = mViewModel;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel != null
            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {
                viewModel.setMonth(((java.lang.String) (callbackArg_0)));
            }
        }
    };
    /**
     * Copies edtPassword text into setPassword. The watcher stays attached even while
     * finalizeRegistration hides the field, because listeners are set only on full refreshes.
     */
    public InverseBindingListener passwordandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.getPassword()
            //         is viewModel.setPassword((String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(edtPassword);
            // localize variables for thread safety
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel
            omo.redsteedstudios.sdk.internal.OmoRegistrationViewModel viewModel = mViewModel;
            // viewModel != null
            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {
                viewModel.setPassword(((java.lang.String) (callbackArg_0)));
            }
        }
    };
    /**
     * The widget is edtPasswordAgain, but the property is passwordConfirm. Bit 0x2000 and mask
     * 0x22002 refer to this same pair, so renaming either side means updating both.
     */
    public InverseBindingListener passwordConfirmandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.getPasswordConfirm()
            //         is viewModel.setPasswordConfirm((String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(edtPasswordAgain);
            // localize variables for thread safety
            // viewModel
            omo.redsteedstudios.sdk.internal.OmoRegistrationViewModel viewModel = mViewModel;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel != null
            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {
                viewModel.setPasswordConfirm(((java.lang.String) (callbackArg_0)));
            }
        }
    };
    /**
     * Copies edtSurname text into setSurname. The reverse write uses bit 0x8, so its mask is
     * 0x2000a, that is 0x8 plus 0x2 plus 0x20000.
     */
    public InverseBindingListener surnameandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.getSurname()
            //         is viewModel.setSurname((String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(edtSurname);
            // localize variables for thread safety
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel
            omo.redsteedstudios.sdk.internal.OmoRegistrationViewModel viewModel = mViewModel;
            // viewModel != null
            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {
                viewModel.setSurname(((java.lang.String) (callbackArg_0)));
            }
        }
    };
    /**
     * Copies edtYear text into setYear. edtYear is also the target of click callback 1.
     */
    public InverseBindingListener yearandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.getYear()
            //         is viewModel.setYear((String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(edtYear);
            // localize variables for thread safety
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel
            omo.redsteedstudios.sdk.internal.OmoRegistrationViewModel viewModel = mViewModel;
            // viewModel != null
            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {
                viewModel.setYear(((java.lang.String) (callbackArg_0)));
            }
        }
    };
    /**
     * Stores the id of the checked radio button as the gender int. RadioGroup reports -1 when
     * nothing is checked, and that value reaches setGender too. The forward direction passes
     * getGender to setCheckedButton, which selects a button by view id, so the model has to hold
     * radioMale or radioFemale ids for a button to appear checked.
     */
    public InverseBindingListener genderAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.getGender()
            //         is viewModel.setGender((int) callbackArg_0)
            int callbackArg_0 = radioGroupGender.getCheckedRadioButtonId();
            // localize variables for thread safety
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel
            omo.redsteedstudios.sdk.internal.OmoRegistrationViewModel viewModel = mViewModel;
            // viewModel != null
            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {
                viewModel.setGender(((int) (callbackArg_0)));
            }
        }
    };

    /**
     * Public entry point: mapBindings walks the inflated root and collects the 29 views by their
     * layout tags, the include table and the id table. It then hands the array to the private
     * constructor.
     */
    public OmoActivityRegistrationBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 29, sIncludes, sViewsWithIds));
    }
    private OmoActivityRegistrationBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 3 is the number of observable local fields that onFieldChange dispatches on: 0 is
        // toolbarViewModel, 1 is viewModel and 2 is toolbarLayout. The casts are positional, so
        // their order must stay in step with the parent constructor's parameters.
        super(bindingComponent, root, 3
            , (Button) bindings[26]
            , (AppCompatCheckBox) bindings[20]
            , (AppCompatCheckBox) bindings[23]
            , (RelativeLayout) bindings[19]
            , (LinearLayout) bindings[10]
            , (LinearLayout) bindings[28]
            , (RelativeLayout) bindings[22]
            , (TextView) bindings[14]
            , (EditText) bindings[4]
            , (EditText) bindings[15]
            , (EditText) bindings[3]
            , (TextView) bindings[13]
            , (EditText) bindings[16]
            , (EditText) bindings[17]
            , (EditText) bindings[2]
            , (TextView) bindings[12]
            , (AppCompatRadioButton) bindings[9]
            , (RadioGroup) bindings[7]
            , (AppCompatRadioButton) bindings[8]
            , (TextView) bindings[18]
            , (FrameLayout) bindings[1]
            , (OmoToolbarWithIconBinding) bindings[27]
            , (TextView) bindings[11]
            , (TextView) bindings[6]
            , (TextView) bindings[25]
            , (TextView) bindings[24]
            );
        // Clears the marker tags that mapBindings used to find each view, so none of these views
        // keeps a leftover tag value.
        this.btnUpdate.setTag(null);
        this.checkAds.setTag(null);
        this.checkTnc.setTag(null);
        this.containerAds.setTag(null);
        this.containerDob.setTag(null);
        this.containerTnc.setTag(null);
        this.edtDay.setTag(null);
        this.edtDisplayName.setTag(null);
        this.edtEmail.setTag(null);
        this.edtFirstName.setTag(null);
        this.edtMonth.setTag(null);
        this.edtPassword.setTag(null);
        this.edtPasswordAgain.setTag(null);
        this.edtSurname.setTag(null);
        this.edtYear.setTag(null);
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView21 = (TextView) bindings[21];
        this.mboundView21.setTag(null);
        this.mboundView5 = (RelativeLayout) bindings[5];
        this.mboundView5.setTag(null);
        this.radioFemale.setTag(null);
        this.radioGroupGender.setTag(null);
        this.radioMale.setTag(null);
        this.reminder.setTag(null);
        this.toolbarContainer.setTag(null);
        this.tvDob.setTag(null);
        this.tvGender.setTag(null);
        this.tvRequired.setTag(null);
        this.tvTnc.setTag(null);
        // Ties this binding to its root view, so the binding can be found again from that view.
        setRootTag(root);
        // listeners
        mCallback2 = new OnClickListener(this, 2);
        // Each forwarder carries its source id; the id, not the listener object, decides which
        // view-model method runs.
        mCallback4 = new OnClickListener(this, 4);
        mCallback3 = new OnClickListener(this, 3);
        mCallback1 = new OnClickListener(this, 1);
        // Replaces the all-ones starting value of mDirtyFlags with just the full-refresh bit and
        // schedules the first bind. That first pass attaches every listener and writes every
        // value.
        invalidateAll();
    }

    /**
     * Assigns exactly 0x20000 (flag 17) instead of ORing it in, which drops any pending
     * per-property bits. Every mask in executeBindings includes this bit, so the next pass rereads
     * and rewrites everything and reattaches all listeners. The included toolbar binding is
     * invalidated as well before the rebind is requested.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x20000L;
        }
        toolbarLayout.invalidateAll();
        requestRebind();
    }

    /**
     * Reports pending work if any bit of this binding is set or the included toolbar binding has
     * work of its own. Only the check of its own bits runs under the lock.
     */
    @Override
    public boolean hasPendingBindings() {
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

    /**
     * Generic setter that matches a BR id to one of the two variables and casts the object. A
     * value of the wrong type throws ClassCastException, and any other id returns false to tell
     * the caller the variable was not taken.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.toolbarViewModel == variableId) {
            setToolbarViewModel((omo.redsteedstudios.sdk.internal.OmoToolbarWithIconViewModel) variable);
        }
        else if (BR.viewModel == variableId) {
            setViewModel((omo.redsteedstudios.sdk.internal.OmoRegistrationViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Order matters here: the new object is first registered as observed local field 0, which
     * replaces the previous registration. The object is then stored, bit 0x1 is set, and a rebind
     * is requested. In executeBindings, bit 0x1 only affects mask 0x20001, which hands the object
     * to toolbarLayout.
     */
    @Override
    public void setToolbarViewModel(@Nullable omo.redsteedstudios.sdk.internal.OmoToolbarWithIconViewModel ToolbarViewModel) {
        updateRegistration(0, ToolbarViewModel);
        this.mToolbarViewModel = ToolbarViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.toolbarViewModel);
        super.requestRebind();
    }
    /**
     * Bit 0x2 is part of every view-model mask (for example 0x20402 for email), so setting a new
     * view model refreshes every value that depends on it. Passing null is allowed: the reads are
     * skipped, and null strings, false and 0 are written to the views.
     */
    @Override
    public void setViewModel(@Nullable omo.redsteedstudios.sdk.internal.OmoRegistrationViewModel ViewModel) {
        updateRegistration(1, ViewModel);
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    /**
     * Passes the same lifecycle owner to the included toolbar binding, so both layers observe
     * lifecycle-aware data with one owner.
     */
    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        toolbarLayout.setLifecycleOwner(lifecycleOwner);
    }

    /**
     * Called when an observed local field notifies. The ids match the updateRegistration calls in
     * the setters (0 and 1) and the field count passed to the super constructor. Returning true
     * asks for a rebind, and an unknown id returns false.
     */
    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeToolbarViewModel(fieldId);
            case 1 :
                return onChangeViewModel(fieldId);
            case 2 :
                return onChangeToolbarLayout(fieldId);
        }
        return false;
    }
    /**
     * Only the catch-all BR._all marks the toolbar view model dirty. A notification for a specific
     * property returns false, so this layer does not rebind for it.
     */
    public final boolean onChangeToolbarViewModel(int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Maps each notified property to its own bit, so executeBindings can refresh a single widget.
     * For example, BR.year sets 0x80, and only mask 0x20082 matches it, so edtYear alone is
     * rewritten. BR._all sets 0x2, which refreshes everything. Properties not listed here, such as
     * style, locationManager or the optional and empty states, return false and take effect only
     * on a full refresh.
     */
    public final boolean onChangeViewModel(int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == BR.surname) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == BR.firstName) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == BR.displayName) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        else if (fieldId == BR.gender) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        else if (fieldId == BR.year) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        else if (fieldId == BR.month) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        else if (fieldId == BR.day) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        else if (fieldId == BR.email) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        else if (fieldId == BR.password) {
            synchronized(this) {
                    mDirtyFlags |= 0x800L;
            }
            return true;
        }
        else if (fieldId == BR.finalizeRegistration) {
            synchronized(this) {
                    mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        else if (fieldId == BR.passwordConfirm) {
            synchronized(this) {
                    mDirtyFlags |= 0x2000L;
            }
            return true;
        }
        else if (fieldId == BR.allowNotification) {
            synchronized(this) {
                    mDirtyFlags |= 0x4000L;
            }
            return true;
        }
        else if (fieldId == BR.acceptTermsAndConditions) {
            synchronized(this) {
                    mDirtyFlags |= 0x8000L;
            }
            return true;
        }
        else if (fieldId == BR.tnc) {
            synchronized(this) {
                    mDirtyFlags |= 0x10000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Local field 2 is the included toolbar binding. A BR._all notification from it sets bit 0x4,
     * and any other id returns false.
     */
    public final boolean onChangeToolbarLayout(int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    /**
     * Runs on the rebind after a setter or notification. The flags are copied and zeroed under the
     * lock, so a change that arrives during the pass sets fresh bits for the next pass. Reads and
     * view writes then happen outside the lock, in two stages: values are first read into locals
     * under each mask, then written to views under the same masks.
     */
    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The two view models are read once into locals, so a setter running during the pass
        // cannot swap them between a null check and the calls that follow.
        OmoToolbarWithIconViewModel toolbarViewModel = mToolbarViewModel;
        OmoRegistrationViewModel viewModel = mViewModel;
        // Every local starts as null, false or 0. Writes use the same masks as reads, so one of
        // these defaults reaches a view only when its source object (view model, UI model, style
        // or location manager) is null.
        String viewModelEmail = null;
        String viewModelDisplayName = null;
        boolean viewModelAdsEmpty = false;
        RegistrationUIModel viewModelRegistrationUIModel = null;
        boolean viewModelGenderOptional = false;
        boolean viewModelLastNameOptional = false;
        boolean viewModelBirthdayOptional = false;
        boolean viewModelTncEmpty = false;
        boolean viewModelGenderEmpty = false;
        boolean viewModelFirstNameOptional = false;
        boolean viewModelFirstNameEmpty = false;
        boolean viewModelLastNameEmpty = false;
        MotherlodeStyleImpl viewModelStyle = null;
        boolean viewModelDisplayNameOptional = false;
        LocationManager viewModelLocationManager = null;
        boolean registrationUIModelTnc = false;
        boolean registrationUIModelPromotion = false;
        boolean registrationUIModelLastName = false;
        boolean registrationUIModelEmail = false;
        boolean registrationUIModelBirthDay = false;
        boolean registrationUIModelDisplayName = false;
        boolean registrationUIModelSurName = false;
        boolean registrationUIModelGender = false;
        int screenBackgroundColor = 0;
        int placeHolderTextColor = 0;
        int textColor = 0;
        int borderLineColor = 0;
        int screenTintColor = 0;
        String surnameText = null;
        String allowNotificationsText = null;
        String yearSymbolText = null;
        String registrationPasswordReminder = null;
        String passwordConfirmationText = null;
        String femaleText = null;
        String maleText = null;
        String displayNameText = null;
        String forenameText = null;
        String birthdayText = null;
        String emailText = null;
        String registerText = null;
        String genderText = null;
        String requiredText = null;
        String starText = null;
        String monthSymbolText = null;
        String passwordText = null;
        String daySymbolText = null;
        String emailHint = null;
        String passwordConfirmationHint = null;
        String passwordHint = null;
        boolean viewModelAcceptTermsAndConditions = false;
        String viewModelYear = null;
        String viewModelMonth = null;
        int viewModelGender = 0;
        String viewModelSurname = null;
        String viewModelDay = null;
        String viewModelFirstName = null;
        String viewModelPassword = null;
        boolean viewModelFinalizeRegistration = false;
        boolean viewModelFinalizeRegistrationNot = false;
        boolean viewModelAllowNotification = false;
        CharSequence viewModelTnc = null;
        String viewModelPasswordConfirm = null;
        String displayNameStar = null;
        String genderStar = null;
        String birthdayStar = null;
        String surnameStar = null;
        String firstNameStar = null;
        String displayNameHint = null;
        String genderLabel = null;
        String birthdayLabel = null;
        String surnameHint = null;
        String firstNameHint = null;

        // 0x3fffa covers bit 1 and bits 3 to 17, which are every view-model bit plus full refresh,
        // but not 0x1 or 0x4. A toolbar-only change therefore skips every view-model read.
        if ((dirtyFlags & 0x3fffaL) != 0) {
            // Each property mask combines the property's own bit, 0x2 (new view model or BR._all)
            // and 0x20000 (invalidateAll). Here 0x400 is email.
            if ((dirtyFlags & 0x20402L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.email
                        viewModelEmail = viewModel.getEmail();
                    }
            }
            if ((dirtyFlags & 0x20022L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.displayName
                        viewModelDisplayName = viewModel.getDisplayName();
                    }
            }
            // Mask 0x20002 has no property bit, so styling, section flags, optional and empty
            // states, and all localized strings change on screen only after a new view model, a
            // BR._all notification or invalidateAll.
            if ((dirtyFlags & 0x20002L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.adsEmpty
                        viewModelAdsEmpty = viewModel.isAdsEmpty();
                        // read viewModel.registrationUIModel
                        viewModelRegistrationUIModel = viewModel.getRegistrationUIModel();
                        // read viewModel.genderOptional
                        viewModelGenderOptional = viewModel.isGenderOptional();
                        // read viewModel.lastNameOptional
                        viewModelLastNameOptional = viewModel.isLastNameOptional();
                        // read viewModel.birthdayOptional
                        viewModelBirthdayOptional = viewModel.isBirthdayOptional();
                        // read viewModel.tncEmpty
                        viewModelTncEmpty = viewModel.isTncEmpty();
                        // read viewModel.genderEmpty
                        viewModelGenderEmpty = viewModel.isGenderEmpty();
                        // read viewModel.firstNameOptional
                        viewModelFirstNameOptional = viewModel.isFirstNameOptional();
                        // read viewModel.firstNameEmpty
                        viewModelFirstNameEmpty = viewModel.isFirstNameEmpty();
                        // read viewModel.lastNameEmpty
                        viewModelLastNameEmpty = viewModel.isLastNameEmpty();
                        // read viewModel.style
                        viewModelStyle = viewModel.getStyle();
                        // read viewModel.displayNameOptional
                        viewModelDisplayNameOptional = viewModel.isDisplayNameOptional();
                        // read viewModel.locationManager
                        viewModelLocationManager = viewModel.getLocationManager();
                    }

                // Records in the local copy the bit that the flag mapping assigns to the chosen
                // branch of the gender star expression: 0x200000 when optional, 0x100000 when
                // required. The star texts themselves are decided directly from the booleans
                // further down.
                if((dirtyFlags & 0x20002L) != 0) {
                    if(viewModelGenderOptional) {
                            dirtyFlags |= 0x200000L;
                    }
                    else {
                            dirtyFlags |= 0x100000L;
                    }
                }
                if((dirtyFlags & 0x20002L) != 0) {
                    if(viewModelLastNameOptional) {
                            dirtyFlags |= 0x2000000L;
                    }
                    else {
                            dirtyFlags |= 0x1000000L;
                    }
                }
                if((dirtyFlags & 0x20002L) != 0) {
                    if(viewModelBirthdayOptional) {
                            dirtyFlags |= 0x800000L;
                    }
                    else {
                            dirtyFlags |= 0x400000L;
                    }
                }
                if((dirtyFlags & 0x20002L) != 0) {
                    if(viewModelFirstNameOptional) {
                            dirtyFlags |= 0x8000000L;
                    }
                    else {
                            dirtyFlags |= 0x4000000L;
                    }
                }
                if((dirtyFlags & 0x20002L) != 0) {
                    if(viewModelDisplayNameOptional) {
                            dirtyFlags |= 0x80000L;
                   }
                    else {
                            dirtyFlags |= 0x40000L;
                   }
                }


                    // Reads which sections and fields the form shows. With no UI model every flag
                    // stays false, so BindingUtil.changeViewVisibility receives false for each
                    // section.
                    if (viewModelRegistrationUIModel != null) {
                        // read viewModelRegistrationUIModel.tnc
                        registrationUIModelTnc = viewModelRegistrationUIModel.isTnc();
                        // read viewModelRegistrationUIModel.promotion
                        registrationUIModelPromotion = viewModelRegistrationUIModel.isPromotion();
                        // read viewModelRegistrationUIModel.lastName
                        registrationUIModelLastName = viewModelRegistrationUIModel.isLastName();
                        // read viewModelRegistrationUIModel.email
                        registrationUIModelEmail = viewModelRegistrationUIModel.isEmail();
                        // read viewModelRegistrationUIModel.birthDay
                        registrationUIModelBirthDay = viewModelRegistrationUIModel.isBirthDay();
                        // read viewModelRegistrationUIModel.displayName
                        registrationUIModelDisplayName = viewModelRegistrationUIModel.isDisplayName();
                        // read viewModelRegistrationUIModel.surName
                        registrationUIModelSurName = viewModelRegistrationUIModel.isSurName();
                        // read viewModelRegistrationUIModel.gender
                        registrationUIModelGender = viewModelRegistrationUIModel.isGender();
                    }


                    // The colours are plain ints. Without a style object they stay 0, and 0 is
                    // what every BindingUtil colour setter receives.
                    if (viewModelStyle != null) {
                        // read viewModel.style.screenBackgroundColor
                        screenBackgroundColor = viewModelStyle.getScreenBackgroundColor();
                        // read viewModel.style.placeHolderTextColor
                        placeHolderTextColor = viewModelStyle.getPlaceHolderTextColor();
                        // read viewModel.style.textColor
                        textColor = viewModelStyle.getTextColor();
                        // read viewModel.style.borderLineColor
                        borderLineColor = viewModelStyle.getBorderLineColor();
                        // read viewModel.style.screenTintColor
                        screenTintColor = viewModelStyle.getScreenTintColor();
                    }


                    // Every label, hint and symbol is looked up by resource id through the view
                    // model's LocationManager rather than taken from the layout. The star text
                    // read here is later appended to hints and labels of required fields. With no
                    // manager, all of these texts stay null.
                    if (viewModelLocationManager != null) {
                        // read viewModel.locationManager.getStringByResource(R.string.surname)
                        surnameText = viewModelLocationManager.getStringByResource(R.string.surname);
                        // read viewModel.locationManager.getStringByResource(R.string.allow_notifications)
                        allowNotificationsText = viewModelLocationManager.getStringByResource(R.string.allow_notifications);
                        // read viewModel.locationManager.getStringByResource(R.string.year_symbol)
                        yearSymbolText = viewModelLocationManager.getStringByResource(R.string.year_symbol);
                        // read viewModel.locationManager.getStringByResource(R.string.registration_password_reminder)
                        registrationPasswordReminder = viewModelLocationManager.getStringByResource(R.string.registration_password_reminder);
                        // read viewModel.locationManager.getStringByResource(R.string.password_confirmation)
                        passwordConfirmationText = viewModelLocationManager.getStringByResource(R.string.password_confirmation);
                        // read viewModel.locationManager.getStringByResource(R.string.female)
                        femaleText = viewModelLocationManager.getStringByResource(R.string.female);
                        // read viewModel.locationManager.getStringByResource(R.string.male)
                        maleText = viewModelLocationManager.getStringByResource(R.string.male);
                        // read viewModel.locationManager.getStringByResource(R.string.display_name)
                        displayNameText = viewModelLocationManager.getStringByResource(R.string.display_name);
                        // read viewModel.locationManager.getStringByResource(R.string.forename)
                        forenameText = viewModelLocationManager.getStringByResource(R.string.forename);
                        // read viewModel.locationManager.getStringByResource(R.string.birthday)
                        birthdayText = viewModelLocationManager.getStringByResource(R.string.birthday);
                        // read viewModel.locationManager.getStringByResource(R.string.email)
                        emailText = viewModelLocationManager.getStringByResource(R.string.email);
                        // read viewModel.locationManager.getStringByResource(R.string.register)
                        registerText = viewModelLocationManager.getStringByResource(R.string.register);
                        // read viewModel.locationManager.getStringByResource(R.string.gender)
                        genderText = viewModelLocationManager.getStringByResource(R.string.gender);
                        // read viewModel.locationManager.getStringByResource(R.string.required_text)
                        requiredText = viewModelLocationManager.getStringByResource(R.string.required_text);
                        // read viewModel.locationManager.getStringByResource(R.string.star)
                        starText = viewModelLocationManager.getStringByResource(R.string.star);
                        // read viewModel.locationManager.getStringByResource(R.string.month_symbol)
                        monthSymbolText = viewModelLocationManager.getStringByResource(R.string.month_symbol);
                        // read viewModel.locationManager.getStringByResource(R.string.password)
                        passwordText = viewModelLocationManager.getStringByResource(R.string.password);
                        // read viewModel.locationManager.getStringByResource(R.string.day_symbol)
                        daySymbolText = viewModelLocationManager.getStringByResource(R.string.day_symbol);
                    }


                    // read viewModel.locationManager.getStringByResource(R.string.email)+(viewModel.locationManager.getStringByResource(R.string.star))
                    emailHint = StringConcatHelper.concat(emailText, starText);

                    // read viewModel.locationManager.getStringByResource(R.string.password_confirmation)+(viewModel.locationManager.getStringByResource(R.string.star))
                    passwordConfirmationHint = StringConcatHelper.concat(passwordConfirmationText, starText);

                    // read viewModel.locationManager.getStringByResource(R.string.password)+(viewModel.locationManager.getStringByResource(R.string.star))
                    passwordHint = StringConcatHelper.concat(passwordText, starText);
            }
            // Reads the terms checkbox state for mask 0x28002, which is bit 0x8000, viewModel
            // replacement or full refresh.
            if ((dirtyFlags & 0x28002L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.acceptTermsAndConditions
                        viewModelAcceptTermsAndConditions = viewModel.isAcceptTermsAndConditions();
                    }
            }
            if ((dirtyFlags & 0x20082L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.year
                        viewModelYear = viewModel.getYear();
                    }
            }
            if ((dirtyFlags & 0x20102L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.month
                        viewModelMonth = viewModel.getMonth();
                    }
            }
            if ((dirtyFlags & 0x20042L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.gender
                        viewModelGender = viewModel.getGender();
                    }
            }
            if ((dirtyFlags & 0x2000aL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.surname
                        viewModelSurname = viewModel.getSurname();
                    }
            }
            if ((dirtyFlags & 0x20202L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.day
                        viewModelDay = viewModel.getDay();
                    }
            }
            if ((dirtyFlags & 0x20012L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.firstName
                        viewModelFirstName = viewModel.getFirstName();
                    }
            }
            if ((dirtyFlags & 0x20802L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.password
                        viewModelPassword = viewModel.getPassword();
                    }
            }
            // The negation is computed once, so while isFinalizeRegistration is true, false is
            // passed to changeViewVisibility for edtPassword, edtPasswordAgain and reminder. When
            // it is false, true is passed.
            if ((dirtyFlags & 0x21002L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.finalizeRegistration
                        viewModelFinalizeRegistration = viewModel.isFinalizeRegistration();
                    }

                    // read !viewModel.finalizeRegistration
                    viewModelFinalizeRegistrationNot = !viewModelFinalizeRegistration;
            }
            if ((dirtyFlags & 0x24002L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.allowNotification
                        viewModelAllowNotification = viewModel.isAllowNotification();
                    }
            }
            // getTnc returns a CharSequence rather than a String, so tvTnc can receive styled
            // text.
            if ((dirtyFlags & 0x30002L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.tnc
                        viewModelTnc = viewModel.getTnc();
                    }
            }
            if ((dirtyFlags & 0x22002L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.passwordConfirm
                        viewModelPasswordConfirm = viewModel.getPasswordConfirm();
                    }
            }
        }
        // batch finished
        if ((dirtyFlags & 0x20002L) != 0) {

                // read (viewModel.displayNameOptional) ? ("") : (viewModel.locationManager.getStringByResource(R.string.star))
                displayNameStar = (viewModelDisplayNameOptional) ? ("") : (starText);

                // read (viewModel.genderOptional) ? ("") : (viewModel.locationManager.getStringByResource(R.string.star))
                genderStar = (viewModelGenderOptional) ? ("") : (starText);

                // read (viewModel.birthdayOptional) ? ("") : (viewModel.locationManager.getStringByResource(R.string.star))
                birthdayStar = (viewModelBirthdayOptional) ? ("") : (starText);

                // read (viewModel.lastNameOptional) ? ("") : (viewModel.locationManager.getStringByResource(R.string.star))
                surnameStar = (viewModelLastNameOptional) ? ("") : (starText);

                // read (viewModel.firstNameOptional) ? ("") : (viewModel.locationManager.getStringByResource(R.string.star))
                firstNameStar = (viewModelFirstNameOptional) ? ("") : (starText);


                // read viewModel.locationManager.getStringByResource(R.string.display_name)+((viewModel.displayNameOptional) ? ("") : (viewModel.locationManager.getStringByResource(R.string.star)))
                displayNameHint = StringConcatHelper.concat(displayNameText, displayNameStar);

                // read viewModel.locationManager.getStringByResource(R.string.gender)+((viewModel.genderOptional) ? ("") : (viewModel.locationManager.getStringByResource(R.string.star)))
                genderLabel = StringConcatHelper.concat(genderText, genderStar);

                // read viewModel.locationManager.getStringByResource(R.string.birthday)+((viewModel.birthdayOptional) ? ("") : (viewModel.locationManager.getStringByResource(R.string.star)))
                birthdayLabel = StringConcatHelper.concat(birthdayText, birthdayStar);

                // read viewModel.locationManager.getStringByResource(R.string.surname)+((viewModel.lastNameOptional) ? ("") : (viewModel.locationManager.getStringByResource(R.string.star)))
                surnameHint = StringConcatHelper.concat(surnameText, surnameStar);

                // read viewModel.locationManager.getStringByResource(R.string.forename)+((viewModel.firstNameOptional) ? ("") : (viewModel.locationManager.getStringByResource(R.string.star)))
                firstNameHint = StringConcatHelper.concat(forenameText, firstNameStar);
        }
        // batch finished
        if ((dirtyFlags & 0x20000L) != 0) {
            // api target 1

            this.btnUpdate.setOnClickListener(mCallback4);
            // Installing the adapter with a null user listener leaves only the inverse listener,
            // so toggles reach setAllowNotification. This runs only on the full-refresh pass, once
            // per invalidateAll.
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.checkAds, (android.widget.CompoundButton.OnCheckedChangeListener)null, checkAdsandroidCheckedAttrChanged);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.checkTnc, (android.widget.CompoundButton.OnCheckedChangeListener)null, checkTncandroidCheckedAttrChanged);
            // edtDay gets both a click forwarder (callback 3, which calls onBirthDateClick) and a
            // text watcher. edtMonth and edtYear get the same pair with callbacks 2 and 1.
            this.edtDay.setOnClickListener(mCallback3);
            // With the three user callbacks null, the watcher only fires
            // dayandroidTextAttrChanged, which passes every text change to setDay.
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.edtDay, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, dayandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.edtDisplayName, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, displayNameandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.edtEmail, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, emailandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.edtFirstName, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, firstNameandroidTextAttrChanged);
            this.edtMonth.setOnClickListener(mCallback2);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.edtMonth, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, monthandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.edtPassword, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, passwordandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.edtPasswordAgain, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, passwordConfirmandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.edtSurname, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, surnameandroidTextAttrChanged);
            this.edtYear.setOnClickListener(mCallback1);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.edtYear, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, yearandroidTextAttrChanged);
            // A checked-button change in the group runs genderAttrChanged, which passes the new
            // checked id to setGender.
            androidx.databinding.adapters.RadioGroupBindingAdapter.setListeners(this.radioGroupGender, (android.widget.RadioGroup.OnCheckedChangeListener)null, genderAttrChanged);
        }
        if ((dirtyFlags & 0x20002L) != 0) {
            // api target 1

            TextViewBindingAdapter.setText(this.btnUpdate, registerText);
            // The button uses the tint colour as its background and the screen background colour
            // as its text colour.
            BindingUtil.setButtonBackgroundColor(this.btnUpdate, screenTintColor);
            BindingUtil.setTextColor(this.btnUpdate, screenBackgroundColor);
            // The notifications box is enabled exactly when isAdsEmpty returns true, and the terms
            // box follows isTncEmpty in the same way.
            this.checkAds.setEnabled(viewModelAdsEmpty);
            BindingUtil.customizeCheckBoxButton(this.checkAds, screenTintColor);
            this.checkTnc.setEnabled(viewModelTncEmpty);
            BindingUtil.customizeCheckBoxButton(this.checkTnc, screenTintColor);
            // Section visibility comes from RegistrationUIModel flags: promotion controls the ads
            // row, birthDay the date-of-birth block, and tnc the terms row.
            BindingUtil.changeViewVisibility(this.containerAds, registrationUIModelPromotion);
            BindingUtil.changeViewVisibility(this.containerDob, registrationUIModelBirthDay);
            BindingUtil.changeViewVisibility(this.containerTnc, registrationUIModelTnc);
            this.edtDay.setHint(daySymbolText);
            BindingUtil.setTextBorderColor(this.edtDay, borderLineColor);
            BindingUtil.setTextColor(this.edtDay, textColor);
            BindingUtil.setTextHintColor(this.edtDay, placeHolderTextColor);
            BindingUtil.changeViewVisibility(this.edtDisplayName, registrationUIModelDisplayName);
            // The hint is the display_name text joined with the star text, unless
            // displayNameOptional is true. For example, with texts Name and *, a required field
            // shows Name* and an optional field shows Name.
            this.edtDisplayName.setHint(displayNameHint);
            BindingUtil.setTextBorderColor(this.edtDisplayName, borderLineColor);
            BindingUtil.setTextColor(this.edtDisplayName, textColor);
            BindingUtil.setTextHintColor(this.edtDisplayName, placeHolderTextColor);
            // The email, password and confirmation hints always carry the star, because the view
            // model has no optional flag for them.
            this.edtEmail.setHint(emailHint);
            BindingUtil.changeViewVisibility(this.edtEmail, registrationUIModelEmail);
            BindingUtil.setTextBorderColor(this.edtEmail, borderLineColor);
            BindingUtil.setTextColor(this.edtEmail, textColor);
            BindingUtil.setTextHintColor(this.edtEmail, placeHolderTextColor);
            this.edtFirstName.setHint(firstNameHint);
            BindingUtil.changeViewVisibility(this.edtFirstName, registrationUIModelLastName);
            // First name is editable only while isFirstNameEmpty returns true, which is decided by
            // BindingUtil.setEditTextEditable.
            BindingUtil.setEditTextEditable(this.edtFirstName, viewModelFirstNameEmpty);
            BindingUtil.setTextBorderColor(this.edtFirstName, borderLineColor);
            BindingUtil.setTextColor(this.edtFirstName, textColor);
            BindingUtil.setTextHintColor(this.edtFirstName, placeHolderTextColor);
            this.edtMonth.setHint(monthSymbolText);
            BindingUtil.setTextBorderColor(this.edtMonth, borderLineColor);
            BindingUtil.setTextColor(this.edtMonth, textColor);
            BindingUtil.setTextHintColor(this.edtMonth, placeHolderTextColor);
            this.edtPassword.setHint(passwordHint);
            BindingUtil.setTextBorderColor(this.edtPassword, borderLineColor);
            BindingUtil.setTextColor(this.edtPassword, textColor);
            BindingUtil.setTextHintColor(this.edtPassword, placeHolderTextColor);
            this.edtPasswordAgain.setHint(passwordConfirmationHint);
            BindingUtil.setTextBorderColor(this.edtPasswordAgain, borderLineColor);
            BindingUtil.setTextColor(this.edtPasswordAgain, textColor);
            BindingUtil.setTextHintColor(this.edtPasswordAgain, placeHolderTextColor);
            this.edtSurname.setHint(surnameHint);
            BindingUtil.changeViewVisibility(this.edtSurname, registrationUIModelSurName);
            // Surname editability follows isLastNameEmpty.
            BindingUtil.setEditTextEditable(this.edtSurname, viewModelLastNameEmpty);
            // The surname margins receive the whole RegistrationUIModel rather than a single flag,
            // and it may be null when the view model supplies none.
            BindingUtil.setSurNameMargins(this.edtSurname, viewModelRegistrationUIModel);
            BindingUtil.setTextBorderColor(this.edtSurname, borderLineColor);
            BindingUtil.setTextColor(this.edtSurname, textColor);
            BindingUtil.setTextHintColor(this.edtSurname, placeHolderTextColor);
            this.edtYear.setHint(yearSymbolText);
            BindingUtil.setTextBorderColor(this.edtYear, borderLineColor);
            BindingUtil.setTextColor(this.edtYear, textColor);
            BindingUtil.setTextHintColor(this.edtYear, placeHolderTextColor);
            // The root view takes the screen background colour, which the update button also uses
            // for its text.
            BindingUtil.setBackgroundColor(this.mboundView0, screenBackgroundColor);
            TextViewBindingAdapter.setText(this.mboundView21, allowNotificationsText);
            BindingUtil.setTextColor(this.mboundView21, textColor);
            // Hides or shows the gender row as a whole, according to registrationUIModel.gender.
            BindingUtil.changeViewVisibility(this.mboundView5, registrationUIModelGender);
            // Both radio buttons are enabled only while isGenderEmpty returns true.
            this.radioFemale.setEnabled(viewModelGenderEmpty);
            TextViewBindingAdapter.setText(this.radioFemale, femaleText);
            BindingUtil.customizeRadioButton(this.radioFemale, screenTintColor);
            BindingUtil.setTextColor(this.radioFemale, textColor);
            this.radioMale.setEnabled(viewModelGenderEmpty);
            TextViewBindingAdapter.setText(this.radioMale, maleText);
            BindingUtil.customizeRadioButton(this.radioMale, screenTintColor);
            BindingUtil.setTextColor(this.radioMale, textColor);
            TextViewBindingAdapter.setText(this.reminder, registrationPasswordReminder);
            BindingUtil.setTextColor(this.reminder, textColor);
            // The date-of-birth and gender labels get the star only when their optional flags are
            // false, in the same way as the display name hint above.
            TextViewBindingAdapter.setText(this.tvDob, birthdayLabel);
            BindingUtil.setTextColor(this.tvDob, textColor);
            TextViewBindingAdapter.setText(this.tvGender, genderLabel);
            BindingUtil.setTextColor(this.tvGender, textColor);
            TextViewBindingAdapter.setText(this.tvRequired, requiredText);
            BindingUtil.setTextColor(this.tvTnc, textColor);
        }
        // The adapter changes the box only when the value differs from its current state. A real
        // change fires the inverse listener, which stores the same value back, so the box and the
        // model stay equal and no loop forms.
        if ((dirtyFlags & 0x24002L) != 0) {
            // api target 1

            CompoundButtonBindingAdapter.setChecked(this.checkAds, viewModelAllowNotification);
        }
        // Writes acceptTermsAndConditions into checkTnc under bit 0x8000, with the same
        // equal-value behaviour as the notifications box.
        if ((dirtyFlags & 0x28002L) != 0) {
            // api target 1

            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.checkTnc, viewModelAcceptTermsAndConditions);
        }
        // The adapter skips text identical to what the field already shows. Without that check,
        // each write would fire the text watcher and call setDay again.
        if ((dirtyFlags & 0x20202L) != 0) {
            // api target 1

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.edtDay, viewModelDay);
        }
        if ((dirtyFlags & 0x20022L) != 0) {
            // api target 1

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.edtDisplayName, viewModelDisplayName);
        }
        if ((dirtyFlags & 0x20402L) != 0) {
            // api target 1

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.edtEmail, viewModelEmail);
        }
        if ((dirtyFlags & 0x20012L) != 0) {
            // api target 1

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.edtFirstName, viewModelFirstName);
        }
        if ((dirtyFlags & 0x20102L) != 0) {
            // api target 1

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.edtMonth, viewModelMonth);
        }
        if ((dirtyFlags & 0x20802L) != 0) {
            // api target 1

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.edtPassword, viewModelPassword);
        }
        // The three password-related views always share one visibility, the negated
        // finalizeRegistration computed in the read stage.
        if ((dirtyFlags & 0x21002L) != 0) {
            // api target 1

            BindingUtil.changeViewVisibility(this.edtPassword, viewModelFinalizeRegistrationNot);
            BindingUtil.changeViewVisibility(this.edtPasswordAgain, viewModelFinalizeRegistrationNot);
            BindingUtil.changeViewVisibility(this.reminder, viewModelFinalizeRegistrationNot);
        }
        if ((dirtyFlags & 0x22002L) != 0) {
            // api target 1

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.edtPasswordAgain, viewModelPasswordConfirm);
        }
        if ((dirtyFlags & 0x2000aL) != 0) {
            // api target 1

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.edtSurname, viewModelSurname);
        }
        if ((dirtyFlags & 0x20082L) != 0) {
            // api target 1

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.edtYear, viewModelYear);
        }
        // Checks the radio button whose view id equals getGender. Without a view model, the
        // default 0 is passed instead.
        if ((dirtyFlags & 0x20042L) != 0) {
            // api target 1

            RadioGroupBindingAdapter.setCheckedButton(this.radioGroupGender, viewModelGender);
        }
        // Hands the toolbar view model to the included binding when it was replaced or on a full
        // refresh.
        if ((dirtyFlags & 0x20001L) != 0) {
            // api target 1

            this.toolbarLayout.setViewModel(toolbarViewModel);
        }
        // Writes the terms text to tvTnc under bit 0x10000, a view-model replacement or a full
        // refresh.
        if ((dirtyFlags & 0x30002L) != 0) {
            // api target 1

            TextViewBindingAdapter.setText(this.tvTnc, viewModelTnc);
        }
        // Runs the included toolbar binding's pending work in this same pass, after the handover
        // above, so the toolbar shows its new model together with the rest of the screen.
        executeBindingsOn(toolbarLayout);
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // Routes a click by the id given when its forwarder was built. Ids 1, 2 and 3 (the year,
        // month and day fields) all call onBirthDateClick, and id 4 (btnUpdate) calls
        // onRegistrationClick. Any other id falls through and does nothing.
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                // viewModel
                omo.redsteedstudios.sdk.internal.OmoRegistrationViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // The check runs against the local copy, so a setViewModel(null) arriving between
                // the check and the call cannot cause a NullPointerException. With no view model
                // bound, the tap is ignored.
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {
                    viewModel.onBirthDateClick();
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                // viewModel
                omo.redsteedstudios.sdk.internal.OmoRegistrationViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {
                    viewModel.onBirthDateClick();
                }
                break;
            }
            case 3: {
                // localize variables for thread safety
                // viewModel
                omo.redsteedstudios.sdk.internal.OmoRegistrationViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {
                    viewModel.onBirthDateClick();
                }
                break;
            }
            case 4: {
                // localize variables for thread safety
                // viewModel
                omo.redsteedstudios.sdk.internal.OmoRegistrationViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                viewModelJavaLangObjectNull = (viewModel) != (null);
                // The register button is the only source that calls onRegistrationClick; no field
                // in this layout triggers it.
                if (viewModelJavaLangObjectNull) {
                    viewModel.onRegistrationClick();
                }
                break;
            }
        }
    }

    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): toolbarViewModel
        flag 1 (0x2L): viewModel
        flag 2 (0x4L): toolbarLayout
        flag 3 (0x8L): viewModel.surname
        flag 4 (0x10L): viewModel.firstName
        flag 5 (0x20L): viewModel.displayName
        flag 6 (0x40L): viewModel.gender
        flag 7 (0x80L): viewModel.year
        flag 8 (0x100L): viewModel.month
        flag 9 (0x200L): viewModel.day
        flag 10 (0x400L): viewModel.email
        flag 11 (0x800L): viewModel.password
        flag 12 (0x1000L): viewModel.finalizeRegistration
        flag 13 (0x2000L): viewModel.passwordConfirm
        flag 14 (0x4000L): viewModel.allowNotification
        flag 15 (0x8000L): viewModel.acceptTermsAndConditions
        flag 16 (0x10000L): viewModel.tnc
        flag 17 (0x20000L): null
        flag 18 (0x40000L): viewModel.displayNameOptional ? "" : viewModel.locationManager.getStringByResource(R.string.star)
        flag 19 (0x80000L): viewModel.displayNameOptional ? "" : viewModel.locationManager.getStringByResource(R.string.star)
        flag 20 (0x100000L): viewModel.genderOptional ? "" : viewModel.locationManager.getStringByResource(R.string.star)
        flag 21 (0x200000L): viewModel.genderOptional ? "" : viewModel.locationManager.getStringByResource(R.string.star)
        flag 22 (0x400000L): viewModel.birthdayOptional ? "" : viewModel.locationManager.getStringByResource(R.string.star)
        flag 23 (0x800000L): viewModel.birthdayOptional ? "" : viewModel.locationManager.getStringByResource(R.string.star)
        flag 24 (0x1000000L): viewModel.lastNameOptional ? "" : viewModel.locationManager.getStringByResource(R.string.star)
        flag 25 (0x2000000L): viewModel.lastNameOptional ? "" : viewModel.locationManager.getStringByResource(R.string.star)
        flag 26 (0x4000000L): viewModel.firstNameOptional ? "" : viewModel.locationManager.getStringByResource(R.string.star)
        flag 27 (0x8000000L): viewModel.firstNameOptional ? "" : viewModel.locationManager.getStringByResource(R.string.star)
    flag mapping end*/
}
