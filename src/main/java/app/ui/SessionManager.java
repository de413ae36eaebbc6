package app.ui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import omo.redsteedstudios.sdk.internal.AppProtos;
import omo.redsteedstudios.sdk.internal.OmoUserManager;
import omo.redsteedstudios.sdk.internal.QuestionAndAnswerInteractionModel;
import omo.redsteedstudios.sdk.publish_model.OmoLanguage;
import omo.redsteedstudios.sdk.response_model.AccountModel;
import omo.redsteedstudios.sdk.response_model.ProfileModel;

/**
 * The sign-in session: the signed-in account (from OmoUserManager), edits of its profiles, the
 * app settings and the lists loaded per language.
 */
public class SessionManager {
    public static final SessionManager instance = new SessionManager();
    public AccountModel account;
    public final AppSettings appSettings = new AppSettings();
    public final Map<OmoLanguage, List> listsByLanguage = new HashMap<>();
    public final Map<String, QuestionAndAnswerInteractionModel> streamInteractions = new HashMap<>();

    public static SessionManager getInstance() {
        return instance;
    }

    public static Session getSession() {
        return new Session(instance);
    }

    /**
     * The interaction kept for a place's question stream, or null.
     */
    public static QuestionAndAnswerInteractionModel findStreamInteraction(String poi) {
        return instance.streamInteractions.get(poi);
    }

    public boolean isLoggedIn() {
        return OmoUserManager.hasActiveAccount();
    }

    /**
     * The signed-in account, with the profile edits made in this session; null when signed out.
     */
    public synchronized AccountModel getCurrentAccount() {
        AccountModel stored = OmoUserManager.getAccount();
        if (stored == null || account == null || !stored.getAccountId().equals(account.getAccountId())) {
            account = stored;
        }
        return account;
    }

    /**
     * Replaces the profile of the same id in the current account.
     */
    public synchronized void updateProfile(ProfileModel profile) {
        AccountModel current = getCurrentAccount();
        if (current == null) {
            return;
        }
        List<ProfileModel> profiles = new ArrayList<>();
        for (ProfileModel existing : current.getProfiles()) {
            profiles.add(existing.getProfileId().equals(profile.getProfileId()) ? profile : existing);
        }
        account = current.toBuilder().profiles(profiles).build();
    }

    /**
     * The settings the sign-in service gives this app; none are loaded here.
     */
    public static class AppSettings {
        public List<AppProtos.AppSettingsResponse.LotameDmpProto> lotameDmps = new ArrayList<>();
        public String appName = "";
        public boolean ageGroupEnabled;
    }

    /**
     * The active profile of the session.
     */
    public static class Session {
        public final SessionManager owner;

        Session(SessionManager owner) {
            this.owner = owner;
        }

        public String getAccessToken() {
            AccountModel current = owner.getCurrentAccount();
            if (current == null) {
                return null;
            }
            for (ProfileModel profile : current.getProfiles()) {
                if (profile.getProfileId().equals(current.getActiveProfileId())) {
                    return profile.getAccessToken().getToken();
                }
            }
            return null;
        }

        public void setProfile(ProfileModel profile) {
            owner.updateProfile(profile);
        }
    }
}
