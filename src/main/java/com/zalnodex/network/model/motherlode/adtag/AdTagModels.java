package com.zalnodex.network.model.motherlode.adtag;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.android.gms.ads.AdSize;
import com.zalnodex.manager.CustomParamManager;
import com.zalnodex.network.model.motherlode.article.ArticleListModel;
import com.zalnodex.network.model.motherlode.sidemenu.SideMenuModel;

import java.util.ArrayList;

/**
 * Answer of the AdTag API: {"state":"success","content":[{"menuId":..,"themeId":..,
 * "adTags":[{"type":"LREC1","tag":"/unit/path","size":"300x250",...}]}]}. A group names either a
 * menu or a theme; menu "index" holds the tags of the start-up splash and menu "beacon" the
 * beacon ad tags.
 */
public class AdTagModels {

    public String state;

    public ArrayList<AdTagGroup> content;

    public static class AdTagGroup {

        public String menuId;

        public String themeId;

        public ArrayList<AdTag> adTags;
    }

    public static class AdTag implements Parcelable {

        /**
         * Ad server address of video (VAST) requests built from a tag.
         */
        public static String VAST_SERVER = "https://pubads.g.doubleclick.net/gampad/ads";

        /**
         * Slot name, e.g. "LREC1", "SplashAd", "PreRoll", "InStream", "PostRoll", "FlipAd".
         */
        public String type;

        /**
         * Ad unit path, or "fullpath:" followed by it.
         */
        public String tag;

        /**
         * Sizes as "WxH,WxH".
         */
        public String size;

        /**
         * 1-based row of a fixed banner in a list.
         */
        public String position;

        public String showAfterHide;

        public String hideAfterDisplay;

        public int successInterval;

        public int failInterval;

        /**
         * Plays of content before an instream ad is shown again.
         */
        public int frequency;

        public AdTag() {
        }

        protected AdTag(Parcel in) {
            type = in.readString();
            tag = in.readString();
            size = in.readString();
            position = in.readString();
            showAfterHide = in.readString();
            hideAfterDisplay = in.readString();
            successInterval = in.readInt();
            failInterval = in.readInt();
            frequency = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(type);
            dest.writeString(tag);
            dest.writeString(size);
            dest.writeString(position);
            dest.writeString(showAfterHide);
            dest.writeString(hideAfterDisplay);
            dest.writeInt(successInterval);
            dest.writeInt(failInterval);
            dest.writeInt(frequency);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<AdTag> CREATOR = new Creator<AdTag>() {
            @Override
            public AdTag createFromParcel(Parcel in) {
                return new AdTag(in);
            }

            @Override
            public AdTag[] newArray(int size) {
                return new AdTag[size];
            }
        };

        public String getType() {
            return type;
        }

        public String getTag() {
            return tag;
        }

        public int getSuccessInterval() {
            return successInterval;
        }

        public int getFailInterval() {
            return failInterval;
        }

        public int getFrequency() {
            return frequency;
        }

        /**
         * The ad unit path without a "fullpath:" prefix.
         */
        public String getAdUnit() {
            if (tag != null && tag.startsWith("fullpath:")) {
                return tag.substring("fullpath:".length());
            }
            return tag;
        }

        /**
         * The sizes of "WxH,WxH"; entries that are not two numbers are skipped.
         */
        public AdSize[] getAdSize() {
            ArrayList<AdSize> sizes = new ArrayList<>();
            if (!TextUtils.isEmpty(size)) {
                for (String item : size.split(",")) {
                    String[] wh = item.trim().toLowerCase().split("x");
                    try {
                        sizes.add(new AdSize(Integer.parseInt(wh[0].trim()), Integer.parseInt(wh[1].trim())));
                    } catch (Exception e) {
                        // not a size
                    }
                }
            }
            return sizes.toArray(new AdSize[0]);
        }

        public String getPrerollAdTag(SideMenuModel menu, ArticleListModel article) {
            return getVideoAdTag(menu, article, "preroll");
        }

        public String getInstreamAdTag(SideMenuModel menu, ArticleListModel article) {
            return getVideoAdTag(menu, article, "midroll");
        }

        public String getPostrollAdTag(SideMenuModel menu, ArticleListModel article) {
            return getVideoAdTag(menu, article, "postroll");
        }

        /**
         * The VAST request of this tag with the page's targeting, or null without a tag.
         */
        private String getVideoAdTag(SideMenuModel menu, ArticleListModel article, String position) {
            if (TextUtils.isEmpty(tag)) {
                return null;
            }
            String custParams = CustomParamManager.getInstance().getCustomParamsStringEncodedForUrlVast(menu);
            String sz = TextUtils.isEmpty(size) ? "640x480" : size.replace(",", "|");
            return VAST_SERVER + "?iu=" + getAdUnit() + "&sz=" + sz + "&impl=s&gdfp_req=1&env=vp&output=vast"
                    + "&unviewed_position_start=1&vpos=" + position
                    + (TextUtils.isEmpty(custParams) ? "" : "&cust_params=" + custParams);
        }
    }
}
