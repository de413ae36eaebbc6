/*
 * Callback that receives the fetched share graph and a result code.
 */
package com.zalnodex.nextplus.fb;

import com.zalnodex.nextplus.pojo.FBGraph;

public interface DownloadFBGraphListener {
	public void downloadFBGraphFinished(FBGraph graph, int resultCode);
}
