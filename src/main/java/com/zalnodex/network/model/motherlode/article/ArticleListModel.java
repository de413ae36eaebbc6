/*
 * Holds one entry of an article list, which is either a normal article or one of the ad, web view
 * or coupon kinds selected by articleType. Nested parcelable value types carry the entry's media,
 * photos, logging strings, coupon, social counts, sharing, lead and content blocks. Instances are
 * built from an Android Parcel, from another instance, or from a stored ArticleDBItem. Each
 * Parcelable here writes and reads its fields in one fixed order, and both sides must stay in
 * step. Media helpers filter mediaGroup by type string and then by quality, and equals, hashCode
 * and orderAbsolutePosition key entries by id, ad position or deep link.
 */
package com.zalnodex.network.model.motherlode.article;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import com.zalnodex.activity.SplashScreenActivity;
import com.zalnodex.databasemodel.ArticleDBItem;
import com.zalnodex.manager.SettingManager;
import com.zalnodex.network.model.motherlode.adtag.AdTagModels;
import com.zalnodex.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Mutable holder whose fields are public and are also reached through getters and setters, so both
 * paths change the same state.
 */
public class ArticleListModel implements Parcelable {

    /**
     * articleType values. Every kind first compares mlArticleId in equals. Values 2 to 5 then also
     * compare adAbsolutePosition, value 6 compares deeepLinkUrl, and values 1 and 7 need only the
     * id.
     */
    public static final int TYPE_ARTICLE = 1; //this means for normal article
    public static final int TYPE_AD_FIXED_BANNER = 2;
    public static final int TYPE_AD_VIDEO_ADVERT = 3;
    public static final int TYPE_AD_VIDEO_ADVERT_FIXED_BANNER = 4;
    public static final int TYPE_AD_FLIP = 5;
    public static final int TYPE_WEBVIEW = 6;
    public static final int TYPE_ECOUPON = 7;

    /****************
     * basic element
     ****************/
    public boolean is18Plus = false;
    /**
     * Parceled as its enum ordinal in a single byte, so the order of the AdultUserConfirmed
     * constants is part of the parcel format.
     */
    public AdultUserConfirmed adultUserConfirmed = AdultUserConfirmed.NOT_CONFIRMED;
    public String order;
    public String highlight;
    public String brandId;
    public String brandName;
    public String brandArticleId;
    public String brandCategoryId;
    public String brandCategoryName;
    public String mlCategoryId;
    public String mlArticleId;
    public String issueId;
    public String pubDate;
    public String displayTime;
    public String title; //Normal/Single caption of the article
    public String label;
    public String displayLayoutPreset;
    /**
     * Raw string. isForceToShowDate treats it as set only when it is exactly "true".
     */
    public String forceToShowDate;
    /**
     * Raw string. isAllowComment treats it as set only when it is exactly "1".
     */
    public String allowComment;
    public String themeId;
    public String themeName;
    public Sharing sharing;
    public Social social;
    public Logging logging;
    public ECoupon eCoupon;

    /*******************
     * advertising item
     *******************/
    public ArrayList<Photo> previewImages;
    public int articleType; //Tell caller what element to render: normal article , ad ..
    public String adAbsolutePosition; //to cater for no index while plotting advert position
    /**
     * Mixed image and video entries, told apart by MediaGroup.type. The video and image helpers
     * below filter this list again on every call and cache nothing.
     */
    public ArrayList<MediaGroup> mediaGroup;
    /**
     * Parceled with writeList and read back into a fresh ArrayList by the Parcel constructor.
     */
    public List<AdTagModels.AdTag> adTags;
    /**
     * Defaults to true. It is parceled as one byte and copied by the copy constructor.
     */
    public boolean enableAD = true;

    /*****************
     * Additional Data
     *****************/
    public ArrayList<ArticleListModel> subItems;
    /**
     * Plain index state travelling with subItems through parcel and copy. Nothing in this class
     * checks it against the size of subItems.
     */
    public int subItemSelectedIndex = 0;
    /**
     * Optional lead section. It is parceled last, so the Parcel constructor reads it last.
     */
    public Lead lead;

    /*****************
     * Some UI State
     ****************/
    public boolean isReaded = false;
    public boolean isSelected;
    /**
     * isFixedPosArticle, isVideo, hasMoreImages and api, like previewImages, are neither written
     * by writeToParcel nor copied by the copy constructor, so they hold their defaults after
     * either path.
     */
    public boolean isFixedPosArticle;
    public String deeepLinkUrl;
    public String subscriptionContentType;
    /**
     * Set directly or recomputed by checkIsVideoItem. It does not follow later changes to
     * mediaGroup on its own.
     */
    public boolean isVideo;
    public boolean hasMoreImages;
    public String api;

    public String getApi() {
        return api;
    }

    public void setApi(String api) {
        this.api = api;
    }

    public boolean isFixedPosArticle() {
        return isFixedPosArticle;
    }

    public void setFixedPosArticle(boolean fixedPosArticle) {
        isFixedPosArticle = fixedPosArticle;
    }

    /**
     * Returns articleType, which is compared against the TYPE_ constants above.
     */
    public int getType() {
        return articleType;
    }

    public void setType(int type) {
        this.articleType = type;
    }

    public String getMlArticleId() {
        return mlArticleId;
    }

    public void setMlArticleId(String mlArticleId) {
        this.mlArticleId = mlArticleId;
    }

    public String getAdAbsolutePosition() {
        return adAbsolutePosition;
    }

    public void setAdAbsolutePosition(String adAbsolutePosition) {
        this.adAbsolutePosition = adAbsolutePosition;
    }

    public List<AdTagModels.AdTag> getAdTags() {
        return adTags;
    }

    public void setAdTags(List<AdTagModels.AdTag> adTags) {
        this.adTags = adTags;
    }

    public String getMlCategoryId() {
        return mlCategoryId;
    }

    public void setMlCategoryId(String mlCategoryId) {
        this.mlCategoryId = mlCategoryId;
    }

    public String getDisplayTime() {
        return displayTime;
    }

