/*
 * Single callback that starts a download, handed the ConnectionFlowManager holding its paging
 * offsets and load state.
 */
package com.zalnodex.nextplus.connection;

public interface ConnectionFlowListener
{
    void startDownload(ConnectionFlowManager connectionFlowManager);

}
