/*
 * Builds and drives a settings screen whose rows are shown, hidden and labelled from a brand check
 * in Utils, remote-config strings, start-up server data and saved preferences. onViewCreated finds
 * every view, decides row visibility, fills contact, version, language and district labels, and
 * hands clicks to listener classes in app.ui.page.setting.listener that receive this fragment.
 * Those listeners reach back through the public view fields and the static xxxFor helpers.
 * onResume refreshes the login profile header and the bluetooth switch on each return, and onPause
 * detaches the switch listener again. Static helpers also clear cache directories and in-memory
 * caches, and swap the app locale.
 */
package com.zalnodex.fragment.page.setting;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.google.gson.Gson;
import com.zalnodex.R;
import com.zalnodex.fragment.base.BaseNavigationFragment;
import com.zalnodex.logging.LoggingCentralTracker;
import com.zalnodex.logging.provider.FirebaseManager;
import com.zalnodex.manager.APICacheManager;
import com.zalnodex.manager.BeaconAdManager;
import com.zalnodex.manager.BrandManager;
import com.zalnodex.manager.FloatingIconManager;
import com.zalnodex.manager.GeoManager;
import com.zalnodex.manager.ImageLoaderManager;
import com.zalnodex.manager.OmoManagerDeprecated;
import com.zalnodex.manager.SettingManager;
import com.zalnodex.manager.SideMenuManager;
import com.zalnodex.manager.StartUpManager;
import com.zalnodex.manager.VolleyImageLoaderManager;
import com.zalnodex.network.model.motherlode.FirebaseOpenAppModel;
import com.zalnodex.network.model.motherlode.startup.StartUpModel;
import com.zalnodex.utils.LogUtil;
import com.zalnodex.utils.PrefsManager;
import com.zalnodex.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import app.ui.page.setting.listener.AutoNextCheckedListener;
import app.ui.page.setting.listener.ContactClickListener;
import app.ui.page.setting.listener.SettingRowClickListener;
import app.ui.page.setting.listener.UsContactClickListener;
import app.ui.page.setting.listener.VersionClickListener;
import app.ui.page.setting.listener.VersionLongClickListener;

import java.io.File;
import java.util.List;
import java.util.Locale;

import omo.redsteedstudios.sdk.response_model.AccountModel;
import omo.redsteedstudios.sdk.response_model.ProfileModel;

public class SettingFragment extends BaseNavigationFragment {

    public static final String TAG = "SettingFragment";

    public ImageView loginProfileIcon;
    public TextView loginProfileName;
    public TextView loginProfileAccountName;
    public TextView loginPromptText;
    public ImageView loginProfileArrow;

    public RelativeLayout sizeRow;

    public RelativeLayout mySubscriptionRow;
    public RelativeLayout readHistoryRow;      //阅读历史
    public RelativeLayout myQrRow;             //我的支付码
    public RelativeLayout myNewsRow;
    public RelativeLayout notificationRow;
    public RelativeLayout otherNewsRow;
    public RelativeLayout languageRow;
    public RelativeLayout videoDataRow;
    public RelativeLayout newsInterestRow;     //新闻兴趣
    public RelativeLayout couponInterestRow;   //优惠兴趣
    public RelativeLayout toggleTwNextRow;           //台日兩地切換
    public RelativeLayout nextBookEntryRow;
    public RelativeLayout channelNextEntryRow;
    public RelativeLayout autoNextRow;//auto next function

    public TextView userGuideText;
    public Switch autoNextSwitch;
    public View autoBluetoothRow;
    public Switch bluetoothSwitch;
    public TextView districtText;
    public TextView langSelectedText;
    public TextView videoDataSelectedText;
    public TextView telText;
    public TextView emailText;
    public TextView serviceTimeText;
    public View memoryRow;
    public View aboutUsRow;
    public TextView tcText;
    public TextView newestVersionText;
    public TextView versionNumText;
    public View userGuideDivider;
    public TextView personalizedTitleText;
    public TextView applicationTitleText;
    public TextView otherText;
    public TextView historyNewsText;


    public ViewGroup loginProfileContainer;

