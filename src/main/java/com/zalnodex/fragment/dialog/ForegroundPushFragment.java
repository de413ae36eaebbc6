/*
 * Shows a push message that arrives while the app is in the foreground, as a dialog that can't be
 * cancelled and has cancel and proceed buttons. create() puts the message both in the field and in
 * the arguments bundle. onCreateDialog reads the arguments back whenever the field is null.
 * Proceed builds a deeplink intent, sends it to SplashScreenActivity and finishes the host
 * activity, while cancel only closes the dialog. If the message has a loaded image, custom title
 * and body layouts are inflated; otherwise the plain builder title and message are used.
 */
package com.zalnodex.fragment.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.zalnodex.R;
import com.zalnodex.activity.SplashScreenActivity;
import com.zalnodex.manager.UrbanAirshipManager;
import com.zalnodex.receiver.IntentReceiver;

/**
 * Shows a push that arrives while the app is in the foreground. create() also keeps the message in
 * the arguments, so a dialog rebuilt after rotation or process death shows it again.
 */
public class ForegroundPushFragment extends DialogFragment {

    /**
     * Set by create() or setMessage(). It is null when the fragment is created again through its
     * no-arg constructor, until onCreateDialog restores it from the arguments.
     */
    public IntentReceiver.ForegroundPushMessage message;

    public static ForegroundPushFragment create(IntentReceiver.ForegroundPushMessage message) {
        ForegroundPushFragment fragment = new ForegroundPushFragment();
        fragment.setMessage(message);
        Bundle arguments = new Bundle();
        // The "message" key must match the one read in onCreateDialog. The message has to be
        // Parcelable to go into the bundle.
        arguments.putParcelable("message", message);
        fragment.setArguments(arguments);
        return fragment;
    }

    public IntentReceiver.ForegroundPushMessage getMessage() {
        return message;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A recreated fragment has lost this field, so the message is taken from the arguments
        // that create() stored.
        if (message == null) {
            setMessage(getArguments().getParcelable("message"));
        }
        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    // proceed
                    case DialogInterface.BUTTON_POSITIVE:
                        // Setting the component sends the deeplink through SplashScreenActivity.
                        // Finishing the current activity takes it off the back stack.
                        Intent intent = UrbanAirshipManager.createDeeplinkIntent(message.getDeeplink());
                        intent.setComponent(new ComponentName(getContext(), SplashScreenActivity.class));
                        startActivity(intent);
                        getActivity().finish();
                        break;
                    // The negative button needs no work here, because the alert dialog closes
                    // itself on any button click.
                    default:
                        break;
                }
            }
        };

        // Both the fragment and the builder are made non-cancelable, so back and outside touches
        // do nothing and only a button closes the dialog.
        setCancelable(false);
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext())
                .setCancelable(false)
                .setNegativeButton(R.string.btn_action_cancel, onClickListener)
                .setPositiveButton(R.string.button_proceed, onClickListener);

        // In both branches an empty title falls back to the app name.
        if (message.getLoadedImage() != null) {
            // inflate image body
            View dialogBody = LayoutInflater.from(getContext()).inflate(R.layout.notificaiton_big_image_expanded, null);
            ((ImageView)dialogBody.findViewById(R.id.custom_image)).setImageBitmap(message.getLoadedImage());
            ((TextView)dialogBody.findViewById(R.id.custom_text)).setText(message.getMessage());

            // inflate image title
            View dialogTitle = LayoutInflater.from(getContext()).inflate(R.layout.notification_foreground_title, null);
            ((TextView)dialogTitle.findViewById(R.id.text_title)).setText(TextUtils.isEmpty(message.getTitle()) ? getString(R.string.app_name) : message.getTitle());

            builder.setCustomTitle(dialogTitle)
                    .setView(dialogBody);
        } else {
            builder.setTitle(TextUtils.isEmpty(message.getTitle()) ? getString(R.string.app_name) : message.getTitle())
                    .setMessage(message.getMessage());
        }

        return builder.create();
    }

    public void setMessage(IntentReceiver.ForegroundPushMessage message) {
        this.message = message;
    }
}
