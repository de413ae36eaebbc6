package com.zalnodex.nextplus.gigya;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalnodex.nextplus.pojo.Bookmark;
import com.zalnodex.nextplus.sqlite.ColumnSqlite;
import com.zalnodex.nextplus.sqlite.ReadSqlite;
import com.zalnodex.nextplus.sqlite.TopicSqlite;
import com.zalnodex.nextplus.util.BadgeHelper;
import com.zalnodex.nextplus.util.LogUtil;

import java.util.ArrayList;

public class CheckReadArticleProgress implements DownloadBookmarkListListener{

	private ColumnSqlite mColumnSqliteHelper;
	private TopicSqlite mToplicSqliteHelper;
	private ReadSqlite mReadSqliteHelper;
	private Context contxt;	
	public static ArrayList<Integer> serverArticleList = null;
	private DownloadBookmarkListTask downloadBookmarkListTask;
	private boolean isMyfollowClick = false;
	public CheckReadArticleProgress(Context contxt){
		this.contxt = contxt;
		mColumnSqliteHelper = new ColumnSqlite(contxt.getApplicationContext());
		mToplicSqliteHelper = new TopicSqlite(contxt.getApplicationContext());
		mReadSqliteHelper = new ReadSqlite(contxt.getApplicationContext());
	}
	
	public void getServerListToLocal(int timeStamp, boolean isMyfollowClick){
		ArrayList<Integer> localColumnIdList = mColumnSqliteHelper.queryAll();
		ArrayList<Integer> localTopicIdList = mToplicSqliteHelper.queryAll();
		this.isMyfollowClick  = isMyfollowClick;
		if(localColumnIdList.size()==0 && localTopicIdList.size()==0){
			serverArticleList = new ArrayList<Integer>();
			BadgeHelper.getInstance().setFollowCounter(contxt,0);
		}else{
			downloadBookmarkListTask = new DownloadBookmarkListTask(this,localTopicIdList,localColumnIdList,timeStamp );
			downloadBookmarkListTask.execute();
		}
	}
	
	public void updateFollowCount(){

		int unReadCount = 0;
		if(serverArticleList!=null){
			if(serverArticleList.size()>0 ){
				int readCount = mReadSqliteHelper.checkArticleIdIsEsixt(serverArticleList);
				unReadCount = serverArticleList.size()-readCount;
			}else if(serverArticleList.size()==0){
				unReadCount = 0;
			}
			BadgeHelper.getInstance().setFollowCounter(contxt,unReadCount);
		}

	}
	
	@Override
	public void downloadBoolmarkIdListFinished(int resultCode,
			Bookmark bookmark) {
		
		if (resultCode == DownloadBookmarkListTask.RESULT_OK) {
			ArrayList<Integer> articleIdList = bookmark.getArticleIdList();
			serverArticleList = articleIdList;
			int readCount = mReadSqliteHelper.checkArticleIdIsEsixt(articleIdList);
			int unReadCount = 0;
			if(articleIdList!=null){
				unReadCount = articleIdList.size()-readCount ;
			}
			
			if(isMyfollowClick){
				SharedPreferences sp = contxt.getSharedPreferences("timeStampKey", Context.MODE_PRIVATE);
				SharedPreferences.Editor timeStampPE = sp.edit();			
				timeStampPE.putInt("timeStamp", bookmark.getServerTimeStamp()).commit();
				
				serverArticleList = new ArrayList<Integer>();
				
				BadgeHelper.getInstance().setFollowCounter(contxt,0);
			}else{
				BadgeHelper.getInstance().setFollowCounter(contxt,unReadCount);
			}

			
			LogUtil.logI("CheckReadArticleProgress", "downloadBoolmarkIdListFinished isSaveServerTimeStamp:" + bookmark.getServerTimeStamp());
			LogUtil.logI("CheckReadArticleProgress", "downloadBoolmarkIdListFinished readCount"+readCount);
			LogUtil.logI("CheckReadArticleProgress", "downloadBoolmarkIdListFinished unReadCount"+unReadCount);
			LogUtil.logI("CheckReadArticleProgress", "downloadBoolmarkIdListFinished"+articleIdList.size());
	
		} 
		
	}
	

}
