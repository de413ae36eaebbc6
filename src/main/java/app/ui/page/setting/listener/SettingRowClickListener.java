/*
 * Dispatches a click on the settings page by the view's id. Each row opens an activity, a dialog
 * fragment, a side-menu page through the main activity, or a URL, or shows one of three
 * single-choice dialogs that write SettingManager. The language flag given to the constructor
 * picks the checked item of the language dialog and is rewritten by it, so the choice shown stays
 * current only while this same instance handles later clicks.
 */
package app.ui.page.setting.listener;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.urbanairship.UAirship;
import com.zalnodex.R;
import com.zalnodex.activity.BrandActivity;
import com.zalnodex.activity.TutorialActivity;
import com.zalnodex.fragment.page.coupon.CouponCategoryFragment;
import com.zalnodex.fragment.page.setting.SettingFragment;
import com.zalnodex.fragment.page.setting.TandCFragment;
import com.zalnodex.fragment.page.setting.TextSettingFragment;
import com.zalnodex.fragment.page.setting.VideoDataSettingFragment;
import com.zalnodex.manager.OmoManager;
import com.zalnodex.manager.SettingManager;
import com.zalnodex.manager.StartUpManager;
import com.zalnodex.network.model.motherlode.FirebaseOpenAppModel;
import com.zalnodex.network.model.motherlode.sidemenu.SideMenuModel;
import com.zalnodex.network.model.motherlode.startup.StartUpModel;
import com.zalnodex.utils.PrefsManager;

import java.util.Locale;

/**
 * The rows of the settings page; each opens what its row names.
 */
public class SettingRowClickListener implements View.OnClickListener {
    /**
     * Supplies the context, strings, child fragment manager, main activity and the views the
     * dialogs update.
     */
    public final SettingFragment fragment;
    /**
     * True checks item 0 (traditional) in the language dialog and false checks item 1
     * (simplified); the dialog rewrites it on each pick.
     */
    public boolean isTraditional;

    public SettingRowClickListener(SettingFragment settingFragment, boolean isTraditional) {
        this.fragment = settingFragment;
        this.isTraditional = isTraditional;
    }

    @Override
    public void onClick(View view) {
        // Every branch needs the activity or its context, so a detached fragment ends here.
        if (fragment.getActivity() == null) {
            return;
        }
        // Ids not listed reach default and do nothing.
        switch (view.getId()) {
            case R.id.tv_user_guide:
                Intent tutorial = new Intent(fragment.getActivity(), TutorialActivity.class);
                tutorial.putExtra(TutorialActivity.ARG_SHOW_AGAIN, true);
                fragment.startActivity(tutorial);
                break;
            case R.id.rl_size:
                // Shown in the child fragment manager, so the dialog belongs to this fragment.
                new TextSettingFragment().show(fragment.getChildFragmentManager(), null);
                break;
            case R.id.rl_read_history:
                // The "new" mark of the row stays away once the history was opened.
                PrefsManager.putBoolean("preference_is_new_history_exist", false);
                // The label may be null, so it is checked before it is hidden.
                if (fragment.historyNewsText != null) {
                    fragment.historyNewsText.setVisibility(View.GONE);
                }
                // The history page is reached like a side-menu entry, by its menu id.
                openMenu("80000");
                break;
            case R.id.rl_my_qr:
                // The QR row opens the payment URL the fragment builds.
                SettingFragment.openUrlFor(fragment, SettingFragment.getQrPaymentFor(fragment));
                break;
            case R.id.rl_my_news:
                openMenu("10044");
                break;
            case R.id.rl_news_interest:
                openMenu("10090");
                break;
            case R.id.rl_notification:
                showNotificationDialog();
                break;
            case R.id.tv_district:
                showDistrictDialog();
                break;
            case R.id.rl_memory:
                SettingFragment.trimCache(fragment.getContext());
                break;
            case R.id.rl_about_us:
                TandCFragment aboutUs = new TandCFragment();
                Bundle args = new Bundle();
                // About us and terms both use TandCFragment, and only the about page receives an
                // arg_title.
                args.putString("arg_title", fragment.getString(R.string.setting_about_us));
                aboutUs.setArguments(args);
                fragment.mMainActivity.switchFragment(aboutUs);
                break;
            case R.id.tv_tc:
                fragment.mMainActivity.switchFragment(new TandCFragment());
                break;
            case R.id.rl_lang:
                showLanguageDialog();
                break;
            case R.id.rl_coupon_interest:
                fragment.mMainActivity.switchFragment(new CouponCategoryFragment());
                break;
            case R.id.rl_video_data:
                new VideoDataSettingFragment().show(fragment.getChildFragmentManager(), null);
                break;
            case R.id.rl_other_news:
                fragment.startActivity(new Intent(fragment.getActivity(), BrandActivity.class));
                break;
            case R.id.login_profile_container:
                // Signed out this is the login; signed in the OMO screens show the profile. The
                // header is filled again in onResume.
                OmoManager.INSTANCE.loginActivity(fragment.getActivity());
                break;
            case R.id.rl_toggle_tw_next:
                // The address is read from the startup manager at click time.
                SettingFragment.openUrlFor(fragment, StartUpManager.getInstance().getToggleTWNEXTButtonUrl());
                break;
            case R.id.rl_entry_point_next_book:
                // Each entry row looks up its own type among the open-app models.
                openApp("NEXT_BOOK");
                break;
            case R.id.rl_entry_point_channel_next:
                openApp("CHANNEL_NEXT");
                break;
            case R.id.rl_my_subscription:
                openApp("MY_SUBSCRIPTION");
                break;
            default:
                break;
        }
    }

