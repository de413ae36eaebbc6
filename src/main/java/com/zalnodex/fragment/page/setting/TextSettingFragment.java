/*
 * Builds a single-choice AlertDialog of text sizes with the stored size marked. A tap stores the
 * chosen size through SettingManager, tells the optional listener and closes the dialog. The
 * listener is only told of choices made after it has been set.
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
 * Picks the article text size; the listener hears of a change.
 */
public class TextSettingFragment extends DialogFragment {

    /**
     * Parallel to FONT_SIZE_NAMES: index i in one matches index i in the other, so both arrays
     * must keep the same length and order.
     */
    public static final float[] FONT_SIZES = new float[]{15f, 18f, 21f, 24f};
    public static final int[] FONT_SIZE_NAMES = new int[]{R.string.setting_size_small,
            R.string.setting_size_medium, R.string.setting_size_large, R.string.setting_size_extra_large};

    public TestSettingChangeListener testSettingChangeListener;

    public interface TestSettingChangeListener {
        void onSettingChange();
    }

    public void setTestSettingChangeListener(TestSettingChangeListener listener) {
        this.testSettingChangeListener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        CharSequence[] names = new CharSequence[FONT_SIZES.length];
        // Stays -1 when the stored size is none of the four, which leaves every item unchecked.
        int checked = -1;
        float current = SettingManager.getInstance().getPreferenceFontSize();
        for (int i = 0; i < FONT_SIZES.length; i++) {
            names[i] = getString(FONT_SIZE_NAMES[i]);
            // Compared exactly, so a stored 18f checks index 1.
            if (FONT_SIZES[i] == current) {
                checked = i;
            }
        }
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.setting_size)
                .setSingleChoiceItems(names, checked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the tapped item's index and is used directly in FONT_SIZES.
                        SettingManager.getInstance().setPreferenceFontSize(FONT_SIZES[which]);
                        if (testSettingChangeListener != null) {
                            testSettingChangeListener.onSettingChange();
                        }
                        dismiss();
                    }
                })
                .create();
    }
}
