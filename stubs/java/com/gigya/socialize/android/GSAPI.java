// Stand-in for Gigya's socialize.android.GSAPI (sign-in SDK): signed out until login signs in
// the name it is given; the session and user are kept in memory.
package com.gigya.socialize.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.gigya.socialize.GSObject;
import com.gigya.socialize.GSResponse;
import com.gigya.socialize.GSResponseListener;
import com.gigya.socialize.android.event.GSAccountsEventListener;
import com.gigya.socialize.android.event.GSSocializeEventListener;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class GSAPI {

    public static final int ERROR_NOT_LOGGED_IN = 403005;
    public static final int ERROR_INVALID_PARAMETER = 400006;
    public static final int ERROR_NOT_SUPPORTED = 400096;

    private static final GSAPI instance = new GSAPI();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String apiKey = "";
    private GSSession session;
    private GSObject user;
    private GSSocializeEventListener socializeEventListener;
    private GSAccountsEventListener accountsEventListener;

    public static GSAPI getInstance() {
        return instance;
    }

    public synchronized void initialize(Context context, String apiKey) {
        this.apiKey = apiKey == null ? "" : apiKey;
    }

    public synchronized void setSocializeEventListener(GSSocializeEventListener listener) {
        socializeEventListener = listener;
    }

    public synchronized void setAccountsEventListener(GSAccountsEventListener listener) {
        accountsEventListener = listener;
    }

    public synchronized GSSession getSession() {
        return session;
    }

    /** Signs in the name given as "loginID"; the listener gets the account, or an error for no name. */
    public void login(GSObject params, final GSResponseListener listener, final Object context) {
        final String name = params == null ? "" : params.getString("loginID", "");
        if (TextUtils.isEmpty(name)) {
            respond(listener, "accounts.login", new GSResponse(ERROR_INVALID_PARAMETER, new GSObject()), context);
            return;
        }
        String uid = UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        GSObject account = new GSObject();
        account.put("UID", uid);
        account.put("nickname", name);
        account.put("photoURL", "");
        account.put("loginProvider", "site");
        account.put("UIDSignature", sign(timestamp + "_" + uid));
        account.put("signatureTimestamp", timestamp);
        final GSSocializeEventListener socialize;
        final GSAccountsEventListener accounts;
        synchronized (this) {
            user = account;
            session = new GSSession(UUID.randomUUID().toString());
            socialize = socializeEventListener;
            accounts = accountsEventListener;
        }
        if (socialize != null) {
            socialize.onLogin("site", account, context);
        }
        if (accounts != null) {
            accounts.onLogin(account, context);
        }
        respond(listener, "accounts.login", new GSResponse(0, account), context);
    }

    public void logout() {
        GSSocializeEventListener socialize;
        GSAccountsEventListener accounts;
        synchronized (this) {
            if (session == null) {
                return;
            }
            session = null;
            user = null;
            socialize = socializeEventListener;
            accounts = accountsEventListener;
        }
        if (socialize != null) {
            socialize.onLogout(null);
        }
        if (accounts != null) {
            accounts.onLogout(null);
        }
    }

    /** Answers the user-info methods from the signed-in account. */
    public void sendRequest(String method, GSObject params, GSResponseListener listener, Object context) {
        GSResponse response;
        synchronized (this) {
            if (!"socialize.getUserInfo".equals(method) && !"accounts.getAccountInfo".equals(method)) {
                response = new GSResponse(ERROR_NOT_SUPPORTED, new GSObject());
            } else if (session == null) {
                response = new GSResponse(ERROR_NOT_LOGGED_IN, new GSObject());
            } else {
                response = new GSResponse(0, user);
            }
        }
        respond(listener, method, response, context);
    }

    private void respond(final GSResponseListener listener, final String method, final GSResponse response, final Object context) {
        if (listener == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onGSResponse(method, response, context);
            }
        });
    }

    private String sign(String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec((apiKey.isEmpty() ? "-" : apiKey).getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return Base64.getEncoder().encodeToString(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
