package app.ui.page.setting.listener;

import android.view.View;
import android.widget.Toast;

import com.zalnodex.fragment.page.setting.SettingFragment;
import com.zalnodex.manager.SettingManager;

/**
 * After at least five taps on the version row, a long press turns the ad debug menu on or off and
 * starts the count again.
 */
public class VersionLongClickListener implements View.OnLongClickListener {
    public static final int TAPS_TO_UNLOCK = 5;

    public final SettingFragment fragment;

    public VersionLongClickListener(SettingFragment settingFragment) {
        this.fragment = settingFragment;
    }

    @Override
    public boolean onLongClick(View view) {
        if (fragment.pendingCount < TAPS_TO_UNLOCK) {
            return false;
        }
        fragment.pendingCount = 0;
        boolean open = !SettingManager.getInstance().isAllowOpenDFPDebugMenu();
        SettingManager.getInstance().setOpenDFPDebugMenu(open);
        Toast.makeText(view.getContext(), "DFP debug menu: " + (open ? "on" : "off"), Toast.LENGTH_SHORT).show();
        return true;
    }
}
