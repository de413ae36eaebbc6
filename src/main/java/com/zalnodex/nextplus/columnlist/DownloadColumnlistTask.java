package com.zalnodex.nextplus.columnlist;

import android.os.AsyncTask;

import com.zalnodex.nextplus.api.API;
import com.zalnodex.nextplus.pojo.ColumnResult;
import com.zalnodex.nextplus.pojo.OnceNewsResult;

import java.util.ArrayList;

/** This class defines the DownloadColumnlistTask */
public class DownloadColumnlistTask extends AsyncTask<Void, Void, Void> {

	/** This represents the result's status code ok */
	public static int RESULT_OK = 200;

    /** This represents the result failed */
    public static int RESULT_FAILED = 404;

	/** This represents the download column list listener */
	private DownloadColumnlistListener listener;

    /** Caused by Exception */
    private Throwable e;

	/** This represents the result code */
	private int resultCode;

	/** This represents the column result */
	private ColumnResult columnResult;

    private OnceNewsResult onceNewsResult;

	/** This represents the offset */
	private int offset;

    private int limit;
    
    /** The first column ID of the requested list */
    private int columId;

    // True for once 
    private boolean isOnlyGetArtcleData = false;
	
    private ArrayList<Integer> columnIdList;
    
	/**
	 * columnIdList must be non-null and non-empty, since its first element is read here.
	 */
	public DownloadColumnlistTask(DownloadColumnlistListener listener, ArrayList<Integer> columnIdList, int offset, int limit, boolean isOnlyGetArtcleData) {
		this.listener = listener;
		this.offset = offset;
        this.limit = limit;
        this.columnIdList = columnIdList;
        this.isOnlyGetArtcleData = isOnlyGetArtcleData;
        // Only the first ID is reported back to the listener, even when several columns are
        // requested.
        columId = columnIdList.get(0);
	}

	@Override
	protected Void doInBackground(Void... params) {
		// Initialize the result code
		resultCode = RESULT_OK;

		// Try getting the column result
		try {

		    // True request data from column for once, else request data from column
			if(isOnlyGetArtcleData) {
			    columnResult = API.getColumnResultFromColumnId(columnIdList, offset, limit, false);
			} else {
			    columnResult = API.getColumnResultFromColumnId(columnIdList, offset, limit, false);
			}

		} catch (Throwable e) {
			this.e = e;
			// Any throwable maps to RESULT_FAILED, and columnResult stays null for the callback.
			resultCode = RESULT_FAILED;
		}

		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);

		// Pass in the column result
		if(isOnlyGetArtcleData) {
		    // The flag only chooses which callback fires. Both receive the same result, status,
		    // first column ID and paging values.
		    listener.downloadOnceNewsDetailsFinished(columnResult, resultCode, columId, offset, limit, isOnlyGetArtcleData);
        } else {
            listener.downloadDetailsFinished(columnResult, resultCode,  columId, offset, limit, isOnlyGetArtcleData);
        }
	}

}
