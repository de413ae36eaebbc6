// Stands in for the OMO sign-in SDK's BindingUtil: the binding adapters its screens' layouts use.
package omo.redsteedstudios.sdk.internal;

import android.content.res.ColorStateList;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.core.view.ViewCompat;
import androidx.core.widget.CompoundButtonCompat;

import omo.redsteedstudios.sdk.R;

public final class BindingUtil {

    private BindingUtil() {
    }

    public static void setButtonBackgroundColor(Button button, int color) {
        ViewCompat.setBackgroundTintList(button, ColorStateList.valueOf(color));
    }

    public static void setTextColor(TextView view, int color) {
        view.setTextColor(color);
    }

    public static void setTextBorderColor(TextView view, int color) {
        ViewCompat.setBackgroundTintList(view, ColorStateList.valueOf(color));
    }

    public static void setTextHintColor(TextView view, int color) {
        view.setHintTextColor(color);
    }

    public static void setBackgroundColor(View view, int color) {
        view.setBackgroundColor(color);
    }

    public static void customizeCheckBoxButton(AppCompatCheckBox box, int color) {
        CompoundButtonCompat.setButtonTintList(box, ColorStateList.valueOf(color));
    }

    public static void customizeRadioButton(AppCompatRadioButton button, int color) {
        CompoundButtonCompat.setButtonTintList(button, ColorStateList.valueOf(color));
    }

    public static void changeViewVisibility(View view, boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public static void setEditTextEditable(EditText editText, boolean editable) {
        editText.setEnabled(editable);
    }

    public static void setSurNameMargins(EditText editText, RegistrationUIModel model) {
    }

    public static void showImage(ImageView view, String url) {
        if (!TextUtils.isEmpty(url)) {
            view.setImageURI(Uri.parse(url));
        }
    }

    public static void setEmailCheckContinueButtonText(Button button, OmoEmailCheckActivity.EmailCheck check) {
        button.setText(check == OmoEmailCheckActivity.EmailCheck.PASSWORD_RESET ? R.string.login : R.string.submit);
    }

    /** The resend part shows only while an address is being verified. */
    public static void setEmailCheckResendVisibility(View view, OmoEmailCheckActivity.EmailCheck check) {
        changeViewVisibility(view, check == OmoEmailCheckActivity.EmailCheck.EMAIL_VERIFICATION);
    }

    public static void setEmailCheckResendButton(Button button, OmoEmailCheckActivity.EmailCheck check) {
        button.setText(R.string.submit);
    }

    public static void setEmailCheckFooterDescription(TextView view, OmoEmailCheckActivity.EmailCheck check) {
        view.setText(R.string.email);
    }
}
