/*
 * Clickable text span whose action code, fixed at construction, decides what a tap does. Code 1
 * opens the terms of service and code 2 the privacy policy. Code 3 logs an email-click event and
 * starts the SNS login activity for a result. Any other code does nothing.
 */
package app.ui;

import android.content.Intent;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import omo.redsteedstudios.sdk.internal.LogEvents;
import omo.redsteedstudios.sdk.internal.OMOLoggingManager;
import omo.redsteedstudios.sdk.internal.OmoSnsLoginActivity;
import omo.redsteedstudios.sdk.internal.OmoSnsRegistrationChooseViewModel;

public class RegistrationLinkSpan extends ClickableSpan {

    private static final int PRIVACY_POLICY_LINK = 2;

    private static final int TERMS_OF_SERVICE_LINK = 1;
    private static final int LOGIN_LINK = 3;

    public final OmoSnsRegistrationChooseViewModel viewModel;
    public final int action;

    public RegistrationLinkSpan(final OmoSnsRegistrationChooseViewModel vm, final int action) {
        this.viewModel = vm;
        this.action = action;
    }

    @Override
    public void onClick(final View widget) {
        switch (action) {
            case TERMS_OF_SERVICE_LINK:
                // The activity comes from the view model's view each time the span is clicked, not
                // when it is created.
                ModelMapper.openTermsOfService(viewModel.view.getSupportActivity());
                break;
            case PRIVACY_POLICY_LINK:
                ModelMapper.openPrivacyPolicy(viewModel.view.getSupportActivity());
                break;
            case LOGIN_LINK:
                OMOLoggingManager.getInstance().logEvent(LogEvents.buildEmailClick());
                FragmentActivity activity = viewModel.view.getSupportActivity();
                // The result comes back to this activity's onActivityResult under request code
                // 444, so a handler there must check that same value.
                activity.startActivityForResult(new Intent(activity, OmoSnsLoginActivity.class),
                    444);
                break;
        }
    }
}
