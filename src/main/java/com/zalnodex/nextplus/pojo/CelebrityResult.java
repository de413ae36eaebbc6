/*
 * Wraps a headline Celebrity, the list of Celebrity items, and a separately set total count. From
 * the item list it derives an Article list for a detail page, plus parallel arrays of celebrity
 * ids and names. itemList starts empty, but setItemList must not be given null, because each
 * derived method calls size() on the list.
 */
package com.zalnodex.nextplus.pojo;

import com.zalnodex.nextplus.util.ArticleUtil;

import java.util.ArrayList;

public class CelebrityResult {
    
    private Celebrity celebrityHeadline;
    private ArrayList<Celebrity> itemList = new ArrayList<Celebrity>();
    /**
     * Set independently of itemList, so it need not equal getItemList().size().
     */
    private int totalItems = 0;

    public Celebrity getCelebrityHeadline() {
        return celebrityHeadline;
    }

    public void setCelebrityHeadline(Celebrity celebrityHeadline) {
        this.celebrityHeadline = celebrityHeadline;
    }

    public ArrayList<Celebrity> getItemList() {
        return itemList;
    }
    
    /**
     * Keeps only the items for which ArticleUtil.isArticleActionURL returns true, in list order,
     * and copies selected fields into a fresh Article. pubDate, perspectiveId, isEmptyArticle and
     * columnist_name are not copied and keep their defaults. If items [a, b, c] have b rejected,
     * the result is [copy of a, copy of c], so its indexes no longer line up with itemList.
     */
    public ArrayList<Article> getArticleListForDetailPage() {
        ArrayList<Celebrity> celebrityList = getItemList();
        ArrayList<Article> articleList = new ArrayList<Article>();
        for (int i = 0; i < celebrityList.size(); i++) {
            Celebrity celebrity = celebrityList.get(i);
            if (ArticleUtil.isArticleActionURL(celebrity)) {
                Article article = new Article();
                article.setId(celebrity.getId());
                article.setShareUrl(celebrity.getShareUrl());
                article.setTitle(celebrity.getTitle());
                article.setVideoImageUrl(celebrity.getVideoImageUrl());
                article.setVideoUrl(celebrity.getVideoUrl());
                article.setIssueId(celebrity.getIssueId());
                article.setActionUrl(celebrity.getActionUrl());
                article.setVideoTitle(celebrity.getVideoTitle());
                // Marks the copy as carrying the pixel values of the Celebrity it came from.
                article.setPixelFromParent(true);
                article.setPixelCategory(celebrity.getPixelCategory());
                article.setPixelChannel(celebrity.getPixelChannel());
                article.setPixelContentType(celebrity.getPixelContentType());
                article.setPixelNewsType(celebrity.getPixelNewsType());
                article.setPixelSection(celebrity.getPixelSection());
                article.setPixelSubSection(celebrity.getPixelSubSection());
                article.setPixelSubSubSection(celebrity.getPixelSubSubSection());
                article.setAvId(celebrity.getAvId());
                articleList.add(article);
            }
        }
        return articleList;
    }

    public void setItemList(ArrayList<Celebrity> itemList) {
        this.itemList = itemList;
    }

    public int getTotalItems() {
        return totalItems;
    }

    public void setTotalItems(int totalItems) {
        this.totalItems = totalItems;
    }

    /**
     * The array has the same length and order as itemList, so index i here matches index i of
     * getCelebrityNames as long as the list does not change between the two calls.
     */
    public int[] getCelebrityIds() {
        int[] celebrityIds = new int[getItemList().size()];
        for(int i=0;i<getItemList().size();i++){
            celebrityIds[i] = getItemList().get(i).getCelebrityId();
        }
        return celebrityIds;
    }
    
    public String[] getCelebrityNames() {
        String[] celebrityNames = new String[getItemList().size()];
        for(int i=0;i<getItemList().size();i++){
            celebrityNames[i] = getItemList().get(i).getCelebrityName();
        }
        return celebrityNames;
    }
    

}
