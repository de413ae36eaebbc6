/*
 * Builds a screen for sending a news tip: the user types content and contact details, attaches
 * photos from the camera or a multi-pick gallery, and submits. Attached file paths live in
 * imagePathList. onActivityResult appends to it, clearInput replaces it, onSaveInstanceState and
 * onCreate carry it across recreation, and updateView renders it as a thumbnail gallery. On
 * submit, onSubmit validates the fields and appends HTML-formatted device, app, display, telephony
 * and optional location details to the content. It then shows a progress dialog and hands
 * everything to SendReportTask, which answers through sentReportDone by clearing the form on HTTP
 * 200 or showing a failure toast.
 */
package com.zalnodex.nextplus.reporter;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import androidx.fragment.app.Fragment;
import androidx.appcompat.app.ActionBar;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalnodex.nextplus.BaseActivity;
import com.zalnodex.nextplus.global.CategoriesData;
import com.zalnodex.nextplus.global.StartupData;
import com.zalnodex.nextplus.pojo.Categories;
import com.zalnodex.nextplus.util.BadgeHelper;
import com.zalnodex.nextplus.util.LogUtil;
import com.zalnodex.nextplus.util.MNCPermissionHelper;
import com.zalnodex.nextplus.util.PixelTrackerHelper;
import com.zalnodex.nextplus.util.Util;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import hk.com.zalnodex.magazine.nextmediaplus.R;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Date;

/**
 * Implements SendReportListener so the upload task can hand its HTTP result back through
 * sentReportDone.
 */
public class ReporterFragment extends Fragment implements SendReportListener {
	
	public static final String REPORTER_HAS_ACTION_BAR_KEY = "reporter_has_action_bar_key";
	
	private Resources res;
	
	private CheckBox gpsBox;
	/**
	 * Last passive-provider fix, read once when the view is set up; null hides the GPS checkbox
	 * and keeps location out of the report.
	 */
	private Location lastLocation;
	/**
	 * Created by onSubmit only after validation passes, and dismissed in sentReportDone.
	 */
	private ProgressDialog progDailog;
	
	/** select image */
	public static final int SELECT_IMAGE_REQUEST_CODE = 10;
	/**
	 * The two request codes let onActivityResult tell a gallery pick from a camera capture.
	 */
	public static final int CAMERA_IMAGE_REQUEST_CODE = 20;
	/**
	 * Local file paths of attached images in the order they were added; updateView hands this list
	 * object to the gallery adapter and onSubmit passes it to the upload task.
	 */
	private ArrayList<String> imagePathList;
	/**
	 * Bundle keys under which onSaveInstanceState stores state for onCreate to restore.
	 */
	private static final String SAVE_IMAGE_PATH_LIST = "save_image_path_list";
	private static final String SAVE_TEMP_CAMERA_FILE_NAME = "save_temp_camera_file_name";
	/**
	 * Target path of the pending camera capture; it is set before the camera launches and read
	 * when its result arrives, so it is kept in the saved state in case the fragment is recreated
	 * meanwhile.
	 */
	String tempCameraFileName;
	
	/** Action Bar */
	private ActionBar actionBar;
	/**
	 * Category whose action URL is /report, or null when none matches; logView records its id.
	 */
	Categories categories;
	
	private ReporterActivity reporterActivity;
	
