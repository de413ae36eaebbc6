package com.zalnodex.nextplus.gigya;

import android.content.Context;
import android.content.SharedPreferences;
import androidx.fragment.app.FragmentManager;

import com.gigya.socialize.GSKeyNotFoundException;
import com.gigya.socialize.GSResponse;
import com.gigya.socialize.GSResponseListener;
import com.gigya.socialize.android.GSAPI;
import com.zalnodex.nextplus.api.Settings;
import com.zalnodex.nextplus.sqlite.ColumnSqlite;
import com.zalnodex.nextplus.sqlite.TopicSqlite;
import com.zalnodex.nextplus.util.LogUtil;

import hk.com.zalnodex.magazine.nextmediaplus.R;

import java.util.ArrayList;

public class GigyaProgress implements DownloadTokenListener
										,DownloadFollowIdListListener{


	private DownloadTokenTask downloadTask;
	private UpdateFollowListTask updateTask;
	private DownloadFollowIdListTask downloadFollowIdListTask = null;
	
	private Context contxt;
	private FragmentManager fragmentManger;
    private ArrayList<Integer> followIdList;
    private Settings.FollowingType followType;
    private boolean isUploadData = true;
    private ColumnSqlite mColumnSqliteHelper;
    private TopicSqlite mToplicSqliteHelper;
    /*
     * For upload ,need the followIdList and type for download,
     * no need the followIdList(followIdList = null)
     */
    public GigyaProgress(Context contxt,FragmentManager fragmentManger
    		,ArrayList<Integer> followIdList
    		,Settings.FollowingType followType
    		, boolean isUploadData){
		this.contxt = contxt;
		this.fragmentManger = fragmentManger;
		this.followIdList = followIdList;
		this.followType = followType;
		this.isUploadData =isUploadData;
		mColumnSqliteHelper = new ColumnSqlite(contxt.getApplicationContext());
		mToplicSqliteHelper = new TopicSqlite(contxt.getApplicationContext());
		initGigyaLogin();

	}
    
    public void initGigyaLogin(){	
		String key = "GigyaKey"; 
		SharedPreferences sp = contxt.getSharedPreferences(key, Context.MODE_PRIVATE);
		String gigyaName = sp.getString("gigyaName", "");

		if (gigyaName.length() != 0) {
			
			LogUtil.logI("keys", "getUserInfo : ");
			
			GSAPI.getInstance().initialize(contxt,
					contxt.getResources().getString(R.string.gigya_api_key));

			GSAPI.getInstance().sendRequest("socialize.getUserInfo", null, new GSResponseListener() {

						@Override
						public void onGSResponse(String method,
								GSResponse response, Object context) {
							if (response.getErrorCode() == 0) {
								try {
									String uid = response.getData().getString("UID");
									String uidSig = response.getData().getString("UIDSignature");
									String timesTamp = response.getData().getString("signatureTimestamp");
									
									LogUtil.logI("keys", "getUserInfo ngs:" + uid + " " + timesTamp);
									
									if (uid.length() > 0&& uidSig.length() > 0&& timesTamp.length() > 0) {
										downloadTask = new DownloadTokenTask(GigyaProgress.this, uid,uidSig, timesTamp);
										downloadTask.execute();
										
									}

								} catch (GSKeyNotFoundException e) {
									e.printStackTrace();
								}

							} else {
								LogUtil.logI("keys", "response "
										+ response.getData());
							}

						}
					}, null);
		}
    }

	@Override
	public void downloadTokenFinished(int result, String userToken) {
		if (result == DownloadTokenTask.RESULT_OK) {
			LogUtil.logI("keys", "downloadTokenFinished userToken received");
			
			if (isUploadData) {
				updateTask = new UpdateFollowListTask(userToken,followIdList,followType);
				updateTask.execute();
			} else {
				downloadFollowIdListTask = new DownloadFollowIdListTask(this,userToken);
				downloadFollowIdListTask.execute();
			}
		} 
	}

	@Override
	public void downloadFollowIdListFinished(int resultCode,
			ArrayList<Integer> topicIdList, ArrayList<Integer> columnIdList) {
		// keep local data when the download did not deliver both lists
		if (topicIdList == null || columnIdList == null) {
			return;
		}

		// get sqlite data
		ArrayList<Integer> localColumnIdList = mColumnSqliteHelper.queryAll();
		ArrayList<Integer> localTopicIdList = mToplicSqliteHelper.queryAll();

		// clean data base
		for(int i=0; i<localColumnIdList.size(); i++){
			mColumnSqliteHelper.delete(localColumnIdList.get(i));
		}
		for(int i=0; i<localTopicIdList.size(); i++){
			mToplicSqliteHelper.delete(localTopicIdList.get(i));
		}
		
		// insert data to sqlite
		for(int i=0; i<columnIdList.size(); i++){
			mColumnSqliteHelper.insert(columnIdList.get(i));
		}
		for(int i=0; i<topicIdList.size(); i++){
			mToplicSqliteHelper.insert(topicIdList.get(i));
		}
	}

}