    /**
     * Regions from the start-up model; the district label is read from the selection only when
     * this list is non-empty.
     */
    public List<StartUpModel.Region> allCountryRegions;
    /**
     * Parsed in onViewCreated from the "hkn_topbar_openappbutton" remote-config JSON; stays null
     * if nothing parses, and findOpenAppModel then returns null for every type.
     */
    public FirebaseOpenAppModel[] openAppModels = null;

    public int pendingCount = 0;
    public int pageIndex = 0;

    /**
     * Deletes a file or a directory recursively.
     *
     * @return size deleted
     */
    public static long deleteDir(File dir) {

        // Recursive: each file adds its length before it is deleted, and a directory adds the sum
        // of its children, then removes itself once emptied. A null or missing path returns 0. For
        // a folder holding a 1,000-byte and a 2,000-byte file the result is 3,000.
        if (dir != null) {
            if (dir.isDirectory()) {
                String[] children = dir.list();
                long filesize = 0;
                for (String aChildren : children) {
                    File file = new File(dir, aChildren);
                    filesize += deleteDir(file);
                }
                // Runs after the loop because File.delete only removes a directory that is already
                // empty.
                dir.delete();
                return filesize;
            } else if (dir.isFile() && dir.exists()) {
                long filesize = dir.length();
                dir.delete();

                return filesize;
            }
        }
        return 0;
    }

    @Override
    public int getLayoutResID() {
        return R.layout.fragment_setting;
    }

    @Override
    public boolean isShowActionbarBackArrow() {
        return true;
    }