	/**
	 * The list is created before any restore so it is never null when onViewCreated calls
	 * updateView.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		imagePathList = new ArrayList<String>();
		if (savedInstanceState != null) {
			tempCameraFileName = savedInstanceState.getString(SAVE_TEMP_CAMERA_FILE_NAME);
			// onSaveInstanceState always writes this array, even when empty, so a bundle saved by
			// this fragment carries it.
			CharSequence[] imagePathArray = savedInstanceState.getCharSequenceArray(SAVE_IMAGE_PATH_LIST);
			for ( int i = 0 ; i < imagePathArray.length ; i++ ){
				imagePathList.add(imagePathArray[i].toString());
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.reporter_fragment, container, false);
		return view;
	}
	
	/**
	 * Wiring needs getView(), so it runs here; initCheckBoxButtonAction sets gpsBox and
	 * lastLocation, which onSubmit reads, and updateView runs last to show any paths restored in
	 * onCreate.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initDetailLayout();
		initSelectPhoto();
		initClearButtonAction();
		initSubmitButtonAction();
		initCheckBoxButtonAction();
		initContactButtonAction();
		updateView(imagePathList);
	}
	
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Done here because the host activity is available by now; the cast assumes the host is a
		// ReporterActivity.
		reporterActivity = (ReporterActivity) getActivity();
		
		res = getResources();
		
		CategoriesData categoriesClass = CategoriesData.getCategoriesDataObject();
		ArrayList<Categories> categoriesList = categoriesClass.getCategoriesList();
		 
		// Checks every category and keeps the last one whose action URL equals /report, ignoring
		// case.
		for (int i = 0; i < categoriesList.size(); i++) {
			if (categoriesList.get(i).getActionUrl().equalsIgnoreCase("/report")) {
				categories = categoriesList.get(i);
			}
		}
		
		// With a support action bar, it is given a custom background, a badge-count icon, up
		// navigation and a coloured HTML title; otherwise the activity's own tab-style bar gets
		// the title, with back navigation off.
		if (reporterActivity.hasActionBar()) {
			// A failure while styling is printed and the rest of the setup still runs.
			try {
				actionBar = reporterActivity.getSupportActionBar();
				actionBar.setBackgroundDrawable(Drawable.createFromXml(res, res.getXml(R.drawable.actionbar_bg_style_2)));
				actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
				actionBar.setDisplayShowCustomEnabled(false);
				actionBar.setIcon(Util.getActionBarDrawerIndicatorWithBadge(getActivity(), BadgeHelper.getInstance().getTotalCounter(getActivity()), "app_logo"));
				actionBar.setDisplayHomeAsUpEnabled(true);
				actionBar.setHomeButtonEnabled(true);
				actionBar.setDisplayShowTitleEnabled(true);
				
				actionBar.setTitle(Html.fromHtml("<font color='" + "#2f9bd6" + "'>" + "報料" + "</font>"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			reporterActivity.setTabHorizontalActionBarBackEnabled(false);
			reporterActivity.setTabHorizontalActionBarTitle("報料");
			reporterActivity.showTabHorizontalActionBar();
		}
	
		((BaseActivity) getActivity()).getSideMenuExpandableListAdapter().setSelectedSideMenuItem("報料", "");
		((BaseActivity) getActivity()).getSideMenuExpandableListAdapter().notifyDataSetChanged();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Runs on every return to the foreground, so a view is logged each time, not only on first
		// creation.
		logView();
	}

	/**
	 * Records this category as the last one viewed when it was found, then fires a tracker hit
	 * with no argument.
	 */
	private void logView() {
		if (categories != null) {
			CategoriesData.getCategoriesDataObject().setLastCategoriesIndexById(categories.getId());
		}
		PixelTrackerHelper.log(null);
	}
	
