/*
 * Holds article detail data on top of the list-item model: subtitle, intro, photos, comments,
 * content blocks, category levels, tags, iframes and related news, and passes it through Android
 * Parcels. The Parcel constructor and writeToParcel must handle the fields in exactly the same
 * order after the superclass part, so adding or moving a field means changing both together. Most
 * list fields start empty, and getRelatedNews and getTags also turn a null list into an empty one.
 * Related news can be replaced wholesale or extended batch by batch.
 */
package com.zalnodex.network.model.motherlode.articledetail;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.zalnodex.activity.SplashScreenActivity;
import com.zalnodex.network.model.motherlode.article.ArticleListModel;

import java.util.ArrayList;
import java.util.List;

public class ArticleDetailModel extends ArticleListModel implements Parcelable {

    public String lastUpdate;
    public String subTitle;
    public String intro;
    public String pageName;
    /**
     * Starting as empty lists means a model built with the no-arg or copy constructor reads as "no
     * items". The Parcel constructor replaces them with whatever was written, and that is null
     * where null was written.
     */
    public List<Photo> introPhotos = new ArrayList<Photo>();
    public List<FbComment> fbComments = new ArrayList<FbComment>();
    public List<ContentBlock> contentBlocks = new ArrayList<ContentBlock>();

    public String columnistId;
    public String columnistName;
    public String columnId;
    public String columnName;
    public List<String> level3Category;
    public List<String> level2Category = new ArrayList<String>();
    public List<String> level1Category = new ArrayList<String>();
    public List<String> level0Category = new ArrayList<String>();

    public String pollingWidgetId;
    /**
     * Kept as text. Only the exact string "true" turns it on; see isShowRelatedArticleAtTop.
     */
    public String showRelatedArticleAtTop;
    public ArrayList<ArticleListModel> relatedNews = new ArrayList<ArticleListModel>();
    /**
     * Held apart from relatedNews, and neither related-news mutator changes it.
     */
    public int relatedNewsCount = 0;
    public List<String> tags = new ArrayList<String>();
    public List<String> newsTrack = new ArrayList<String>();
    public List<String> themeTags = new ArrayList<String>();
    public List<String> iFrames = new ArrayList<String>();

    public ArticleDetailModel() {
    }

    /**
     * Appends a further batch after the items already held, keeping their order. relatedNewsCount
     * is left as it is.
     */
    public void addMoreRelatedNews(ArrayList<ArticleListModel> newRelatedNewsList) {
        this.relatedNews.addAll(newRelatedNewsList);

    }

    public String getColumnId() {
        return columnId;
    }

    public String getColumnName() {
        return columnName;
    }

    public String getColumnistId() {
        return columnistId;
    }

    public String getColumnistName() {
        return columnistName;
    }

    public List<ContentBlock> getContentBlocks() {
        return contentBlocks;
    }

    public List<FbComment> getFbComments() {
        return fbComments;
    }

    /**
     * Returns the first newsTrack entry, or "" when the list is null or empty, so the result is
     * never null.
     */
    public String getFirstFollowTag() {
        String tag = "";
        if (getNewsTrack() != null && getNewsTrack().size() > 0) {
            tag = getNewsTrack().get(0);
        }
        return tag;
    }

    public List<String> getIFrames() {
        return iFrames;
    }

    public String getIntro() {
        return intro;
    }

    public List<Photo> getIntroPhotos() {
        return introPhotos;
    }

    public String getLastUpdate() {
        return lastUpdate;
    }

    public List<String> getLevel0Category() {
        return level0Category;
    }

    public List<String> getLevel1Category() {
        return level1Category;
    }

    public List<String> getLevel2Category() {
        return level2Category;
    }

    public List<String> getLevel3Category() {
        return level3Category;
    }

    public List<String> getNewsTrack() {
        return newsTrack;
    }

    public String getPageName() {
        return pageName;
    }

    /**
     * When the splash-screen FAKE_POLLING_ID flag is on, a fixed id is returned whatever was
     * parsed. Otherwise a null id becomes "".
     */
    public String getPollingWidgetId() {
        if (SplashScreenActivity.FAKE_POLLING_ID) {
            return "9495085";
        }
        return pollingWidgetId != null ? pollingWidgetId : "";
    }