    /**
     * Registers for options-menu callbacks as soon as the fragment joins its activity.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        setHasOptionsMenu(true);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Leaving the page resets the brand theme and moves the side-menu highlight to item
        // "200503", where onViewCreated had set "200502".
        BrandManager.getInstance().resetBrandTheme(getMainActivity());

        mMainActivity.setLeftMenuSelectedItem("200503");
    }

    @Override
    public void onPause() {
        super.onPause();
        // Same guard that added the listener in onResume; dropping it here keeps the setChecked
        // call on the next resume from firing it.
        if (Utils.isHKML() && BeaconAdManager.getInstance().isSupportBeaconScanning(getContext())) {
            bluetoothSwitch.setOnCheckedChangeListener(null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Without an active profile or with an empty image URL the header falls back to the
        // placeholder and login prompt; otherwise it shows the picture, display name and account
        // name.
        ProfileModel activeProfile = OmoManagerDeprecated.getInstance().getActiveProfile();
        if (activeProfile == null || TextUtils.isEmpty(activeProfile.getImageUrl())) {
            loginProfileIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.icon_profile_placeholder));
            loginPromptText.setVisibility(View.VISIBLE);
            loginProfileName.setVisibility(View.GONE);
            loginProfileAccountName.setVisibility(View.GONE);
            loginProfileArrow.setVisibility(View.GONE);

        } else {

            Drawable placeholderDrawable = ContextCompat.getDrawable(
                    getContext(),
                    R.drawable.icon_profile_placeholder);

            // URLs containing "facebook" lose their query string and get a fixed size, so
            // ".../picture?type=large" is loaded as ".../picture?width=98&height=98".
            if (activeProfile.getImageUrl().contains("facebook")) {
                String[] resultStr = activeProfile.getImageUrl().split("\\?");
                StringBuffer url = new StringBuffer(resultStr[0])
                        .append("?width=98&height=98");
                ImageLoaderManager.getInstance().displayImage(
                        url.toString(),
                        loginProfileIcon,
                        ImageLoaderManager.getInstance().getProfileImageLoaderDisplayOptions(placeholderDrawable));

            } else {
                ImageLoaderManager.getInstance().displayImage(
                        activeProfile.getImageUrl(),
                        loginProfileIcon,
                        ImageLoaderManager.getInstance().getProfileImageLoaderDisplayOptions(placeholderDrawable));
            }

            loginPromptText.setVisibility(View.GONE);
            loginProfileName.setVisibility(View.VISIBLE);
            loginProfileAccountName.setVisibility(View.VISIBLE);
            loginProfileArrow.setVisibility(View.VISIBLE);
            loginProfileName.setText(activeProfile.getDisplayName());
            // The account line is only updated when an account exists; otherwise it keeps whatever
            // text it already had.
            AccountModel account = OmoManagerDeprecated.getInstance().getAccount();
            if (account != null) {
                String fullName = String.format("%s %s", account.getFirstName(),
                        account.getLastName());
                loginProfileAccountName.setText(fullName);
            }
        }

        // Each resume logs a page view for menu item "200502" with the current brand name, id and
        // display name, and isPush false.
        LoggingCentralTracker.LogTrackerInfo logTrackerInfo = new LoggingCentralTracker.LogTrackerInfo();
        logTrackerInfo.isPush = false;
        logTrackerInfo.Theme = BrandManager.getInstance().getCurrentBrandName();
        logTrackerInfo.BrandId = BrandManager.getInstance().getCurrentBrand();
        logTrackerInfo.Brand = BrandManager.getInstance().getBrandNameWithId(logTrackerInfo.BrandId);
        LoggingCentralTracker.getInstance().logMenuItemPage(SideMenuManager.getInstance().getMenuItem("200502"), logTrackerInfo);

        //HKML 藍牙開關功能
        if (Utils.isHKML()) {
            // The bluetooth row appears only when beacon scanning is supported; otherwise it keeps
            // its layout visibility.
            if (BeaconAdManager.getInstance().isSupportBeaconScanning(getContext())) {
                autoBluetoothRow.setVisibility(View.VISIBLE);
                autoBluetoothRow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bluetoothSwitch.setChecked(!bluetoothSwitch.isChecked());
                    }
                });
                // The saved opt-in is applied before the listener is attached, so restoring the
                // state does not write the opt-in back or start the beacon service.
                bluetoothSwitch.setChecked(BeaconAdManager.getInstance().isOptInBlueTooth());
                bluetoothSwitch.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                        // Checking saves the opt-in and starts the beacon service; unchecking only
                        // saves the opt-out.
                        BeaconAdManager.getInstance().setOptInBlueTooth(isChecked);
                        if (isChecked)
                            BeaconAdManager.getInstance().setEnableCyPhyBeaconService(getActivity());
                    }
                });
            }
        } else if (Utils.isHKN()) {
            // The preference defaults to true, so the history label is shown unless the preference
            // was stored as false.
            if (PrefsManager.getBoolean("preference_is_new_history_exist", true)) {
                if (historyNewsText != null && View.GONE == historyNewsText.getVisibility()) {
                    historyNewsText.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void updateDataByLocal() {
    }

    @Override
    public void updateDataByNetwork() {
    }

    @Override
    public void onViewCreated(View inflateView) {
        // Gson yields an array with one model per JSON element; findOpenAppModel searches it later
        // for the row flags.
        String topBarOpenAppButtonRaw = FirebaseManager.getInstance().getRemoteConfigString("hkn_topbar_openappbutton");
        Gson gson = new Gson();
        openAppModels = gson.fromJson(topBarOpenAppButtonRaw, FirebaseOpenAppModel[].class);


        // Branding and title are set, and the floating buttons cleared, before any views are
        // bound.
        BrandManager.getInstance().setActionBarBrandColor(getActivity(), "2");

        setFragmentTitle(getString(R.string.setting_page_title));
        FloatingIconManager.getInstance().clearAllButton();

        userGuideText = (TextView) inflateView.findViewById(R.id.tv_user_guide);
        districtText = (TextView) inflateView.findViewById(R.id.tv_district);
        langSelectedText = (TextView) inflateView.findViewById(R.id.tv_lang_data_selected);
        autoNextRow = (RelativeLayout) inflateView.findViewById(R.id.rl_auto_next);
        sizeRow = (RelativeLayout) inflateView.findViewById(R.id.rl_size);
        readHistoryRow = (RelativeLayout) inflateView.findViewById(R.id.rl_read_history);
        myQrRow = (RelativeLayout) inflateView.findViewById(R.id.rl_my_qr);
        myNewsRow = (RelativeLayout) inflateView.findViewById(R.id.rl_my_news);
        notificationRow = (RelativeLayout) inflateView.findViewById(R.id.rl_notification);
        otherNewsRow = (RelativeLayout) inflateView.findViewById(R.id.rl_other_news);
        languageRow = (RelativeLayout) inflateView.findViewById(R.id.rl_lang);
        videoDataRow = (RelativeLayout) inflateView.findViewById(R.id.rl_video_data);
        newsInterestRow = (RelativeLayout) inflateView.findViewById(R.id.rl_news_interest);
        couponInterestRow = (RelativeLayout) inflateView.findViewById(R.id.rl_coupon_interest);
        videoDataSelectedText = (TextView) inflateView.findViewById(R.id.tv_video_data_selected);
        telText = (TextView) inflateView.findViewById(R.id.tv_tel);
        emailText = (TextView) inflateView.findViewById(R.id.tv_email);
        serviceTimeText = (TextView) inflateView.findViewById(R.id.tv_service_time);
        memoryRow = inflateView.findViewById(R.id.rl_memory);
        aboutUsRow = inflateView.findViewById(R.id.rl_about_us);
        autoNextSwitch = (Switch) inflateView.findViewById(R.id.iv_auto_next);
        autoBluetoothRow = inflateView.findViewById(R.id.vg_auto_bluetooth);
        bluetoothSwitch = (Switch) inflateView.findViewById(R.id.iv_bluetooth);
        tcText = (TextView) inflateView.findViewById(R.id.tv_tc);
        newestVersionText = (TextView) inflateView.findViewById(R.id.tv_newest_version);
        versionNumText = (TextView) inflateView.findViewById(R.id.tv_version_num);
        // These four lookups go through the fragment's own findViewById instead of inflateView.
        userGuideDivider = findViewById(R.id.v_user_guide_divider);
        personalizedTitleText = (TextView) findViewById(R.id.tv_title_personalized);
        applicationTitleText = (TextView) findViewById(R.id.tv_title_application);
        otherText = (TextView) findViewById(R.id.tv_other);
        historyNewsText = (TextView) findViewById(R.id.tv_history_news);

        /* 臺日文章搬告窗入口 */
        toggleTwNextRow = (RelativeLayout) inflateView.findViewById(R.id.rl_toggle_tw_next);
        nextBookEntryRow = (RelativeLayout) inflateView.findViewById(R.id.rl_entry_point_next_book);
        channelNextEntryRow = (RelativeLayout) inflateView.findViewById(R.id.rl_entry_point_channel_next);
        mySubscriptionRow = (RelativeLayout) inflateView.findViewById(R.id.rl_my_subscription);


