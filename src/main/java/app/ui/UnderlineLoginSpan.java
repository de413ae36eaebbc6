/*
 * Clickable span for the login link in the registration text: it opens the login screen and draws
 * its text underlined.
 */
package app.ui;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

import omo.redsteedstudios.sdk.internal.RegFragment;

public class UnderlineLoginSpan extends ClickableSpan {
    public final RegFragment fragment;

    public UnderlineLoginSpan(RegFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(@NonNull View v) {
        // Navigation is delegated to the fragment's navigator.
        fragment.navigator.showLogin();
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        super.updateDrawState(ds);
        // Set explicitly after the default styling so the underline is always drawn.
        ds.setUnderlineText(true);
    }
}
