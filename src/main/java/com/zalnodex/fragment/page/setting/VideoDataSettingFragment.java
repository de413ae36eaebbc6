/*
 * Builds a single-choice AlertDialog of the three auto-play options with the stored one marked,
 * and on a tap stores the chosen option's key through SettingManager. When the dialog is a child
 * of SettingFragment, it also refreshes that page's auto-play text before closing.
 */
package com.zalnodex.fragment.page.setting;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.zalnodex.R;
import com.zalnodex.manager.SettingManager;

/**
 * Picks when videos play by themselves: never, on Wi-Fi only, or on Wi-Fi and mobile data.
 */
public class VideoDataSettingFragment extends DialogFragment {

    /**
     * Keys stored through SettingManager; parallel to OPTION_NAMES, so index i in each array
     * belongs together.
     */
    public static final String[] OPTIONS = new String[]{"autoPlayNone", "autoPlayWifi", "autoPlayWifiDataNetwork"};
    public static final int[] OPTION_NAMES = new int[]{R.string.setting_auto_play_none,
            R.string.setting_auto_play_use_wifi_only, R.string.setting_auto_play_use_wifi_and_data};

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        CharSequence[] names = new CharSequence[OPTIONS.length];
        // An unknown stored option counts as Wi-Fi only, as in SettingManager.isAutoPlay.
        int checked = 1;
        for (int i = 0; i < OPTIONS.length; i++) {
            names[i] = getString(OPTION_NAMES[i]);
            // A stored "autoPlayWifiDataNetwork" checks index 2, and a value matching no key keeps
            // the default of 1.
            if (OPTIONS[i].equals(SettingManager.getInstance().getAutoPlayOption())) {
                checked = i;
            }
        }
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.setting_data)
                .setSingleChoiceItems(names, checked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SettingManager.getInstance().setAutoPlayOption(OPTIONS[which]);
                        // Only a SettingFragment parent is refreshed; shown anywhere else, the
                        // choice is just stored.
                        if (getParentFragment() instanceof SettingFragment) {
                            SettingFragment.updateAutoPlayTextFor((SettingFragment) getParentFragment());
                        }
                        dismiss();
                    }
                })
                .create();
    }
}
