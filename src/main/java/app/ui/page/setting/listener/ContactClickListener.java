/*
 * One listener shared by two views of the settings fragment. It tells them apart by identity and
 * builds a tel: or mailto: URI from the startup model's server paths.
 */
package app.ui.page.setting.listener;

import android.view.View;

import com.zalnodex.fragment.page.setting.SettingFragment;
import com.zalnodex.manager.StartUpManager;
import com.zalnodex.network.model.motherlode.startup.StartUpModel;

/**
 * The advertising contact lines: the phone number dials, the email address opens a mail.
 */
public class ContactClickListener implements View.OnClickListener {
    public final SettingFragment fragment;

    public ContactClickListener(SettingFragment settingFragment) {
        this.fragment = settingFragment;
    }

    @Override
    public void onClick(View view) {
        // The startup model and its server path are read on each click and must already be loaded.
        StartUpModel.ServerPath serverPath = StartUpManager.getInstance().getStartUpModel().serverPath;
        if (view == fragment.telText) {
            // A contact of 12345678, for example, becomes tel:12345678; a click on any other view
            // does nothing.
            SettingFragment.openUrlFor(fragment, "tel:" + serverPath.adContact);
        } else if (view == fragment.emailText) {
            SettingFragment.openUrlFor(fragment, "mailto:" + serverPath.adEmail);
        }
    }
}