        loginProfileContainer = (ViewGroup) inflateView.findViewById(R.id.login_profile_container);
        loginProfileIcon = (ImageView) inflateView.findViewById(R.id.login_profile_icon);
        loginProfileName = (TextView) inflateView.findViewById(R.id.login_profile_display_name);
        loginProfileAccountName = (TextView) inflateView.findViewById(R.id.login_profile_second_display_name);
        loginPromptText = (TextView) inflateView.findViewById(R.id.login_profile_yet_login_in);
        loginProfileArrow = (ImageView) inflateView.findViewById(R.id.login_profile_arrow);

        // Only the first matching brand branch runs. Rows that no branch hides keep the visibility
        // set in the layout.
        if (Utils.isTWN()) {
            autoNextRow.setVisibility(View.VISIBLE);
            myNewsRow.setVisibility(View.GONE);
            otherNewsRow.setVisibility(View.GONE);
            languageRow.setVisibility(View.GONE);
            newsInterestRow.setVisibility(View.GONE);
            couponInterestRow.setVisibility(View.GONE);
        } else if (Utils.isTWML()) {
            autoNextRow.setVisibility(View.VISIBLE);
            newsInterestRow.setVisibility(View.GONE);
            couponInterestRow.setVisibility(View.GONE);
        } else if (Utils.isHKML()) {
            notificationRow.setVisibility(View.GONE);
        } else if (Utils.isHKN()) {
            newsInterestRow.setVisibility(View.GONE);
            couponInterestRow.setVisibility(View.GONE);
            myNewsRow.setVisibility(View.GONE);
            otherNewsRow.setVisibility(View.GONE);
            languageRow.setVisibility(View.GONE);
            userGuideText.setVisibility(View.GONE);
            userGuideDivider.setVisibility(View.GONE);
            aboutUsRow.setVisibility(View.VISIBLE);
            readHistoryRow.setVisibility(View.VISIBLE);
            // In this branch the QR row depends on a non-empty "hkn_qr_payment" remote-config
            // value.
            myQrRow.setVisibility(TextUtils.isEmpty(getQrPaymentUrl()) ? View.GONE : View.VISIBLE);
            // This subscription visibility is replaced a few lines below by the MY_SUBSCRIPTION
            // open-app flag, so the later value is the one shown.
            mySubscriptionRow.setVisibility("true".equals(FirebaseManager.getInstance().getRemoteConfigString("hkn_setting_subscription")) ? View.VISIBLE : View.GONE);
            toggleTwNextRow.setVisibility(StartUpManager.getInstance().isToggleTWNEXTButtonEnable() ? RelativeLayout.VISIBLE : RelativeLayout.GONE);
            {
                // An entry row shows only when its type exists in the remote-config array and is
                // enabled; a missing type hides the row.
                FirebaseOpenAppModel nextBook = findOpenAppModel("NEXT_BOOK");
                nextBookEntryRow.setVisibility(nextBook != null && nextBook.getEnable() ? View.VISIBLE : View.GONE);
                FirebaseOpenAppModel channelNext = findOpenAppModel("CHANNEL_NEXT");
                channelNextEntryRow.setVisibility(channelNext != null && channelNext.getEnable() ? View.VISIBLE : View.GONE);
                FirebaseOpenAppModel mySubscription = findOpenAppModel("MY_SUBSCRIPTION");
                mySubscriptionRow.setVisibility(mySubscription != null && mySubscription.getEnable() ? View.VISIBLE : View.GONE);
            }
        }

