/*
 * Drives a sign-in screen that switches between login, registration, password reset and Facebook
 * panels inside one layout, showing only the panels the current step needs. Each server action
 * runs in its own AsyncTask: onPreExecute builds the shared user field on the UI thread,
 * doInBackground calls the API with a fresh APIResult, and onPostExecute maps the outcome to field
 * errors, an alert dialog or a toast. Every successful sign-in path ends in finishLogin, which
 * saves the user, acts on the ACTION extra and closes the activity. The Facebook session callback
 * is attached in onStart and removed in onStop, and a 401 reply from the Facebook login turns the
 * register panel into a Facebook-linked registration. Picture selection fills one shared temp
 * file, which is then processed, decoded, rotated by its EXIF orientation and recorded on the
 * picture view's tag.
 */
package com.lorbebex.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.facebook.Session;
import com.facebook.SessionState;
import com.lorbebex.account.api.API;
import com.lorbebex.account.api.APIResult;
import com.lorbebex.account.config.Enumeration.Action;
import com.lorbebex.account.config.Enumeration.ApiStatus;
import com.lorbebex.account.unit.User;
import com.lorbebex.account.utils.BitmapUtils;
import com.lorbebex.account.utils.SimpleImageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AuthenticatorActivity extends BaseActivity {

	private final String classTag = getClass().getSimpleName();

	/**
	 * Request code that ties the picture chooser started in onSelectPicture to the matching branch
	 * in onActivityResult.
	 */
	private static int IMAGE_REQUEST_CODE = 100;
	/**
	 * The camera intents write their output to this fixed file in the public DCIM directory, and
	 * the processed or rotated picture is written back over it, so only one selected picture
	 * exists at a time.
	 */
	private final File tempFile = new File(Environment
			.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
			"temp");

	/**
	 * Shared by all async flows: onPreExecute sets it, doInBackground sends it, and finishLogin
	 * saves it. In Facebook registration, onRegister reuses the instance the Facebook callback
	 * created, so that callback must have run first.
	 */
	User user;

	EditText usernameView, passwordView, confirmPasswordView;
	CheckBox tncView;

	/**
	 * Panel containers; the page methods set all four visibilities on each switch, so each page is
	 * defined by that full set.
	 */
	LinearLayout loginll, registerll, forgetpwll, snsll;

	/**
	 * Kept as fields so onStop can dismiss whichever dialog is showing; alertDialog only tracks
	 * the most recently created alert.
	 */
	ProgressDialog progressDialog;
	AlertDialog alertDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A new session is made the active one on every creation, so later
		// Session.getActiveSession() calls in this class never return another activity's session.
		Session session = new Session(this);
		Session.setActiveSession(session);
		// A cached token is reopened here without a callback; results still arrive through
		// statusCallback, which onStart attaches to the active session.
		if (session.getState().equals(SessionState.CREATED_TOKEN_LOADED)) {
			session.openForRead(null);
		}

		setContentView(R.layout.activity_authenicator);

		loginll = (LinearLayout) findViewById(R.id.auth_login);
		registerll = (LinearLayout) findViewById(R.id.auth_register);
		forgetpwll = (LinearLayout) findViewById(R.id.auth_forgetpw);
		snsll = (LinearLayout) findViewById(R.id.auth_sns);

		// When an ACCOUNT extra is present, its username prefills the login field; a missing extra
		// leaves the field as laid out.
		user = (User) getIntent().getSerializableExtra("ACCOUNT");
		if (user != null) {
			EditText loginUsername = (EditText) findViewById(R.id.auth_login_username);
			loginUsername.setText(user.getUsername());
		}

		if (getIntent().getExtras() != null
				&& getIntent().getExtras().getString("landing") != null) {
			String landing = getIntent().getExtras().getString("landing");
			// The facebook_login landing hides the other panels and starts Facebook login at once;
			// a landing value other than the two handled ones changes no panel visibility.
			if (landing.equals("facebook_login")) {
				loginll.setVisibility(View.GONE);
				registerll.setVisibility(View.GONE);
				forgetpwll.setVisibility(View.GONE);
				onFbLogin(null);
			} else if (landing.equals("member_register")) {
				loginll.setVisibility(View.GONE);
				forgetpwll.setVisibility(View.GONE);
				snsll.setVisibility(View.GONE);
				registerll.setVisibility(View.VISIBLE);
			}
		} else {
			// Without a landing extra the login page is the default.
			onLoginPage(null);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		Session.getActiveSession().addCallback(statusCallback);
	}

	@Override
	public void onStop() {
		super.onStop();

		// Detaching here pairs with onStart, so the callback is registered only while the activity
		// is started.
		Session.getActiveSession().removeCallback(statusCallback);

		if (alertDialog != null && alertDialog.isShowing()) {
			alertDialog.dismiss();
		}
		// Passing false only dismisses any open progress dialog, so none stays attached to a
		// stopped activity.
		showLoadingDialog(false);
	}

	public void onLogin(View v) {
		usernameView = (EditText) findViewById(R.id.auth_login_username);
		passwordView = (EditText) findViewById(R.id.auth_login_password);

		boolean hasError = false;

		// check empty
		if (passwordView.getText().toString().isEmpty()) {
			passwordView.setError(getString(R.string.error_empty));
			passwordView.requestFocus();
			hasError = true;
		}
		// The username check runs after the password check, so when both are empty the username
		// field receives focus last and keeps it.
		if (usernameView.getText().toString().isEmpty()) {
			usernameView.setError(getString(R.string.error_empty));
			usernameView.requestFocus();
			hasError = true;
		}

		if (!hasError) {
			new AsyncTask<String, Void, ApiStatus>() {
				// Written by the API call on the background thread and read only in onPostExecute
				// after the call returns.
				APIResult result = new APIResult();

				@Override
				protected void onPreExecute() {
					showLoadingDialog(true);
					// Built on the UI thread because it reads the EditText views before the
					// background work starts.
					user = new User(usernameView, passwordView);
				}

				@Override
				protected ApiStatus doInBackground(String... params) {
					return API.login(user, result);
				}

				@Override
				protected void onPostExecute(ApiStatus status) {
					showLoadingDialog(false);
					if (status == ApiStatus.Success) {
						// A Success status only means the request completed; isValid decides
						// whether the credentials were accepted.
						if (result.isValid()) {
							finishLogin(user);
						} else {
							String errMsg = "";
							// With no error object, the status text itself becomes the dialog
							// message.
							if (result.getError() == null) {
								errMsg = result.getStatus();
							} else {
								// Keys password and login become inline errors on their fields;
								// any other key is appended with a newline, so an error made only
								// of field keys leaves errMsg empty and shows no dialog.
								Iterator<?> keys = result.getError().keys();
								while (keys.hasNext()) {
									String key = (String) keys.next();
									if (key.equals("password")) {
										passwordView.setError(result.getError()
												.optString(key));
										passwordView.requestFocus();
									} else if (key.equals("login")) {
										usernameView.setError(result.getError()
												.optString(key));
										usernameView.requestFocus();
									} else {
										errMsg += result.getError().optString(
												key)
												+ "\n";
									}
								}
							}
							if (!errMsg.isEmpty()) {
								showAlertDialog(errMsg);
							}
						}
					} else if (status == ApiStatus.Connection_Error) {
						// Connection_Error gets a network toast; every other non-success status
						// falls to the general toast.
						Toast.makeText(getBaseContext(), R.string.error_network,
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(getBaseContext(), R.string.error_general,
								Toast.LENGTH_SHORT).show();
					}
				}

			}.execute();
		}
	}

	public void onRegister(View v) {
		// A null tag means ordinary account registration; onSnsRegisterPage tags the panel to
		// switch this method to Facebook-linked registration.
		boolean registerNgsAcc = registerll.getTag() == null ? true : false;

		usernameView = (EditText) findViewById(R.id.auth_register_username);
		passwordView = (EditText) findViewById(R.id.auth_register_password);
		confirmPasswordView = (EditText) findViewById(R.id.auth_register_confirmpw);
		tncView = (CheckBox) findViewById(R.id.auth_register_tnc);

		boolean hasError = false;

		// In Facebook mode the username and password checks are skipped, because those fields are
		// filled from Facebook or hidden.
		if (registerNgsAcc) {
			// check confirm password
			if (!confirmPasswordView.getText().toString()
					.equals(passwordView.getText().toString())) {
				confirmPasswordView.setError(getString(R.string.error_match));
				confirmPasswordView.requestFocus();
				hasError = true;
			}

			// check empty
			if (passwordView.getText().toString().isEmpty()) {
				passwordView.setError(getString(R.string.error_empty));
				passwordView.requestFocus();
				hasError = true;
			}
			if (usernameView.getText().toString().isEmpty()) {
				usernameView.setError(getString(R.string.error_empty));
				usernameView.requestFocus();
				hasError = true;
			}
		}
		// check tnc
		if (!tncView.isChecked()) {
			// The checkbox is made focusable in touch mode so requestFocus can move to it and show
			// the error.
			tncView.setFocusableInTouchMode(true);
			tncView.setError(getString(R.string.error_must));
			tncView.requestFocus();
			// Once the box is checked, the listener clears the error and drops focusability; each
			// failed attempt installs a new listener in place of the previous one.
			tncView.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if (isChecked) {
						tncView.setError(null);
						tncView.clearFocus();
						tncView.setFocusableInTouchMode(false);
					}
				}
			});
			hasError = true;
		}

		if (!hasError) {
			new AsyncTask<String, Void, ApiStatus>() {
				APIResult result = new APIResult();

				@Override
				protected void onPreExecute() {
					showLoadingDialog(true);
					// Only a normal registration builds a new user from the form; Facebook mode
					// keeps the user set by the Facebook login callback.
					if (registerNgsAcc) {
						user = new User(usernameView, passwordView);
						user.setFirstName(((EditText) findViewById(R.id.auth_register_firstname))
								.getText().toString());
						user.setLastName(((EditText) findViewById(R.id.auth_register_lastname))
								.getText().toString());
						user.setPicture((String) (((ImageView) findViewById(R.id.auth_register_picture))
								.getTag()));
					}
					// The promotion choice is applied in both modes.
					user.setPromotion(((CheckBox) findViewById(R.id.auth_register_ems))
							.isChecked());
				}

				@Override
				protected ApiStatus doInBackground(String... params) {
					if (registerNgsAcc) {
						return API.register(user, result);
					} else {
						// Profile update runs only after connectFB succeeds with a valid result,
						// and both calls share one result, so the status and result seen
						// afterwards come from the last call made.
						ApiStatus status = API.connectFB(user, result);
						if (status == ApiStatus.Success && result.isValid()) {
							status = API.updateProfile(user, result);
						}
						return status;
					}
				}

				@Override
				protected void onPostExecute(ApiStatus status) {
					showLoadingDialog(false);
					if (status == ApiStatus.Success) {
						if (result.isValid()) {
							finishLogin(user);
						} else {
							String errMsg = "";
							if (result.getError() == null) {
								errMsg = result.getStatus();
							} else {
								Iterator<?> keys = result.getError().keys();
								while (keys.hasNext()) {
									String key = (String) keys.next();
									// Registration reports the username field under the key email,
									// whereas login reports it under login.
									if (key.equals("password_confirm")) {
										confirmPasswordView.setError(result
												.getError().optString(key));
										confirmPasswordView.requestFocus();
									} else if (key.equals("password")) {
										passwordView.setError(result.getError()
												.optString(key));
										passwordView.requestFocus();
									} else if (key.equals("email")) {
										usernameView.setError(result.getError()
												.optString(key));
										usernameView.requestFocus();
									} else {
										errMsg += result.getError().optString(
												key)
												+ "\n";
									}
								}
							}
							if (!errMsg.isEmpty()) {
								showAlertDialog(errMsg);
							}
						}
					} else if (status == ApiStatus.Connection_Error) {
						Toast.makeText(getBaseContext(), R.string.error_network,
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(getBaseContext(), R.string.error_general,
								Toast.LENGTH_SHORT).show();
					}
				}

			}.execute();
		}
	}

	public void onForgetPw(View v) {
		usernameView = (EditText) findViewById(R.id.auth_forgetpw_username);

		// check empty
		if (usernameView.getText().toString().isEmpty()) {
			usernameView.setError(getString(R.string.error_empty));
			usernameView.requestFocus();
		} else {
			new AsyncTask<String, Void, ApiStatus>() {
				APIResult result = new APIResult();

				@Override
				protected void onPreExecute() {
					showLoadingDialog(true);
					// Only the username is needed for a reset, so the password is left empty.
					user = new User(usernameView.getText().toString(), "");
				}

				@Override
				protected ApiStatus doInBackground(String... params) {
					return API.resetPW(user.getUsername(), result);
				}

				@Override
				protected void onPostExecute(ApiStatus status) {
					showLoadingDialog(false);
					if (status == ApiStatus.Success) {
						if (result.isValid()) {
							// On success the server's status text is shown as the message, and the
							// switch to the login page copies this username into the login field.
							showAlertDialog(getString(R.string.button_forgetpw),
									result.getStatus());
							onLoginPage(null);
						} else {
							String errMsg = "";
							if (result.getError() == null) {
								errMsg = result.getStatus();
							} else {
								Iterator<?> keys = result.getError().keys();
								while (keys.hasNext()) {
									String key = (String) keys.next();
									errMsg += result.getError().optString(key)
											+ "\n";
								}
							}
							// All reset errors, joined by newlines, are shown on the single
							// username field instead of a dialog.
							usernameView.setError(errMsg);
							usernameView.requestFocus();
						}
					} else if (status == ApiStatus.Connection_Error) {
						Toast.makeText(getBaseContext(), R.string.error_network,
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(getBaseContext(), R.string.error_general,
								Toast.LENGTH_SHORT).show();
					}
				}
			}.execute();
		}
	}

	private void finishLogin(User user) {
		// clear cache of different user
		SimpleImageUtils.clearCachedImage(AuthenticatorActivity.this);

		// The saved user replaces the previous account after the cached images are cleared.
		settings.saveUser(user);
		// The ACTION extra decides the follow-up: Profile opens the profile screen, TokenCallback
		// passes the id and token to the helper's static callback, and any other value or no extra
		// just closes.
		if (getIntent().getSerializableExtra("ACTION") != null) {
			switch ((Action) getIntent().getSerializableExtra("ACTION")) {
			case Profile:
				startActivity(new Intent(AuthenticatorActivity.this,
						ProfileActivity.class));
				break;
			case TokenCallback:
				NgsAccHelper.callback.onTokenReady(user.parseId(),
						user.getToken());
				break;
			default:
				break;
			}
		}
		// Reached on every path, so the activity always closes after a successful sign-in.
		finish();
	}

	public void onSelectPicture(View v) {
		// One capture intent is built per camera activity found, each pinned to its component, so
		// they appear as separate choices beside the gallery.
		List<Intent> cameraIntents = new ArrayList<Intent>();
		List<ResolveInfo> listCam = getPackageManager()
				.queryIntentActivities(
						new Intent(MediaStore.ACTION_IMAGE_CAPTURE),
						0);
		for (ResolveInfo res : listCam) {
			final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.setComponent(new ComponentName(
					res.activityInfo.packageName, res.activityInfo.name));
			// Each camera writes its full image to tempFile, which is why onActivityResult starts
			// from that path.
			intent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(tempFile));
			intent.putExtra(
					"android.intent.extra.screenOrientation",
					ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			cameraIntents.add(intent);
		}
		final Intent galleryIntent = new Intent(
				Intent.ACTION_GET_CONTENT);
		galleryIntent.setType("image/*");

		// The gallery intent is the chooser's main target and the camera intents are added as
		// initial choices.
		Intent chooserIntent = Intent.createChooser(galleryIntent,
				getString(R.string.profile_upload));
		chooserIntent
				.putExtra(Intent.EXTRA_INITIAL_INTENTS,
						cameraIntents.toArray(new Parcelable[] {}));

		startActivityForResult(chooserIntent, IMAGE_REQUEST_CODE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarded first so Facebook login results reach the session whatever the request code.
		Session.getActiveSession().onActivityResult(this, requestCode,
				resultCode, data);
		if (requestCode == IMAGE_REQUEST_CODE) {
			if (resultCode == Activity.RESULT_OK) {
				// Defaults to the camera output file; a null result intent is treated as a camera
				// result.
				String imgPath = tempFile.getAbsolutePath();

				if (data != null) {
					// A capture action or a data extra marks a camera result; any other result is
					// taken as a gallery pick, whose content URI is resolved to a file path.
					if (MediaStore.ACTION_IMAGE_CAPTURE.equals(data.getAction())
							|| data.hasExtra("data")) {
						// FROM CAMERA APP
					} else {
						imgPath = BitmapUtils.getRealPathFromURI(
								AuthenticatorActivity.this, data.getData());
					}
				}
				// resize bitmap
				BitmapUtils.postProcess(imgPath, tempFile.getAbsolutePath(),
						200);

				// From here on only tempFile is read, because postProcess was given it as the
				// output path.
				imgPath = tempFile.getAbsolutePath();
				Bitmap rotatedBitmap = null;
				Bitmap bm;

				BitmapFactory.Options options = new BitmapFactory.Options();
				// Decodes at one eighth of each side, for example a 1600x1200 file becomes a
				// 200x150 bitmap.
				options.inSampleSize = 8;
				bm = BitmapFactory.decodeFile(imgPath, options);

				try {
					ExifInterface exif = new ExifInterface(imgPath);

					// EXIF orientation 6 maps to a 90 degree turn, 8 to 270 and 3 to 180; any
					// other value leaves rotatedBitmap null.
					if ("6".equalsIgnoreCase(exif
							.getAttribute(ExifInterface.TAG_ORIENTATION))) {
						rotatedBitmap = rotateImage(bm, 90);
					} else if ("8".equalsIgnoreCase(exif
							.getAttribute(ExifInterface.TAG_ORIENTATION))) {
						rotatedBitmap = rotateImage(bm, 270);
					} else if ("3".equalsIgnoreCase(exif
							.getAttribute(ExifInterface.TAG_ORIENTATION))) {
						rotatedBitmap = rotateImage(bm, 180);
					}
				} catch (IOException e) {
					e.printStackTrace();
				}

				// The rotated bitmap is saved back as PNG over tempFile, so the path stored on the
				// tag points at an upright image.
				if (rotatedBitmap != null) {
					try {
						FileOutputStream out = new FileOutputStream(imgPath);
						rotatedBitmap.compress(Bitmap.CompressFormat.PNG, 90,
								out);
						out.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				ImageView picture = (ImageView) findViewById(R.id.auth_register_picture);
				// onRegister reads this tag as the picture path to send, only when the image decodes.
				picture.setTag(bm != null ? imgPath : null);

				// The rotated bitmap is preferred for display; if nothing decoded, only an error
				// toast is shown and the tag stays null.
				if (rotatedBitmap != null) {
					Log.v("Authenitcator", "using RotatedBitmap");
					picture.setImageBitmap(rotatedBitmap);
				} else if (bm != null) {
					Log.v("Authenitcator", "using originalBitmap");
					picture.setImageBitmap(bm);
				} else {
					Toast.makeText(AuthenticatorActivity.this,
							R.string.error_general, Toast.LENGTH_SHORT).show();
				}
			} else if (resultCode == Activity.RESULT_CANCELED) {
				// A cancelled chooser just shows the cancel label as a toast.
				Toast.makeText(AuthenticatorActivity.this, R.string.button_cancel,
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(AuthenticatorActivity.this,
						R.string.error_general, Toast.LENGTH_SHORT).show();
			}
		}
	}

	public void onLoginPage(View v) {
		// A username typed on the reset page is carried to the login field, and focus moves to the
		// password.
		String username = ((EditText) findViewById(R.id.auth_forgetpw_username))
				.getText().toString();
		if (!username.isEmpty()) {
			((EditText) findViewById(R.id.auth_login_username))
					.setText(username);
			findViewById(R.id.auth_login_password).requestFocus();
		}
		loginll.setVisibility(View.VISIBLE);
		registerll.setVisibility(View.GONE);
		forgetpwll.setVisibility(View.GONE);
		snsll.setVisibility(View.VISIBLE);
	}

	/**
	 * Carries the login username into the registration form; an empty login field leaves the form
	 * untouched.
	 */
	public void onRegisterPage(View v) {
		String username = ((EditText) findViewById(R.id.auth_login_username))
				.getText().toString();
		if (!username.isEmpty()) {
			((EditText) findViewById(R.id.auth_register_username))
					.setText(username);
		}
		loginll.setVisibility(View.GONE);
		registerll.setVisibility(View.VISIBLE);
		forgetpwll.setVisibility(View.GONE);
		snsll.setVisibility(View.VISIBLE);
	}

	/**
	 * Carries the login username to the reset field and hides the Facebook panel on this page.
	 */
	public void onForgetPwPage(View v) {
		String username = ((EditText) findViewById(R.id.auth_login_username))
				.getText().toString();
		if (!username.isEmpty()) {
			((EditText) findViewById(R.id.auth_forgetpw_username))
					.setText(username);
		}
		loginll.setVisibility(View.GONE);
		registerll.setVisibility(View.GONE);
		forgetpwll.setVisibility(View.VISIBLE);
		snsll.setVisibility(View.GONE);
	}

	/**
	 * Fills the register form from the Facebook data parsed into user and locks the fields, so
	 * only the terms and promotion choices stay editable.
	 */
	public void onSnsRegisterPage(User user) {
		EditText firstname = (EditText) findViewById(R.id.auth_register_firstname);
		EditText lastname = (EditText) findViewById(R.id.auth_register_lastname);
		EditText username = (EditText) findViewById(R.id.auth_register_username);
		ImageView picture = (ImageView) findViewById(R.id.auth_register_picture);

		firstname.setText(user.parseFirstName());
		lastname.setText(user.parseLastName());
		username.setText(user.parseEmail());
		// The picture is loaded from the Facebook profile picture address built from the parsed
		// Facebook id.
		SimpleImageUtils
				.displayImage(
						AuthenticatorActivity.this,
						"https://graph.facebook.com/"
								+ user.parseFbId()
								+ "/picture?type=large",
						picture);

		firstname.setEnabled(false);
		lastname.setEnabled(false);
		username.setEnabled(false);
		picture.setClickable(false);
		// hide the password fields
		((EditText) findViewById(R.id.auth_register_password))
				.setVisibility(View.GONE);
		((EditText) findViewById(R.id.auth_register_confirmpw))
				.setVisibility(View.GONE);

		loginll.setVisibility(View.GONE);
		registerll.setVisibility(View.VISIBLE);
		forgetpwll.setVisibility(View.GONE);
		snsll.setVisibility(View.GONE);

		// This tag switches onRegister to Facebook-linked registration and makes onBackPressed
		// leave the activity instead of returning to login.
		registerll.setTag("Facebook");
	}

	public void onTnCPage(View v) {
		startActivity(new Intent(this, TnCActivity.class));
	}

	@Override
	public void onBackPressed() {
		// On a normal sub-page, back returns to login; on the login page or in Facebook
		// registration it performs the default back action.
		if (registerll.getTag() == null && loginll.getVisibility() == View.GONE) {
			onLoginPage(null);
		} else {
			super.onBackPressed();
		}
	}

	private void showLoadingDialog(boolean show) {
		// Any open progress dialog is always dismissed first, so true replaces it and false only
		// hides it.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}

		if (show) {
			// Indeterminate and not cancelable, so the user waits for onPostExecute to dismiss it.
			progressDialog = ProgressDialog.show(this,
					getString(R.string.loading_title),
					getString(R.string.loading_message), true, false);
		}
	}

	protected void showAlertDialog(String errMsg) {
		showAlertDialog(getString(R.string.error_general), errMsg);
	}

	protected void showAlertDialog(String title, String errMsg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title);
		builder.setMessage(errMsg);
		builder.setPositiveButton(R.string.button_ok, null);
		// Stored before showing so onStop can dismiss it.
		alertDialog = builder.create();
		alertDialog.show();
	}

	public void onFbLogin(View v) {
		Session session = Session.getActiveSession();
		// A session that is neither opened nor closed is opened in place with the callback;
		// otherwise a new active session is opened and allowed to show login UI.
		if (!session.isOpened() && !session.isClosed()) {
			session.openForRead(new Session.OpenRequest(this)
					.setCallback(statusCallback));
		} else {
			Session.openActiveSession(this, true, statusCallback);
		}
	}

	private Session.StatusCallback statusCallback = new Session.StatusCallback() {
		@Override
		public void call(Session session, SessionState state,
				Exception exception) {
			// Runs on every session state change but acts only when an access token is present,
			// which is when the server login is sent.
			final String fbToken = session.getAccessToken();
			if (fbToken != null && !fbToken.isEmpty()) {
				new AsyncTask<String, Void, ApiStatus>() {
					APIResult result = new APIResult();

					@Override
					protected void onPreExecute() {
						showLoadingDialog(true);
						user = new User();
						user.setFacebook(fbToken);
					}

					@Override
					protected ApiStatus doInBackground(String... params) {
						return API.loginFB(user, result);
					}

					@Override
					protected void onPostExecute(ApiStatus status) {
						showLoadingDialog(false);
						if (status == ApiStatus.Success) {
							if (result.isValid()) {
								// A non-empty parsed email becomes the username; otherwise the
								// username is the Facebook marker followed by the first name.
								if (!user.parseEmail().isEmpty()) {
									user.setUsername(user.parseEmail());
								} else {
									user.setUsername("[Facebook] "
											+ user.parseFirstName());
								}

								finishLogin(user);
							} else if (result.getCode().startsWith("401")) {
								// A result code starting with 401 leads to the prefilled
								// registration page instead of an error.
								onSnsRegisterPage(user);
							} else {
								String errMsg = "";
								if (result.getError() == null) {
									errMsg = result.getStatus();
								} else {
									Iterator<?> keys = result.getError()
											.keys();
									while (keys.hasNext()) {
										errMsg += result.getError().optString(
												(String) keys.next())
												+ "\n";
									}
								}
								if (!errMsg.isEmpty()) {
									showAlertDialog(errMsg);
								}
							}
						} else if (status == ApiStatus.Connection_Error) {
							Toast.makeText(getBaseContext(),
									R.string.error_network, Toast.LENGTH_SHORT)
									.show();
						} else {
							Toast.makeText(getBaseContext(),
									R.string.error_general, Toast.LENGTH_SHORT)
									.show();
						}
					}

				}.execute();
			}
		}
	};

	/**
	 * Returns a new bitmap turned by angle with filtering; at 90 or 270 degrees the sides swap, so
	 * 200x150 becomes 150x200.
	 */
	public Bitmap rotateImage(Bitmap source, float angle) {
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		return Bitmap.createBitmap(source, 0, 0, source.getWidth(),
				source.getHeight(), matrix, true);
	}
}
