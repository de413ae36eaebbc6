/*
 * Keeps badge counts: the follow count lives in the "FollowCountKey" preferences, the unread count
 * comes from the UAirship rich-push inbox, and the total adds the two. Instances come from a
 * lazily created shared singleton.
 */
package com.zalnodex.nextplus.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.urbanairship.UAirship;

public class BadgeHelper {
	static BadgeHelper mBadgeHelper;
	private int followCounter;
	public int unReadCounter;

	public static BadgeHelper getInstance(){
		if(mBadgeHelper==null)
			mBadgeHelper=new BadgeHelper();
        return mBadgeHelper;
	}
	
	public int getFollowCounter(Context mContext){
        SharedPreferences preferences = mContext.getSharedPreferences("FollowCountKey", Context.MODE_PRIVATE);
        followCounter =  preferences.getInt("count", 0);
        return followCounter;
	}
	public int getUnReadCounter(Context mContext){
		// Ignores mContext and the unReadCounter field; the count is read live from the inbox on
		// each call.
		return UAirship.shared().getRichPushManager().getRichPushInbox().getUnreadCount();
	}

    public int getTotalCounter(Context mContext){
        return getFollowCounter(mContext) + getUnReadCounter(mContext);
    }
	
	public void setFollowCounter(Context mContext, int count){
		followCounter = count;
        SharedPreferences preferences = mContext.getSharedPreferences("FollowCountKey", Context.MODE_PRIVATE);
        // commit() writes synchronously, so a getFollowCounter call right after this sees the new
        // value.
        preferences.edit().putInt("count", count).commit();
	}
    public void setNotificationCounter(Context mContext, int count){
        unReadCounter = count;
        SharedPreferences preferences = mContext.getSharedPreferences("NotificationCountKey", Context.MODE_PRIVATE);
        preferences.edit().putInt("count", count).commit();
    }
}
