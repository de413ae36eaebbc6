/*
 * Runnable that dismisses the held dialog only if it is still showing, so running it after the
 * dialog has closed does nothing.
 */
package app.ui;

import omo.redsteedstudios.sdk.internal.OmoDialog;

public class DialogDismisser implements Runnable {

    public final OmoDialog dialog;

    public DialogDismisser(final OmoDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
