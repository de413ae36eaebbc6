/*
 * Binds the SMS registration screen layout to an OmoSmsRegistrationViewModel and passes a second
 * view model to the included social login buttons binding. Setters and LiveData observers mark
 * work by OR-ing bits into mDirtyFlags under a lock, then call requestRebind. executeBindings
 * takes a snapshot of those bits and clears them, reads only the view model fields whose bits are
 * set, re-registers their observers, and pushes the values into the views. The three checkboxes
 * bind both ways: their inverse listeners write the checked state back into the view model's
 * MutableLiveData. Two click callbacks route taps on the banner and the register button to view
 * model methods by source id.
 */
package omo.redsteedstudios.sdk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import omo.redsteedstudios.sdk.BR;
import omo.redsteedstudios.sdk.R;
import omo.redsteedstudios.sdk.generated.callback.OnClickListener;
import omo.redsteedstudios.sdk.internal.BindingUtil;
import omo.redsteedstudios.sdk.internal.LocationManager;
import omo.redsteedstudios.sdk.internal.MotherlodeStyleImpl;
import omo.redsteedstudios.sdk.internal.OmoSafeUnbox;
import omo.redsteedstudios.sdk.internal.OmoSmsRegistrationViewModel;
import omo.redsteedstudios.sdk.internal.OmoSnsLoginBtnViewModel;

/**
 * Implementing OnClickListener.Listener lets the two callback objects built in the constructor
 * send clicks back into _internalCallbackOnClick, each with its own source id.
 */
public class OmoSmsRegFragmentBindingImpl extends OmoSmsRegFragmentBinding implements OnClickListener.Listener {

    /**
     * Describes layouts included into this one; mapBindings uses it to create the nested binding
     * and place it in its array slot.
     */
    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Views found by resource id rather than by binding tag, each mapped to a fixed slot in the
     * bindings array.
     */
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    /**
     * Source id 2; set on loginBtn in the first full binding pass and dispatched to
     * onRegisterClick.
     */
    @Nullable
    public final View.OnClickListener mCallback3;
    /**
     * Source id 1; set on imageBanner in the first full binding pass and dispatched to
     * onBannerClick.
     */
    @Nullable
    public final View.OnClickListener mCallback2;
    /**
     * Writes the euCheck checked state back to viewModel.euChecked whenever the user toggles it,
     * reading mViewModel at that moment so a later setViewModel needs no new listener.
     */
    public InverseBindingListener euCheckandroidCheckedAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of mViewModel.euChecked.getValue()
            boolean eucheckBoolean = euCheck.isChecked();
            OmoSmsRegistrationViewModel viewModel = mViewModel;

