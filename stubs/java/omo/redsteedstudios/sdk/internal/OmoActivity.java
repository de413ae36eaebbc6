// Stands in for the OMO sign-in SDK's OmoActivity: the base of its screens. It binds the screen's
// layout (getLayoutID), makes its view model (getVmClass), calls registerObservers, and gives the
// toolbar, keyboard, loading and error helpers of SupportView.
package omo.redsteedstudios.sdk.internal;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProviders;

import app.ui.SupportView;
import omo.redsteedstudios.sdk.R;

public abstract class OmoActivity<B extends ViewDataBinding, VM extends ViewModel> extends AppCompatActivity
        implements SupportView {

    public B binding;
    public VM viewModel;
    public boolean loading;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocationManager.getInstance().setContext(getApplicationContext());
        binding = DataBindingUtil.setContentView(this, getLayoutID());
        binding.setLifecycleOwner(this);
        viewModel = ViewModelProviders.of(this).get(getVmClass());
        registerObservers();
    }

    public void registerObservers() {
    }

    public abstract int getLayoutID();

    public abstract Class<VM> getVmClass();

    public void showLogin() {
    }

    public void showRegistration() {
    }

    public void hideKeyboard() {
        View focus = getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /** The layout's toolbar (an include with id toolbarLayout) becomes the action bar, without its own title. */
    public void setupToolbarWithCenter() {
        Toolbar toolbar = findViewById(R.id.toolbarLayout);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    public void setIconToToolbar(int iconRes) {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(iconRes);
    }

    @Override
    public void showLoading(boolean isShow) {
        loading = isShow;
    }

    @Override
    public void showError(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public AppCompatActivity getSupportActivity() {
        return this;
    }

    @Override
    public boolean isCanShowDialog() {
        return !isFinishing();
    }
}