    /**
     * Builds a SideMenuModel that carries only a menu id, such as "80000" for the history row, and
     * the main activity switches page as if that side-menu item had been picked.
     */
    public final void openMenu(String menuId) {
        SideMenuModel menu = new SideMenuModel();
        menu.setMenuId(menuId);
        fragment.mMainActivity.triggerPageSwitch(menu);
    }

    /**
     * The entry rows of the remote config's open-app buttons open the path given there.
     */
    public final void openApp(String type) {
        // Null when the remote config has no entry of this type, and then the click has no effect.
        FirebaseOpenAppModel model = SettingFragment.findOpenAppModelFor(fragment, type);
        if (model != null) {
            SettingFragment.openUrlFor(fragment, model.getPath());
        }
    }

    /**
     * Item 0 is on and item 1 is off, and the stored setting picks which one is checked.
     */
    public final void showNotificationDialog() {
        final boolean on = SettingManager.getInstance().isNotificationOnOff();
        new AlertDialog.Builder(fragment.getContext())
                .setSingleChoiceItems(new CharSequence[]{
                        fragment.getString(R.string.setting_notification_on),
                        fragment.getString(R.string.setting_notification_off)
                }, on ? 0 : 1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The choice is stored first, and the push SDK is told afterwards; enable
                        // is final so the callback can read it.
                        final boolean enable = which == 0;
                        SettingManager.getInstance().setNotificationOnOFF(enable);
                        // UAirship.shared with a callback runs it once the SDK is ready, so the
                        // toggle still reaches the push manager if the tap comes before setup
                        // ends.
                        UAirship.shared(new UAirship.OnReadyCallback() {
                            @Override
                            public void onAirshipReady(UAirship airship) {
                                airship.getPushManager().setUserNotificationsEnabled(enable);
                            }
                        });
                        // A single tap both applies the choice and closes the dialog.
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Off, or one of the startup's regions; the content is reloaded for the new choice.
     */
    public final void showDistrictDialog() {
        // With no regions loaded, the dialog is not shown at all.
        final java.util.List<StartUpModel.Region> regions = fragment.allCountryRegions;
        if (regions == null || regions.isEmpty()) {
            return;
        }
        // One extra slot: index 0 is "off" and region i sits at index i + 1, so three regions give
        // four items.
        CharSequence[] names = new CharSequence[regions.size() + 1];
        names[0] = fragment.getString(R.string.setting_close);
        // Stays 0 ("off") unless the district is on and a region's code matches the saved code
        // ignoring case; if several regions match, the last one is checked.
        int checked = 0;
        String selectedCode = SettingManager.codeOfCountryOrRegion(SettingManager.selectedCountryOrRegion());
        for (int i = 0; i < regions.size(); i++) {
            names[i + 1] = SettingManager.nameOfCountryOrRegion(regions.get(i));
            if (SettingManager.getInstance().isDistrictOnOff() && regions.get(i).code != null
                    && regions.get(i).code.equalsIgnoreCase(selectedCode)) {
                checked = i + 1;
            }
        }
        new AlertDialog.Builder(fragment.getContext())
                .setSingleChoiceItems(names, checked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Index 0 turns the district off; any other index maps back to a region by
                        // subtracting one.
                        if (which == 0) {
                            SettingManager.getInstance().setDistrictOnOff(false);
                            fragment.districtText.setText(fragment.getString(R.string.setting_close));
                        } else {
                            StartUpModel.Region region = regions.get(which - 1);
                            SettingManager.getInstance().setDistrictOnOff(true);
                            SettingManager.saveCountryOrRegion(region);
                            fragment.districtText.setText(SettingManager.nameOfCountryOrRegion(region));
                        }
                        dialog.dismiss();
                        // Reloads after every pick, even when the already selected item is tapped
                        // again.
                        fragment.reloadAPIWhenChangeLangOrRegion();
                    }
                })
                .show();
    }

    /**
     * Two choices, traditional and simplified, with the flag deciding which is checked.
     */
    public final void showLanguageDialog() {
        new AlertDialog.Builder(fragment.getContext())
                .setSingleChoiceItems(new CharSequence[]{
                        fragment.getString(R.string.setting_traditional),
                        fragment.getString(R.string.setting_simplified)
                }, isTraditional ? 0 : 1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog is dismissed before the settings change and the locale is
                        // applied.
                        dialog.dismiss();
                        // Updating the flag makes a later click on the row check the new item.
                        isTraditional = which == 0;
                        // TRADITIONAL_CHINESE is zh-TW and SIMPLIFIED_CHINESE is zh-CN, so the
                        // stored language is "zh" either way and only the country code tells the
                        // two apart.
                        Locale locale = isTraditional ? Locale.TRADITIONAL_CHINESE : Locale.SIMPLIFIED_CHINESE;
                        SettingManager.getInstance().setPreferenceLang(locale.getLanguage());
                        SettingManager.getInstance().setPreferenceCountryCode(locale.getCountry());
                        // Records that the language was switched, next to the language and country
                        // just stored.
                        SettingManager.getInstance().setPreferenceIsLangSwitched(true);
                        // Applied last, after the preferences are written, so whatever it reloads
                        // reads the new values.
                        SettingFragment.applyLocale(fragment, locale);
                    }
                })
                .show();
    }
}
