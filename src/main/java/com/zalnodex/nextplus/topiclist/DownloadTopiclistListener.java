/*
 * Callback that receives a topic-list download result, its code, the first topic id and the paging
 * window.
 */
package com.zalnodex.nextplus.topiclist;

import com.zalnodex.nextplus.pojo.TopicResult;

public interface DownloadTopiclistListener {

	void downloadDetailsFinished(TopicResult topicResult, int resultCode,
			int topicId, int offset, int limit);

}
