/*
 * Callback through which a finished report upload returns its result code.
 */
package com.zalnodex.nextplus.reporter;

public interface SendReportListener {
	public void sentReportDone(int resultCode);
}
