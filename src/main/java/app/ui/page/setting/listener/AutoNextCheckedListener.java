/*
 * Passes each new checked state of the switch straight to SettingManager as the auto-next setting,
 * without comparing it to the stored value.
 */
package app.ui.page.setting.listener;

import android.widget.CompoundButton;

import com.zalnodex.fragment.page.setting.SettingFragment;
import com.zalnodex.manager.SettingManager;

/**
 * The auto-next switch: whether the next article's video plays when one ends.
 */
public class AutoNextCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final SettingFragment fragment;

    public AutoNextCheckedListener(SettingFragment settingFragment) {
        this.fragment = settingFragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Android also fires this when code changes the switch's state, so setting the switch
        // while filling the page writes the setting too.
        SettingManager.getInstance().setAutoNextOn(isChecked);
    }
}
