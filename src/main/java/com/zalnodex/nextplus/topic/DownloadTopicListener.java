/*
 * Callback that receives one downloaded page of topics, with a result code and the offset and
 * limit that were requested.
 */
package com.zalnodex.nextplus.topic;

import com.zalnodex.nextplus.pojo.TopicResult;

public interface DownloadTopicListener {

	void downloadDetailsFinished(TopicResult topicResult, int resultCode, int offset, int limit);
	
}