    public void setDisplayTime(String displayTime) {
        this.displayTime = displayTime;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding, removing or moving a
     * field on one side without the other shifts every later read.
     */
    public ArticleListModel(Parcel in) {
        is18Plus = in.readByte() != 0;
        // values()[byte] throws when the byte is outside the enum range. The CREATOR catches that
        // exception and returns null for the item.
        adultUserConfirmed = AdultUserConfirmed.values()[in.readByte()];
        order = in.readString();
        highlight = in.readString();
        brandId = in.readString();
        brandName = in.readString();
        brandArticleId = in.readString();
        brandCategoryId = in.readString();
        brandCategoryName = in.readString();
        mlCategoryId = in.readString();
        mlArticleId = in.readString();
        issueId = in.readString();
        pubDate = in.readString();
        displayTime = in.readString();
        title = in.readString();
        label = in.readString();
        displayLayoutPreset = in.readString();
        forceToShowDate = in.readString();
        allowComment = in.readString();
        themeId = in.readString();
        themeName = in.readString();
        sharing = in.readParcelable(Sharing.class.getClassLoader());
        social = in.readParcelable(Social.class.getClassLoader());
        logging = in.readParcelable(Logging.class.getClassLoader());
        eCoupon = in.readParcelable(ECoupon.class.getClassLoader());
        articleType = in.readInt();
        adAbsolutePosition = in.readString();
        // The list is created before readList because readList appends into an existing list
        // rather than allocating one.
        mediaGroup = new ArrayList<>();
        in.readList(mediaGroup, MediaGroup.class.getClassLoader());
        subItems = new ArrayList<>();
        // subItems are nested ArticleListModel instances, so each one is read back through this
        // same constructor recursively.
        in.readList(subItems, ArticleListModel.class.getClassLoader());
        subItemSelectedIndex = in.readInt();
        isReaded = in.readByte() != 0;
        isSelected = in.readByte() != 0;
        deeepLinkUrl = in.readString();
        subscriptionContentType = in.readString();
        adTags = new ArrayList<>();
        in.readList(adTags, AdTagModels.AdTag.class.getClassLoader());
        enableAD = in.readByte() != 0;
        lead = in.readParcelable(Lead.class.getClassLoader());
    }

    @SuppressWarnings("WeakerAccess")
    public ArticleListModel() {
        // The no-argument form starts as a normal article. The other constructors take articleType
        // from the parcel, the source item or the int default.
        articleType = TYPE_ARTICLE;
    }

    /**
     * Shallow copy. sharing, social, logging, eCoupon, mediaGroup, subItems, adTags and lead are
     * the same references as in srcItem, so mutating them through the copy also changes the
     * source.
     */
    public ArticleListModel(ArticleListModel srcItem){
        is18Plus = srcItem.is18Plus;
        adultUserConfirmed = srcItem.adultUserConfirmed;
        order = srcItem.order;
        highlight = srcItem.highlight;
        brandId = srcItem.brandId;
        brandName = srcItem.brandName;
        brandArticleId = srcItem.brandArticleId;
        brandCategoryId = srcItem.brandCategoryId;
        brandCategoryName = srcItem.brandCategoryName;
        mlCategoryId = srcItem.mlCategoryId;
        mlArticleId = srcItem.mlArticleId;
        issueId = srcItem.issueId;
        pubDate = srcItem.pubDate;
        displayTime = srcItem.displayTime;
        title = srcItem.title;
        label = srcItem.label;
        displayLayoutPreset = srcItem.displayLayoutPreset;
        forceToShowDate = srcItem.forceToShowDate;
        allowComment = srcItem.allowComment;
        themeId = srcItem.themeId;
        themeName = srcItem.themeName;
        sharing = srcItem.sharing;
        social = srcItem.social;
        logging = srcItem.logging;
        eCoupon = srcItem.eCoupon;
        articleType = srcItem.articleType;
        adAbsolutePosition = srcItem.adAbsolutePosition;
        mediaGroup = srcItem.mediaGroup;
        subItems = srcItem.subItems;
        subItemSelectedIndex = srcItem.subItemSelectedIndex;
        isReaded = srcItem.isReaded;
        isSelected = srcItem.isSelected;
        deeepLinkUrl = srcItem.deeepLinkUrl;
        subscriptionContentType = srcItem.subscriptionContentType;
        adTags = srcItem.adTags;
        enableAD = srcItem.enableAD;
        lead = srcItem.lead;
    }

    /**
     * Builds a lighter item from a stored row, filling only the id, read flag, title, display
     * time, at most one media entry and the view count. isRead maps to true only when it equals 1,
     * so a value of 2 reads as unread.
     */
    public ArticleListModel(ArticleDBItem data){
        mlArticleId = data.mlArticleId;
        isReaded = data.isRead == 1;
        title = data.title;
        displayTime = data.displayTime;

        // mediaGroup is always null on this path, so a new empty list is made before the optional
        // media entry is added.
        if(mediaGroup == null){
            mediaGroup = new ArrayList<>();
        }
        // hasMedia checks only width, but both width and height then go through Integer.parseInt.
        // A row with a width must therefore also carry numeric text in both fields, or a
        // NumberFormatException leaves this constructor.
        if (hasMedia(data)) {
            MediaGroup item = new MediaGroup(data.type, data.smallPath, data.largePath, Integer.parseInt(data.width), Integer.parseInt(data.height));
            mediaGroup.add(item);
        }
        // social is created here so the stored view count has an object to live in.
        if(social == null){
            social = new Social();
        }
        social.viewCount = data.viewCount;
    }

    /**
     * True when the row's width text is non-empty. Height is not examined.
     */
    private boolean hasMedia(ArticleDBItem data) {
        return !TextUtils.isEmpty(data.width);
    }

    @Override public int describeContents() { return 0; }

    /**
     * Must mirror the Parcel constructor field for field. writeParcelable also records each nested
     * object's class so it can be read back with the class loader, and a null nested object is
     * written as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (is18Plus ? 1 : 0));
        // ordinal() is called on adultUserConfirmed, so it must not be null when the item is
        // parceled.
        dest.writeByte((byte) adultUserConfirmed.ordinal());
        dest.writeString(order);
        dest.writeString(highlight);
        dest.writeString(brandId);
        dest.writeString(brandName);
        dest.writeString(brandArticleId);
        dest.writeString(brandCategoryId);
        dest.writeString(brandCategoryName);
        dest.writeString(mlCategoryId);
        dest.writeString(mlArticleId);
        dest.writeString(issueId);
        dest.writeString(pubDate);
        dest.writeString(displayTime);
        dest.writeString(title);
        dest.writeString(label);
        dest.writeString(displayLayoutPreset);
        dest.writeString(forceToShowDate);
        dest.writeString(allowComment);
        dest.writeString(themeId);
        dest.writeString(themeName);
        dest.writeParcelable(sharing, flags);
        dest.writeParcelable(social, flags);
        dest.writeParcelable(logging, flags);
        dest.writeParcelable(eCoupon, flags);
        dest.writeInt(articleType);
        dest.writeString(adAbsolutePosition);
        // Lists go through writeList. On reading, each element needs a class loader that can
        // resolve its type, which the constructor supplies per list.
        dest.writeList(mediaGroup);
        dest.writeList(subItems);
        dest.writeInt(subItemSelectedIndex);
        dest.writeByte((byte) (isReaded ? 1 : 0));
        dest.writeByte((byte) (isSelected ? 1 : 0));
        dest.writeString(deeepLinkUrl);
        dest.writeString(subscriptionContentType);
        dest.writeList(adTags);
        dest.writeByte((byte) (enableAD ? 1 : 0));
        dest.writeParcelable(lead, flags);
    }

    @SuppressWarnings("unused")
    public static final Creator<ArticleListModel> CREATOR = new Creator<ArticleListModel>() {
        // Returns null instead of throwing when the parcel is null or the constructor fails with
        // any exception. Code that reads lists of these items can therefore receive null entries.
        @Override public ArticleListModel createFromParcel(Parcel in) { if(in == null){ return null;  } try{ return new ArticleListModel(in); }catch (Exception e){ return null; } }
        @Override public ArticleListModel[] newArray(int size) { return new ArticleListModel[size]; }
    };

    /**
     * Returns "" for both null and empty titles, so callers and getSpannedTitle never see null.
     */
    public String getTitle() {
        if(TextUtils.isEmpty(title)) {
            return "";
        }
        return title;
    }

    /********************
     * Getters & Setters
     ********************/
    public Spanned getSpannedTitle() { return Html.fromHtml(getTitle()); }

    public void setTitle(String title) { this.title = title; }

    public boolean is18Plus() { return is18Plus; }

    public void setIs18Plus(boolean is18Plus) { this.is18Plus = is18Plus; }

    public AdultUserConfirmed getAdultUserConfirmed() { return adultUserConfirmed; }

    public void setAdultUserConfirmed(AdultUserConfirmed adultUserConfirmed) { this.adultUserConfirmed = adultUserConfirmed; }

    public String getOrder() { return order; }

    public void setOrder(String order) { this.order = order; }

    public String getHighlight() { return highlight; }

    public void setHighlight(String highlight) { this.highlight = highlight; }

    public String getBrandId() { return brandId; }

    public void setBrandId(String brandId) { this.brandId = brandId; }

    /**
     * Maps only null to "". An empty string is returned as it is.
     */
    public String getBrandName() { return brandName == null ? "" : brandName; }

    public void setBrandName(String brandName) { this.brandName = brandName; }

    public String getBrandCategoryId() { return brandCategoryId; }

    public void setBrandCategoryId(String brandCategoryId) { this.brandCategoryId = brandCategoryId; }

    public String getBrandCategoryName() { return brandCategoryName; }

    public String getBrandArticleId() { return brandArticleId; }

    public void setBrandArticleId(String brandArticleId) { this.brandArticleId = brandArticleId; }

    public void setBrandCategoryName(String brandCategoryName) { this.brandCategoryName = brandCategoryName; }

    public String getIssueId() { return issueId; }

    public void setIssueId(String issueId) { this.issueId = issueId; }

    public String getPubDate() {  return pubDate;  }

    public void setPubDate(String pubDate) {  this.pubDate = pubDate; }

    public String getLabel() { return label; }

    public void setLabel(String label) { this.label = label; }

    public String getDisplayLayoutPreset() { return displayLayoutPreset; }

    public void setDisplayLayoutPreset(String displayLayoutPreset) { this.displayLayoutPreset = displayLayoutPreset; }

    public String getForceToShowDate() { return forceToShowDate; }

    public void setForceToShowDate(String forceToShowDate) { this.forceToShowDate = forceToShowDate; }

    /**
     * True only for the exact, case-sensitive string "true". For example, "TRUE" or "1" both give
     * false.
     */
    public boolean isForceToShowDate() { return !TextUtils.isEmpty(forceToShowDate) && TextUtils.equals(forceToShowDate, "true"); }

    /**
     * Only the string "1" enables comments. null, "0" or "true" all disable them.
     */
    public boolean isAllowComment() { return TextUtils.equals("1",allowComment); }

    public void setAllowComment(String allowComment) { this.allowComment = allowComment; }

    public String getThemeId() { return themeId; }

    public void setThemeId(String themeId) { this.themeId = themeId; }

    public String getThemeName() { return themeName; }

    public void setThemeName(String themeName) { this.themeName = themeName; }

    public Sharing getSharing() { return sharing; }

    public void setSharing(Sharing sharing) { this.sharing = sharing; }

    /**
     * When SplashScreenActivity.FAKE_COMMENT is set, a fixed string is returned no matter what
     * sharing holds. Otherwise the result is sharing's url, or "" when sharing is null, though
     * that url itself may be null.
     */
    public String getSharingUrl() {
        if(SplashScreenActivity.FAKE_COMMENT) return "http://news.example/news/first/20150706/19210148";
        return sharing != null ? sharing.getUrl() : "";
    }

    /**
     * Lazily creates and stores an empty Social, so callers never get null. Once this has been
     * called, a later writeToParcel sends a non-null Social.
     */
    public Social getSocial() {
        if (social == null) {
            social = new Social();
        }
        return social;
    }

    public void setSocial(Social social) {
        this.social = social;
    }

    public Logging getLogging() { return logging; }

    public void setLogging(Logging logging) { this.logging = logging; }

    public ECoupon getECoupon() { return eCoupon; }

    public void setECoupon(ECoupon ECoupon) { this.eCoupon = ECoupon; }

    public ArrayList<Photo> getPreviewImages() { return previewImages; }

    public void setPreviewImages(ArrayList<Photo> photos) { this.previewImages = photos; }

    public ArrayList<MediaGroup> getMediaGroup() { return mediaGroup; }

    public void setMediaGroup(ArrayList<MediaGroup> mediaGroup) { this.mediaGroup = mediaGroup; }

    public ArrayList<ArticleListModel> getSubItems() { return subItems; }

    public void setSubItems(ArrayList<ArticleListModel> subItems) { this.subItems = subItems; }

    public Lead getLead() { return lead; }

    public void setLead(Lead lead) { this.lead = lead; }

    public boolean isSelected() { return isSelected; }

    public void setIsSelected(boolean isSelected) { this.isSelected = isSelected; }

    public boolean isReaded() { return isReaded; }

    public void setIsReaded(boolean isReaded) { this.isReaded = isReaded; }

    public boolean isEnableAD() {
        return enableAD;
    }

    public void setEnableAD(boolean enableAD) {
        this.enableAD = enableAD;
    }

    /**
     * Hashes the first non-null of mlArticleId, adAbsolutePosition and deeepLinkUrl, in that
     * order, and falls back to identity when all three are null. For example, an ad with a null id
     * and position "4" hashes as "4".hashCode().
     */
    @Override public int hashCode() {
        if(mlArticleId != null) {
            return mlArticleId.hashCode();
        }
        if(adAbsolutePosition != null) {
            return adAbsolutePosition.hashCode();
        }
        if(deeepLinkUrl != null) {
            return deeepLinkUrl.hashCode();
        }
        return super.hashCode();
    }

    /**
     * Only this object's articleType decides which extra keys are compared. The other object's
     * type is not inspected beyond the class check.
     */
    @Override
    public boolean equals(Object obj) {
        if(this == obj)
            return true;
        if(obj == null)
            return false;
        if(getClass() != obj.getClass())
            return false;
        ArticleListModel other = (ArticleListModel) obj;
        // mlArticleId must match before any kind-specific check, with two nulls counting as a
        // match.
        if(mlArticleId == null) {
            if(other.mlArticleId != null)
                return false;
        } else if(!mlArticleId.equals(other.mlArticleId))
            return false;
        // For the four ad kinds, both positions must be non-null and equal, so an ad with a null
        // position equals only itself through the identity check. Example: two ads with null ids
        // and positions "3" and "3" are equal, while "3" and "5" are not.
        if(articleType == TYPE_AD_VIDEO_ADVERT || articleType == TYPE_AD_VIDEO_ADVERT_FIXED_BANNER || articleType == TYPE_AD_FIXED_BANNER || articleType == TYPE_AD_FLIP) {
            if(adAbsolutePosition == null) {
                return false;
            }
            if(other.adAbsolutePosition == null) {
                return false;
            }
            if(!adAbsolutePosition.equals(other.adAbsolutePosition))
                return false;
        }
        // Web view items must also share deeepLinkUrl, with two nulls matching.
        if(articleType == TYPE_WEBVIEW) {
            if(deeepLinkUrl == null) {
                if(other.deeepLinkUrl != null)
                    return false;
            } else if(!deeepLinkUrl.equals(other.deeepLinkUrl))
                return false;
        }
        // Normal articles and coupons reach this point after the id check alone.
        return true;
    }

    public String getSubscriptionContentType() {
        return subscriptionContentType;
    }

    public String getDeeepLinkUrl() {
        return deeepLinkUrl;
    }

    public void setDeeepLinkUrl(String deeepLinkUrl) {
        this.deeepLinkUrl = deeepLinkUrl;
    }

    public void setSubscriptionContentType(String subscriptionContentType) {
        this.subscriptionContentType = subscriptionContentType;
    }

    /****************
     * Extended Info
     ****************/
    public String getVideoId() {
        // Returns the id of the first video entry in mediaGroup order, or "" when there are no
        // videos.
        final ArrayList<ArticleListModel.MediaGroup> videoMedias = getMediaGroupFilterByVideoType();
        if(videoMedias.size() > 0) {
            return videoMedias.get(0).getVideoId();
        }
        return "";
    }

    /**
     * Returns the title of the first video entry, or "" when there are no videos.
     */
    public String getVideoTitle() {
        final ArrayList<ArticleListModel.MediaGroup> videoMedias = getMediaGroupFilterByVideoType();
        if(videoMedias.size() > 0) {
            return videoMedias.get(0).getTitle();
        }
        return "";
    }

    /**
     * Goes through the quality lookup below, so an unmatched quality still yields the first
     * video's url. The result is "" only when there is no video at all.
     */
    public String getVideoPathWithQuality(String quality) {
        final MediaGroup video = getMediaGroupFilterByVideoTypeWithQuality(quality);
        return video != null ? video.getUrl() : "";
    }

    public ArrayList<MediaGroup> getMediaGroupFilterByVideoType() {
        return getMediaGroupFilterByType(MediaGroup.TYPE_VIDEOS);
    }

    /**
     * Builds a new list on every call, kept in mediaGroup order. Matching is exact and
     * case-sensitive through compareTo. Each entry's type and the requested type must both be
     * non-null, or compareTo throws.
     */
    public ArrayList<MediaGroup> getMediaGroupFilterByType(String type) {
        ArrayList<MediaGroup> outcome = new ArrayList<>();
        if(mediaGroup != null && mediaGroup.size() > 0){
            for(MediaGroup item : mediaGroup){
                if(item.getType().compareTo(type) == 0) {
                    outcome.add(item);
                }
            }
        }
        return outcome;
    }

    /**
     * Returns the first video whose quality equals the request exactly, otherwise the first video
     * regardless of quality, and null only when there are no videos. Example: with videos at 240p
     * and 480p, asking for 720p gives the 240p entry.
     */
    public MediaGroup getMediaGroupFilterByVideoTypeWithQuality(final String quality) {
        final ArrayList<ArticleListModel.MediaGroup> videoMedias = getMediaGroupFilterByVideoType();
        if(videoMedias.size() > 0) {
            for(final ArticleListModel.MediaGroup m : videoMedias){
                if (TextUtils.equals(m.quality, quality)) {
                    return m;
                }
            }
            return videoMedias.get(0);
        }
        return null;
    }

    public boolean isVideo() {
        return isVideo;
    }

    public void setIsVideo(boolean isVideo) {
        this.isVideo = isVideo;
    }

    /**
     * Recomputes isVideo from mediaGroup. Call it again after mediaGroup is replaced or edited.
     */
    public void checkIsVideoItem(){
        this.isVideo = getMediaGroupFilterByVideoType().size() > 0;
    }

    /**
     * The 360p lookup serves only as the result if SettingManager throws. When the preference read
     * succeeds, that result replaces it. Through the quality fallback, a missing preferred quality
     * then gives the first video, not the 360p one.
     */
    public MediaGroup getUserPreferenceVideo() {
        MediaGroup outcome = getVideo360p(); /* default is 360p */
        try {
            outcome = getMediaGroupFilterByVideoTypeWithQuality(SettingManager.getInstance().getPreferenceQualityValue());
        }catch (Exception e){
            e.printStackTrace();
        }
        return outcome;
    }

    /**
     * The fixed quality strings in these three helpers share the quality fallback, so each returns
     * the first video when its quality is absent.
     */
    public MediaGroup getVideo480p() {
        return getMediaGroupFilterByVideoTypeWithQuality("480p");
    }

    public MediaGroup getVideo360p() {
        return getMediaGroupFilterByVideoTypeWithQuality("360p");
    }

    public MediaGroup getVideo240p() {
        return getMediaGroupFilterByVideoTypeWithQuality("240p");
    }

    /**
     * Adds one entry per video in mediaGroup order. Duplicate, empty and null qualities are kept
     * as they are.
     */
    public ArrayList<String> getVideoQualities() {
        final ArrayList<String> result = new ArrayList<String>();
        final ArrayList<ArticleListModel.MediaGroup> videoMedias = getMediaGroupFilterByVideoType();
        for(final ArticleListModel.MediaGroup m : videoMedias){
            result.add(m.getQuality());
        }
        return result;
    }

    public ArrayList<MediaGroup> getMediaGroupFilterByImageType() {
        return getMediaGroupFilterByType(MediaGroup.TYPE_IMAGE);
    }

    /**
     * Returns the first entry whose type is exactly "image", or null when there is none.
     */
    public MediaGroup getFirstImage() {
        ArrayList<MediaGroup> imageMedias = getMediaGroupFilterByImageType();
        if(imageMedias.size() > 0){
            return imageMedias.get(0);
        }
        return null;
    }

    /**
     * Returns the first entry whose type is exactly "videos", or null when there is none.
     */
    public MediaGroup getFirstVideo() {
        ArrayList<MediaGroup> videoMedias = getMediaGroupFilterByVideoType();
        if(videoMedias.size() > 0){
            return videoMedias.get(0);
        }
        return null;
    }

    public boolean isHasMoreImages() {
        return hasMoreImages;
    }

    public void setHasMoreImages(boolean hasMoreImages) {
        this.hasMoreImages = hasMoreImages;
    }


    /*******************
     * Secondary Object
     *******************/
    @SuppressWarnings("unused")
    public static class MediaGroup implements Parcelable {
        /**
         * MediaGroup describes one image or video entry plus ad tracking strings and playback
         * flags. TYPE_IMAGE and TYPE_VIDEOS are the type values that the outer filters match
         * exactly.
         */
        public static final String TYPE_IMAGE = "image";
        public static final String TYPE_VIDEOS = "videos";

        /**
         * String fields start as "", but the Parcel constructor sets any field to null if null was
         * written for it.
         */
        public String type = "";
        public String title = "";
        public String smallPath = "";
        public String largePath = "";
        public String url = "";
        public String quality = "";
        public String videoId = "";
        public String source = "";

        public String videoClickThroguh = "";
        public String imageClickThrough = "";
        public String impression = "";
        public String trackingStart = "";
        public String trackingFirstQuartile = "";
        public String trackingMidpoint = "";
        public String trackingThirdQuartile = "";
        public String trackingComplete = "";

        public String imageId = "";

        public boolean isImpressed = false;
        public boolean isTrackingStarted = false;
        /**
         * Five progress flags. resetVideoProgress clears them in place, and the Parcel constructor
         * replaces a null array with a fresh five-slot one.
         */
        public boolean[] videoProgress = new boolean[5];

        /**
         * Stored as strings and parsed on every getWidth or getHeight call. They are not part of
         * this class's parcel, so they are null after unparceling.
         */
        public String width;
        public String height;

        public MediaGroup() {
            super();
        }

        /**
         * Reads in the same order as writeToParcel below, ending with the flags and the boolean
         * array.
         */
        public MediaGroup(Parcel in) {
            type = in.readString();
            title = in.readString();
            smallPath = in.readString();
            largePath = in.readString();
            url = in.readString();
            quality = in.readString();
            videoId = in.readString();
            source = in.readString();
            videoClickThroguh = in.readString();
            imageClickThrough = in.readString();
            impression = in.readString();
            trackingStart = in.readString();
            trackingFirstQuartile = in.readString();
            trackingMidpoint = in.readString();
            trackingThirdQuartile = in.readString();
            trackingComplete = in.readString();
            imageId = in.readString();
            isImpressed = in.readByte() != 0;
            isTrackingStarted = in.readByte() != 0;
            videoProgress = in.createBooleanArray();
            // createBooleanArray returns null when a null array was written, so the fallback keeps
            // resetVideoProgress and other readers from meeting null.
            if (videoProgress == null) {
                videoProgress = new boolean[5];
            }
        }

        /**
         * Ints are stored as decimal strings, so for example 640 becomes "640" and getWidth parses
         * it back to 640.
         */
        public MediaGroup(String type, String smallPath, String largePath, int width, int height) {
            this.type = type;
            this.smallPath = smallPath;
            this.largePath = largePath;
            this.width = width + "";
            this.height = height + "";
        }

        @Override public int describeContents() { return 0; }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(type);
            dest.writeString(title);
            dest.writeString(smallPath);
            dest.writeString(largePath);
            dest.writeString(url);
            dest.writeString(quality);
            dest.writeString(videoId);
            dest.writeString(source);
            dest.writeString(videoClickThroguh);
            dest.writeString(imageClickThrough);
            dest.writeString(impression);
            dest.writeString(trackingStart);
            dest.writeString(trackingFirstQuartile);
            dest.writeString(trackingMidpoint);
            dest.writeString(trackingThirdQuartile);
            dest.writeString(trackingComplete);
            dest.writeString(imageId);
            dest.writeByte((byte) (isImpressed ? 1 : 0));
            dest.writeByte((byte) (isTrackingStarted ? 1 : 0));
            dest.writeBooleanArray(videoProgress);
        }

        @SuppressWarnings("unused")
        public static final Parcelable.Creator<MediaGroup> CREATOR = new Parcelable.Creator<MediaGroup>() {
            @Override
            public MediaGroup createFromParcel(Parcel in) {
                return new MediaGroup(in);
            }

            @Override
            public MediaGroup[] newArray(int size) {
                return new MediaGroup[size];
            }
        };

        public String getType() { return type; }

        public void setType(String type) { this.type = type; }

        public String getTitle() { return title; }

        public void setTitle(String title) { this.title = title; }

        public String getSmallPath() { return smallPath; }

        public void setSmallPath(String smallPath) { this.smallPath = smallPath; }

        public String getLargePath() { return largePath; }

        public void setLargePath(String largePath) { this.largePath = largePath; }

        /**
         * Returns 0 for null or empty text. Otherwise it uses Integer.valueOf, which throws
         * NumberFormatException on text such as "640px".
         */
        public int getWidth() {
            if (TextUtils.isEmpty(width)) {
                return 0;
            } else {
                return Integer.valueOf(width);
            }
        }

        /**
         * Same rule as getWidth: 0 for null or empty text, otherwise a parse that throws on
         * non-numeric text.
         */
        public int getHeight() {
            if (TextUtils.isEmpty(height)) {
                return 0;
            } else {
                return Integer.valueOf(height);
            }
        }

        public String getUrl() { return url; }

        public void setUrl(String url) { this.url = url; }

        public String getQuality() { return quality; }

        public void setQuality(String quality) { this.quality = quality; }

        public String getVideoId() { return videoId; }

        public void setVideoId(String videoId) { this.videoId = videoId; }

        public String getSource() { return source; }

        public void setSource(String source) { this.source = source; }

        public String getVideoClickThroguh() { return videoClickThroguh; }

        public void setVideoClickThroguh(String videoClickThroguh) { this.videoClickThroguh = videoClickThroguh; }

        public String getImageClickThrough() { return imageClickThrough; }

        public void setImageClickThrough(String imageClickThrough) { this.imageClickThrough = imageClickThrough; }

        public String getImpression() { return impression; }

        public void setImpression(String impression) { this.impression = impression; }

        public String getTrackingStart() { return trackingStart; }

        public void setTrackingStart(String trackingStart) { this.trackingStart = trackingStart; }

        public String getTrackingFirstQuartile() { return trackingFirstQuartile; }

        public void setTrackingFirstQuartile(String trackingFirstQuartile) { this.trackingFirstQuartile = trackingFirstQuartile; }

        public String getTrackingMidpoint() { return trackingMidpoint; }

        public void setTrackingMidpoint(String trackingMidpoint) { this.trackingMidpoint = trackingMidpoint; }

        public String getTrackingThirdQuartile() { return trackingThirdQuartile; }

        public void setTrackingThirdQuartile(String trackingThirdQuartile) { this.trackingThirdQuartile = trackingThirdQuartile; }

        public String getTrackingComplete() { return trackingComplete; }

        public void setTrackingComplete(String trackingComplete) { this.trackingComplete = trackingComplete; }

        public String getImageId() { return imageId; }

        public void setImageId(String imageId) { this.imageId = imageId; }

        public boolean isImpressed() { return isImpressed; }

        public void setImpressed(boolean isImpressed) { this.isImpressed = isImpressed; }

        public boolean isTrackingStarted() { return isTrackingStarted; }

        public void setTrackingStarted(boolean isTrackingStarted) { this.isTrackingStarted = isTrackingStarted; }

        public boolean[] getVideoProgress() { return videoProgress; }

        public void setVideoProgress(boolean[] progress) { this.videoProgress = progress; }

        /**
         * Clears the array in place, so any holder of the array from getVideoProgress sees the
         * reset too.
         */
        public void resetVideoProgress() { for(int i = 0; i < videoProgress.length; i++) { videoProgress[i] = false; } }
    }

