package com.zalnodex.nextplus.waterfall;

/**
 * Class for handling the waterfall view after waterfall has been added
 */
public class WaterfallViewAddedResult
{
    private int colIndex;
    private int numberOfPage;

    /**
     * get column index from which the waterfall is added
     *
     * @return
     */
    public int getColIndex()
    {
        return colIndex;
    }

    /**
     * set column index for waterfall view after view is added
     * @param colIndex
     */
    public void setColIndex(int colIndex)
    {
        this.colIndex = colIndex;
    }

    /**
     * get number of page after waterfall has been added and handled
     * @return
     */
    public int getNumberOfPage()
    {
        return numberOfPage;
    }

    /**
     * set number of page of waterfall view after the view is added
     *
     * @param numberOfPage
     */
    public void setNumberOfPage(int numberOfPage)
    {
        this.numberOfPage = numberOfPage;
    }
}
