/*
 * Persists a single signed-in account, its profiles and their tokens in a Realm database, and
 * reads them back as response models. Every method other than getRealm opens its own Realm
 * instance from the shared static configuration and closes it before returning. Reads call refresh
 * first, and writers call stopWaiting afterwards, which on Looper-less threads calls
 * stopWaitForChange. saveAccount expects no account with the same id to be stored yet, and
 * clearAccount empties the account and profile tables. getAccount and updateAccessToken
 * dereference the first stored account without a null check, so hasAccount is the check to make
 * before calling them.
 */
package app.ui;

import android.os.Looper;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmList;

import java.util.ArrayList;
import java.util.List;

import omo.redsteedstudios.sdk.db.AccountDBModel;
import omo.redsteedstudios.sdk.db.OmoMigration;
import omo.redsteedstudios.sdk.db.ProfileDBModel;
import omo.redsteedstudios.sdk.db.TokenDBModel;
import omo.redsteedstudios.sdk.db.TransactionRequestDBModel;
import omo.redsteedstudios.sdk.internal.OMOAllRealmModule;
import omo.redsteedstudios.sdk.internal.OmmDbCallback;
import omo.redsteedstudios.sdk.request_model.OMOReceiptRequestModel;
import omo.redsteedstudios.sdk.response_model.AccountModel;
import omo.redsteedstudios.sdk.response_model.ProfileModel;
import omo.redsteedstudios.sdk.response_model.TokenModel;

public class AccountRealmStore {
    /**
     * Shared by every call, so all instances open the same named file with the same module set,
     * schema version 3 and migration.
     */
    public static final RealmConfiguration realmConfig = new RealmConfiguration.Builder()
            .name("library.omo.realm").modules(new OMOAllRealmModule())
            .schemaVersion(3).migration(new OmoMigration())
            .deleteRealmIfMigrationNeeded().build();

    /**
     * Each returned instance is reference-counted per thread by Realm and must be closed by the
     * caller.
     */
    public static Realm getRealm() {
        return Realm.getInstance(realmConfig);
    }

    public static boolean hasAccount() {
        // Refreshing first lets the query see commits made by other threads before the existence
        // check.
        refresh();
        Realm realm = getRealm();
        AccountDBModel account = realm.where(AccountDBModel.class).findFirst();
        boolean hasAccount = account != null;
        realm.close();
        return hasAccount;
    }

    /**
     * Requires a stored account whose active profile id matches a stored profile that has an
     * access token; the lookup goes account, then active profile id, then that profile's token,
     * and the token is updated in place.
     */
    public static void updateAccessToken(String token, long expireDate) {
        Realm realm = getRealm();
        realm.beginTransaction();
        AccountDBModel account = realm.where(AccountDBModel.class).findFirst();
        String accountId = account.getActiveProfileId();
        ProfileDBModel profile = realm.where(ProfileDBModel.class)
                .equalTo("profileId", accountId).findFirst();
        TokenDBModel accessToken = profile.getAccessToken();
        accessToken.setExpireDate(expireDate);
        accessToken.setToken(token);

        realm.commitTransaction();
        realm.close();

        // Called after the commit and close so the write is visible before any wait is stopped.
        stopWaiting();
    }

    /**
     * Profiles are deleted along with the account, while token objects and receipts are left as
     * they are.
     */
    public static void clearAccount(boolean updateThread) {
        Realm realm = getRealm();
        realm.beginTransaction();
        realm.delete(AccountDBModel.class);
        realm.delete(ProfileDBModel.class);
        realm.commitTransaction();
        realm.close();
        if (updateThread) {
            stopWaiting();
        }
    }

