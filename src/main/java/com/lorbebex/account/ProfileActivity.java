/*
 * Profile screen whose single layout holds three panels (view, edit and change password), switched
 * by visibility. It loads the user from settings, refreshes it from the server with API.getProfile
 * each time the view panel is shown, and sends edits and password changes through updateUser. That
 * method saves the user only when the server result is valid. A checkbox links or unlinks a
 * Facebook session, and the status callback sends the session token to the server through
 * API.connectFB. Picture selection offers camera apps and a gallery picker in one chooser; the
 * result is processed into a temp file that onSave later attaches to the user.
 */
package com.lorbebex.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.facebook.Session;
import com.facebook.SessionState;
import com.lorbebex.account.api.API;
import com.lorbebex.account.api.APIResult;
import com.lorbebex.account.config.Enumeration;
import com.lorbebex.account.unit.User;
import com.lorbebex.account.utils.BitmapUtils;
import com.lorbebex.account.utils.SimpleImageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@SuppressWarnings("deprecation")
public class ProfileActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    private final String classTag = getClass().getSimpleName();
    /**
     * Request code that onActivityResult matches for the picture chooser; results with other codes
     * are only forwarded to the Facebook session.
     */
    private static int IMAGE_REQUEST_CODE = 100;
    /**
     * Fixed file in the public DCIM directory. It is the camera output target and also where
     * postProcess writes, so each pick overwrites it.
     */
    private final File tempFile = new File(Environment
            .getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "temp");
    public static String PARAM_USER_PASS = "PARAM_USER_PASS";
    public static String PARAM_USER_DATA = "PARAM_USER_DATA";

    LinearLayout viewll;
    LinearLayout editll;
    LinearLayout changepwll;

    AlertDialog alertDialog;
    ProgressDialog progressDialog;

    User user;
    EditText oldPasswordView;
    EditText newPasswordView;
    EditText confirmPasswordView;
    EditText firstNameView;
    EditText lastNameView;
    CheckBox promotionView;
    CheckBox facebookBtn;

    /**
     * Stays false until the user first toggles the checkbox, so the status callback ignores
     * session changes caused by restoring a cached session in onCreate.
     */
    boolean callbackReady = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A new session becomes the active one on each create. If a cached token was loaded, it is
        // reopened for reading with no callback.
        Session session = new Session(this);
        Session.setActiveSession(session);
        if (session.getState().equals(SessionState.CREATED_TOKEN_LOADED)) {
            session.openForRead(null);
        }

        // May be null when no user is stored; onViewProfilePage skips loading the view fields in
        // that case.
        user = settings.getUser();

        setContentView(R.layout.activity_profile);

        viewll = (LinearLayout) findViewById(R.id.profile_view);
        editll = (LinearLayout) findViewById(R.id.profile_edit);
        changepwll = (LinearLayout) findViewById(R.id.profile_changepw);
        facebookBtn = (CheckBox) findViewById(R.id.profile_fb);

        // The screen always opens on the view panel.
        onViewProfilePage(null);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Added here and removed in onStop, so the status callback receives events only while the
        // activity is started.
        Session.getActiveSession().addCallback(statusCallback);
    }

    @Override
    public void onStop() {
        super.onStop();

        Session.getActiveSession().removeCallback(statusCallback);

        // Both dialogs are dismissed so none stays attached to the window after the activity
        // stops.
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }

        showLoadingDialog(false);
    }

    /**
     * Closes any open Facebook session and clears its cached token, stores null as the user, then
     * leaves the screen.
     */
    public void onLogout(View view) {
        Session session = Session.getActiveSession();
        if (session.isOpened()) {
            session.closeAndClearTokenInformation();
        }

        settings.saveUser(null);

        finish();
    }

    /**
     * Copies the edit fields into the in-memory user before the request; settings are updated only
     * when updateUser gets a valid result.
     */
    public void onSave(View view) {
        firstNameView = (EditText) findViewById(R.id.profile_edit_firstname);
        lastNameView = (EditText) findViewById(R.id.profile_edit_lastname);
        promotionView = (CheckBox) findViewById(R.id.profile_edit_ems);

        user.setFirstName(firstNameView.getText().toString());
        user.setLastName(lastNameView.getText().toString());
        user.setPromotion(promotionView.isChecked());

        ImageView request = (ImageView) findViewById(R.id.profile_edit_picture);
        String pathName = (String) request.getTag();
        // A null tag means no picture was chosen, or the chosen one failed to decode, so the
        // stored picture path is kept.
        if (pathName != null) {
            SimpleImageUtils.clearCachedImage(this);
            user.setPicture(pathName);
        }

        updateUser(user);
    }

    /**
     * Checks run in order: confirm matches new, new not empty, old not empty. Each failure
     * requests focus, so the last failing field ends up focused. Example: all three empty passes
     * the match check (both ""), flags new, then flags old, and focus lands on old.
     */
    public void onChangePw(View view) {
        oldPasswordView = (EditText) findViewById(R.id.profile_changepw_old);
        newPasswordView = (EditText) findViewById(R.id.profile_changepw_new);
        confirmPasswordView = (EditText) findViewById(R.id.profile_changepw_confirm);

        boolean cancel = false;

        if (!confirmPasswordView.getText().toString().equals(newPasswordView.getText().toString())) {
            confirmPasswordView.setError(getString(R.string.error_match));
            confirmPasswordView.requestFocus();
            cancel = true;
        }

        if (newPasswordView.getText().toString().isEmpty()) {
            newPasswordView.setError(getString(R.string.error_empty));
            newPasswordView.requestFocus();
            cancel = true;
        }

        if (oldPasswordView.getText().toString().isEmpty()) {
            oldPasswordView.setError(getString(R.string.error_empty));
            oldPasswordView.requestFocus();
            cancel = true;
        }

        if (!cancel) {
            // The password field carries the current password and newPassword the replacement,
            // both sent in the same updateProfile request.
            user.setPassword(oldPasswordView.getText().toString());
            user.setNewPassword(newPasswordView.getText().toString());
            updateUser(user);
        }
    }

    public void updateUser(final User user) {
        // Called again in onPreExecute, but showLoadingDialog dismisses any dialog already showing
        // first, so only one stays on screen.
        showLoadingDialog(true);

        new AsyncTask<String, Void, Enumeration.ApiStatus>() {
            // Filled by API.updateProfile on the background thread and read in onPostExecute once
            // the call has finished.
            APIResult result = new APIResult();

            @Override
            protected void onPreExecute() {
                showLoadingDialog(true);
            }

            @Override
            protected Enumeration.ApiStatus doInBackground(String... unused) {
                return API.updateProfile(user, result);
            }

            @Override
            protected void onPostExecute(final Enumeration.ApiStatus status) {
                showLoadingDialog(false);

                if (status == Enumeration.ApiStatus.Success) {
                    // A valid result saves the updated user and returns to the view panel, which
                    // reloads the fields and refreshes them from the server.
                    if (result.isValid()) {
                        settings.saveUser(user);
                        ProfileActivity.this.onViewProfilePage(null);
                    } else {
                        String errMsg = "";
                        // Without a per-field error object, the status string from the result
                        // becomes the alert message.
                        if (null == result.getError()) {
                            errMsg = result.getStatus();
                        } else {
                            // The three password fields get their errors inline, each requesting
                            // focus in key order; errors for any other key are joined with
                            // newlines into the alert text.
                            Iterator<?> err = result.getError().keys();

                            while (err.hasNext()) {
                                String field = (String) err.next();
                                if (field.equals("password_confirm")) {
                                    confirmPasswordView.setError(result.getError().optString(field));
                                    confirmPasswordView.requestFocus();
                                } else if (field.equals("password")) {
                                    newPasswordView.setError(result.getError().optString(field));
                                    newPasswordView.requestFocus();
                                } else if (field.equals("old_password")) {
                                    oldPasswordView.setError(result.getError().optString(field));
                                    oldPasswordView.requestFocus();
                                } else {
                                    errMsg += result.getError().optString(field) + "\n";
                                }
                            }
                        }

                        // Empty when every error went to a password field, so no alert is shown in
                        // that case.
                        if (!errMsg.isEmpty()) {
                            showAlertDialog(errMsg);
                        }
                    }
                } else if (status == Enumeration.ApiStatus.Connection_Error) {
                    Toast.makeText(getBaseContext(), R.string.error_network, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getBaseContext(), R.string.error_general, Toast.LENGTH_SHORT).show();
                }
            }
        }.execute();
    }

    /**
     * Three session cases: an open session is closed and its token cleared; a session neither
     * opened nor closed is opened for read with the status callback; a closed session is replaced
     * through openActiveSession with the login UI allowed. Opening is asynchronous, so
     * updateFbButton resets the box to the current session state and the status callback updates
     * it later.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        callbackReady = true;

        if (buttonView.getId() == R.id.profile_fb) {
            Session session = Session.getActiveSession();

            if (session.isOpened()) {
                session.closeAndClearTokenInformation();
            } else if (!session.isOpened() && !session.isClosed()) {
                session.openForRead(new Session.OpenRequest(this).setCallback(statusCallback));
            } else {
                Session.openActiveSession(this, true, statusCallback);
            }

            updateFbButton();
        }
    }

    /**
     * Builds one capture intent per installed camera activity, each writing to tempFile in
     * portrait. These are offered as extra initial choices next to the gallery picker in a single
     * chooser.
     */
    public void onSelectPicture(View view) {

        // Determine Uri of camera image to save.
        final List<Intent> cameraIntents = new ArrayList<>();
        final Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        final PackageManager packageManager = getPackageManager();
        final List<ResolveInfo> listCam = packageManager.queryIntentActivities(captureIntent, 0);
        for (ResolveInfo res : listCam) {
            final Intent intent = new Intent(captureIntent);
            intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
            intent.putExtra(MediaStore.EXTRA_SCREEN_ORIENTATION, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            cameraIntents.add(intent);
        }

        final Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
        galleryIntent.setType("image/*");

        final Intent chooserIntent = Intent.createChooser(galleryIntent, getString(R.string.profile_upload));
        // EXTRA_INITIAL_INTENTS expects a Parcelable array, hence the conversion from the list.
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toArray(new Parcelable[]{}));
        startActivityForResult(chooserIntent, IMAGE_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);

        // Every result is forwarded to the Facebook session first, so a login started by
        // openActiveSession can complete; picture results are then handled below.
        Session.getActiveSession().onActivityResult(this, requestCode, resultCode, imageReturnedIntent);

        if (requestCode == IMAGE_REQUEST_CODE) {

            if (resultCode == Activity.RESULT_OK) {

                // The default path is tempFile, where the camera wrote. A returned intent that has
                // no capture action and no "data" extra is treated as a gallery pick, and its Uri
                // is resolved to a file path.
                String imagePath = tempFile.getAbsolutePath();

                // Check if it is a gallery image or a camera image.
                if (imageReturnedIntent != null && !MediaStore.ACTION_IMAGE_CAPTURE.equals(imageReturnedIntent.getAction()) && !imageReturnedIntent.hasExtra("data")) {
                    // Get the real path from the image Uri.
                    imagePath = BitmapUtils.getRealPathFromURI(this, imageReturnedIntent.getData());
                }

                // postProcess reads the chosen image and writes to tempFile, passing 200, so from
                // here on the path is always tempFile whatever the source was.
                BitmapUtils.postProcess(imagePath, tempFile.getAbsolutePath(), 200);
                imagePath = tempFile.getAbsolutePath();

                // A null bitmap means the processed file could not be decoded; the tag is then
                // cleared and an error toast shown.
                Bitmap bm = BitmapFactory.decodeFile(imagePath);
                ImageView request = (ImageView) findViewById(R.id.profile_edit_picture);
                // onSave sends this path only when the processed image decodes.
                request.setTag(bm != null ? imagePath : null);

                if (bm != null) {
                    request.setImageBitmap(bm);
                } else {
                    Toast.makeText(this, R.string.error_general, Toast.LENGTH_SHORT).show();
                }

            } else if (resultCode == Activity.RESULT_CANCELED) {

                // User cancelled the image capture
                Toast.makeText(this, R.string.button_cancel, Toast.LENGTH_SHORT).show();

            } else {

                // Image capture failed, advise user
                Toast.makeText(this, R.string.error_general, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Ignores events until callbackReady is set. It then syncs the checkbox, and for a non-empty
     * token sends it to the server with connectFB. A valid result saves the user and reloads the
     * view fields. An invalid result, a connection error or any other status closes the session
     * and clears its token, then resyncs the checkbox so it shows unlinked.
     */
    private Session.StatusCallback statusCallback = new Session.StatusCallback() {
        @Override
        public void call(Session session, SessionState state, Exception exception) {

            if (callbackReady) {
                updateFbButton();
                final String fbToken = session.getAccessToken();
                if (fbToken != null && !fbToken.isEmpty()) {
                    new AsyncTask<String, Void, Enumeration.ApiStatus>() {
                        APIResult result = new APIResult();

                        @Override
                        protected void onPreExecute() {
                            showLoadingDialog(true);
                            // Set on the UI thread before doInBackground runs, so connectFB sends
                            // the new token with the user.
                            user.setFacebook(fbToken);
                        }

                        @Override
                        protected Enumeration.ApiStatus doInBackground(String... unused) {
                            return API.connectFB(user, result);
                        }

                        @Override
                        protected void onPostExecute(final Enumeration.ApiStatus status) {
                            showLoadingDialog(false);
                            if (status == Enumeration.ApiStatus.Success) {
                                if (result.isValid()) {
                                    settings.saveUser(user);
                                    loadUserInfo();
                                } else {
                                    Session.getActiveSession().closeAndClearTokenInformation();
                                    updateFbButton();
                                    String errMsg = "";
                                    if (null == result.getError()) {
                                        errMsg = result.getStatus();
                                    } else {
                                        Iterator<?> err = result.getError().keys();

                                        while (err.hasNext()) {
                                            // Unlike updateUser, every field error here is joined
                                            // into the alert text, one per line.
                                            errMsg += result.getError().optString((String) err.next()) + "\n";
                                        }
                                    }

                                    if (!errMsg.isEmpty()) {
                                        showAlertDialog(errMsg);
                                    }
                                }
                            } else if (status == Enumeration.ApiStatus.Connection_Error) {
                                Toast.makeText(getBaseContext(), R.string.error_network, Toast.LENGTH_SHORT).show();
                                Session.getActiveSession().closeAndClearTokenInformation();
                                updateFbButton();

                            } else {
                                Toast.makeText(getBaseContext(), R.string.error_general, Toast.LENGTH_SHORT).show();
                                Session.getActiveSession().closeAndClearTokenInformation();
                                updateFbButton();
                            }
                        }
                    }.execute();

                }
            }
        }
    };

    /**
     * Fetches the profile into the current user. Only a valid result is saved and shown; an
     * invalid result is ignored silently, while failures show a toast.
     */
    public void updateUserInfo() {
        new AsyncTask<String, Void, Enumeration.ApiStatus>() {
            APIResult result = new APIResult();

            @Override
            protected void onPreExecute() {
            }

            @Override
            protected Enumeration.ApiStatus doInBackground(String... unused) {
                return API.getProfile(user, result);
            }

            @Override
            protected void onPostExecute(final Enumeration.ApiStatus status) {

                if (status == Enumeration.ApiStatus.Success) {
                    if (result.isValid()) {
                        settings.saveUser(user);
                        loadUserInfo();
                    }
                } else if (status == Enumeration.ApiStatus.Connection_Error) {
                    Toast.makeText(getBaseContext(), R.string.error_network, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getBaseContext(), R.string.error_general, Toast.LENGTH_SHORT).show();
                }
            }
        }.execute();
    }

    /**
     * Fills the read-only view panel from the user; the picture is loaded only when its path is
     * non-empty, and the change-password button is enabled only when an email is present. The edit
     * button and the Facebook checkbox are always enabled, and the checkbox is synced to the
     * session.
     */
    public void loadUserInfo() {

        EditText firstNameTxt = (EditText) findViewById(R.id.profile_view_firstname);
        EditText lastNameTxt = (EditText) findViewById(R.id.profile_view_lastname);
        EditText emailTxt = (EditText) findViewById(R.id.profile_view_username);
        ImageView picimg = (ImageView) findViewById(R.id.profile_view_picture);
        firstNameTxt.setText(user.parseFirstName());
        lastNameTxt.setText(user.parseLastName());
        emailTxt.setText(user.parseEmail());

        if (!user.parsePicture().isEmpty()) {

            SimpleImageUtils.displayImage(this, user.parsePicture(), picimg);
        }

        if (!user.parseEmail().isEmpty()) {
            Button toChangepwBtn = (Button) findViewById(R.id.profile_view_to_changepw);
            toChangepwBtn.setEnabled(true);
        }

        Button toEditBtn = (Button) findViewById(R.id.profile_view_to_edit);
        toEditBtn.setEnabled(true);

        facebookBtn.setEnabled(true);

        updateFbButton();
    }

    /**
     * The listener is detached while setting the checked state, so this programmatic change does
     * not re-enter onCheckedChanged and toggle the session again; it is reattached afterwards.
     */
    private void updateFbButton() {
        facebookBtn.setOnCheckedChangeListener(null);
        facebookBtn.setChecked(Session.getActiveSession().isOpened());
        facebookBtn.setOnCheckedChangeListener(this);
    }


    // view profile page

    public void onViewProfilePage(View view) {
        // Shows only the view panel. Fields are loaded from the stored user when one exists, and a
        // server refresh is started every time.
        viewll.setVisibility(View.VISIBLE);
        editll.setVisibility(View.GONE);
        changepwll.setVisibility(View.GONE);

        if (user != null) {
            loadUserInfo();
        }

        updateUserInfo();
    }

    // view edit profile page

    public void onEditProfilePage(View view) {

        // Copies the current user into the edit fields each time the panel opens, which discards
        // unsaved edits from an earlier visit.
        EditText firstNameTxt = (EditText) findViewById(R.id.profile_edit_firstname);
        EditText lastNameTxt = (EditText) findViewById(R.id.profile_edit_lastname);
        EditText emailTxt = (EditText) findViewById(R.id.profile_edit_username);
        CheckBox promotionChk = (CheckBox) findViewById(R.id.profile_edit_ems);
        ImageView picimg = (ImageView) findViewById(R.id.profile_edit_picture);

        firstNameTxt.setText(user.parseFirstName());
        lastNameTxt.setText(user.parseLastName());
        emailTxt.setText(user.parseEmail());
        promotionChk.setChecked(user.parsePromotion());

        if (!user.parsePicture().isEmpty()) {

            SimpleImageUtils.displayImage(this, user.parsePicture(), picimg);
        }

        viewll.setVisibility(View.GONE);
        editll.setVisibility(View.VISIBLE);
        changepwll.setVisibility(View.GONE);
    }

    // view reset pw page

    public void onResetPwPage(View view) {
        // Only switches panels, so the password fields keep whatever text and errors they held
        // before.
        viewll.setVisibility(View.GONE);
        editll.setVisibility(View.GONE);
        changepwll.setVisibility(View.VISIBLE);
    }

    // view term and condition page

    public void onTnCPage(View view) {
        Intent i = new Intent(this, TnCActivity.class);
        startActivity(i);
    }

    @Override
    public void onBackPressed() {
        // Back from the edit or change-password panel returns to the view panel; only from the
        // view panel does it leave the activity.
        if (viewll.getVisibility() == View.GONE)
            onViewProfilePage(null);
        else
            super.onBackPressed();
    }

    /**
     * Any dialog already showing is dismissed first; true then shows a new indeterminate dialog
     * that cannot be cancelled, while false only dismisses.
     */
    private void showLoadingDialog(boolean status) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        if (status) {
            progressDialog = ProgressDialog.show(this, getString(R.string.loading_title), getString(R.string.loading_message), true, false);
        }
    }

    protected void showAlertDialog(String errMsg) {
        showAlertDialog(getString(R.string.error_general), errMsg);
    }

    /**
     * The dialog is kept in a field so onStop can dismiss it; the OK button has no listener and
     * just closes it.
     */
    protected void showAlertDialog(String title, String errMsg) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(title);
        alertDialogBuilder.setMessage(errMsg);
        alertDialogBuilder.setPositiveButton(R.string.button_ok, null);

        alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }
}
