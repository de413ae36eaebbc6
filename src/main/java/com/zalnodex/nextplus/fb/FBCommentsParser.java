/*
 * Turns a JSON comments response into a list with one FBComments object per entry of the
 * "comments" array. Each object also carries the response's total commentCount. Missing text,
 * timestamp or sender fields fall back to empty strings or zero instead of failing.
 */
package com.zalnodex.nextplus.fb;

import com.zalnodex.nextplus.pojo.FBComments;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FBCommentsParser {
	public static ArrayList<FBComments> parse(String url, String jsonString) throws JSONException {
		ArrayList<FBComments> commentsList = new ArrayList<FBComments>();
        JSONObject jsonObj = new JSONObject(jsonString);
        /**
         * {
                  "commentCount": ...,
                  "comments": [
                    {
                      "timestamp": ...,
                      "commentText": ...,
                      "sender": {
                        "name": ...,
                        "photoURL": ...
                      },
                      ...
                    }
                  ]
                }
         */
        
        int commentCount = jsonObj.optInt("commentCount");
        JSONArray jComments = jsonObj.optJSONArray("comments");
        // An empty "comments" array yields an empty list.
        for(int i = 0; i < jComments.length(); i++){
			FBComments fbComment = new FBComments();
    		// The same top-level count goes into every comment; for example, commentCount 12 with
    		// 3 entries gives three objects that each hold 12.
    		fbComment.setCommentCount(commentCount);
    		
    		// getJSONObject throws JSONException if an entry is not an object, which aborts the
    		// whole parse.
    		JSONObject jComment = jComments.getJSONObject(i);
    		fbComment.setMessage(jComment.optString("commentText"));
    		fbComment.setCreatedDate(jComment.optLong("timestamp"));
    		
    		JSONObject jSender = jComment.optJSONObject("sender");
    		// A missing sender is replaced by an empty object, so the name and photo URL become ""
    		// rather than failing.
    		if (jSender == null) jSender = new JSONObject();
    		fbComment.setUserName(jSender.optString("name"));
    		fbComment.setUserThumbnailUrl(jSender.optString("photoURL"));
            
            commentsList.add(fbComment);
		}
        
        return commentsList;
	}
}