        if(Utils.isHKN()){
            // The section titles and the history label take the current brand colour, which the
            // base layout does not set.
            personalizedTitleText.setTextColor(BrandManager.getInstance().getCurrentColor());
            applicationTitleText.setTextColor(BrandManager.getInstance().getCurrentColor());
            otherText.setTextColor(BrandManager.getInstance().getCurrentColor());
            historyNewsText.setTextColor(BrandManager.getInstance().getCurrentColor());
        }


        //auto next
        autoNextSwitch.setChecked(SettingManager.getInstance().isAutoNextOn());
        // The listener is attached after the stored value is applied, so setting the initial state
        // does not reach AutoNextCheckedListener.
        autoNextSwitch.setOnCheckedChangeListener(new AutoNextCheckedListener(this));


        // One version row gets both a tap listener and a long-press listener.
        inflateView.findViewById(R.id.rl_version)
                .setOnClickListener(new VersionClickListener(this));
        inflateView.findViewById(R.id.rl_version)
                .setOnLongClickListener(new VersionLongClickListener(this));

        // The contact labels read serverPath from the start-up model directly and format it into
        // the tel and email strings.
        telText.setText(String.format(getString(R.string.setting_tel), StartUpManager.getInstance().getStartUpModel().serverPath.adContact));
        emailText.setText(String.format(getString(R.string.setting_email), StartUpManager.getInstance().getStartUpModel().serverPath.adEmail));
        // An empty service-hours value hides the line, so no formatted string appears around a
        // blank value.
        if (TextUtils.isEmpty(StartUpManager.getInstance().getStartUpModel().serverPath.adServiceHours)) {
            serviceTimeText.setVisibility(View.GONE);
        } else {
            serviceTimeText.setVisibility(View.VISIBLE);
            serviceTimeText.setText(String.format(getString(R.string.setting_service_time), StartUpManager.getInstance().getStartUpModel().serverPath.adServiceHours));
        }

        // Tel and email share one listener instance.
        ContactClickListener contactClickListener = new ContactClickListener(this);
        telText.setOnClickListener(contactClickListener);
        emailText.setOnClickListener(contactClickListener);

        // 取版號
        try {
            // The label is filled before the comparison, so a parse failure still leaves the
            // installed version shown.
            String versionName = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
            versionNumText.setText(versionName);
            // Both versions are split on non-digits and compared number by number. For example,
            // installed "5.3.1" against a server currentVer of "5.4.0" compares 3 < 4, so the
            // newest-version label is hidden. A number too large to parse leaves the label shown.
            if (compareVersions(versionName, StartUpManager.getInstance().getStartUpModel().version.currentVer) < 0) {
                newestVersionText.setVisibility(View.INVISIBLE);
            }
        } catch (PackageManager.NameNotFoundException | NumberFormatException e) {
            e.printStackTrace();
        }