    /**
     * A null field yields a fresh empty list that is not stored, so items added to it are lost. A
     * non-null field is returned as the live list.
     */
    public ArrayList<ArticleListModel> getRelatedNews() {
        return relatedNews == null ? new ArrayList<ArticleListModel>() : relatedNews;
    }

    public int getRelatedNewsCount() {
        return relatedNewsCount;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public List<String> getTags() {
        return tags == null ? new ArrayList<String>() : tags;
    }

    public List<String> getThemeTags() {
        return themeTags;
    }

    /**
     * For example, "true" gives true, while null, "", "TRUE" and "1" all give false.
     */
    public boolean isShowRelatedArticleAtTop() {
        return !TextUtils.isEmpty(showRelatedArticleAtTop) && TextUtils.equals(showRelatedArticleAtTop, "true");
    }

    /**
     * Clears and refills the existing list instead of assigning the argument, so the field keeps
     * its own list object and later changes to the argument do not reach this model.
     */
    public void setRelatedNews(ArrayList<ArticleListModel> relatedNews) {
        this.relatedNews.clear();
        this.relatedNews.addAll(relatedNews);
    }

    /**
     * The superclass reads its part first. Each field here is then read in the order writeToParcel
     * wrote it, and reading out of order would put values into the wrong fields.
     */
    public ArticleDetailModel(Parcel in) {
        super(in);
        is18Plus = in.readByte() != 0;
        lastUpdate = in.readString();
        subTitle = in.readString();
        intro = in.readString();
        pageName = in.readString();
        columnistName = in.readString();
        columnistId = in.readString();
        columnName = in.readString();
        columnId = in.readString();
        pollingWidgetId = in.readString();
        showRelatedArticleAtTop = in.readString();
        introPhotos = in.createTypedArrayList(Photo.CREATOR);
        fbComments = in.createTypedArrayList(FbComment.CREATOR);
        contentBlocks = in.createTypedArrayList(ContentBlock.CREATOR);
        level3Category = in.createStringArrayList();
        level2Category = in.createStringArrayList();
        level1Category = in.createStringArrayList();
        level0Category = in.createStringArrayList();
        relatedNews = in.createTypedArrayList(ArticleListModel.CREATOR);
        relatedNewsCount = in.readInt();
        tags = in.createStringArrayList();
        newsTrack = in.createStringArrayList();
        themeTags = in.createStringArrayList();
        iFrames = in.createStringArrayList();
    }

    /**
     * No file descriptors are written, so the contents flag is 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Stored as one byte, 1 or 0. The constructor turns any nonzero byte back into true.
        dest.writeByte((byte) (is18Plus ? 1 : 0));
        dest.writeString(lastUpdate);
        dest.writeString(subTitle);
        dest.writeString(intro);
        dest.writeString(pageName);
        dest.writeString(columnistName);
        dest.writeString(columnistId);
        dest.writeString(columnName);
        dest.writeString(columnId);
        dest.writeString(pollingWidgetId);
        dest.writeString(showRelatedArticleAtTop);
        dest.writeTypedList(introPhotos);
        dest.writeTypedList(fbComments);
        dest.writeTypedList(contentBlocks);
        dest.writeStringList(level3Category);
        dest.writeStringList(level2Category);
        dest.writeStringList(level1Category);
        dest.writeStringList(level0Category);
        dest.writeTypedList(relatedNews);
        dest.writeInt(relatedNewsCount);
        dest.writeStringList(tags);
        dest.writeStringList(newsTrack);
        dest.writeStringList(themeTags);
        dest.writeStringList(iFrames);
    }

    /**
     * Lets Parcel rebuild instances, singly or through createTypedArrayList.
     */
    public static final Creator<ArticleDetailModel> CREATOR = new Creator<ArticleDetailModel>() {
        @Override
        public ArticleDetailModel createFromParcel(Parcel in) {
            return new ArticleDetailModel(in);
        }

        @Override
        public ArticleDetailModel[] newArray(int size) {
            return new ArticleDetailModel[size];
        }
    };

    /**
     * The superclass copies what the list item holds. The detail fields here keep their initial
     * values, empty lists or null, until they are filled.
     */
    public ArticleDetailModel(ArticleListModel article){
        super(article);
    }

}
