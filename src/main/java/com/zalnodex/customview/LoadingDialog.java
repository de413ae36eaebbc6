/*
 * Keeps at most one process-wide progress dialog: showing one first dismisses any earlier one, and
 * dismissing forgets it. The dialog is not cancelable, so it stays up until dismissDialog runs.
 */
package com.zalnodex.customview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ProgressBar;

/**
 * The one "please wait" spinner shown over a screen.
 */
public class LoadingDialog {

    /**
     * Static so all screens share one spinner; it holds the Context it was made with until
     * dismissed.
     */
    private static Dialog dialog;

    public static void showDialog(Context context) {
        dismissDialog();
        if (context == null) {
            return;
        }
        dialog = new Dialog(context);
        dialog.setCancelable(false);
        dialog.setContentView(new ProgressBar(context));
        if (dialog.getWindow() != null) {
            // A transparent window background leaves only the spinner visible.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.show();
    }

    public static void dismissDialog() {
        if (dialog != null) {
            // Dismissing can throw once the dialog's screen is gone; the reference is cleared
            // either way.
            try {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            } catch (Exception e) {
                // the screen is gone
            }
            dialog = null;
        }
    }

    public static boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }
}