        // Fills the video-data row label from the saved auto-play option.
        updateAutoPlayText();


        inflateView.findViewById(R.id.rl_developer_mode);

        allCountryRegions = StartUpManager.getInstance().getCountryRegions();
        Object selected = SettingManager.selectedCountryOrRegion();

        if (!SettingManager.getInstance().isSupportLangSelect()) {
            languageRow.setVisibility(View.GONE);
        }

        // 語言 & 地區
        // 從APP切換過語言的話要按照其選擇
        Locale currentLocale;
        // A locale chosen inside the app wins only outside a traditional-Chinese region by the
        // latest geo item; otherwise, or when that switch was never made, the system default is
        // used. A failure reading the saved locale falls back to Locale.TRADITIONAL_CHINESE.
        if (SettingManager.getInstance().getPreferenceIsLangSwitched() &&
                !GeoManager.getInstance().isInTraditionalChineseRegion(GeoManager.getInstance().getLatestGeoDbItem())) {
            // 從APP已經選擇語言的版本
            try {
                currentLocale = SettingManager.getInstance().getPreferenceLocale();
            } catch (Exception e) {
                e.printStackTrace();
                currentLocale = Locale.TRADITIONAL_CHINESE;
            }
        } else {
            // 普通版
            currentLocale = Locale.getDefault();
        }
        // 繁簡
        if (TextUtils.equals(currentLocale.getCountry(), Locale.TRADITIONAL_CHINESE.getCountry())) {
            // Only the country is compared, against Locale.TRADITIONAL_CHINESE ("TW"). A zh_TW
            // locale shows the traditional label, while zh_CN, zh_HK or en_US all show the
            // simplified label.
            langSelectedText.setText(getResources().getString(R.string.setting_traditional));
        } else {
            langSelectedText.setText(getResources().getString(R.string.setting_simplified));
        }

        // 地區
        if (allCountryRegions.size() > 0 && SettingManager.getInstance().isDistrictOnOff()) {
            // Selection code "HK", in any case, shows the close label just as if districts were
            // off; any other code shows the region name.
            String countrySelected = SettingManager.codeOfCountryOrRegion(selected);
            if (countrySelected.equalsIgnoreCase("HK")) {
                districtText.setText(getString(R.string.setting_close));
            } else {
                districtText.setText(SettingManager.nameOfCountryOrRegion(selected));
            }
        } else {
            districtText.setText(getString(R.string.setting_close));
        }

        // When the server supplies usContactInfo, the general contact block is hidden and the
        // other contact block shows hotline, fax and email instead.
        if (StartUpManager.getInstance().getStartUpModel().serverPath != null &&
                StartUpManager.getInstance().getStartUpModel().serverPath.usContactInfo != null) {
            View llContact = inflateView.findViewById(R.id.ll_contact);
            llContact.setVisibility(View.GONE);

            StartUpModel.UsContactInfo model = StartUpManager.getInstance().getStartUpModel().serverPath.usContactInfo;
            View usContactView = inflateView.findViewById(R.id.rl_us_contact);
            if (usContactView != null) {
                usContactView.setVisibility(View.VISIBLE);
                TextView tevTel = (TextView) usContactView.findViewById(R.id.tv_about_us_tel);
                tevTel.setText(String.format(getString(R.string.setting_tel), model.hotline));
                TextView tevFax = (TextView) usContactView.findViewById(R.id.tv_about_us_fax);
                tevFax.setText(String.format(getString(R.string.setting_fax), model.fax));
                TextView tevEmail = (TextView) usContactView.findViewById(R.id.tv_about_us_email);
                tevEmail.setText(String.format(getString(R.string.setting_email), model.email));

                // All three labels share one listener that is given the contact model.
                UsContactClickListener usContactClickListener = new UsContactClickListener(this, model);
                tevTel.setOnClickListener(usContactClickListener);
                tevFax.setOnClickListener(usContactClickListener);
                tevEmail.setOnClickListener(usContactClickListener);
            }
        }

