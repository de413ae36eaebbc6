package app.ui.page.setting.listener;

import android.view.View;

import com.zalnodex.fragment.page.setting.SettingFragment;

/**
 * Counts the taps on the version row; enough of them let a long press switch the ad debug menu.
 */
public class VersionClickListener implements View.OnClickListener {
    public final SettingFragment fragment;

    public VersionClickListener(SettingFragment settingFragment) {
        this.fragment = settingFragment;
    }

    @Override
    public void onClick(View view) {
        fragment.pendingCount++;
    }
}
