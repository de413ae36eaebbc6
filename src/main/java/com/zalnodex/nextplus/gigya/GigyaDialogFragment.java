package com.zalnodex.nextplus.gigya;

import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.gigya.socialize.GSObject;
import com.gigya.socialize.android.GSPluginFragment;
import com.gigya.socialize.android.event.GSDialogListener;
import com.gigya.socialize.android.event.GSPluginListener;
import com.zalnodex.nextplus.util.GigyaHelper;
import com.zalnodex.nextplus.util.LogUtil;

import hk.com.zalnodex.magazine.nextmediaplus.R;

public class GigyaDialogFragment extends DialogFragment {
	private static final String TAG = "GigyaDialogFragment";
	private LinearLayout loginLayout;
	private LinearLayout progressLayout;
	GigyaHelper gigyaHelper;
	static public final boolean KEEP_LOG = true;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mView = inflater.inflate(R.layout.gigya_login, container);
		loginLayout = (LinearLayout)mView.findViewById(R.id.gigya_login);
		progressLayout = (LinearLayout)mView.findViewById(R.id.progress_layout);
		DisplayMetrics display = getResources().getDisplayMetrics();
		int width = display.widthPixels;
		int height = display.heightPixels;
		setLayoutSize(width, height, loginLayout);
		setLayoutSize(width, height, progressLayout);
		initGigya();
		return mView;
	}
	
	private void initGigya() {
		gigyaHelper = new GigyaHelper(getActivity(),new GigyaHelper.GigyaHelperCallback() {
			@Override
			public void showProfileView() {
				
				if(KEEP_LOG) LogUtil.logI(TAG, "viewProfile");
				
				progressLayout.setVisibility(View.GONE);
				GSObject params = new GSObject();
				params.put("screenSet", getString(R.string.gigya_screen_set_profile));
				try {
					GSPluginFragment	pluginFragment = GSPluginFragment.newInstance("accounts.screenSet", params);
					pluginFragment.setPluginListener(new  GSPluginListener() {
						
						@Override
						public void onLoad(GSPluginFragment fragment, GSObject data) {
							if (KEEP_LOG) {
								LogUtil.logD(TAG,"onLoad(showProfileView)" + (data !=null ? data.toJsonString() : ""));
							}
						}
						
						@Override
						public void onError(GSPluginFragment fragment, GSObject data) {
							if (KEEP_LOG) {
								LogUtil.logD(TAG,"onError(showProfileView)" + (data !=null ? data.toJsonString() : ""));
							}
						}
						
						@Override
						 public void onEvent(GSPluginFragment fragment, GSObject data) {
							 if (KEEP_LOG) {
								LogUtil.logD(TAG,"onEvent(showProfileView)" + (data !=null ? data.toJsonString() : ""));
							}
							 String reason = data.getString("reason", "");
								
							 if (reason.equalsIgnoreCase("finished")) {
								 String eventName = data.getString("eventName", "");
								 if (eventName.equalsIgnoreCase("hide")) {
									 getActivity().getSupportFragmentManager().beginTransaction().remove(GigyaDialogFragment.this).commit();
								 }
						        }
						 }
					});
					pluginFragment.setOnDismissListener(new GSDialogListener() {
						
						@Override
						public void onDismiss(boolean canceled, GSObject data) {
							getActivity().getSupportFragmentManager().beginTransaction().remove(GigyaDialogFragment.this).commit();
						}
					});
					FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
					transaction.add(R.id.gigya_login, pluginFragment);
					transaction.commit();
					
				} catch (Exception e) {
					e.printStackTrace();
				}	
			}
			
			@Override
			public void showLoginView() {
				progressLayout.setVisibility(View.GONE);
				GSObject params = new GSObject();
				params.put("enabledProviders", getString(R.string.gigya_enabled_providers));
				params.put("screenSet", getString(R.string.gigya_screen_set_login));
				params.put("regSource", getString(R.string.gigya_reg_source));
				params.put("lang", getString(R.string.gigya_lang));
				try {
					GSPluginFragment	pluginFragment = GSPluginFragment.newInstance("accounts.screenSet", params);
					pluginFragment.setPluginListener(new GSPluginListener() {
						@Override
						public void onLoad(GSPluginFragment fragment, GSObject data) {
							if (KEEP_LOG) {
								LogUtil.logD(TAG,"onLoad(showLoginView)" + (data !=null ? data.toJsonString() : ""));
							}
							
						}
						
						@Override
						public void onError(GSPluginFragment fragment, GSObject data) {
							if (KEEP_LOG) {
								LogUtil.logD(TAG,"onError(showLoginView)" + (data !=null ? data.toJsonString() : ""));
							}
						}
						
						@Override
						public void onEvent(GSPluginFragment fragment,GSObject data) {
							if (KEEP_LOG) {
								LogUtil.logD(TAG,"onEvent(showLoginView)" + (data !=null ? data.toJsonString() : ""));
							}
							if(data!=null){
								try {
									if(data.getString("reason")!=null ){
										if(data.getString("reason").compareTo("finished")==0){
											getActivity().getSupportFragmentManager().beginTransaction().remove(GigyaDialogFragment.this).commit();
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					});
					
					FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
					transaction.add(R.id.gigya_login, pluginFragment);
					transaction.commit();
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onLogin(String uid, GSObject result, Object context) {
				
			}
			
			@Override
			public void onLogout(Object context) {
				GigyaDialogFragment.this.dismiss();
			}
		});
	}
		

	private void setLayoutSize(int width, int height, LinearLayout lLayout) {
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) lLayout.getLayoutParams();
		params.width = width;
		params.height = height;
	}
	
	@Override
	public void onResume() {
		if(KEEP_LOG) LogUtil.logI(TAG, "onResume");
		super.onResume();
		if (getChildFragmentManager().findFragmentById(R.id.gigya_login) == null) {
			gigyaHelper.getUserInfo();
		}
	}

	
	
}