            // With no view model or a null euChecked field, the tap is not stored anywhere and the
            // checkbox only keeps its visual state.
            if (viewModel != null) {
                MutableLiveData<Boolean> euCheckedJavaLangObjectNull = viewModel.euChecked;

                if (euCheckedJavaLangObjectNull != null) {
                    OmoSafeUnbox.myBox(eucheckBoolean);
                    // setValue notifies the observer registered in slot 6, which sets bit 0x40;
                    // the next rebind calls setChecked with the same value, which the adapter
                    // skips because the state is unchanged, so the update does not loop.
                    euCheckedJavaLangObjectNull.setValue(OmoSafeUnbox.myBox(eucheckBoolean));
                }
            }
        }
    };
    /**
     * Same write-back as above for promotionCheckBox into viewModel.advAccepted, observed in slot
     * 7 with dirty bit 0x80.
     */
    public InverseBindingListener promotionCheckBoxandroidCheckedAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of mViewModel.advAccepted.getValue()
            boolean promotionCheckBoxboolean = promotionCheckBox.isChecked();
            OmoSmsRegistrationViewModel viewModel = mViewModel;

            if (viewModel != null) {
                MutableLiveData<Boolean> advAcceptedJavaLangObjectNull = viewModel.advAccepted;

                if (advAcceptedJavaLangObjectNull != null) {
                    OmoSafeUnbox.myBox(promotionCheckBoxboolean);
                    advAcceptedJavaLangObjectNull.setValue(OmoSafeUnbox.myBox(promotionCheckBoxboolean));
                }
            }
        }
    };
    /**
     * Same write-back for tncCheckbox into viewModel.tncAccepted, observed in slot 3 with dirty
     * bit 0x8.
     */
    public InverseBindingListener tncCheckboxandroidCheckedAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of mViewModel.tncAccepted.getValue()
            boolean tncCheckboxboolean = tncCheckbox.isChecked();
            OmoSmsRegistrationViewModel viewModel = mViewModel;

            if (viewModel != null) {
                MutableLiveData<Boolean> tncAcceptedJavaLangObjectNull = viewModel.tncAccepted;

                if (tncAcceptedJavaLangObjectNull != null) {
                    OmoSafeUnbox.myBox(tncCheckboxboolean);
                    tncAcceptedJavaLangObjectNull.setValue(OmoSafeUnbox.myBox(tncCheckboxboolean));
                }
            }
        }
    };
    // views
    @NonNull
    public final NestedScrollView mboundView0;

    static {
        // 29 is the size of the bindings array: slots 0 to 28, matching the count passed to
        // mapBindings in the constructor.
        sIncludes = new ViewDataBinding.IncludedLayouts(29);
        // The view in slot 3 hosts the omo_social_login_buttons layout; its binding is stored in
        // slot 15 and cast to OmoSocialLoginButtonsBinding in the constructor.
        sIncludes.setIncludes(3, new String[]{"omo_social_login_buttons"}, new int[]{15}, new int[]{R.layout.omo_social_login_buttons});
        // Slots 16 to 28 hold views that carry no binding expressions and are only handed to the
        // superclass as references.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toLogin, 16);
        sViewsWithIds.put(R.id.screen_changer_text, 17);
        sViewsWithIds.put(R.id.emailSeparatorLeft, 18);
        sViewsWithIds.put(R.id.emailSeparatorRight, 19);
        sViewsWithIds.put(R.id.sms_numberInput, 20);
        sViewsWithIds.put(R.id.or_divider, 21);
        sViewsWithIds.put(R.id.smsSeparatorLeft, 22);
        sViewsWithIds.put(R.id.smsSeparatorRight, 23);
        sViewsWithIds.put(R.id.email_login_input, 24);
        sViewsWithIds.put(R.id.recaptcha_root, 25);
        sViewsWithIds.put(R.id.checkboxes, 26);
        sViewsWithIds.put(R.id.tnc_check, 27);
        sViewsWithIds.put(R.id.promotion_check, 28);
    }

    /* dirty flag mapping
        0x1L: viewModel.hasBanner
        0x2L: socialLoginButtons
        0x4L: viewModel.tncText
        0x8L: viewModel.tncAccepted
        0x10L: viewModel.snsEnabled
        0x20L: viewModel.bannerImgUrl
        0x40L: viewModel.euChecked
        0x80L: viewModel.advAccepted
        0x100L: socialLoginButtonsViewModel
        0x200L: viewModel
        0x400L: invalidate all
    */
    public long mDirtyFlags = -1L;

    /**
     * mapBindings walks the inflated root and fills a 29-element array with the tagged views, the
     * id-mapped views and the included binding.
     */
    public OmoSmsRegFragmentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 29, sIncludes, sViewsWithIds));
    }

    private OmoSmsRegFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 8 is the number of observable slots, 0 to 7, which matches the cases in
        // onFieldChange; the order of the casts must match the superclass constructor's parameter
        // order.
        super(bindingComponent, root, 8
                , (LinearLayout) bindings[26]
                , (FrameLayout) bindings[24]
                , (TextView) bindings[7]
                , (View) bindings[18]
                , (View) bindings[19]
                , (AppCompatCheckBox) bindings[14]
                , (ImageView) bindings[1]
                , (Button) bindings[10]
                , (RelativeLayout) bindings[21]
                , (TextView) bindings[28]
                , (AppCompatCheckBox) bindings[13]
                , (FrameLayout) bindings[25]
                , (TextView) bindings[9]
                , (TextView) bindings[17]
                , (TextView) bindings[8]
                , (FrameLayout) bindings[20]
                , (View) bindings[22]
                , (View) bindings[23]
                , (RelativeLayout) bindings[4]
                , (OmoSocialLoginButtonsBinding) bindings[15]
                , (RelativeLayout) bindings[3]
                , (TextView) bindings[2]
                , (TextView) bindings[27]
                , (AppCompatCheckBox) bindings[12]
                , (TextView) bindings[11]
                , (LinearLayout) bindings[16]
                , (TextView) bindings[6]
                , (TextView) bindings[5]
        );
        // Clears the tags that mapBindings used to find each bound view once the view is held in a
        // field.
        this.emailLoginTitle.setTag(null);
        this.euCheck.setTag(null);
        this.imageBanner.setTag(null);
        this.loginBtn.setTag(null);
        // The root scroll view is held only in this class; it receives no bound values.
        this.mboundView0 = (NestedScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.promotionCheckBox.setTag(null);
        this.regHint.setTag(null);
        this.smsLoginTitle.setTag(null);
        this.snsDivider.setTag(null);
        this.socialLoginButtonsContainer.setTag(null);
        this.textView.setTag(null);
        this.tncCheckbox.setTag(null);
        this.tncPrivacyText.setTag(null);
        this.tvOr.setTag(null);
        this.tvSnsOr.setTag(null);
        // Links the root view to this binding so the binding can later be looked up from the view.
        setRootTag(root);
        // listeners
        mCallback3 = new OnClickListener(this, 2);
        mCallback2 = new OnClickListener(this, 1);
        // Replaces the initial -1 with the invalidate-all bit and schedules the first binding
        // pass.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        // The lock is held only while reading mDirtyFlags; the included binding is asked
        // afterwards, so pending work in either one counts.
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (socialLoginButtons.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns false for any variable id this layout does not declare, so the caller can tell
        // that the value was not applied.
        boolean variableSet = true;
        if (BR.socialLoginButtonsViewModel == variableId) {
            setSocialLoginButtonsViewModel((OmoSnsLoginBtnViewModel) variable);
        } else if (BR.viewModel == variableId) {
            setViewModel((OmoSmsRegistrationViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setSocialLoginButtonsViewModel(@Nullable OmoSnsLoginBtnViewModel SocialLoginButtonsViewModel) {
        this.mSocialLoginButtonsViewModel = SocialLoginButtonsViewModel;
        synchronized (this) {
            // Bit 0x100 is tested only through mask 0x500, so a new social view model reaches the
            // included binding without rereading this screen's view model fields.
            mDirtyFlags |= 0x100L;
        }
        notifyPropertyChanged(BR.socialLoginButtonsViewModel);
        // Only schedules the rebind; the views change when executeBindings runs.
        super.requestRebind();
    }

    @Override
    public void setViewModel(@Nullable OmoSmsRegistrationViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized (this) {
            // Every read mask in executeBindings includes 0x200, so swapping the view model
            // rereads every field and moves every LiveData observer to the new instance.
            mDirtyFlags |= 0x200L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns instead of OR-ing; bit 0x400 falls in every mask, so all earlier bits are
            // already covered.
            mDirtyFlags = 0x400L;
        }
        // Cascades to the included binding so it also rebinds everything on the next pass.
        socialLoginButtons.invalidateAll();
        requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The included binding gets the same owner, so its LiveData observers follow the same
        // lifecycle as this binding's.
        socialLoginButtons.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateLiveDataRegistration, or slot 1 for
        // socialLoginButtons; each case sets one dirty bit, and any unknown slot returns false.
        switch (localFieldId) {
            case 0:
                return onChangeViewModelHasBanner(fieldId);
            case 1:
                return onChangeSocialLoginButtons(fieldId);
            case 2:
                return onChangeViewModelTncText(fieldId);
            case 3:
                return onChangeViewModelTncAccepted(fieldId);
            case 4:
                return onChangeViewModelSnsEnabled(fieldId);
            case 5:
                return onChangeViewModelBannerImgUrl(fieldId);
            case 6:
                return onChangeViewModelEuChecked(fieldId);
            case 7:
                return onChangeViewModelAdvAccepted(fieldId);
        }
        return false;
    }

    /**
     * Reacts only to BR._all; any other fieldId returns false and sets no bit.
     */
    public final boolean onChangeSocialLoginButtons(int fieldId) {
        // Bit 0x2 appears in none of the masks tested in executeBindings; the included binding is
        // refreshed by executeBindingsOn at the end of every pass instead.
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    /**
     * Same pattern for each observed field: only a BR._all change sets the field's bit, and
     * returning true tells the caller a rebind is needed.
     */
    public final boolean onChangeViewModelHasBanner(int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    public final boolean onChangeViewModelTncText(int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    public final boolean onChangeViewModelTncAccepted(int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    public final boolean onChangeViewModelSnsEnabled(int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    public final boolean onChangeViewModelBannerImgUrl(int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    public final boolean onChangeViewModelEuChecked(int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    public final boolean onChangeViewModelAdvAccepted(int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Takes the bits and zeroes them in one locked step, so a change that arrives while the
        // views are being updated sets fresh bits for the next pass instead of being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        OmoSnsLoginBtnViewModel socialLoginButtonsViewModel = mSocialLoginButtonsViewModel;
        OmoSmsRegistrationViewModel viewModel = mViewModel;
        // These defaults are what reach the views when the view model or one of its LiveData
        // fields is null.
        boolean viewModelHasBannerSafeUnbox = false;
        CharSequence viewModelTncTextGetValue = null;
        boolean viewModelTncAcceptedGetValue = false;
        boolean viewModelSnsEnabledGetValue = false;
        String viewModelBannerImgUrlGetValue = null;
        boolean viewModelEuCheckedGetValue = false;
        boolean viewModelAdvAcceptedGetValue = false;
        int viewModelStyleScreenBackgroundColor = 0;
        int viewModelStyleTextColor = 0;
        int viewModelStyleScreenTintColor = 0;
        String registerNotFromEuText = null;
        String registrationPasswordReminderText = null;
        String signUpWithSocialMediaText = null;
        String registerText = null;
        String registerWithEmailText = null;
        String registerWithMobileNumberText = null;
        String orText = null;

        // 0x6fd is invalidate-all, viewModel and every observed field bit except 0x2 and 0x100;
        // for example, when only 0x100 is set, 0x100 & 0x6fd is 0 and no field is read.
        if ((dirtyFlags & 0x6fdL) != 0) {

            // Example: a hasBanner change gives 0x1 & 0x601 = 0x1, so this block runs; an
            // euChecked change gives 0x40 & 0x601 = 0, so it is skipped.
            if ((dirtyFlags & 0x601L) != 0) {
                LiveData<?> viewModelHasBanner = null;
                if (viewModel != null) {
                    // read viewModel.hasBanner
                    viewModelHasBanner = viewModel.hasBanner;
                }
                // Moves the slot 0 observer onto the current LiveData; when the view model is
                // null, null is passed and no source is attached to the slot.
                updateLiveDataRegistration(0, viewModelHasBanner);

                viewModelHasBannerSafeUnbox = OmoSafeUnbox.safeUnbox(viewModelHasBanner != null ? (Boolean) viewModelHasBanner.getValue() : null);
            }
            if ((dirtyFlags & 0x604L) != 0) {
                LiveData<?> viewModelTncText = null;
                if (viewModel != null) {
                    // read viewModel.tncText
                    viewModelTncText = viewModel.tncText;
                }
                // Text is read as a CharSequence, so styled text from the view model keeps its
                // spans when set on tncPrivacyText.
                updateLiveDataRegistration(2, viewModelTncText);

                if (viewModelTncText != null) {
                    // read viewModel.tncText.getValue()
                    viewModelTncTextGetValue = (CharSequence) viewModelTncText.getValue();
                }
            }
            if ((dirtyFlags & 0x608L) != 0) {
                LiveData<?> viewModelTncAccepted = null;
                if (viewModel != null) {
                    // read viewModel.tncAccepted
                    viewModelTncAccepted = viewModel.tncAccepted;
                }
                updateLiveDataRegistration(3, viewModelTncAccepted);

                viewModelTncAcceptedGetValue = OmoSafeUnbox.myUnbox(viewModelTncAccepted != null ? (Boolean) viewModelTncAccepted.getValue() : null);
            }
            if ((dirtyFlags & 0x610L) != 0) {
                LiveData<?> viewModelSnsEnabled = null;
                if (viewModel != null) {
                    // read viewModel.snsEnabled
                    viewModelSnsEnabled = viewModel.snsEnabled;
                }
                updateLiveDataRegistration(4, viewModelSnsEnabled);

                // ViewDataBinding.safeUnbox turns a null Boolean into false, so a missing value
                // hides the social sign-in views instead of throwing.
                viewModelSnsEnabledGetValue = ViewDataBinding.safeUnbox(viewModelSnsEnabled != null ? (Boolean) viewModelSnsEnabled.getValue() : null);
            }
            if ((dirtyFlags & 0x620L) != 0) {
                LiveData<?> viewModelBannerImgUrl = null;
                if (viewModel != null) {
                    // read viewModel.bannerImgUrl
                    viewModelBannerImgUrl = viewModel.bannerImgUrl;
                }
                updateLiveDataRegistration(5, viewModelBannerImgUrl);

                if (viewModelBannerImgUrl != null) {
                    // read viewModel.bannerImgUrl.getValue()
                    viewModelBannerImgUrlGetValue = (String) viewModelBannerImgUrl.getValue();
                }
            }
            // style and locationManager are plain fields, not LiveData, so they are reread only
            // when the view model is replaced or everything is invalidated; changing them on the
            // same instance does not update the views.
            if ((dirtyFlags & 0x600L) != 0) {
                MotherlodeStyleImpl viewModelStyle = null;
                LocationManager viewModelLocationManager = null;
                if (viewModel != null) {
                    // read viewModel.style
                    viewModelStyle = viewModel.style;
                    // read viewModel.locationManager
                    viewModelLocationManager = viewModel.locationManager;
                }

                // With no style, all three colors stay 0 and are still applied to the views below.
                if (viewModelStyle != null) {
                    viewModelStyleScreenBackgroundColor = viewModelStyle.getScreenBackgroundColor();
                    viewModelStyleTextColor = viewModelStyle.getTextColor();
                    viewModelStyleScreenTintColor = viewModelStyle.getScreenTintColor();
                }

                // With no locationManager, every label stays null and is set as null text below.
                if (viewModelLocationManager != null) {
                    registerNotFromEuText = viewModelLocationManager.getStringByResource(R.string.register_not_from_eu);
                    registrationPasswordReminderText = viewModelLocationManager.getStringByResource(R.string.registration_password_reminder);
                    signUpWithSocialMediaText = viewModelLocationManager.getStringByResource(R.string.sign_up_with_social_media);
                    registerText = viewModelLocationManager.getStringByResource(R.string.register);
                    registerWithEmailText = viewModelLocationManager.getStringByResource(R.string.register_with_email);
                    registerWithMobileNumberText = viewModelLocationManager.getStringByResource(R.string.register_with_mobile_number);
                    orText = viewModelLocationManager.getStringByResource(R.string.or);
                }
            }
            if ((dirtyFlags & 0x640L) != 0) {
                LiveData<?> viewModelEuChecked = null;
                if (viewModel != null) {
                    // read viewModel.euChecked
                    viewModelEuChecked = viewModel.euChecked;
                }
                updateLiveDataRegistration(6, viewModelEuChecked);

                viewModelEuCheckedGetValue = OmoSafeUnbox.myUnbox(viewModelEuChecked != null ? (Boolean) viewModelEuChecked.getValue() : null);
            }
            if ((dirtyFlags & 0x680L) != 0) {
                LiveData<?> viewModelAdvAccepted = null;
                if (viewModel != null) {
                    // read viewModel.advAccepted
                    viewModelAdvAccepted = viewModel.advAccepted;
                }
                updateLiveDataRegistration(7, viewModelAdvAccepted);

                viewModelAdvAcceptedGetValue = OmoSafeUnbox.myUnbox(viewModelAdvAccepted != null ? (Boolean) viewModelAdvAccepted.getValue() : null);
            }
        }

        // Applies the labels and colors read in the 0x600 block, using the same mask so the views
        // change only when those values were reread.
        if ((dirtyFlags & 0x600L) != 0) {
            TextViewBindingAdapter.setText(this.emailLoginTitle, registerWithEmailText);
            TextViewBindingAdapter.setText(this.euCheck, registerNotFromEuText);
            BindingUtil.customizeCheckBoxButton(this.euCheck, viewModelStyleScreenTintColor);
            TextViewBindingAdapter.setText(this.loginBtn, registerText);
            BindingUtil.setButtonBackgroundColor(this.loginBtn, viewModelStyleScreenTintColor);
            BindingUtil.setTextColor(this.loginBtn, viewModelStyleScreenBackgroundColor);
            BindingUtil.customizeCheckBoxButton(this.promotionCheckBox, viewModelStyleScreenTintColor);
            BindingUtil.setTextColor(this.promotionCheckBox, viewModelStyleTextColor);
            TextViewBindingAdapter.setText(this.regHint, registrationPasswordReminderText);
            TextViewBindingAdapter.setText(this.smsLoginTitle, registerWithMobileNumberText);
            TextViewBindingAdapter.setText(this.textView, signUpWithSocialMediaText);
            BindingUtil.customizeCheckBoxButton(this.tncCheckbox, viewModelStyleScreenTintColor);
            BindingUtil.setTextColor(this.tncPrivacyText, viewModelStyleTextColor);
            TextViewBindingAdapter.setText(this.tvOr, orText);
            // tvOr and tvSnsOr are colored directly with the tint color rather than through
            // BindingUtil.setTextColor.
            this.tvOr.setTextColor(viewModelStyleScreenTintColor);
            TextViewBindingAdapter.setText(this.tvSnsOr, orText);
            this.tvSnsOr.setTextColor(viewModelStyleScreenTintColor);
        }
        if ((dirtyFlags & 0x640L) != 0) {
            // On the first pass this runs before the listeners are attached under 0x400, so the
            // initial check state is not written back to the view model.
            CompoundButtonBindingAdapter.setChecked(this.euCheck, viewModelEuCheckedGetValue);
        }
        // The listeners are fixed objects that read mViewModel at event time, so they are attached
        // once, on the invalidate-all pass.
        if ((dirtyFlags & 0x400L) != 0) {
            CompoundButtonBindingAdapter.setListeners(this.euCheck, null, euCheckandroidCheckedAttrChanged);
            this.imageBanner.setOnClickListener(mCallback2);
            this.loginBtn.setOnClickListener(mCallback3);
            CompoundButtonBindingAdapter.setListeners(this.promotionCheckBox, null, promotionCheckBoxandroidCheckedAttrChanged);
            CompoundButtonBindingAdapter.setListeners(this.tncCheckbox, null, tncCheckboxandroidCheckedAttrChanged);
        }
        if ((dirtyFlags & 0x601L) != 0) {
            // Visibility and image source have separate masks, so a URL change reloads the image
            // without touching visibility, and the reverse.
            BindingUtil.changeViewVisibility(this.imageBanner, viewModelHasBannerSafeUnbox);
        }
        if ((dirtyFlags & 0x620L) != 0) {
            BindingUtil.showImage(this.imageBanner, viewModelBannerImgUrlGetValue);
        }
        if ((dirtyFlags & 0x680L) != 0) {
            CompoundButtonBindingAdapter.setChecked(this.promotionCheckBox, viewModelAdvAcceptedGetValue);
        }
        if ((dirtyFlags & 0x610L) != 0) {
            // One snsEnabled value controls the divider, the buttons container and its label
            // together.
            BindingUtil.changeViewVisibility(this.snsDivider, viewModelSnsEnabledGetValue);
            BindingUtil.changeViewVisibility(this.socialLoginButtonsContainer, viewModelSnsEnabledGetValue);
            BindingUtil.changeViewVisibility(this.textView, viewModelSnsEnabledGetValue);
        }
        if ((dirtyFlags & 0x500L) != 0) {
            // Runs when the social view model was set or everything was invalidated, i.e. 0x100 or
            // 0x400 in the 0x500 mask.
            this.socialLoginButtons.setViewModel(socialLoginButtonsViewModel);
        }
        if ((dirtyFlags & 0x608L) != 0) {
            CompoundButtonBindingAdapter.setChecked(this.tncCheckbox, viewModelTncAcceptedGetValue);
        }
        if ((dirtyFlags & 0x604L) != 0) {
            TextViewBindingAdapter.setText(this.tncPrivacyText, viewModelTncTextGetValue);
        }
        // Runs the included binding's pending work in this same pass, after it has received its
        // view model above.
        executeBindingsOn(socialLoginButtons);
    }

    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        // The view model is read at click time; if it is null, the click does nothing.
        OmoSmsRegistrationViewModel viewModel = mViewModel;

        // Source id 2 comes from mCallback3 on loginBtn and source id 1 from mCallback2 on
        // imageBanner; any other id is ignored.
        switch (sourceId) {
            case 2: {
                if (viewModel != null) {
                    viewModel.onRegisterClick();
                }
                break;
            }
            case 1: {
                if (viewModel != null) {
                    viewModel.onBannerClick();
                }
                break;
            }
        }
    }
}
