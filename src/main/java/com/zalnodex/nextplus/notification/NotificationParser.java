/*
 * Builds a list of Notice objects from the "notifications" array of a JSON response, one per
 * element in order. Each copies the task id, send time, unescaped title, action URL and image URL.
 */
package com.zalnodex.nextplus.notification;

import com.zalnodex.nextplus.pojo.Notice;

import java.util.ArrayList;

import org.apache.commons.lang3.StringEscapeUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationParser {

    public static ArrayList<Notice> parse(String jsonString) throws JSONException {
        ArrayList<Notice> noticeList = new ArrayList<Notice>();
        JSONObject jsonObj = new JSONObject(jsonString);
        // getJSONArray throws JSONException when "notifications" is missing, unlike the opt* reads
        // below.
        JSONArray jNoticeArray = jsonObj.getJSONArray("notifications");
        for(int i = 0; i < jNoticeArray.length(); i++){
            Notice mNotice = new Notice();
            JSONObject jNotice = jNoticeArray.getJSONObject(i);

            // task_id must hold digits; a missing or non-numeric value makes Integer.parseInt
            // throw NumberFormatException, which is not a JSONException.
            mNotice.setTaskId(Integer.parseInt(jNotice.optString("task_id")));
            mNotice.setSnedTime(jNotice.optString("send_time"));
            mNotice.setTitle(StringEscapeUtils.unescapeHtml4(jNotice.optString("title")));
            mNotice.setActionUrl(jNotice.optString("action_url"));
            JSONObject jImage = jNotice.optJSONObject("image");
            if(jImage != null){
                mNotice.setImageUrl(jImage.optString("url"));
            }else{
                mNotice.setImageUrl("");
            }

            noticeList.add(mNotice);
        }
        return noticeList;
    }
}
