/*
 * Callback that receives a downloaded home result, its status code and the flow manager used for
 * the download.
 */
package com.zalnodex.nextplus.home;

import com.zalnodex.nextplus.pojo.HomeResult;

public interface DownloadHomeListener {
    void onDownloadHomeFinished(HomeResult result, int resultCode, TabletHomeConnectionFlowManager connFlowManager);
}
