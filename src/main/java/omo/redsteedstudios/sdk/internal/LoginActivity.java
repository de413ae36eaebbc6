/*
 * Hosts the login and registration pages in a pager and turns their outcomes into an activity
 * result for the caller. onCreate builds the two fragments and their titles, binds the adapter and
 * toolbar, and registers view-model events; the page order it uses fixes REG_FRAGMENT_POSITION.
 * Every activity result goes to the shared callback manager. A result with request code 31 also
 * goes to the visible page. After that, at most one of these handles it: the view model, for email
 * and social verification returns, or the social provider that SocialLoginState marks as active.
 * The finishing paths, onLoginCallback and onClose, both set RESULT_OK with an intent built by
 * OMOAuthCallbackManager before calling finish.
 */
package omo.redsteedstudios.sdk.internal;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.auth.api.Auth;

import java.util.ArrayList;
import java.util.List;

import app.ui.AnalyticsManager;
import app.ui.FacebookLoginManager;
import app.ui.GoogleLoginManager;
import app.ui.LoginEventObserver;
import app.ui.LoginPageChangeListener;
import app.ui.NotifyFinishListener;
import app.ui.SocialLoginState;
import app.ui.TwitterLoginManager;

import omo.redsteedstudios.sdk.R;
import omo.redsteedstudios.sdk.callback.OMOAuthActionHandler;
import omo.redsteedstudios.sdk.databinding.OmoSmsLoginActivityBinding;

import timber.log.Timber;

