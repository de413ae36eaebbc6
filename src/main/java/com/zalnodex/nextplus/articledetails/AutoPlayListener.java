package com.zalnodex.nextplus.articledetails;

public interface AutoPlayListener {
	/**
	 * Asks the pager to show the page at the given index.
	 */
	public void goToPage(int pageIndex);
}
