/*
 * Clickable span for links in the registration text; its type, fixed at construction, chooses
 * which page opens.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.text.style.ClickableSpan;
import android.view.View;

import omo.redsteedstudios.sdk.internal.OmoPromoInformationActivity;
import omo.redsteedstudios.sdk.internal.RegFragment;

public class RegLinkSpan extends ClickableSpan {
    public final RegFragment fragment;
    public final int type;

    public RegLinkSpan(RegFragment fragment, int type) {
        this.fragment = fragment;
        this.type = type;
    }

    @Override
    public void onClick(View view) {
        // Type 1 opens the terms of service, 2 the privacy policy and 3 the promotion information
        // activity; any other value does nothing.
        switch (this.type) {
            case 1:
                ModelMapper.openTermsOfService(fragment.getSupportActivity());
                return;
            case 2:
                ModelMapper.openPrivacyPolicy(fragment.getSupportActivity());
                return;
            case 3:
                // Uses the fragment's host activity both as the context for the Intent and to
                // start it.
                Context activity = this.fragment.getSupportActivity();
                activity.startActivity(new Intent(activity, OmoPromoInformationActivity.class));
                return;
            default:
        }
    }
}
