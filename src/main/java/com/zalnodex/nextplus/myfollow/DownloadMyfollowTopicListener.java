/*
 * Callback through which DownloadMyfollowTopicTask returns its result, status code and original
 * request arguments.
 */
package com.zalnodex.nextplus.myfollow;

import com.zalnodex.nextplus.pojo.TopicResult;

import java.util.ArrayList;

public interface DownloadMyfollowTopicListener {

	public void downloadDetailsFinished(TopicResult topicResult, int resultCode, ArrayList<Integer> topicId, int fromColumn, int toColumn);
}
