/*
 * Callback that receives a finished news page download, with its paging arguments passed back.
 */
package com.zalnodex.nextplus.news;

import com.zalnodex.nextplus.pojo.OnceNewsResult;

public interface DownloadNewsListener {
    public void downloadDetailsFinished(OnceNewsResult onceNewsResult, int result, int catId, int offset, int limit);
}