public class LoginActivity extends OmoActivity<OmoSmsLoginActivityBinding, OmoSmsLoginScreenViewModel>
        implements LoginContract$View, OMOAuthActionHandler, NotifyFinishListener {
    /**
     * Pager index of RegFragment. It must match the order fragments are added in onCreate; it is
     * used in showRegistration and onBackPressed.
     */
    public static final int REG_FRAGMENT_POSITION = 1;
    /**
     * Set in onCreate to the same LoginFragment instance that the pager holds at index 0.
     */
    public LoginFragment loginFragment;
    /**
     * The fragments list inside this adapter is indexed by pager position, and onActivityResult
     * relies on that to reach the visible page.
     */
    public BasePagerAdapter pagerAdapter;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The current pager position is read first because it selects which fragment receives a
        // result with request code 31.
        int currentItem = binding.loginPager.getCurrentItem();
        if (requestCode == 31) {
            // Only request code 31 is routed to the fragment at the current pager index.
            this.pagerAdapter.fragments.get(currentItem).onActivityResult(requestCode, resultCode, data);
        }
        // This runs for every request code and before the branches below, so the callback manager
        // sees each result even when a later branch also handles it.
        OMOAuthCallbackManager.getInstance().onActivityResult(requestCode, resultCode, data);
        // Both extras must be present. A result missing either one falls through: for example,
        // request 540 carrying only emailCheckEmail fails the 655 check and goes to the active
        // provider, if there is one.
        if (requestCode == 540 && data != null && data.hasExtra("emailCheckEmail") && data.hasExtra("emailCheckPW")) {
            viewModel.decodeAndLogin(getSupportActivity(), data);
        } else if (data != null && data.hasExtra("socialProvider") && requestCode == 655) {
            // The extra is cast to OMOLoginSource, so a different Serializable stored under
            // socialProvider would throw ClassCastException.
            viewModel.checkVerification((OMOLoginResult.OMOLoginSource) data.getSerializableExtra("socialProvider"));
        } else if (SocialLoginState.activeProvider != 0) {
            // Hand the result to the social login provider currently in use
            if (SocialLoginState.activeProvider == 1) {
                // Provider value 1 passes every request code, result code and intent to the
                // Facebook callback manager.
                FacebookLoginManager.INSTANCE.callbackManager.onActivityResult(requestCode, resultCode, data);
            } else if (SocialLoginState.activeProvider == 2) {
                // Unlike the other providers, the Google branch acts only on request code 999;
                // this branch ignores any other code.
                if (requestCode == 999) {
                    GoogleLoginManager.INSTANCE.handleSignInResult(getSupportActivity(), Auth.GoogleSignInApi.getSignInResultFromIntent(data));
                }
            } else if (SocialLoginState.activeProvider == 3) {
                // Provider value 3 hands every code and result to the Twitter auth client, in the
                // same way as the Facebook branch.
                TwitterLoginManager.INSTANCE.authClient.onActivityResult(requestCode, resultCode, data);
            } else if (SocialLoginState.activeProvider == 4) {
                // LineLoginManager receives only the intent, so the request and result codes play
                // no part here.
                LineLoginManager.getInstance().handleLoginResult(data);
            }
        }
    }

    @Override
    public void onNotifyFinish() {
    }

    @Override
    public void onSuccess(OMOAuthActionResult result) {
        // Skips null results, results without a login result, and cancelled logins, so only a
        // completed login reaches onLoginCallback and finishes the screen.
        if (result != null && result.getOmoLoginResult() != null && !result.getOmoLoginResult().isCancelled()) {
            onLoginCallback(result.getOmoLoginResult().getAccount(), result.getOmoLoginResult().getLoginSource(), null);
        }
    }

    @Override
    public void onError(Throwable throwable) {
        // This only logs the error: the screen stays open and no activity result is set.
        Timber.d(throwable);
    }

    @Override
    public void onClose(@Nullable OMOAuthActionResult result) {
        // A null result is replaced with a cancelled login from source NONE, so createResultIntent
        // always receives a result object.
        if (result == null) {
            result = OMOAuthActionResult.loginFactory(OMOLoginResult.cancelledFactory(OMOLoginResult.OMOLoginSource.NONE));
        }
        // RESULT_OK is sent even for a cancellation; whether the login was cancelled is carried
        // inside the intent, not by the result code.
        setResult(RESULT_OK, OMOAuthCallbackManager.createResultIntent(result, null));
        finish();
    }

    @Override
    public void registerObservers() {
        super.registerObservers();
        viewModel.events.observe(this, new LoginEventObserver(this));
    }

    @Override
    public int getLayoutID() {
        return R.layout.omo_sms_login_activity;
    }

    @Override
    public Class<OmoSmsLoginScreenViewModel> getVmClass() {
        return OmoSmsLoginScreenViewModel.class;
    }

    @Override
    public void showLogin() {
        hideKeyboard();
        // Index 0 is the login page because onCreate adds LoginFragment first.
        binding.loginPager.setCurrentItem(0);
    }

    @Override
    public void showRegistration() {
        hideKeyboard();
        binding.loginPager.setCurrentItem(REG_FRAGMENT_POSITION);
    }

    @Override
    public void startRegistrationActivity(OmoRegistrationActivity.RegistrationState state) {
        // Hands the launch to OMOAuthCallbackManager, passing this activity both as the context
        // and as the third argument.
        OMOAuthCallbackManager.getInstance().startRegistration(this, state, this);
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        AnalyticsManager.getInstance().logPage("OMO login page");
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        // The order in which fragments are added defines the pager indices: LoginFragment at 0 and
        // RegFragment at REG_FRAGMENT_POSITION, 1. The titles below follow the same order.
        List<Fragment> fragments = new ArrayList<>();
        LoginFragment fragment = LoginFragment.create(this);
        this.loginFragment = fragment;
        fragments.add(fragment);
        fragments.add(RegFragment.create(this));
        List<String> titles = new ArrayList<>();
        titles.add(LocationManager.getInstance().getStringByResource(R.string.login));
        titles.add(LocationManager.getInstance().getStringByResource(R.string.registration));
        // The adapter is stored in the field because onActivityResult later looks up fragments
        // through it.
        this.pagerAdapter = new BasePagerAdapter(supportFragmentManager, fragments, titles);
        binding.loginPager.setAdapter(this.pagerAdapter);
        binding.setToolbarViewModel(new OmoCenterViewToolbarViewModel());
        setupToolbarWithCenter();
        setIconToToolbar(R.drawable.icon_arrow_back);
        getSupportActionBar().setElevation(0.0f);
        viewModel.registerEvent();
        binding.loginPager.addOnPageChangeListener(new LoginPageChangeListener(this));
    }

    @Override
    public void onBackPressed() {
        // On the registration page, back returns to the login page instead of leaving; on the
        // login page, it falls through to the default back handling.
        if (binding.loginPager.getCurrentItem() == REG_FRAGMENT_POSITION) {
            showLogin();
        } else {
            super.onBackPressed();
        }
    }

    public void onLoginCallback(omo.redsteedstudios.sdk.response_model.AccountModel accountModel,
            OMOLoginResult.OMOLoginSource source, Throwable throwable) {
        // Builds a success result even when throwable is non-null; the throwable travels alongside
        // it to the dispatch and into the result intent.
        OMOAuthActionResult loginResult = OMOAuthActionResult.loginFactory(OMOLoginResult.successFactory(source, accountModel));
        // The result is dispatched first, then the same result and throwable are also packed into
        // the activity result before the screen finishes.
        OMOAuthCallbackManager.dispatchResult(this, loginResult, throwable);
        setResult(RESULT_OK, OMOAuthCallbackManager.createResultIntent(loginResult, throwable));
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The toolbar home item, the back arrow set in onCreate, takes the same path as the system
        // back button.
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        // super is still called after handling home, so the return value always comes from the
        // base class.
        return super.onOptionsItemSelected(menuItem);
    }
}