    /**
     * Image with caption, zoom path, size strings and source, used for preview images and for the
     * photos of Lead and ContentBlock.
     */
    public static class Photo implements Parcelable {
        public Photo(){
            super();
        }

        public static final Creator<Photo> CREATOR = new Creator<Photo>() {
            @Override
            public Photo createFromParcel(Parcel in) {
                return new Photo(in);
            }

            @Override
            public Photo[] newArray(int size) {
                return new Photo[size];
            }
        };

        public String caption;
        public String expireDate;
        public String imagePath;
        public String imageId;
        public String imagePathZoom;
        public String width;
        public String height;
        public String source;

        /**
         * Reads imagePathZoom before imagePath, matching writeToParcel. This order differs from
         * the field declaration order, so edit both sides together.
         */
        public Photo(Parcel in) {
            caption = in.readString();
            expireDate = in.readString();
            imagePathZoom = in.readString();
            imagePath = in.readString();
            imageId = in.readString();
            width = in.readString();
            height = in.readString();
            source = in.readString();
        }

        @SuppressWarnings("WeakerAccess")
        public String getImagePathZoom() {
            return imagePathZoom;
        }

        @Override public int describeContents() {
            return 0;
        }

        @Override public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(caption);
            dest.writeString(expireDate);
            dest.writeString(imagePathZoom);
            dest.writeString(imagePath);
            dest.writeString(imageId);
            dest.writeString(width);
            dest.writeString(height);
            dest.writeString(source);
        }

