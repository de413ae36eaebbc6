/*
 * Wraps the user record held by AccountSettings with login, logout, profile and token operations,
 * plus a small user header view. Whenever a user is missing or its token is empty, the profile and
 * token flows start AuthenticatorActivity with an ACTION extra (and the stored user, when present)
 * instead of doing the work directly. getToken keeps its callback in a static field that every
 * helper instance shares. getView inflates the header once and drawView refreshes it; onResume
 * redraws only after getView has run. dataMigration copies the first platform account of a fixed
 * type into AccountSettings and then removes that account.
 */
package com.lorbebex.account;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorbebex.account.config.Enumeration;
import com.lorbebex.account.data.AccountSettings;
import com.lorbebex.account.unit.User;
import com.lorbebex.account.utils.SimpleImageUtils;

public class NgsAccHelper {

    private final String classTag = getClass().getSimpleName();

    Context mContext;
    /**
     * Static, so the callback from the latest getToken call is shared by all helper instances and
     * replaces any earlier one, even when that call only starts AuthenticatorActivity.
     */
    static OnNgsAccCallBack callback;
    /**
     * Null until getView inflates the layout; onResume uses that null to skip redrawing a view
     * that was never requested.
     */
    View rootView;

    public NgsAccHelper(Context context) {
        mContext = context;
    }

    /**
     * Looked up on every call rather than cached, so each accessor reads the settings at that
     * moment.
     */
    public AccountSettings getSettings() {
        return AccountSettings.getInstance(mContext);
    }

    public void login() {
        Intent i = new Intent(mContext, AuthenticatorActivity.class);
        mContext.startActivity(i);
    }

    /**
     * Saves null as the user only when a user is currently stored; with none stored it only logs
     * an error.
     */
    public void logout() {
        if (hasAccount()) {
            getSettings().saveUser(null);
        } else {
            Log.e("NgsAccount", "Account not found");
        }
    }

    /**
     * Three cases: no stored user opens the authenticator for Profile, a user with an empty token
     * opens it with that user attached, and a user with a token goes straight to ProfileActivity.
     */
    public void viewProfile() {
        User user = getAccount();

        if (user == null) {
            Log.e("NgsAccount", "Account not found");

            Intent i = new Intent(mContext, AuthenticatorActivity.class);
            i.putExtra("ACTION", Enumeration.Action.Profile);
            mContext.startActivity(i);
        } else if (user.getToken().isEmpty()) {
            Intent i = new Intent(mContext, AuthenticatorActivity.class);
            i.putExtra("ACCOUNT", user);
            i.putExtra("ACTION", Enumeration.Action.Profile);
            mContext.startActivity(i);
        } else {
            Intent i = new Intent(mContext, ProfileActivity.class);
            mContext.startActivity(i);
        }
    }

    /**
     * Keeps the user but saves it back with an empty token, so later viewProfile and getToken
     * calls take their empty-token branch and pass this user to the authenticator.
     */
    public void invalidate() {
        User user = getAccount();
        if (user != null) {
            user.setToken("");
            getSettings().saveUser(user);
        }
    }

    public boolean hasAccount() {
        return getAccount() != null;
    }

    public User getAccount() {
        return getSettings().getUser();
    }

    /**
     * The callback is stored before the checks; it is invoked synchronously only when a non-empty
     * token is already stored, and a null cb is simply skipped in that case.
     */
    public void getToken(OnNgsAccCallBack cb) {
        callback = cb;
        User user = getAccount();

        if (user == null) {
            Log.e("NgsAccount", "Account not found");
            Intent i = new Intent(mContext, AuthenticatorActivity.class);
            i.putExtra("ACTION", Enumeration.Action.TokenCallback);
            mContext.startActivity(i);
        } else if (user.getToken().isEmpty()) {
            Intent i = new Intent(mContext, AuthenticatorActivity.class);
            i.putExtra("ACCOUNT", user);
            i.putExtra("ACTION", Enumeration.Action.TokenCallback);
            mContext.startActivity(i);
        } else if (cb != null) {
            cb.onTokenReady(user.parseId(), user.getToken());
        }
    }

    /**
     * Returns an empty string when no account is stored; the id comes from User.parseId.
     */
    public String getUserDataId() {
        return hasAccount() ? getAccount().parseId() : "";
    }

