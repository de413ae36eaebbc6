// Stands in for the OMO sign-in SDK's OmoSnsRegistrationChooseViewModel: only its screen is used.
package omo.redsteedstudios.sdk.internal;

import app.ui.SupportView;

public class OmoSnsRegistrationChooseViewModel {

    public SupportView view;
}
