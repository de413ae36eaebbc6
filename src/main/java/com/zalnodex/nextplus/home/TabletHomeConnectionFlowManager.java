/*
 * Extends ConnectionFlowManager with the state of one tablet home sub-section download: the
 * sub-section itself, the items split into article and video lists, an id list, position counters
 * and the views being filled. The download tasks call onStartDownload and onCancelled on it and
 * pass it back to their listener, so the listener can find the matching state and views.
 * onFinishRefresh starts a fresh pass by replacing the lists and zeroing the counters.
 * addToSerialList appends each downloaded page.
 */
package com.zalnodex.nextplus.home;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.zalnodex.nextplus.connection.ConnectionFlowManager;
import com.zalnodex.nextplus.pojo.HomeItem;
import com.zalnodex.nextplus.pojo.SubSections;
import com.zalnodex.nextplus.util.ArticleUtil;
import com.zalnodex.nextplus.util.LogUtil;

import java.util.ArrayList;

public class TabletHomeConnectionFlowManager extends ConnectionFlowManager {
    /**
     * Null until it is set or until onFinishRefresh replaces it with an empty list.
     */
    private ArrayList<Integer> moreArticleIdList;
    private SubSections subSection;
    private ArrayList<HomeItem> articleItemList;
    private ArrayList<HomeItem> videoItemList;
    
    /**
     * These view references are not reset by onFinishRefresh and stay until they are replaced
     * through their setters.
     */
    private CustomHorizontalScrollView resultScrollView;
    private LinearLayout lastColumnLayout;
    private View arrowView;
    
    
    //flag for home headlines view
    private boolean isHomeHeadline = false;
    
    /**
     * All four counters are zeroed by onFinishRefresh. Otherwise they change only through their
     * setters.
     */
    private int articleCounter = 0;
    private int videoCounter = 0;
    private int rowCounter = 0;
    private int colCounter = 0;

    public TabletHomeConnectionFlowManager(Context context) {
        super(context);
    }

    public SubSections getSubSection() {
        return subSection;
    }

    public void setSubSection(SubSections subSection) {
        this.subSection = subSection;
    }

    public ArrayList<Integer> getMoreArticleIdList() {
        return moreArticleIdList;
    }

    public void setMoreArticleIdList(ArrayList<Integer> moreArticleIdList) {
        this.moreArticleIdList = moreArticleIdList;
    }

    @Override
    public void onFinishRefresh(boolean isSuccess) {
        super.onFinishRefresh(isSuccess);
        
        // New lists are assigned rather than the old ones being cleared, so any list obtained
        // earlier from a getter keeps its old items.
        this.articleItemList = new ArrayList<HomeItem>();
        this.videoItemList = new ArrayList<HomeItem>();
        
        setMoreArticleIdList(new ArrayList<Integer>());
        this.articleCounter = 0;
        this.videoCounter = 0;
        this.rowCounter = 0;
        this.colCounter = 0;
    }

    public void addToSerialList(ArrayList<HomeItem> itemList) {
        // Created lazily so pages can be appended even before the first onFinishRefresh.
        if (articleItemList == null){
            articleItemList = new ArrayList<HomeItem>();
        }
        
        if (videoItemList == null){
            videoItemList = new ArrayList<HomeItem>();
        }
        
        for (int i = 0; i < itemList.size(); i++) {
            // The article check runs first, so an item matching both checks goes only to the
            // article list. Items matching neither check are dropped.
            if (ArticleUtil.isArticleActionURL(itemList.get(i))) {
                articleItemList.add(itemList.get(i));
            } else if (ArticleUtil.isVideoActionURL(itemList.get(i))) {
                videoItemList.add(itemList.get(i));
            }
        }
    }

    public ArrayList<HomeItem> getArticleItemList() {
        return articleItemList;
    }

    public void setArticleItemList(ArrayList<HomeItem> articleItemList) {
        this.articleItemList = articleItemList;
    }

    public ArrayList<HomeItem> getVideoItemList() {
        return videoItemList;
    }

    public void setVideoItemList(ArrayList<HomeItem> videoItemList) {
        this.videoItemList = videoItemList;
    }

    public int getArticleCounter() {
        return articleCounter;
    }

    public void setArticleCounter(int articleCounter) {
        this.articleCounter = articleCounter;
    }

    public int getVideoCounter() {
        return videoCounter;
    }

    public void setVideoCounter(int videoCounter) {
        this.videoCounter = videoCounter;
    }

    public int getRowCounter() {
        return rowCounter;
    }

    public void setRowCounter(int rowCounter) {
        this.rowCounter = rowCounter;
    }

    public LinearLayout getLastColumnLayout() {
        return lastColumnLayout;
    }

    public void setLastColumnLayout(LinearLayout lastColumnLayout) {
        this.lastColumnLayout = lastColumnLayout;
    }

    public boolean isHomeHeadline() {
        return isHomeHeadline;
    }

    public void setHomeHeadline(boolean isHomeHeadline) {
        this.isHomeHeadline = isHomeHeadline;
    }

    public int getColCounter() {
        return colCounter;
    }

    public void setColCounter(int colCounter) {
        this.colCounter = colCounter;
    }
    
    @Override
    public void onStartDownload() {
        super.onStartDownload();
        
        // The sub-section may not be set, so the log falls back to the text null.
        if (subSection  != null) {
            LogUtil.logD("test-filter", "TabletHomeConnectionFlowManager-onStartDownload: " + subSection.getName());
        }else{
            LogUtil.logD("test-filter", "TabletHomeConnectionFlowManager-onStartDownload: null");
        }
    }

    public CustomHorizontalScrollView getResultScrollView() {
        return resultScrollView;
    }

    public void setResultScrollView(CustomHorizontalScrollView resultScrollView) {
        this.resultScrollView = resultScrollView;
    }

    public View getArrowView() {
        return arrowView;
    }

    public void setArrowView(View arrowView) {
        this.arrowView = arrowView;
    }
}