    public String getUserDataName() {
        User user = getAccount();
        String name = "";
        if (user != null) {
            // Trimming removes the joining space when a part is empty: first "Ann" with last ""
            // gives "Ann ", which becomes "Ann". If both parts are empty, " " trims to "" and the
            // email is used.
            name = (user.parseFirstName()+" "+user.parseLastName()).trim();
            if (name.isEmpty()) {
                name = user.parseEmail();
            }
        }
        return name;
    }

    public String getUserDataPicture() {
        return hasAccount() ? getAccount().parsePicture() : "";
    }

    public void onResume() {
        if (rootView != null) {
            drawView();
        }
    }

    /**
     * The lint warning is suppressed because the layout is inflated without a parent view.
     */
    @SuppressLint("InflateParams")
    public View getView() {
        // The layout is inflated once and reused, so later calls only redraw the same view.
        if (rootView == null) {
            rootView = LayoutInflater.from(mContext).inflate(R.layout.view_user, null);
        }
        drawView();

        return rootView;
    }

    private void drawView() {
        getAccount();

        LinearLayout userInfo = (LinearLayout) rootView.findViewById(R.id.user_info);
        TextView userLogin = (TextView) rootView.findViewById(R.id.user_login);

        // Both listeners are set again on every redraw, each replacing the one set before.
        userInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewProfile();
            }
        });

        userLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });

        // Exactly one of the two panels is visible: the user info panel with an account, the login
        // prompt without one.
        if (hasAccount()) {
            userInfo.setVisibility(View.VISIBLE);
            userLogin.setVisibility(View.GONE);

            TextView userName = (TextView) rootView.findViewById(R.id.user_name);
            userName.setText(getUserDataName());

            Log.i(getClass().getSimpleName(), "getUserDataPicture:" + getUserDataPicture());
            // An empty picture string falls back to the bundled default image instead of loading
            // from a path.
            if (!getUserDataPicture().equalsIgnoreCase("")) {
                ImageView userImg = (ImageView) rootView.findViewById(R.id.user_img);
                SimpleImageUtils.displayImage(mContext, getUserDataPicture(), userImg);
            } else {
                ImageView userImg = (ImageView) rootView.findViewById(R.id.user_img);
                Drawable imageDrawable = mContext.getResources().getDrawable(R.drawable.account_img_default);
                userImg.setImageDrawable(imageDrawable);

            }
        } else {
            userInfo.setVisibility(View.GONE);
            userLogin.setVisibility(View.VISIBLE);
        }

        rootView.invalidate();
    }

    /**
     * Returns true only when an account of the given type exists and its password and user data
     * were read without an exception; otherwise it returns false.
     */
    public boolean dataMigration(Context context, final Handler handler, final int msgWhat) {
        boolean isReady = false;

        AccountManager accMgr = AccountManager.get(context);
        Account[] accounts = accMgr.getAccountsByType("com.lorbebex.nextmediaplus");
        if (accounts.length > 0) {
            // Only the first matching account is migrated; any further accounts of that type are
            // left as they are.
            Account account = accounts[0];
            User user = new User();
            user.setUsername(account.name);

            try {
                user.setPassword(accMgr.getPassword(account));

                String userData = accMgr.getUserData(account, "USER_DATA");

                // The token is copied only when USER_DATA is non-empty; otherwise the user is
                // saved with just its username and password.
                if (userData != null && !userData.isEmpty()) {
                    user.setUserData(userData);
                    user.setToken(accMgr.peekAuthToken(account, "NEXTPLUS"));
                }

            } catch (Exception ex) {
                // The early return skips both the save and the removal, so the platform account
                // stays in place for a later attempt.
                Log.e("NgsAccount", "dataMigration() failed: " + ex.toString() + ", User.name=" + user.getUsername());
                return isReady;
            }

            // The user is saved before removal is requested, so the data is already stored when
            // the account is deleted.
            AccountSettings.getInstance(context).saveUser(user);

            // removeAccount runs asynchronously, and its callback only logs; the method returns
            // true without waiting for the removal to finish.
            accMgr.removeAccount(account, new AccountManagerCallback<Boolean>() {
                @Override
                public void run(AccountManagerFuture<Boolean> future) {
                    Log.v("NgsAccount", classTag + ": dataMigration(): removeAccount");
                }
            }, null);

            isReady = true;
        }

        return isReady;
    }

    public interface OnNgsAccCallBack {
        public void onTokenReady(String id, String token);
    }
}
