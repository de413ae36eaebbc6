/*
 * Robolectric tests inflate three SDK layouts through data binding, attach their view models and
 * check that values flow both ways between the form views and the models. setUp gives
 * LocationManager a context, clears any signed-in account, and builds a SupportView whose activity
 * is the test host, so models can reach it. Clicks on the bound buttons are expected to sign in
 * through OmoUserManager, with the email as account id.
 */
package omo.redsteedstudios.sdk.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.ui.SupportView;
import omo.redsteedstudios.sdk.R;
import omo.redsteedstudios.sdk.databinding.OmoActivityEmailCheckBinding;
import omo.redsteedstudios.sdk.databinding.OmoActivityRegisterByEmailBinding;
import omo.redsteedstudios.sdk.databinding.OmoActivityRegistrationBinding;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OmoScreenBindingsTest {

    private AppCompatActivity activity;
    private SupportView view;

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(AppCompatActivity.class);
        LocationManager.getInstance().setContext(activity);
        OmoUserManager.logout(activity);
        // Swallows loading and error calls, so a failing model shows up only through the
        // assertions, and always allows dialogs.
        view = new SupportView() {
            @Override
            public void showLoading(boolean isShow) {
            }

            @Override
            public void showError(String message) {
            }

            @Override
            public AppCompatActivity getSupportActivity() {
                return activity;
            }

            @Override
            public boolean isCanShowDialog() {
                return true;
            }
        };
    }

    @Test
    public void registrationFormFillsItsModelAndRegisteringSignsIn() {
        // A null parent means the binding is made from the inflated root view itself.
        OmoActivityRegistrationBinding binding = DataBindingUtil.inflate(activity.getLayoutInflater(),
                R.layout.omo_activity_registration, null, false);
        OmoRegistrationViewModel model = new OmoRegistrationViewModel();
        model.view = view;
        binding.setViewModel(model);
        // Pushes the model's values into the views now; otherwise the rebind would wait for the
        // main looper.
        binding.executePendingBindings();
        // The hint is the email label followed by the star string.
        assertEquals(activity.getString(R.string.email) + activity.getString(R.string.star), binding.edtEmail.getHint().toString());

        // The view-to-model direction takes effect at once on setText and performClick, with no
        // looper idle needed.
        binding.edtEmail.setText("new@example.com");
        binding.checkTnc.performClick();
        binding.radioFemale.performClick();
        assertEquals("new@example.com", model.getEmail());
        assertTrue(model.isAcceptTermsAndConditions());
        // Gender is kept as the id of the checked radio button.
        assertEquals(R.id.radioFemale, model.getGender());

        model.setDisplayName("Reader");
        // A model-side change needs this call before the view's text is read.
        binding.executePendingBindings();
        assertEquals("Reader", binding.edtDisplayName.getText().toString());

        binding.btnUpdate.performClick();
        // Registering signs in, with the email as account id.
        assertEquals("new@example.com", OmoUserManager.getAccount().getAccountId());
    }

    @Test
    public void registerByEmailSignsInThroughItsObserver() {
        OmoActivityRegisterByEmailBinding binding = DataBindingUtil.inflate(activity.getLayoutInflater(),
                R.layout.omo_activity_register_by_email, null, false);
        OmoSnsRegisterByEmailViewModel model = new OmoSnsRegisterByEmailViewModel();
        model.view = view;
        binding.setViewModel(model);
        binding.executePendingBindings();
        binding.edtEmail.setText("mail@example.com");
        binding.edtPassword.setText("secret");
        binding.btnSnsRegistration.performClick();
        // The model also keeps the signed-in account in its own field.
        assertEquals("mail@example.com", model.account.getAccountId());
        assertTrue(OmoUserManager.hasActiveAccount());
    }

    @Test
    public void emailCheckTakesTheAddressToResendTo() {
        OmoActivityEmailCheckBinding binding = DataBindingUtil.inflate(activity.getLayoutInflater(),
                R.layout.omo_activity_email_check, null, false);
        OmoEmailCheckViewModel model = new OmoEmailCheckViewModel();
        // This model gets no SupportView; only its two-way email field is exercised.
        binding.setViewModel(model);
        binding.executePendingBindings();
        binding.edtEmail.setText("again@example.com");
        assertEquals("again@example.com", model.getResendEmail());
    }
}
