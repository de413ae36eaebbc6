/*
 * Turns a tap on one of the about-us contact rows into a dial or mail action through
 * SettingFragment.openUrlFor, building the URI from the matching field of the startup contact
 * info. Taps on any other view id are ignored.
 */
package app.ui.page.setting.listener;

import android.view.View;

import com.zalnodex.R;
import com.zalnodex.fragment.page.setting.SettingFragment;
import com.zalnodex.network.model.motherlode.startup.StartUpModel;

/**
 * The contact lines of the startup's usContactInfo: hotline and fax dial, the email opens a mail.
 */
public class UsContactClickListener implements View.OnClickListener {
    public final SettingFragment fragment;
    public final StartUpModel.UsContactInfo contactInfo;

    public UsContactClickListener(SettingFragment settingFragment, StartUpModel.UsContactInfo usContactInfo) {
        this.fragment = settingFragment;
        this.contactInfo = usContactInfo;
    }

    @Override
    public void onClick(View view) {
        // One listener serves all three rows, so the clicked view's id picks the field. The fax
        // number is dialled with the tel: scheme, just like the hotline.
        int id = view.getId();
        if (id == R.id.tv_about_us_tel) {
            SettingFragment.openUrlFor(fragment, "tel:" + contactInfo.hotline);
        } else if (id == R.id.tv_about_us_fax) {
            SettingFragment.openUrlFor(fragment, "tel:" + contactInfo.fax);
        } else if (id == R.id.tv_about_us_email) {
            SettingFragment.openUrlFor(fragment, "mailto:" + contactInfo.email);
        }
    }
}
