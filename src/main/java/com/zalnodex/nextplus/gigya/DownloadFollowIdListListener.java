package com.zalnodex.nextplus.gigya;

import java.util.ArrayList;

public interface DownloadFollowIdListListener {
	public void downloadFollowIdListFinished(int resultCode, ArrayList<Integer> topicIdList, ArrayList<Integer> columnIdList);
}
