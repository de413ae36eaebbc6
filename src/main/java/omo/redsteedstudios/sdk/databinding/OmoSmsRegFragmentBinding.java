/*
 * Gives typed access to the views of the SMS registration fragment layout and keeps the two models
 * it shows: the registration model and the model for the included social sign-in buttons. Callers
 * obtain it through inflate or bind and then call the two abstract setters, which a concrete
 * subclass implements. Each getter returns the protected field that its setter fills. The social
 * buttons are an included layout, so they come as an OmoSocialLoginButtonsBinding with its own
 * setViewModel, separate from socialLoginButtonsContainer, which is a plain RelativeLayout.
 */
package omo.redsteedstudios.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import omo.redsteedstudios.sdk.internal.OmoSmsRegistrationViewModel;
import omo.redsteedstudios.sdk.internal.OmoSnsLoginBtnViewModel;
import omo.redsteedstudios.sdk.R;

public abstract class OmoSmsRegFragmentBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout checkboxes;
    @NonNull
    public final FrameLayout emailLoginInput;
    @NonNull
    public final TextView emailLoginTitle;
    /**
     * The four separator fields are typed only as View, so they offer no widget-specific methods.
     */
    @NonNull
    public final View emailSeparatorLeft;
    @NonNull
    public final View emailSeparatorRight;
    @NonNull
    public final AppCompatCheckBox euCheck;
    @NonNull
    public final ImageView imageBanner;
    @NonNull
    public final Button loginBtn;
    @NonNull
    public final RelativeLayout orDivider;
    @NonNull
    public final TextView promotionCheck;
    @NonNull
    public final AppCompatCheckBox promotionCheckBox;
    /**
     * emailLoginInput, recaptchaRoot and smsNumberInput are FrameLayouts, and any child views
     * placed inside them are not exposed as fields here.
     */
    @NonNull
    public final FrameLayout recaptchaRoot;
    @NonNull
    public final TextView regHint;
    @NonNull
    public final TextView screenChangerText;
    @NonNull
    public final TextView smsLoginTitle;
    @NonNull
    public final FrameLayout smsNumberInput;
    @NonNull
    public final View smsSeparatorLeft;
    @NonNull
    public final View smsSeparatorRight;
    @NonNull
    public final RelativeLayout snsDivider;
    /**
     * This is the binding of the included button layout; OmoSocialLoginButtonsBindingImpl shows
     * that its model is read only when its button is clicked.
     */
    @NonNull
    public final OmoSocialLoginButtonsBinding socialLoginButtons;
    @NonNull
    public final RelativeLayout socialLoginButtonsContainer;
    @NonNull
    public final TextView textView;
    @NonNull
    public final TextView tncCheck;
    @NonNull
    public final AppCompatCheckBox tncCheckbox;
    @NonNull
    public final TextView tncPrivacyText;
    @NonNull
    public final LinearLayout toLogin;
    @NonNull
    public final TextView tvOr;
    @NonNull
    public final TextView tvSnsOr;

    /**
     * Both fields are null until a setter runs, and getViewModel and
     * getSocialLoginButtonsViewModel return them unchanged.
     */
    @Bindable
    protected OmoSmsRegistrationViewModel mViewModel;
    @Bindable
    protected OmoSnsLoginBtnViewModel mSocialLoginButtonsViewModel;

    /**
     * The view arguments arrive in alphabetical order of their names, matching the field order,
     * and are stored without checks. Many of them share a type, so swapping two still compiles but
     * wires the wrong views.
     */
    protected OmoSmsRegFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount
            , LinearLayout checkboxes
            , FrameLayout emailLoginInput
            , TextView emailLoginTitle
            , View emailSeparatorLeft
            , View emailSeparatorRight
            , AppCompatCheckBox euCheck
            , ImageView imageBanner
            , Button loginBtn
            , RelativeLayout orDivider
            , TextView promotionCheck
            , AppCompatCheckBox promotionCheckBox
            , FrameLayout recaptchaRoot
            , TextView regHint
            , TextView screenChangerText
            , TextView smsLoginTitle
            , FrameLayout smsNumberInput
            , View smsSeparatorLeft
            , View smsSeparatorRight
            , RelativeLayout snsDivider
            , OmoSocialLoginButtonsBinding socialLoginButtons
            , RelativeLayout socialLoginButtonsContainer
            , TextView textView
            , TextView tncCheck
            , AppCompatCheckBox tncCheckbox
            , TextView tncPrivacyText
            , LinearLayout toLogin
            , TextView tvOr
            , TextView tvSnsOr) {
        super(_bindingComponent, _root, _localFieldCount);
        this.checkboxes = checkboxes;
        this.emailLoginInput = emailLoginInput;
        this.emailLoginTitle = emailLoginTitle;
        this.emailSeparatorLeft = emailSeparatorLeft;
        this.emailSeparatorRight = emailSeparatorRight;
        this.euCheck = euCheck;
        this.imageBanner = imageBanner;
        this.loginBtn = loginBtn;
        this.orDivider = orDivider;
        this.promotionCheck = promotionCheck;
        this.promotionCheckBox = promotionCheckBox;
        this.recaptchaRoot = recaptchaRoot;
        this.regHint = regHint;
        this.screenChangerText = screenChangerText;
        this.smsLoginTitle = smsLoginTitle;
        this.smsNumberInput = smsNumberInput;
        this.smsSeparatorLeft = smsSeparatorLeft;
        this.smsSeparatorRight = smsSeparatorRight;
        this.snsDivider = snsDivider;
        this.socialLoginButtons = socialLoginButtons;
        this.socialLoginButtonsContainer = socialLoginButtonsContainer;
        this.textView = textView;
        this.tncCheck = tncCheck;
        this.tncCheckbox = tncCheckbox;
        this.tncPrivacyText = tncPrivacyText;
        this.toLogin = toLogin;
        this.tvOr = tvOr;
        this.tvSnsOr = tvSnsOr;
    }

    /**
     * It is abstract so the concrete binding decides what a new registration model updates; null
     * is accepted.
     */
    public abstract void setViewModel(@Nullable OmoSmsRegistrationViewModel viewModel);

    @Nullable
    public OmoSmsRegistrationViewModel getViewModel() {
        return mViewModel;
    }

    /**
     * This setter is kept separate from setViewModel so the included buttons can receive a model
     * of their own.
     */
    public abstract void setSocialLoginButtonsViewModel(@Nullable OmoSnsLoginBtnViewModel socialLoginButtonsViewModel);

    @Nullable
    public OmoSnsLoginBtnViewModel getSocialLoginButtonsViewModel() {
        return mSocialLoginButtonsViewModel;
    }

    /**
     * Inflates R.layout.omo_sms_reg_fragment through DataBindingUtil; root gives layout parameters
     * and becomes the parent only when attachToRoot is true.
     */
    @NonNull
    public static OmoSmsRegFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.omo_sms_reg_fragment, root, attachToRoot);
    }

    /**
     * With no parent and no attaching, the caller adds the returned root view itself.
     */
    @NonNull
    public static OmoSmsRegFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        return DataBindingUtil.inflate(inflater, R.layout.omo_sms_reg_fragment, null, false);
    }

    public static OmoSmsRegFragmentBinding bind(@NonNull View view) {
        return DataBindingUtil.bind(view);
    }
}
