/*
 * Base activity that hides the window title. It loads the account settings into the settings field
 * for subclasses and passes the same object to API before any subclass setup.
 */
package com.lorbebex.account;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.lorbebex.account.api.API;
import com.lorbebex.account.data.AccountSettings;

public class BaseActivity extends Activity {

    AccountSettings settings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        settings = AccountSettings.getInstance(this);

        API.setAppSettings(settings);
    }
}
