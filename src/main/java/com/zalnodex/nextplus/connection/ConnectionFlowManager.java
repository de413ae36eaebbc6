/*
 * Tracks paging offsets and download state for a paged download and mirrors that state onto two
 * optional footer views. Each download is reported through onStartDownload and then through
 * onFinishDownloadSuccess or onFinishDownloadFailed. Each of these sets curState and passes it to
 * updateView. A refresh is bracketed by onPrepareRefresh and onFinishRefresh, which restart paging
 * at zero and restore the saved offset if the refresh fails.
 */
package com.zalnodex.nextplus.connection;

import android.content.Context;
import android.os.Handler;
import android.util.SparseArray;
import android.view.View;

import com.zalnodex.nextplus.dialog.SlowListener;
import com.zalnodex.nextplus.util.LogUtil;

public class ConnectionFlowManager
{
	private Context context;
	private View endProgress, endNoConnectionView, resultLayout;
	/**
	 * limit and totalItems start at -1 until a setter assigns them. offsetBeforeRefresh holds
	 * nextOffset only between onPrepareRefresh and onFinishRefresh.
	 */
	private int nextOffset, limit, totalItems, offsetBeforeRefresh;
	private ConnectionState curState;
	private boolean isCalledByRefresh = false;
	private SparseArray<View> layoutItemList;

    /**
     * The no-argument Handler binds to the Looper of the thread that builds this manager, so
     * construction must happen on a thread that has one, normally the UI thread.
     */
    private Handler mHandler = new Handler();
	private Runnable slowCheckThread;
    private SlowListener slowListener;
    private long startDownloadTime;



    public enum ConnectionState
	{
		PREPARING,
		LOADING,
		RETRY,
		ALL_DOWNLOADED
	}

	public ConnectionFlowManager(Context ctx)
	{
		nextOffset = 0;
		limit = -1;
		totalItems = -1;
		context = ctx;
        curState = ConnectionState.PREPARING;
		layoutItemList = new SparseArray<View>();
	}

    /**
     * Must come before onFinishRefresh. For example, with nextOffset 40 this saves 40 and restarts
     * at 0. Without this call, a failed refresh would restore whatever offsetBeforeRefresh last
     * held, which is 0 after a successful refresh.
     */
    public void onPrepareRefresh()
    {
        offsetBeforeRefresh = nextOffset;
        nextOffset = 0;
        totalItems = 0;
        isCalledByRefresh = true;
    }

	/**
	 * On success the offset reached by the refresh is kept and the saved value is cleared. On
	 * failure nextOffset returns to the saved offset, so paging resumes where it stood before the
	 * refresh.
	 */
	public void onFinishRefresh(boolean isSuccess)
	{
        if(isSuccess)
            offsetBeforeRefresh = 0;
        else
            nextOffset = offsetBeforeRefresh;

        isCalledByRefresh = false;
	}

	public void onStartDownload()
    {
        LogUtil.logD("test-filter", "onStartDownload");

        curState = ConnectionState.LOADING;
        updateView(curState);
    }

    public void onCancelled()
    {
        curState = ConnectionState.PREPARING;
        updateView(curState);
    }

    /**
     * isAllDownloaded selects ALL_DOWNLOADED, which hides both footers. Otherwise PREPARING keeps
     * the progress footer showing for the next page.
     */
    public void onFinishDownloadSuccess(boolean isAllDownloaded)
	{
		if(isAllDownloaded)
			curState = ConnectionState.ALL_DOWNLOADED;
		else
			curState = ConnectionState.PREPARING;
		updateView(curState);

        onFinishDownload();
	}

    public void onFinishDownloadFailed()
	{
		curState = ConnectionState.RETRY;
		updateView(curState);

        onFinishDownload();
	}

    private void onFinishDownload()
    {
    }

    // update user interface
	private void updateView(ConnectionState curState)
	{
		switch (curState)
		{
			case PREPARING:
				setEndProgressVisibility(View.VISIBLE);
				setNoConnectionVisibility(View.GONE);
				break;
			case LOADING:
				setEndProgressVisibility(View.VISIBLE);
				setNoConnectionVisibility(View.GONE);
				break;
			case RETRY:
				setEndProgressVisibility(View.GONE);
				setNoConnectionVisibility(View.VISIBLE);
				break;
			case ALL_DOWNLOADED:
				setEndProgressVisibility(View.GONE);
				setNoConnectionVisibility(View.GONE);
				break;
		}
	}

	public void setEndProgressVisibility(int visibility)
	{
		if(endProgress != null)
			endProgress.setVisibility(visibility);
	}

	public void setNoConnectionVisibility(int visibility)
	{
		if(endNoConnectionView != null)
			endNoConnectionView.setVisibility(visibility);
	}

    public int getNextOffset()
    {
        return nextOffset;
    }

    public void setNextOffset(int nextOffset)
    {
        this.nextOffset = nextOffset;
    }

    public void addOffset(int val)
    {
        nextOffset += val;
    }

    public int getLimit()
    {
        return limit;
    }

    public void setLimit(int limit)
    {
        this.limit = limit;
    }

    public int getTotalItems()
    {
        return totalItems;
    }

    public void setTotalItems(int totalItems)
    {
        this.totalItems = totalItems;
    }

    public ConnectionState getCurState()
    {
        return curState;
    }

    /**
     * Unlike the download callbacks, this only stores the state and leaves the footer views as
     * they are.
     */
    public void setCurState(ConnectionState curState)
    {
        this.curState = curState;
    }

    public View getEndProgress()
    {
        return endProgress;
    }

    public void setEndProgress(View endProgress)
    {
        this.endProgress = endProgress;
    }

    public View getEndNoConnectionView()
    {
        return endNoConnectionView;
    }

    public void setEndNoConnectionView(View endNoConnectionView)
    {
        this.endNoConnectionView = endNoConnectionView;
    }

    public View getResultLayout()
    {
        return resultLayout;
    }

    public void setResultLayout(View resultLayout)
    {
        this.resultLayout = resultLayout;
    }

    public boolean isCalledByRefresh()
    {
        return isCalledByRefresh;
    }

    public void setCalledByRefresh(boolean isCalledByRefresh)
    {
        this.isCalledByRefresh = isCalledByRefresh;
    }

    public SparseArray<View> getLayoutItemList()
    {
        return layoutItemList;
    }

    public void setLayoutItemList(SparseArray<View> layoutItemList)
    {
        this.layoutItemList = layoutItemList;
    }

    private void startSlowTimer()
    {

    }

    /**
     * Removes any pending slowCheckThread post from mHandler and sets startDownloadTime to -1, so
     * no download is being timed.
     */
    private void stopSlowTimer()
    {
        if(slowCheckThread != null)
            mHandler.removeCallbacks(slowCheckThread);
        startDownloadTime = -1;
    }

    public SlowListener getSlowListener()
    {
        return slowListener;
    }

    public void setSlowListener(SlowListener slowListener)
    {
        this.slowListener = slowListener;
    }

    public long getStartDownloadTime()
    {
        return startDownloadTime;
    }

    public void setStartDownloadTime(long startDownloadTime)
    {
        this.startDownloadTime = startDownloadTime;
    }
}
