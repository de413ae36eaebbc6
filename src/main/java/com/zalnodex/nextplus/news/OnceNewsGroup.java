/*
 * Holds the state of one news category's list: the articles loaded so far, the total the server
 * reports, the paging offset, a chosen headline index and the last scroll position. Pages are
 * appended with addListToList, and increaseOffset then moves the offset to the new list size for
 * the next request.
 */
package com.zalnodex.nextplus.news;

import com.zalnodex.nextplus.pojo.OnceNews;

import java.util.ArrayList;
import java.util.Random;

public class OnceNewsGroup {

    private ArrayList<OnceNews> onceNewsList;
    private ArrayList<Integer> moreArticleIdList;
    private int catId;
    private int totalItems;

    /**
     * -2 means no headline has been picked, and initRandomHeadlineIndex also returns -2 when it
     * cannot pick one.
     */
    public static final int DEFAULT_NO_HEAD_LINE_INDEX = -2;
    private int currentHeadlineIndex = DEFAULT_NO_HEAD_LINE_INDEX;

    private int offset;
    private int lastScrollHeight;

    public OnceNewsGroup(int catId, int totalItems) {
        this.catId = catId;
        this.totalItems = totalItems;
        onceNewsList = new ArrayList<OnceNews>();
        moreArticleIdList = new ArrayList<Integer>();
        offset = 0;
    }

    public ArrayList<Integer> getMoreArticleIdList() {
        return moreArticleIdList;
    }

    public void setMoreArticleIdList(ArrayList<Integer> moreArticleIdList) {
        this.moreArticleIdList = moreArticleIdList;
    }

    public int getTotalItems() {
        return totalItems;
    }

    public void setTotalItems(int totalItems) {
        this.totalItems = totalItems;
    }

    public int getCatId() {
        return catId;
    }

    public void setCatId(int catId) {
        this.catId = catId;
    }

    public ArrayList<OnceNews> getOnceNewsList() {
        return onceNewsList;
    }

    public void setOnceNewsList(ArrayList<OnceNews> playList) {
        this.onceNewsList = playList;
    }

    public void addListToList(ArrayList<OnceNews> latestPlayList) {
        this.onceNewsList.addAll(latestPlayList);
    }

    public int getLastScrollHeight() {
        return lastScrollHeight;
    }

    public void setLastScrollHeight(int lastScrollHeight) {
        this.lastScrollHeight = lastScrollHeight;
    }

    public int getCurrentHeadlineIndex() {
        return currentHeadlineIndex;
    }

    public void setCurrentHeadlineIndex(int currentHeadlineIndex) {
        this.currentHeadlineIndex = currentHeadlineIndex;
    }

    public void increaseOffset(){
        // Sets the offset rather than adding to it: with 20 items loaded and 20 more appended,
        // offset becomes 40 whatever it was before.
        offset = onceNewsList.size();
    }

    public int getOffset(){
        return offset;
    }

    /**
     * Picks a random index from 0 to size-1 and stores it; size is used as given and is not
     * checked against the list length.
     */
    public int initRandomHeadlineIndex(int size) {
        if(onceNewsList != null && size > 0){
            Random random = new Random();
            currentHeadlineIndex = random.nextInt(size);
            return currentHeadlineIndex;
        }else{
            return -2;
        }
    }

    /**
     * Linear scan that keeps the last matching position, so with duplicate ids the later index
     * wins; returns -1 when nothing matches.
     */
    public int getOnceNewsIndexByNewsId(int newsId){
        int index = -1;
        if(onceNewsList.size() != 0 && onceNewsList != null){
            for(int i=0; i<onceNewsList.size(); i++){
                if(newsId == onceNewsList.get(i).getId()){
                    index = i;
                }
            }
        }
        return index;
    }

}