        // Computed by the same country check as the label above and passed to the row listener, so
        // row actions match the language shown.
        boolean isTraditional = TextUtils.equals(currentLocale.getCountry(), Locale.TRADITIONAL_CHINESE.getCountry());
        // One listener handles every settings row; it receives this fragment to tell the rows
        // apart and reach back.
        SettingRowClickListener settingRowClickListener = new SettingRowClickListener(this, isTraditional);
        userGuideText.setOnClickListener(settingRowClickListener);
        sizeRow.setOnClickListener(settingRowClickListener);
        readHistoryRow.setOnClickListener(settingRowClickListener);
        myQrRow.setOnClickListener(settingRowClickListener);
        myNewsRow.setOnClickListener(settingRowClickListener);
        newsInterestRow.setOnClickListener(settingRowClickListener);
        notificationRow.setOnClickListener(settingRowClickListener);
        districtText.setOnClickListener(settingRowClickListener);
        memoryRow.setOnClickListener(settingRowClickListener);
        aboutUsRow.setOnClickListener(settingRowClickListener);
        tcText.setOnClickListener(settingRowClickListener);
        languageRow.setOnClickListener(settingRowClickListener);
        couponInterestRow.setOnClickListener(settingRowClickListener);
        videoDataRow.setOnClickListener(settingRowClickListener);
        otherNewsRow.setOnClickListener(settingRowClickListener);
        loginProfileContainer.setOnClickListener(settingRowClickListener);
        toggleTwNextRow.setOnClickListener(settingRowClickListener);
        nextBookEntryRow.setOnClickListener(settingRowClickListener);
        channelNextEntryRow.setOnClickListener(settingRowClickListener);
        mySubscriptionRow.setOnClickListener(settingRowClickListener);

        mMainActivity.setLeftMenuSelectedItem("200502");

        // The login header is shown only while the profile SDK wrapper reports ready.
        if (OmoManagerDeprecated.getInstance().isReady()) {
            loginProfileContainer.setVisibility(View.VISIBLE);
        } else {
            loginProfileContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Two separate transactions detach and then re-attach this fragment, which makes the fragment
     * manager destroy and rebuild its view.
     */
    @Override
    public void redrawLayout() {
        FragmentManager fragmentManager = mMainActivity.getSupportFragmentManager();
        fragmentManager.beginTransaction().detach(this).commit();
        fragmentManager.beginTransaction().attach(this).commit();
    }

    /**
     * The static xxxFor helpers let the listener classes call this fragment's instance methods
     * through the reference they hold.
     */
    public static void openUrlFor(SettingFragment settingFragment, String url) {
        settingFragment.openUrl(url);
    }

    public static String getQrPaymentFor(SettingFragment settingFragment) {
        return settingFragment.getQrPaymentUrl();
    }

    public static FirebaseOpenAppModel findOpenAppModelFor(SettingFragment settingFragment, String type) {
        return settingFragment.findOpenAppModel(type);
    }

    /**
     * Sets the JVM default locale and the resource configuration before anything reads strings, so
     * the label set at the end already uses the new language.
     */
    public static void applyLocale(SettingFragment settingFragment, Locale locale) {
        Configuration configuration = settingFragment.getResources().getConfiguration();
        Locale.setDefault(locale);
        configuration.locale = locale;
        settingFragment.getResources().updateConfiguration(configuration, null);
        // On API 17 and up only the layout direction is updated on the configuration; older
        // versions rebuild the page instead through redrawLayout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            configuration.setLayoutDirection(configuration.locale);
        } else {
            settingFragment.redrawLayout();
        }
        // Runs after the configuration change so that reloaded data uses the new language.
        settingFragment.reloadAPIWhenChangeLangOrRegion();
        // 繁簡
        if (TextUtils.equals(locale.getCountry(), Locale.TRADITIONAL_CHINESE.getCountry())) {
            settingFragment.langSelectedText.setText(settingFragment.getResources().getString(R.string.setting_traditional));
        } else {
            settingFragment.langSelectedText.setText(settingFragment.getResources().getString(R.string.setting_simplified));
        }
    }

    public static void updateAutoPlayTextFor(SettingFragment settingFragment) {
        settingFragment.updateAutoPlayText();
    }

