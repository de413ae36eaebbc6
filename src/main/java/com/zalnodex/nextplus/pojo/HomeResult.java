/*
 * Result of a home feed load: the item list and a total count, plus a filter that selects the
 * ranked items.
 */
package com.zalnodex.nextplus.pojo;

import java.util.ArrayList;

/**
 * The Home Result data model
 *
 */
public class HomeResult {

    private ArrayList<HomeItem> itemList;
    private int totalItems;

    public ArrayList<HomeItem> getItemList() {
        return itemList;
    }

    public void setItemList(ArrayList<HomeItem> itemList) {
        this.itemList = itemList;
    }

    public int getTotalItems() {
        return totalItems;
    }

    public void setTotalItems(int totalItems) {
        this.totalItems = totalItems;
    }

    /**
     *
     * @return The list of ranked article
     */
    public ArrayList<HomeItem> getRankedHomeItem(){
        // Returns a new list on each call, in itemList order, holding only items whose rank is
        // above 0; itemList must be set first since the loop reads it directly.
        ArrayList<HomeItem> rankedItemList = new ArrayList<>();
        for(HomeItem homeItem : itemList){
            if(homeItem.isRank()){
                rankedItemList.add(homeItem);
            }
        }
        return rankedItemList;
    }


}