	/**
	 * Tapping anywhere in the detail block focuses the content field and opens the soft keyboard,
	 * so the whole block works as the field's touch target.
	 */
	private void initDetailLayout() {
		LinearLayout detailLayout = (LinearLayout) getView().findViewById(R.id.detail_layout);
		final EditText contentEditText = (EditText) getView().findViewById(R.id.reporter_content);
		detailLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				contentEditText.requestFocus();
				InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(contentEditText, 0);
			}
		});
	}
	
	private void initSelectPhoto() {
		View selectImageBtn = getView().findViewById(R.id.reporter_select_img);
		selectImageBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ShowAlertDialogButton();
			}
			
		});
	}
	
	private void initClearButtonAction() {
		View clearButton = getView().findViewById(R.id.reporter_clear_button);
		clearButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				clearInput();
			}
		});
	}
	
	private void initSubmitButtonAction() {
		View submitButton = getView().findViewById(R.id.reporter_submit_button);
		submitButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onSubmit();
			}
		});
	}
	
	/**
	 * Only the checkbox and location are set up here; when no fix exists, the box is unchecked and
	 * hidden.
	 */
	private void initCheckBoxButtonAction() {
		gpsBox = (CheckBox) getView().findViewById(R.id.reporter_gps);
		LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
		// The passive provider returns a cached fix without requesting a new one, so the value may
		// be old or null.
		lastLocation = locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
		if (lastLocation == null) {
			gpsBox.setChecked(false);
			gpsBox.setVisibility(View.GONE);
		}
	}
	
	private void initContactButtonAction() {
		TextView contactUs = (TextView) getView().findViewById(R.id.reporter_contactUs);
		 // The _value_ placeholder in the contact text is replaced with the report number from
		 // startup data; the same number is later dialled.
		 final String contactNo = StartupData.getStartupDataObject().getReportNews();
		 contactUs.setText(getString(R.string.reporter_contact_us).replace("_value_", contactNo));
		 contactUs.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// When the version helper's check applies and CALL_PHONE is not granted, the
				// dialog sends the user to system Settings instead of dialling.
				if (MNCPermissionHelper.isAndroidVersion511() && !MNCPermissionHelper.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE)) {
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					builder.setTitle(R.string.permission_alert_title);
					builder.setMessage(R.string.permission_alert_phone_call_content);
					builder.setPositiveButton(R.string.button_setting, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 0);
						}
					});
					builder.setNegativeButton(R.string.button_cancel, null);
					builder.create().show();
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					builder.setTitle(getString(R.string.reporter_contact_us).replace("_value_", contactNo));
					builder.setPositiveButton(getActivity().getString(R.string.button_ok), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							try {
								// ACTION_CALL dials at once; any exception from starting it is
								// printed and no message is shown.
								Intent intentDial = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + contactNo));
								startActivity(intentDial);
							} catch (Exception ex) {
								ex.printStackTrace();
							}
						}
					});
					builder.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					builder.create().show();
				}
			}
		 });
	}
	
	/**
	 * Source chooser: the negative button opens the camera and the positive button the multi-pick
	 * gallery. Tapping a thumbnail in the gallery opens it again.
	 */
	private void ShowAlertDialogButton() {						
		AlertDialog.Builder MyAlertDialog = new AlertDialog.Builder(getActivity());	
		MyAlertDialog.setTitle(getString(R.string.reporter_gallery_title));		


		DialogInterface.OnClickListener cameraOnClick = new DialogInterface.OnClickListener() {			
			public void onClick(DialogInterface dialog, int which) {
				openCameraIntent();
			}
		};
		
		DialogInterface.OnClickListener galleryOnClick = new DialogInterface.OnClickListener() {		
			public void onClick(DialogInterface dialog, int which) {
				openSelectImageIntent();
			}
		};
		
				
		MyAlertDialog.setNegativeButton(getString(R.string.reporter_camera), cameraOnClick);
		MyAlertDialog.setPositiveButton(getString(R.string.reporter_gallery), galleryOnClick);
		MyAlertDialog.show();
	}

	/**
	 * Registers a MediaStore row whose data path is a new JPEG in the external cache directory,
	 * then asks a camera app to write into that row's URI.
	 */
	private void openCameraIntent() {
		File imageDirectory = new File(getActivity().getExternalCacheDir().toString());
		String path = imageDirectory.toString().toLowerCase();
		String name = imageDirectory.getName().toLowerCase(); 
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.ImageColumns.TITLE, "Image");
		// The bucket id is the hash of the lowercased directory path, and the bucket name is the
		// lowercased directory name.
		values.put(MediaStore.Images.ImageColumns.BUCKET_ID, path.hashCode());
		values.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, name);
		values.put("mime_type", "image/jpeg");
		values.put(MediaStore.Images.ImageColumns.DESCRIPTION, "Image capture by camera");
		
		// Named by the current time in milliseconds, e.g. cache dir /c and time 12345 give
		// /c/12345.jpg. It is kept in a field because the camera result is read without a path.
		tempCameraFileName = getActivity().getExternalCacheDir().toString() + "/" + System.currentTimeMillis() + ".jpg";
		values.put(MediaStore.Images.ImageColumns.DATA, tempCameraFileName);
		Uri uri = getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		i.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		startActivityForResult(i, CAMERA_IMAGE_REQUEST_CODE);
	}
	
	private void openSelectImageIntent() {
		// Custom multi-pick action; onActivityResult reads the chosen paths from its all_path
		// string-array extra.
		Intent i = new Intent("luminous.ACTION_MULTIPLE_PICK");
		startActivityForResult(i, SELECT_IMAGE_REQUEST_CODE);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only RESULT_OK for one of the two request codes changes the list; cancelled picks and
		// other codes leave it as it was.
		if (requestCode == SELECT_IMAGE_REQUEST_CODE && resultCode == Activity.RESULT_OK){
			// delete "image select" and "text" in the preview area when have received selected image.
			View caremaView = getView().findViewById(R.id.reporter_select_img);
			View textView = getView().findViewById(R.id.reporter_select_text);
			caremaView.setVisibility(View.GONE);
			textView.setVisibility(View.GONE);
			
			String[] all_path = data.getStringArrayExtra("all_path");
			// Paths are appended after existing ones, so repeated picks add up.
			for (String path : all_path) {
				LogUtil.logI("onActivityResult", ""+path);
				imagePathList.add(path);
			}
			
			updateView(imagePathList);
		} else if (requestCode == CAMERA_IMAGE_REQUEST_CODE && resultCode == Activity.RESULT_OK) {			
			LogUtil.logD("test-filter", "tempCameraFileName: " + tempCameraFileName);
			// Adds the path chosen before launch, which survives recreation through the saved
			// state.
			imagePathList.add(tempCameraFileName);
			updateView(imagePathList);
		}
	}
	
	private void clearInput() {
		EditText contentEditText = (EditText) getView().findViewById(R.id.reporter_content);
		EditText emailEditText = (EditText) getView().findViewById(R.id.reporter_email);
		EditText nameEditText = (EditText) getView().findViewById(R.id.reporter_name);
		EditText contactEditText = (EditText) getView().findViewById(R.id.reporter_contact);
		CheckBox gpsCheck = (CheckBox) getView().findViewById(R.id.reporter_gps);
		contentEditText.setText("");
		emailEditText.setText("");
		nameEditText.setText("");
		contactEditText.setText("");
		// A new list replaces the old one instead of clearing it, so the list object handed out
		// earlier is not emptied here.
		imagePathList = new ArrayList<String>();
		updateView(imagePathList);
		// Rechecked even when the box is hidden; location is still only sent when lastLocation
		// exists.
		gpsCheck.setChecked(true);
	}
	
	/**
	 * Checks content, then whether the email is present, then its format, and shows one toast for
	 * the first failure only; nothing is sent unless all three pass.
	 */
	private void onSubmit() {
		String email = ((EditText) getView().findViewById(R.id.reporter_email)).getText().toString();
		String userContent = ((EditText) getView().findViewById(R.id.reporter_content)).getText().toString();
		String name = ((EditText) getView().findViewById(R.id.reporter_name)).getText().toString();
		String contact = ((EditText) getView().findViewById(R.id.reporter_contact)).getText().toString();
		
		if (userContent.trim().length() == 0) {
			Toast.makeText(getActivity(), getString(R.string.reporter_submit_missing).replace("_value_", getString(R.string.reporter_content)), Toast.LENGTH_SHORT).show();
		} else if (email.trim().length() == 0) {
			Toast.makeText(getActivity(), getString(R.string.reporter_submit_missing).replace("_value_", getString(R.string.reporter_email)), Toast.LENGTH_SHORT).show();
		}  else if (!email.matches("(?i)^[a-zA-Z0-9._+-]+@[a-zA-Z0-9.-]+\\.(?:[a-z]{2}|com|org|net|edu|gov|mil|biz|info|mobi|name|aero|asia|jobs|museum)$")) {
			Toast.makeText(getActivity(), getString(R.string.reporter_invalid_email), Toast.LENGTH_SHORT).show();
		} else {
			// The body is HTML: two breaks separate the user's text from the appended details, and
			// each detail line ends in <br>.
			userContent +=  
					"<br><br>" +
					"###########################################<br>" +
					"## User Device information<br>" +
					"###########################################<br>" +
					"Manufacturer: " + Build.MANUFACTURER + "<br>" +
					"Model: " + Build.MODEL + "<br>" +
					"Product: " + Build.PRODUCT + "<br>" +
					"Platform: Android<br>";
					
			// Package details are best effort; if the lookup throws, the report is sent without
			// them.
			try {
				PackageInfo pkgInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
				if (pkgInfo != null) {
					userContent += 
						  "Package Name: " + pkgInfo.packageName + "<br>" +
						  "Version Name: " + pkgInfo.versionName + "<br>" +
						  "Version Code: " + pkgInfo.versionCode + "<br>" +
						  "First Install: " + new Date(pkgInfo.firstInstallTime).toString() + "<br>" +
						  "Last Update: " + new Date(pkgInfo.lastUpdateTime).toString() + "<br>";
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// Adds screen size in pixels and density in dpi, e.g. 1080 x 1920 and 480.
			DisplayMetrics displayMgr = this.getResources().getDisplayMetrics();
			if (displayMgr != null) {
				userContent +=
						"-----------------------------<br>" +
						"Resolution: " + displayMgr.widthPixels + " x " + displayMgr.heightPixels + "<br>" +
						"DPI Scale: " + displayMgr.densityDpi + "<br>";
			}
			
			userContent += 
					"-----------------------------<br>" +
					"Android ID: " + Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID) + "<br>";
			
			// The telephony block is added only when the service is available.
			TelephonyManager telMgr = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
			if (telMgr != null) {
				String deviceId = null;
				try {
					deviceId = telMgr.getDeviceId();
				} catch (SecurityException e) {
					// Without phone-state permission the device ID is sent as null.
				}
				userContent += 
					"Device ID: " + deviceId + "<br>" +
					"SIM Operator: " + telMgr.getSimOperatorName() + "<br>" +
					"SIM Country: " + telMgr.getSimCountryIso() + "<br>" +
					"Network Country: " + telMgr.getNetworkCountryIso() + "<br>";
			}
			
			// Location is added only when a fix existed at setup and the box is still checked.
			if (lastLocation != null && gpsBox.isChecked()) {
				userContent +=
						"-----------------------------<br>" +
					"Provide: " + lastLocation.getProvider() + "<br>" +
					"Latitude: " + lastLocation.getLatitude() + "<br>" +
					"Longitude: " + lastLocation.getLongitude() + "<br>" +
					"Altitude: " + lastLocation.getAltitude() + "<br>" +
					"Bearing: " + lastLocation.getBearing() + "<br>" +
					"Speed: " + lastLocation.getSpeed() + "<br>" +
					"Accuracy: " + lastLocation.getAccuracy() + " Meters<br>" +
					"Time: " + new Date(lastLocation.getTime()).toString() + "<br>";
			}
			
			String content = userContent;
			
			// An indeterminate dialog with an empty title; it stays up until sentReportDone
			// dismisses it.
			progDailog = ProgressDialog.show(getActivity(), "", getString(R.string.reporter_submit), true);
			sendReport(content, email, name, contact, imagePathList);
		}
	}
	
	/**
	 * Reads the upload URL from startup data at send time and starts SendReportTask with this
	 * fragment as the listener.
	 */
	private void sendReport(String content, String email, String name, String contact, ArrayList<String> imagePathList) {
		String urlPath = StartupData.getStartupDataObject().getReportURL();
		SendReportTask sendReportTask = new SendReportTask(this, urlPath, content, email, name, contact, imagePathList);
		sendReportTask.execute();
	}
	
	/**
	 * Shows either the thumbnail gallery or the select-image prompt, not both. A non-empty list
	 * gets a new adapter on each call.
	 */
	private void updateView(ArrayList<String> imagePathList) {
		View caremaView = getView().findViewById(R.id.reporter_select_img);
		View textView = getView().findViewById(R.id.reporter_select_text);
		Gallery gallery = (Gallery) getView().findViewById(R.id.reporter_selected_image_gallery);
		if (imagePathList != null && imagePathList.size() > 0){
			gallery.setVisibility(View.VISIBLE);
			gallery.setAdapter(new ReporterSelectedGalleryImageAdapter(getActivity(), imagePathList));
			gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					ShowAlertDialogButton();
				}

			});
			// Selects the newest thumbnail, e.g. three paths select index 2.
			gallery.setSelection(imagePathList.size() - 1);
			
			// delete "image select" and "text" in the preview area when have selected image.
			caremaView.setVisibility(View.GONE);
			textView.setVisibility(View.GONE);
		} else {
			// show "image select" and "text" in the preview area when there have no selected image.
			caremaView.setVisibility(View.VISIBLE);
			textView.setVisibility(View.VISIBLE);
			
			// Detaching the adapter drops its reference to the old list before the gallery is
			// hidden.
			gallery.setAdapter(null);
			gallery.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Returns a copy of source rotated by angle degrees, with filtering, covering the whole
	 * bitmap; source itself is left as it is.
	 */
	public Bitmap rotateImage(Bitmap source, float angle) {
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
	}
	
	/**
	 * Each call to getView builds a new ImageView without reusing the passed view, shows a
	 * placeholder, and lets the image loader fill it in.
	 */
	private class ReporterSelectedGalleryImageAdapter extends BaseAdapter {
		 private Context mContext;
		 private ArrayList<String> pathList;
		 
		 public ReporterSelectedGalleryImageAdapter(Context context, ArrayList<String> pathList) {
			 mContext = context;
			 this.pathList = pathList;
		 }
			 
		 public int getCount() {
			 return pathList.size();
		 }
		 
		 public Object getItem(int position) {
			 return pathList.get(position);
		 }

		 public long getItemId(int position) {
			 return position;
		 }

		 public View getView(final int index, View view, ViewGroup viewGroup) {
			 final ImageView imageView = new ImageView(mContext,null);
			 imageView.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			 imageView.setAdjustViewBounds(true);
			
			 
			 imageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.general_preload_news));
			 
			 final String imagePath = pathList.get(index);

			 ImageLoader.getInstance().displayImage("file://" + pathList.get(index), imageView, new ImageLoadingListener() {
				
				@Override
				public void onLoadingStarted(String imageUri, View view) {
				}
				
				@Override
				public void onLoadingFailed(String imageUri, View view,
						FailReason failReason) {
					LogUtil.logD("test-filter", "================================ ");
					LogUtil.logD("test-filter", "onLoadingFailed-imageUri: " + imageUri);
					LogUtil.logD("test-filter", "onLoadingFailed-failReason: " + failReason);
				}
				
				@Override
				public void onLoadingComplete(String imageUri, View view,
						Bitmap loadedImage) {
					LogUtil.logD("test-filter", "================================ ");
					LogUtil.logD("test-filter", "onLoadingComplete-imageUri: " + imageUri);
					
					try {
						// rotate the preview according to the EXIF orientation of the file
						ExifInterface exif = new ExifInterface(imagePath);
						Bitmap rotateBitmap = null;
						// The orientation tag is compared as text with the constant's decimal
						// value; only the 90, 270 and 180 cases rotate, and every other value
						// shows the bitmap as loaded.
						if (("" + ExifInterface.ORIENTATION_ROTATE_90).equalsIgnoreCase(exif.getAttribute(ExifInterface.TAG_ORIENTATION))){
							rotateBitmap = rotateImage(loadedImage, 90);
						} else if (("" + ExifInterface.ORIENTATION_ROTATE_270).equalsIgnoreCase(exif.getAttribute(ExifInterface.TAG_ORIENTATION))){
							rotateBitmap = rotateImage(loadedImage, 270);
						} else if (("" + ExifInterface.ORIENTATION_ROTATE_180).equalsIgnoreCase(exif.getAttribute(ExifInterface.TAG_ORIENTATION))){
							rotateBitmap = rotateImage(loadedImage, 180);
						} 
						
						if (rotateBitmap != null) {
							imageView.setImageBitmap(rotateBitmap);
						} else {
							imageView.setImageBitmap(loadedImage);
						}
						
					} catch (IOException e) {
						// If the EXIF data cannot be read, neither bitmap is set here and the view
						// keeps whatever the loader left in it.
						e.printStackTrace();
					}
				}
				
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
				}
			});
			
			 return imageView;
		 }
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Copies the paths in order into a CharSequence array for onCreate to rebuild the list;
		// the camera path is stored too, even when null.
		CharSequence[] imagePathArray = new CharSequence[imagePathList.size()];
		for ( int i = 0 ; i < imagePathArray.length ; i++ ) {
			imagePathArray[i] = imagePathList.get(i); 
		}
		outState.putCharSequenceArray(SAVE_IMAGE_PATH_LIST, imagePathArray);
		outState.putString(SAVE_TEMP_CAMERA_FILE_NAME, tempCameraFileName);
		super.onSaveInstanceState(outState);
	}

	final int SUBMIT_SUCCESS = 1001;
	final int SUBMIT_FAIL = 1002;
	@Override
	public void sentReportDone(int resultCode) {
		LogUtil.logI("Reporter fragment", "resultCode:" + resultCode);
		// A screen left before the upload ends took its dialog with it, so nothing is shown.
		if (getView() == null) {
			return;
		}
		progDailog.dismiss();
		if (resultCode == HttpURLConnection.HTTP_OK) {
			Toast.makeText(getActivity(), R.string.reporter_submit_success, Toast.LENGTH_SHORT).show();
			clearInput();
		} else {
			Toast.makeText(getActivity(), R.string.reporter_submit_fail, Toast.LENGTH_SHORT).show();
		}
	}
}
