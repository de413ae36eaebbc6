/*
 * Holds a server timestamp as an int and a list of article ids. The setter keeps the caller's list
 * reference, and the list is null until it is set.
 */
package com.zalnodex.nextplus.pojo;

import java.util.ArrayList;

public class Bookmark {
    
    private int serverTimeStamp;
    
    private ArrayList<Integer> articleIdList;

    public int getServerTimeStamp() {
        return serverTimeStamp;
    }

    public void setServerTimeStamp(int serverTimeStamp) {
        this.serverTimeStamp = serverTimeStamp;
    }

    public ArrayList<Integer> getArticleIdList() {
        return articleIdList;
    }

    public void setArticleIdList(ArrayList<Integer> articleIdList) {
        this.articleIdList = articleIdList;
    }
}
