/*
 * Holds typed references to every view of the registration layout, plus the two models it
 * displays: the form model and the toolbar-with-icon model. A caller gets an instance from inflate
 * or bind, then passes the models to setViewModel and setToolbarViewModel, which a concrete
 * subclass implements. The getters only read back the protected fields that those setters fill.
 * The toolbar is an included layout, so it arrives as its own OmoToolbarWithIconBinding rather
 * than as plain views.
 */
package omo.redsteedstudios.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import omo.redsteedstudios.sdk.internal.OmoRegistrationViewModel;
import omo.redsteedstudios.sdk.internal.OmoToolbarWithIconViewModel;
import omo.redsteedstudios.sdk.R;

/**
 * Each view field is final, so the constructor sets it once and it never changes for the life of
 * the binding.
 */
public abstract class OmoActivityRegistrationBinding extends ViewDataBinding {
    @NonNull
    public final Button btnUpdate;
    @NonNull
    public final AppCompatCheckBox checkAds;
    @NonNull
    public final AppCompatCheckBox checkTnc;
    @NonNull
    public final RelativeLayout containerAds;
    @NonNull
    public final LinearLayout containerDob;
    @NonNull
    public final LinearLayout containerName;
    @NonNull
    public final RelativeLayout containerTnc;
    /**
     * Unlike the other edt fields, edtDay, edtMonth and edtYear are typed as TextView, not
     * EditText, so only TextView methods are available on them without a cast.
     */
    @NonNull
    public final TextView edtDay;
    @NonNull
    public final EditText edtDisplayName;
    @NonNull
    public final EditText edtEmail;
    @NonNull
    public final EditText edtFirstName;
    @NonNull
    public final TextView edtMonth;
    @NonNull
    public final EditText edtPassword;
    @NonNull
    public final EditText edtPasswordAgain;
    @NonNull
    public final EditText edtSurname;
    @NonNull
    public final TextView edtYear;
    @NonNull
    public final AppCompatRadioButton radioFemale;
    @NonNull
    public final RadioGroup radioGroupGender;
    @NonNull
    public final AppCompatRadioButton radioMale;
    @NonNull
    public final TextView reminder;
    @NonNull
    public final FrameLayout toolbarContainer;
    /**
     * This is the binding of the included toolbar; its views and model are reached through it, not
     * through fields of this class.
     */
    @NonNull
    public final OmoToolbarWithIconBinding toolbarLayout;
    @NonNull
    public final TextView tvDob;
    @NonNull
    public final TextView tvGender;
    @NonNull
    public final TextView tvRequired;
    @NonNull
    public final TextView tvTnc;

    /**
     * Both model fields are filled by the subclass setters, and the getters below return whatever
     * was last set, which is null before any call.
     */
    @Bindable
    protected OmoToolbarWithIconViewModel mToolbarViewModel;
    @Bindable
    protected OmoRegistrationViewModel mViewModel;

    /**
     * Receives the views already found in the inflated tree, in the same order as the fields are
     * declared, and hands the binding component, root and count of observed local fields to
     * ViewDataBinding before storing each view.
     */
    protected OmoActivityRegistrationBinding(Object _bindingComponent, View _root, int _localFieldCount
            , Button btnUpdate
            , AppCompatCheckBox checkAds
            , AppCompatCheckBox checkTnc
            , RelativeLayout containerAds
            , LinearLayout containerDob
            , LinearLayout containerName
            , RelativeLayout containerTnc
            , TextView edtDay
            , EditText edtDisplayName
            , EditText edtEmail
            , EditText edtFirstName
            , TextView edtMonth
            , EditText edtPassword
            , EditText edtPasswordAgain
            , EditText edtSurname
            , TextView edtYear
            , AppCompatRadioButton radioFemale
            , RadioGroup radioGroupGender
            , AppCompatRadioButton radioMale
            , TextView reminder
            , FrameLayout toolbarContainer
            , OmoToolbarWithIconBinding toolbarLayout
            , TextView tvDob
            , TextView tvGender
            , TextView tvRequired
            , TextView tvTnc) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnUpdate = btnUpdate;
        this.checkAds = checkAds;
        this.checkTnc = checkTnc;
        this.containerAds = containerAds;
        this.containerDob = containerDob;
        this.containerName = containerName;
        this.containerTnc = containerTnc;
        this.edtDay = edtDay;
        this.edtDisplayName = edtDisplayName;
        this.edtEmail = edtEmail;
        this.edtFirstName = edtFirstName;
        this.edtMonth = edtMonth;
        this.edtPassword = edtPassword;
        this.edtPasswordAgain = edtPasswordAgain;
        this.edtSurname = edtSurname;
        this.edtYear = edtYear;
        this.radioFemale = radioFemale;
        this.radioGroupGender = radioGroupGender;
        this.radioMale = radioMale;
        this.reminder = reminder;
        this.toolbarContainer = toolbarContainer;
        this.toolbarLayout = toolbarLayout;
        this.tvDob = tvDob;
        this.tvGender = tvGender;
        this.tvRequired = tvRequired;
        this.tvTnc = tvTnc;
    }

    /**
     * It is abstract so that the concrete binding decides how a new toolbar model reaches the
     * included toolbarLayout; null is accepted.
     */
    public abstract void setToolbarViewModel(@Nullable OmoToolbarWithIconViewModel toolbarViewModel);

    @Nullable
    public OmoToolbarWithIconViewModel getToolbarViewModel() {
        return mToolbarViewModel;
    }

    public abstract void setViewModel(@Nullable OmoRegistrationViewModel viewModel);

    @Nullable
    public OmoRegistrationViewModel getViewModel() {
        return mViewModel;
    }

    /**
     * Inflates R.layout.omo_activity_registration through DataBindingUtil, which returns the
     * binding for the new view tree; root supplies layout parameters and becomes the parent only
     * when attachToRoot is true.
     */
    @NonNull
    public static OmoActivityRegistrationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.omo_activity_registration, root, attachToRoot);
    }

    /**
     * This is the same as the three-argument form with no parent and no attaching, so the caller
     * adds the returned root view itself.
     */
    @NonNull
    public static OmoActivityRegistrationBinding inflate(@NonNull LayoutInflater inflater) {
        return DataBindingUtil.inflate(inflater, R.layout.omo_activity_registration, null, false);
    }

    public static OmoActivityRegistrationBinding bind(@NonNull View view) {
        return DataBindingUtil.bind(view);
    }
}
