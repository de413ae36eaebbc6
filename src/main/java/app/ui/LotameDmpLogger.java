/*
 * Collects audience-segment parameters for the user and device and sends them as one batch through
 * LotameApi. The singleton reads its client id and auto-log settings from the session's app
 * settings when first created. start hashes the device id and runs the asynchronous setup,
 * buildParams appends parameters for the current session, and flush sends them and clears the
 * buffer. Because params is shared and only cleared by flush, each buildParams call before a flush
 * adds to the same batch.
 */
package app.ui;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import io.reactivex.Completable;
import io.reactivex.CompletableObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import omo.redsteedstudios.sdk.internal.AppProtos;
import omo.redsteedstudios.sdk.internal.LotameApi;
import omo.redsteedstudios.sdk.internal.LotameParam;
import omo.redsteedstudios.sdk.internal.OmoUtil;
import omo.redsteedstudios.sdk.request_model.OmoGender;
import omo.redsteedstudios.sdk.response_model.AccountModel;

public class LotameDmpLogger {
    public static LotameDmpLogger instance;
    public String clientId;
    public int autoLogFrequency;
    public String autoLogFrequencyUnit;
    public boolean autoLogEnabled;
    public boolean enabled;
    public List<LotameParam> params = new ArrayList<>();
    public String deviceId;
    public String hashAlgorithm;

    /**
     * Takes the first settings entry whose platform is ANDROID; if none matches, clientId stays
     * empty and autoLogEnabled stays false.
     */
    public LotameDmpLogger() {
        String clientId = "";
        List<AppProtos.AppSettingsResponse.LotameDmpProto> dmpList = SessionManager.getInstance().appSettings.lotameDmps;
        for (AppProtos.AppSettingsResponse.LotameDmpProto proto : dmpList) {
            if (proto.getPlatform().equals("ANDROID")) {
                autoLogFrequency = proto.getAutoLogFrequency();
                autoLogFrequencyUnit = proto.getAutoLogFrequencyUnit();
                autoLogEnabled = true;
                clientId = proto.getClientId();
                break;
            }
        }
        this.clientId = clientId;
    }

    /**
     * Synchronized so concurrent first calls create only one instance; the constructor needs the
     * session's app settings to be loaded.
     */
    public static synchronized LotameDmpLogger getInstance() {
        if (instance == null) {
            instance = new LotameDmpLogger();
        }
        return instance;
    }

