/*
 * Copies the id, share count and comment count from a graph JSON object into an FBGraph; absent
 * fields become "" or 0.
 */
package com.zalnodex.nextplus.fb;

import com.zalnodex.nextplus.pojo.FBGraph;

import org.json.JSONException;
import org.json.JSONObject;

public class FBGraphParser {
	public static FBGraph parse(String jsonString) throws JSONException {
        FBGraph graph = new FBGraph();
        JSONObject jsonObj = new JSONObject(jsonString);
        graph.setId(jsonObj.optString("id"));
        graph.setSharesCount(jsonObj.optInt("shares"));
        graph.setCommentsCount(jsonObj.optInt("comments"));
        return graph;
	}
}