    /**
     * An unknown option falls to the wifi-only label, as does "autoPlayWifi"; for example
     * "autoPlayWifiDataNetwork" shows the wifi-and-data label.
     */
    public final void updateAutoPlayText() {
        SettingManager settingManager = SettingManager.getInstance();
        String text;
        switch (settingManager.getAutoPlayOption()) {
            case "autoPlayNone":
                text = getString(R.string.setting_auto_play_none);
                break;

            case "autoPlayWifiDataNetwork":
                text = getString(R.string.setting_auto_play_use_wifi_and_data);
                break;

            case "autoPlayWifi":
            default:
                text = getString(R.string.setting_auto_play_use_wifi_only);
                break;
        }
        videoDataSelectedText.setText(text);
    }


    /**
     * Clear cache from many places.
     */
    public static void trimCache(Context context) {
        // Adds up only the bytes deleteDir removed from the internal and external cache
        // directories; the image, Volley and API caches are cleared without being counted.
        long cacheSize = 0;
        try {
            // 内置存儲
            File dir = context.getCacheDir();
            // Each directory sits in its own try, so a failure on the internal cache does not stop
            // the external one from being cleared.
            if (dir != null && dir.isDirectory()) {
                cacheSize += deleteDir(dir);
            }
        } catch (Exception ee) {
            ee.printStackTrace();
        }
        try {
            // 外置插卡存储的地址
            try {
                File exdir = context.getExternalCacheDir();
                if (exdir != null && exdir.isDirectory()) {
                    cacheSize += deleteDir(exdir);
                }
            } catch (Exception ee) {
                ee.printStackTrace();
            }
            //clear cache from many cache manager
            ImageLoader.getInstance().clearDiskCache();
            ImageLoader.getInstance().clearMemoryCache();
            VolleyImageLoaderManager.getInstance().clearCache();
            APICacheManager.getInstance().clearAllCache();
            // The size is shown in MB with two decimals: 3,145,728 bytes gives 3,145,728 /
            // 1,048,576 = "3.00MB". An exception from any cache manager above skips the toast.
            Toast.makeText(context,
                    context.getString(R.string.settings_cache) + String.format(
                            ": %.2fMB", cacheSize / (double) (1024 * 1024))
                    , Toast.LENGTH_SHORT).show();
        } catch (Exception ee) {
            ee.printStackTrace();
        }
    }

    /**
     * Null or empty URLs are ignored. Opening is delegated to any app that handles ACTION_VIEW,
     * and a missing handler is logged rather than thrown.
     */
    public final void openUrl(final String url) {
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException exception) {
                LogUtil.ERROR(TAG, "Activity was not found for intent, " + intent.toString());
            }
        }
    }

    /**
     * Reads the "hkn_qr_payment" remote-config string; the HKN branch of onViewCreated hides the
     * QR row when it is empty.
     */
    public final String getQrPaymentUrl() {
        return FirebaseManager.getInstance()
                .getRemoteConfigString("hkn_qr_payment");
    }

    /**
     * Returns -1, 0 or 1. Leading non-digits are stripped and the rest is split on non-digit runs,
     * with missing or empty parts counted as 0. So "v5.3" against "5.3.0" compares 5=5, 3=3, 0=0
     * and gives 0, while "5.10" against "5.9" gives 1 because 10 > 9 as numbers.
     */
    private static int compareVersions(String a, String b) {
        String[] x = a.replaceAll("^\\D+", "").split("\\D+");
        String[] y = b.replaceAll("^\\D+", "").split("\\D+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length && !x[i].isEmpty() ? Integer.parseInt(x[i]) : 0;
            int q = i < y.length && !y[i].isEmpty() ? Integer.parseInt(y[i]) : 0;
            if (p != q) return p < q ? -1 : 1;
        }
        return 0;
    }

    /**
     * Linear search over the parsed array; with duplicate types the first match wins, and an
     * unknown type returns null.
     */
    @Nullable
    public final FirebaseOpenAppModel findOpenAppModel(String type) {
        if (openAppModels == null) return null;
        for(FirebaseOpenAppModel model: openAppModels) {
            if (TextUtils.equals(model.getType(), type)) {
                return model;
            }
        }
        return null;
    }
}