        public String getImagePath() {
            return imagePath;
        }

        @Deprecated
        public String getCaption() {
            return caption;
        }

        /**
         * caption must be non-null, because the StringBuilder constructor throws on null. The
         * source is appended in parentheses unless Utils.isTWML() or Utils.isTWN() is true or
         * source is empty. For caption "Fire" and source "X", the result is "Fire(X)" with no
         * space between them.
         */
        public String getCaptionWithSource() {
            StringBuilder captionWithSource = new StringBuilder(caption);
            if (!Utils.isTWML() && !Utils.isTWN() && !TextUtils.isEmpty(source)) {
                captionWithSource.append("(");
                captionWithSource.append(source);
                captionWithSource.append(")");
            }
            return captionWithSource.toString();
        }

        public String getExpireDate() {
            return expireDate;
        }

        public String getImageId() {
            return imageId;
        }
        public String getWidth() {
            return width;
        }

        public void setWidth(String width) {
            this.width = width;
        }

        public String getHeight() {
            return height;
        }

        public void setHeight(String height) {
            this.height = height;
        }

        public void setSource(String source) {
            this.source = source;
        }

        public String getSource() {
            return this.source;
        }

        /**
         * Returns height over width, or 1 when either is missing. Example: width "400" and height
         * "300" give 0.75. Non-numeric text makes Double.parseDouble throw.
         */
        public double getHeightRatio(){
            if(TextUtils.isEmpty(width) || TextUtils.isEmpty(height)){
                return 1;
            }else{
                double w = Double.parseDouble(width);
                double h = Double.parseDouble(height);
                return h/w;
            }
        }
    }

    /**
     * Logging carries tracking strings for an article. Its parcel order follows the Parcel
     * constructor below, so writeToParcel must keep the same sequence.
     */
    @SuppressWarnings("unused")
    public static class Logging implements Parcelable {

        public Logging() {
            super();
        }

        @SuppressWarnings("WeakerAccess")
        public Logging(Parcel in) {
            pixelCategory = in.readString();
            pixelNewsType = in.readString();
            pixelSrc = in.readString();
            pixelAuthor = in.readString();
            pixelKeyword = in.readString();
            category = in.readString();
            krux_app_subsection_suffix = in.readString();
            krux_app_brand = in.readString();
        }

        public static final Creator<Logging> CREATOR = new Creator<Logging>() {
            @Override
            public Logging createFromParcel(Parcel in) {
                return new Logging(in);
            }

            @Override
            public Logging[] newArray(int size) {
                return new Logging[size];
            }
        };

        @SuppressWarnings("WeakerAccess")
        public String pixelCategory;
        @SuppressWarnings("WeakerAccess")
        public String pixelNewsType;
        @SuppressWarnings("WeakerAccess")
        public String pixelSrc;
        @SuppressWarnings("WeakerAccess")
        public String pixelAuthor;
        public String pixelKeyword;
        @Deprecated
        public String category;
        @SuppressWarnings("WeakerAccess")
        public String krux_app_subsection_suffix;
        @SuppressWarnings("WeakerAccess")
        public String krux_app_brand;

        public String getPixelCategory() { return pixelCategory; }

        public String getPixelNewsType() { return pixelNewsType; }

        public String getPixelSrc() { return pixelSrc; }

        public String getPixelAuthor() { return pixelAuthor; }

        public String getPixelKeyword() { return pixelKeyword; }

        /**
         * Turns pipe-separated keywords into comma-separated ones, so for example "a|b|c" becomes
         * "a,b,c". Null or empty input is returned unchanged.
         */
        public String getPixelKeywordForDfp() {
            if(!TextUtils.isEmpty(pixelKeyword)) {
                return pixelKeyword.replace("|", ",");
            }
            return pixelKeyword;
        }

        @Deprecated
        public String getCategory() { return category; }

        public String getKruxSubsection() { return krux_app_subsection_suffix; }

        public String getKruxSrc() { return krux_app_brand; }

        public void setPixelCategory(String pixelCategory) { this.pixelCategory = pixelCategory; }

        public void setPixelNewsType(String pixelNewsType) { this.pixelNewsType = pixelNewsType; }

        public void setPixelSrc(String pixelSrc) { this.pixelSrc = pixelSrc; }

        public void setPixelAuthor(String pixelAuthor) { this.pixelAuthor = pixelAuthor; }

        public void setPixelKeyword(String pixelKeyword) { this.pixelKeyword = pixelKeyword; }

        @Deprecated
        public void setCategory(String category) { this.category = category; }

        public void setKruxSubsection(String krux_app_subsection_suffix) {
            this.krux_app_subsection_suffix = krux_app_subsection_suffix;
        }

        public void setKruxSrc(String krux_app_brand) { this.krux_app_brand = krux_app_brand; }

        @Override
        public int describeContents() { return 0; }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // This order must match the Parcel constructor above: pixel fields first, then
            // category and the two krux_app strings.
            dest.writeString(pixelCategory);
            dest.writeString(pixelNewsType);
            dest.writeString(pixelSrc);
            dest.writeString(pixelAuthor);
            dest.writeString(pixelKeyword);
            dest.writeString(category);
            dest.writeString(krux_app_subsection_suffix);
            dest.writeString(krux_app_brand);
        }
    }

    /**
     * ECoupon holds coupon details for TYPE_ECOUPON items. Its three booleans travel as single
     * bytes between the last strings, in the same order on both sides.
     */
    @SuppressWarnings("unused")
    public static class ECoupon implements Parcelable {

        public static final Creator<ECoupon> CREATOR = new Creator<ECoupon>() {
            @Override
            public ECoupon createFromParcel(Parcel in) {
                return new ECoupon(in);
            }

            @Override
            public ECoupon[] newArray(int size) {
                return new ECoupon[size];
            }
        };

        public String id;
        public String companyLogo;
        public String imageURL;
        public String subCaption;
        public String caption;
        public String botCaption;
        public String description;
        public String districtName;
        public String categoryName;
        public String brandLogo;
        public String action;
        public String webURL;
        public boolean isInApp;
        public boolean isSoldOut;
        public boolean isExpired;
        public String expiredText;

        @SuppressWarnings("WeakerAccess")
        public ECoupon() {
            super();
        }

        @SuppressWarnings("WeakerAccess")
        public ECoupon(Parcel in) {
            id = in.readString();
            companyLogo = in.readString();
            imageURL = in.readString();
            subCaption = in.readString();
            caption = in.readString();
            botCaption = in.readString();
            description = in.readString();
            districtName = in.readString();
            categoryName = in.readString();
            brandLogo = in.readString();
            action = in.readString();
            webURL = in.readString();
            isInApp = in.readByte() != 0;
            isSoldOut = in.readByte() != 0;
            isExpired = in.readByte() != 0;
            expiredText = in.readString();
        }

        @Override public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(companyLogo);
            dest.writeString(imageURL);
            dest.writeString(subCaption);
            dest.writeString(caption);
            dest.writeString(botCaption);
            dest.writeString(description);
            dest.writeString(districtName);
            dest.writeString(categoryName);
            dest.writeString(brandLogo);
            dest.writeString(action);
            dest.writeString(webURL);
            dest.writeByte((byte) (isInApp ? 1 : 0));
            dest.writeByte((byte) (isSoldOut ? 1 : 0));
            dest.writeByte((byte) (isExpired ? 1 : 0));
            dest.writeString(expiredText);
        }
    }


    /**
     * Social holds counts and a comment id kept as strings as received. None of them are parsed or
     * validated here.
     */
    @SuppressWarnings("unused")
    public static class Social implements Parcelable {
        public static final Creator<Social> CREATOR = new Creator<Social>() {
            @Override public Social createFromParcel(Parcel in) { return new Social(in);}

            @Override public Social[] newArray(int size) {
                return new Social[size];
            }
        };
        public String likeCount;
        public String commentCount;
        public String viewCount;
        public String videoViewCount;
        public String facebookCommentId;

        public Social() {
            super();
        }

        public Social(Parcel in) {
            likeCount = in.readString();
            commentCount = in.readString();
            viewCount = in.readString();
            videoViewCount = in.readString();
            facebookCommentId = in.readString();
        }

        public String getCommentCount() {
            return commentCount;
        }

        /**
         * Shows "0" for null or empty counts and otherwise returns the text unchanged, so "12"
         * stays "12".
         */
        public String getDetailDisplayCommentCount() {
            if (TextUtils.isEmpty(commentCount)){
                return "0";
            } else {
                return commentCount;
            }
        }

        public void setCommentCount(String commentCount) { this.commentCount = commentCount; }

        public String getViewCount() {
            return viewCount;
        }

        public void setViewCount(String viewCount) { this.viewCount = viewCount; }

        public String getLikeCount() { return likeCount; }

        public void setLikeCount(String likeCount) { this.likeCount = likeCount; }

        public String getVideoViewCount() { return videoViewCount; }

        public String getFacebookCommentId() {
            return facebookCommentId;
        }

        public void setFacebookCommentId(String facebookCommentId) {
            this.facebookCommentId = facebookCommentId;
        }

        public void setVideoViewCount(String videoViewCount) { this.videoViewCount = videoViewCount; }

        @Override
        public int describeContents() { return 0; }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(likeCount);
            dest.writeString(commentCount);
            dest.writeString(viewCount);
            dest.writeString(videoViewCount);
            dest.writeString(facebookCommentId);
        }
    }

    /**
     * Sharing holds a share image and url. getSharingUrl on the outer class reads url through this
     * type.
     */
    @SuppressWarnings("unused")
    public static class Sharing implements Parcelable {

        @SuppressWarnings("WeakerAccess")
        public Sharing() {
            super();
        }

        @SuppressWarnings("WeakerAccess")
        public Sharing(Parcel in) {
            image = in.readString();
            url = in.readString();
        }

        public static final Creator<Sharing> CREATOR = new Creator<Sharing>() {
            @Override
            public Sharing createFromParcel(Parcel in) {
                return new Sharing(in);
            }

            @Override
            public Sharing[] newArray(int size) {
                return new Sharing[size];
            }
        };

        public String image;
        public String url;

        public String getImage() { return image; }

        public void setImage(String image) { this.image = image; }

        public String getUrl() { return url; }

        public void setUrl(String url) { this.url = url; }

        @Override public int describeContents() {
            return 0;
        }

        @Override public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(image);
            dest.writeString(url);
        }
    }

    // sorts by ascending absolute position; an empty position counts as 0
    public static void orderAbsolutePosition(final ArrayList<ArticleListModel> ads) {
        // Collections.sort is stable, so items with equal positions, including every empty one
        // counted as 0, keep their relative order. The list is sorted in place, and non-numeric
        // position text makes Integer.parseInt throw out of the sort.
        Collections.sort(ads, new Comparator<ArticleListModel>() {
            @Override
            public int compare(ArticleListModel obj1, ArticleListModel obj2) {
                int sideA = TextUtils.isEmpty(obj1.getAdAbsolutePosition()) ? 0 : Integer.parseInt(obj1.getAdAbsolutePosition());
                int sideB = TextUtils.isEmpty(obj2.getAdAbsolutePosition()) ? 0 : Integer.parseInt(obj2.getAdAbsolutePosition());
                return sideA - sideB;
            }
        });
    }

    /**
     * Lead is a lead section with subhead, body text and photos, parceled in that order with
     * photos written by writeList.
     */
    @SuppressWarnings("unused")
    public static class Lead implements Parcelable {

        public static final Creator<Lead> CREATOR = new Creator<Lead>() {
            @Override public Lead createFromParcel(Parcel in) { return new Lead(in); }

            @Override public Lead[] newArray(int size) {
                return new Lead[size];
            }
        };
        /**
         * subHead and content start as "" but become null after unparceling if null was written.
         */
        public String subHead = "";
        public String content = "";
        public List<Photo> photos = new ArrayList<>();

        public Lead() {
            super();
        }

        /**
         * readList appends to the list created at field initialization, so photos arrive in
         * written order and are never null here.
         */
        public Lead(Parcel in) {
            subHead = in.readString();
            content = in.readString();
            in.readList(photos, Photo.class.getClassLoader());
        }

        public String getSubHead() { return subHead; }

        public void setSubHead(String subHead) { this.subHead = subHead; }

        public String getContent() { return content; }

        public void setContent(String content) { this.content = content; }

        public List<Photo> getPhotos() { return photos; }

        public void setPhotos(List<Photo> photos) { this.photos = photos; }

        @Override public int describeContents() {
            return 0;
        }

        @Override public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(subHead);
            dest.writeString(content);
            dest.writeList(photos);
        }
    }

    /**
     * ContentBlock is a block of body text with a subhead and a gallery flag. It can only be
     * constructed from a Parcel.
     */
    @SuppressWarnings("unused")
    public static class ContentBlock implements Parcelable {
        public static final Creator<ContentBlock> CREATOR = new Creator<ContentBlock>() {
            @Override public ContentBlock createFromParcel(Parcel in) { return new ContentBlock(in); }
            @Override public ContentBlock[] newArray(int size) { return new ContentBlock[size]; }
        };

        public String content;
        public String subHead;
        public boolean showGallery;
        public List<Photo> photos = new ArrayList<>();

        /**
         * Reads content, subHead and showGallery in the order writeToParcel writes them. photos
         * keeps its initial empty list.
         */
        public ContentBlock(Parcel in) {
            content = in.readString();
            subHead = in.readString();
            showGallery = in.readByte() != 0;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) { this.content = content; }

        public String getSubHead() {
            return subHead;
        }

        public void setSubHead(String subHead) {
            this.subHead = subHead;
        }

        public boolean isShowGallery() {
            return showGallery;
        }

        public void setShowGallery(boolean showGallery) {
            this.showGallery = showGallery;
        }

        public List<Photo> getPhotos() {
            return photos;
        }

        public void setPhotos(List<Photo> photos) {
            this.photos = photos;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(content);
            dest.writeString(subHead);
            dest.writeByte((byte) (showGallery ? 1 : 0));
        }
    }

    /**
     * Ordinals of these constants are written into parcels, so reordering or inserting constants
     * changes which value a stored byte maps to.
     */
    public enum AdultUserConfirmed {
        NOT_CONFIRMED,
        CONFIRMED_ABOVE_18,
        CONFIRMED_BELOW_18
    }
}