    /**
     * The buffer is cleared on both success and error, so a failed batch is dropped rather than
     * retried.
     */
    public final void flush() {
        LotameApi.getInstance().sendLog(params).subscribe(new CompletableObserver() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onComplete() {
                params.clear();
            }

            @Override
            public void onError(Throwable error) {
                Log.e("LotameDmpLogger", "onError: " + error.getMessage());
                error.printStackTrace();
                params.clear();
            }
        });
    }

    public final void reset(boolean autoLogReset) {

    }

    /**
     * Appends the base parameters every time, then the login segments when isLogin is set, then
     * gender and age segments when the session is logged in.
     */
    public final void buildParams(boolean isLogin) {
        params.add(new LotameParam("c", this.clientId));
        params.add(new LotameParam("mid", this.deviceId));
        params.add(new LotameParam("e", "app"));
        params.add(new LotameParam("dt", this.hashAlgorithm));
        if (isLogin) {
            String segment1 = "Android : Logged in : " + SessionManager.getInstance().appSettings.appName;
            params.add(new LotameParam("seg", segment1));
            String segment2 = "Android : Logged in";
            params.add(new LotameParam("seg", segment2));

            params.add(new LotameParam("tp", "NDIG"));
            // Assumes a current account exists whenever isLogin is true.
            String tpid = SessionManager.getInstance().getCurrentAccount().getAccountId();
            params.add(new LotameParam("tpid", tpid));
        }
        if (SessionManager.getInstance().isLoggedIn()) {
            AccountModel accountInfo = SessionManager.getInstance().account;
            // Only male and female produce a gender segment; other values add nothing.
            if (accountInfo.getOmoAccountGender() == OmoGender.MALE) {
                String segment = "gender: " + "male";
                params.add(new LotameParam("seg", segment));
            } else if (accountInfo.getOmoAccountGender() == OmoGender.FEMALE) {
                String segment = "gender: " + "female";
                params.add(new LotameParam("seg", segment));
            }
            boolean isAgeGroup = SessionManager.getInstance().appSettings.ageGroupEnabled;
            // Despite its name, the flag is true when the relevant birthday is empty, and in that
            // case no age segment is added; && binds tighter than ||, so the age-group birthday is
            // checked when age groups are enabled and the plain birthday otherwise.
            boolean needCalculateDob = isAgeGroup && TextUtils.isEmpty(SessionManager.getInstance().getCurrentAccount().getAgeGroupBirthday())
                    || !isAgeGroup && TextUtils.isEmpty(SessionManager.getInstance().getCurrentAccount().getBirthday());
            if (!needCalculateDob) {
                Date dob = isAgeGroup ? OmoUtil.parseDate(SessionManager.getInstance().getCurrentAccount().getAgeGroupBirthday()) : OmoUtil.parseDate(SessionManager.getInstance().getCurrentAccount().getBirthday());
                Calendar cDob = toCalendar(dob);
                Calendar cnow = Calendar.getInstance();
                // Age is the year difference, minus one if the birthday has not yet come this
                // year: born on day 200 of a year 30 years back with today at day 100 gives 30 - 1
                // = 29, so the segment is "25-34".
                int age = cnow.get(Calendar.YEAR) - cDob.get(Calendar.YEAR);
                if (cDob.get(Calendar.DAY_OF_YEAR) > cnow.get(Calendar.DAY_OF_YEAR)) {
                    age -= 1;
                }
                String segment;
                if (age < 13)
                    segment = "0-12";
                else if (age < 18)
                    segment = "13-17";
                else if (age < 25)
                    segment = "18-24";
                else if (age < 35)
                    segment = "25-34";
                else if (age < 45)
                    segment = "35-44";
                else if (age < 55)
                    segment = "45-54";
                else if (age < 65)
                    segment = "55-64";
                else
                    segment = "65-200";
                segment = "age group: " + segment;
                params.add(new LotameParam("seg", segment));
            }
        }
    }

    /**
     * Builds a calendar for the current app language's locale and sets it to the given date.
     */
    public static Calendar toCalendar(Date date) {
        String currentLanguageCode = LocaleManager.getInstance().getCurrentLanguage().getLabel();
        Locale locale = new Locale(currentLanguageCode);
        Calendar calendar = Calendar.getInstance(locale);
        calendar.setTime(date);
        return calendar;
    }

    /**
     * Returns the lowercase hex SHA-1 of the device's ANDROID_ID, or null when there is no id or
     * SHA-1 is unavailable.
     */
    public final String hashDeviceId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String hex = null;
        if (androidId != null) {
            MessageDigest digest = null;
            try {
                digest = MessageDigest.getInstance("SHA-1");
            } catch (NoSuchAlgorithmException e) {
                return hex;
            }
            digest.update(androidId.getBytes());
            StringBuilder sb = new StringBuilder();
            byte[] hash = digest.digest();
            for (int i = 0; i < hash.length; i++) {
                // Adding 0x100 forces three hex digits so substring(1) keeps exactly two: byte
                // 0x0a gives 266, "10a", then "0a".
                String s = Integer.toString((hash[i] & 0xff) + 0x100, 16).substring(1);
                sb.append(s);
            }
            hex = sb.toString();
        }
        return hex;
    }

    /**
     * Logging is switched off before setup, and the setup task runs on the io scheduler with its
     * result delivered on the main thread.
     */
    public void start(Context context) {
        deviceId = hashDeviceId(context);

        setEnabled(false);
        deviceId = hashDeviceId(context);
        // Matches the digest used in hashDeviceId and is sent with each batch under the "dt" key.
        hashAlgorithm = "SHA-1";
        final CompositeDisposable chosenDisposables = new CompositeDisposable();
        Completable.create(new AsyncSetupTask(this, context))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SetupObserver(this, chosenDisposables));
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
