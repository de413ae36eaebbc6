/*
 * Extends Article with celebrity profile data: id, name, images, rank, type, intro text, a list of
 * article titles, waterfall cell settings, view count, section id and some link and name strings.
 * Two helpers format that data: getIntroSpanned turns the title list into a bulleted HTML Spanned,
 * and getViewCountAndDate joins the view count with the inherited pubDate, formatted by DateUtils.
 * The fields use snake_case names while most getters use camelCase. Celebrity adds no parcel code,
 * so Article's writeToParcel carries only the base fields.
 */
package com.zalnodex.nextplus.pojo;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;

import com.zalnodex.nextplus.util.DateUtils;

import java.util.ArrayList;

public class Celebrity extends Article {

    int celebrity_id;
    String celebrity_name;
    String default_image;
    String icon_path;
    int rank;
    String type;
    String intro;
    /**
     * Starts as an empty list so getIntroSpanned works before any setter call. The setter may
     * replace it with null, which that method also handles.
     */
    ArrayList<String> articles_titles = new ArrayList<String>();
    int waterfall_cell_type;
    WaterFallCellImage waterfall_cell_image;
    int view_count;
    int sec_id;
    String fb_url;
    String allsections;
    String perspective_name;

    public Celebrity() {
    }

    public int getCelebrityId() {
        return celebrity_id;
    }

    public void setCelebrityId(int celebrityId) {
        this.celebrity_id = celebrityId;
    }

    public String getCelebrityName() {
        return celebrity_name;
    }

    public void setCelebrityName(String celebrityName) {
        this.celebrity_name = celebrityName;
    }

    public String getDefaultImage() {
        return default_image;
    }

    public void setDefaultImage(String defaultImage) {
        this.default_image = defaultImage;
    }

    public String getIconPath() {
        return icon_path;
    }

    public void setIconPath(String iconPath) {
        this.icon_path = iconPath;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Only a rank above 0 counts as ranked; 0, the default, and negative values give false.
     */
    public boolean isRank() {
        if (rank > 0) {
            return true;
        } else {
            return false;
        }
    }

    public ArrayList<String> getArticlesTitles() {
        return articles_titles;
    }

    public void setArticles_titles(ArrayList<String> articles_titles) {
        this.articles_titles = articles_titles;
    }

    /**
     * Each title gets an HTML bullet entity in front and a <br/> after it, so ["A","B"] becomes
     * "&#8226;A<br/>&#8226;B<br/>" before it is parsed. Titles are inserted as they are, so any
     * HTML in them is parsed as markup. A null or empty list gives an empty Spanned.
     */
    public Spanned getIntroSpanned() {
        StringBuilder sb = new StringBuilder();
        if (articles_titles != null && articles_titles.size() > 0) {
            for (String s : articles_titles) {
                sb.append("&#8226;").append(s).append("<br/>");
            }
        }
        return Html.fromHtml(sb.toString());
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public int getWaterfallCellType() {
        return waterfall_cell_type;
    }

    public void setWaterfallCellType(int waterfall_cell_type) {
        this.waterfall_cell_type = waterfall_cell_type;
    }

    public WaterFallCellImage getWaterfallCellImage() {
        return waterfall_cell_image;
    }

    public void setWaterfallCellImage(WaterFallCellImage waterfall_cell_image) {
        this.waterfall_cell_image = waterfall_cell_image;
    }

    public int getViewCount() {
        return view_count;
    }

    public void setViewCount(int view_count) {
        this.view_count = view_count;
    }

    public int getSecId() {
        return sec_id;
    }

    public void setSecId(int sec_id) {
        this.sec_id = sec_id;
    }

    public String getFbUrl() {
        return fb_url;
    }

    public void setFbUrl(String fb_url) {
        this.fb_url = fb_url;
    }

    public String getAllsections() {
        return allsections;
    }

    public void setAllsections(String allsections) {
        this.allsections = allsections;
    }

    public String getPerspectiveName() {
        return perspective_name;
    }

    public void setPerspectiveName(String perspective_name) {
        this.perspective_name = perspective_name;
    }

    /**
     * With a view count of 120 the result is "120 views | " followed by the date string. A count
     * of exactly 0 leaves out the prefix and returns only the date. Negative counts still get the
     * prefix. The date comes from DateUtils.parseEpochDate applied to the inherited pubDate.
     */
    public String getViewCountAndDate(Context context) {
        StringBuilder sb = new StringBuilder();
        int viewCount = getViewCount();
        String pubDate = DateUtils.parseEpochDate(context, this.getPubDate());
        if(viewCount!=0){
            sb.append(viewCount).append(" views | ");
        }
        sb.append(pubDate);
        return sb.toString();
    }

}