    /**
     * Writes the account and its profiles in one transaction, so a failure part way leaves nothing
     * committed.
     */
    public static void saveAccount(AccountModel accountModel, boolean isInMain) {
        Realm realm = getRealm();
        realm.beginTransaction();
        // createObject with a primary key throws if an account with this id already exists, so
        // clearAccount must run first when replacing an account.
        AccountDBModel account = realm.createObject(AccountDBModel.class, accountModel.getAccountId());
        TokenModel refreshToken = accountModel.getRefreshToken();
        TokenDBModel refreshTokenDb = TokenDBModel.create(refreshToken.getToken(), refreshToken.getTimestamp());
        account.setRefreshToken(realm.copyToRealm(refreshTokenDb));
        account.setActiveProfileId(accountModel.getActiveProfileId());
        // The list holds objects already managed by this Realm, because each profile is created
        // through createObject before being added.
        RealmList<ProfileDBModel> profileDBModelList = new RealmList<>();
        for (ProfileModel profileModel : accountModel.getProfiles()) {
            ProfileDBModel profileDBModel = realm.createObject(ProfileDBModel.class, profileModel.getProfileId());
            TokenModel tokenModel = profileModel.getAccessToken();
            TokenDBModel dbModel = TokenDBModel.create(tokenModel.getToken(), tokenModel.getTimestamp());
            profileDBModel.setAccessToken(realm.copyToRealm(dbModel));
            profileDBModelList.add(profileDBModel);
        }

        account.setProfileList(profileDBModelList);

        realm.commitTransaction();
        realm.close();

        // Only callers on the main path ask for the wait to be stopped; background callers pass
        // false.
        if (isInMain) {
            stopWaiting();
        }
    }

    /**
     * On threads without a Looper, Realm cannot auto-refresh, so the method blocks in
     * waitForChange while the instance reports an open transaction; on Looper threads it turns
     * auto-refresh on instead.
     */
    public static void refresh() {
        Realm instance = getRealm();
        Looper looper = Looper.myLooper();
        if (looper == null) {
            if (instance.isInTransaction()) {
                instance.waitForChange();
            }
        } else if (!instance.isAutoRefresh()) {
            instance.setAutoRefresh(true);
        }
        instance.close();
    }

    /**
     * stopWaitForChange is only called when the current thread has no Looper, matching the branch
     * in refresh that can wait.
     */
    public static void stopWaiting() {
        Realm realm = getRealm();
        if (Looper.myLooper() == null) {
            realm.stopWaitForChange();
        }
        realm.close();
    }

    /**
     * Converts the first stored account into plain models so the caller can use them after the
     * Realm is closed; each token's timestamp is read from its stored expire date.
     */
    public static AccountModel getAccount() {
        refresh();
        Realm realm = getRealm();
        AccountDBModel accountDB = realm.where(AccountDBModel.class).findFirst();
        List<ProfileModel> profileModels = new ArrayList<>();
        // Profiles keep the order of the stored list, and each one carries the account id of its
        // parent account.
        for (int i = 0; i < accountDB.getProfileList().size(); i++) {
            ProfileDBModel profileDB = accountDB.getProfileList().get(i);
            ProfileModel profileModel = new ProfileModel.Builder().profileId(profileDB.getProfileId())
                    .accountId(accountDB.getAccountId())
                    .accessToken(new TokenModel.Builder().token(profileDB.getAccessToken().getToken())
                            .timestamp(profileDB.getAccessToken().getExpireDate()).build()).build();
            profileModels.add(profileModel);
        }
        AccountModel account = new AccountModel.Builder().accountId(accountDB.getAccountId())
                .activeProfileId(accountDB.getActiveProfileId())
                .refreshToken(new TokenModel.Builder()
                        .token(accountDB.getRefreshToken().getToken())
                        .timestamp(accountDB.getRefreshToken().getExpireDate()).build())
                .profiles(profileModels).build();
        realm.close();
        return account;
    }

    /**
     * The callback runs synchronously inside the transaction, before the Realm is closed, and
     * receives null when no receipt is stored.
     */
    public static void loadReceipt(OmmDbCallback<OMOReceiptRequestModel> callback) {
        Realm realm = getRealm();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                TransactionRequestDBModel receipt = realm.where(TransactionRequestDBModel.class).findFirst();
                OMOReceiptRequestModel model;
                if (receipt == null) {
                    model = null;
                } else {
                    model = new OMOReceiptRequestModel.Builder()
                            .orderId(receipt.getOrderId())
                            .packageName(receipt.getPackageName())
                            .productId(receipt.getProductId())
                            .purchaseState(receipt.getPurchaseState())
                            .purchaseTime(receipt.getPurchaseTime())
                            .signature(receipt.getSignature())
                            .token(receipt.getToken())
                            .payload(receipt.getPayload())
                            .build();
                }
                callback.onCallback(model);
            }
        });
        // Closing is safe here because executeTransaction has already committed by this point.
        realm.close();
    }
}
