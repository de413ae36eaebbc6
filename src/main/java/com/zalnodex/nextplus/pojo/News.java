/*
 * Full article model extending Article with images, counts, topic and column ids, three titled
 * related-link sections, paragraphs, text bodies and links, plus the Android Parcelable plumbing
 * that lets it pass between components. writeToParcel first lets Article write its own fields,
 * then writes these fields in a fixed order. The Parcel constructor reads them back in that same
 * order, so both must change together. CREATOR is the hook the platform uses to rebuild instances,
 * and isVideoNews reads the Article video URL.
 */
package com.zalnodex.nextplus.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class News extends Article implements Parcelable {

	private Image headlineImage;
	private Image introImage;
	private int viewCount;
	private int topicID;
	private String topicTitle;
	private int columnID;
	private String columnTitle;
	private String relatedArticleSectionTitle;
	private ArrayList<ArticleLink> relatedArticleList;
	private String moreArticleSectionTitle;
	private ArrayList<ArticleLink> moreArticleList;
	private String editorialPicksSectionTitle;
	private ArrayList<ArticleLink> editorialPicksArticleList;
	private ArrayList<Paragraph> paragraphList;
	private String thumbnailUrl;
	private String excerpt;
	private String content;
	private String fbUrl;
    /**
     * Kept as a String, written and read as a string at the very end of the parcel order.
     */
    private String columnist_id;

    /**
     * Empty constructor for building an instance field by field; the Parcel constructor below is
     * the other way in.
     */
    public News() {

    }

	public String getFbUrl() {
		return fbUrl;
	}

	public void setFbUrl(String fbUrl) {
		this.fbUrl = fbUrl;
	}

	public String getThumbnailUrl() {
		return thumbnailUrl;
	}

	public void setThumbnailUrl(String thumbnailUrl) {
		this.thumbnailUrl = thumbnailUrl;
	}

	public String getExcerpt() {
		return excerpt;
	}

	public void setExcerpt(String excerpt) {
		this.excerpt = excerpt;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getViewCount() {
		return viewCount;
	}

	public void setViewCount(int viewCount) {
		this.viewCount = viewCount;
	}

	public int getTopicID() {
		return topicID;
	}

	public void setTopicID(int topicID) {
		this.topicID = topicID;
	}

	public String getTopicTitle() {
		return topicTitle;
	}

	public void setTopicTitle(String topicTitle) {
		this.topicTitle = topicTitle;
	}

	public Image getHeadlineImage() {
		return headlineImage;
	}

	public void setHeadlineImage(Image headlineImage) {
		this.headlineImage = headlineImage;
	}

	public Image getIntroImage() {
		return introImage;
	}

	public void setIntroImage(Image introImage) {
		this.introImage = introImage;
	}

	public ArrayList<Paragraph> getParagraphList() {
		return paragraphList;
	}

	public void setParagraphList(ArrayList<Paragraph> paragraphList) {
		this.paragraphList = paragraphList;
	}

	public int getColumnID() {
		return columnID;
	}

	public void setColumnID(int columnID) {
		this.columnID = columnID;
	}

	public String getColumnTitle() {
		return columnTitle;
	}

	public void setColumnTitle(String columnTitle) {
		this.columnTitle = columnTitle;
	}

	public String getRelatedArticleSectionTitle() {
		return relatedArticleSectionTitle;
	}

	public void setRelatedArticleSectionTitle(String relatedArticleSectionTitle) {
		this.relatedArticleSectionTitle = relatedArticleSectionTitle;
	}

	public String getMoreArticleSectionTitle() {
		return moreArticleSectionTitle;
	}

	public void setMoreArticleSectionTitle(String moreArticleSectionTitle) {
		this.moreArticleSectionTitle = moreArticleSectionTitle;
	}

	public String getEditorialPicksSectionTitle() {
		return editorialPicksSectionTitle;
	}

	public void setEditorialPicksSectionTitle(String editorialPicksSectionTitle) {
		this.editorialPicksSectionTitle = editorialPicksSectionTitle;
	}

	public ArrayList<ArticleLink> getRelatedArticleList() {
		return relatedArticleList;
	}

	public void setRelatedArticleList(ArrayList<ArticleLink> relatedArticleList) {
		this.relatedArticleList = relatedArticleList;
	}

	public ArrayList<ArticleLink> getMoreArticleList() {
		return moreArticleList;
	}

	public void setMoreArticleList(ArrayList<ArticleLink> moreArticleList) {
		this.moreArticleList = moreArticleList;
	}

	public ArrayList<ArticleLink> getEditorialPicksArticleList() {
		return editorialPicksArticleList;
	}

	public void setEditorialPicksArticleList(
			ArrayList<ArticleLink> editorialPicksArticleList) {
		this.editorialPicksArticleList = editorialPicksArticleList;
	}

    public String getColumnist_id() {
        return this.columnist_id;
    }

    public void setColumnist_id(String columnist_id) {
        this.columnist_id = columnist_id;
    }

	/**
	 * 0 tells the Parcelable contract that no file descriptors are among the written contents.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Article's fields come first; the Parcel constructor calls super(in) first so they are
		// read back in matching position.
		super.writeToParcel(dest, flags);

		dest.writeParcelable(this.headlineImage, flags);
		dest.writeParcelable(this.introImage, flags);
		// Each write below pairs with a read at the same position in News(Parcel); inserting,
		// removing or reordering one without the other shifts every later value, for example
		// swapping viewCount and topicID here would load each into the other.
		dest.writeInt(this.viewCount);
		dest.writeInt(this.topicID);
		dest.writeString(this.topicTitle);
		dest.writeInt(this.columnID);
		dest.writeString(this.columnTitle);
		dest.writeString(this.relatedArticleSectionTitle);
		// writeTypedList stores the element count before the elements so readTypedList knows how
		// many ArticleLink entries to rebuild.
		dest.writeTypedList(this.relatedArticleList);
		dest.writeString(this.moreArticleSectionTitle);
		dest.writeTypedList(this.moreArticleList);
		dest.writeString(this.editorialPicksSectionTitle);
		dest.writeTypedList(this.editorialPicksArticleList);
		dest.writeTypedList(this.paragraphList);
		dest.writeString(this.thumbnailUrl);
		dest.writeString(this.excerpt);
		dest.writeString(this.content);
		dest.writeString(this.fbUrl);
        dest.writeString(this.columnist_id);

	}

	/**
	 * Rebuilds a News in the exact order writeToParcel used; Image values come back through
	 * readParcelable with Image's class loader.
	 */
	public News(Parcel in) {
		super(in);

		this.headlineImage = in.readParcelable(Image.class.getClassLoader());
		this.introImage = in.readParcelable(Image.class.getClassLoader());
		this.viewCount = in.readInt();
		this.topicID = in.readInt();
		this.topicTitle = in.readString();
		this.columnID = in.readInt();
		this.columnTitle = in.readString();
		this.relatedArticleSectionTitle = in.readString();
		// readTypedList fills a list passed in rather than returning one, so the list is created
		// first; the same pattern repeats for each list below.
		if (relatedArticleList == null) {
			relatedArticleList = new ArrayList<>();
		}
		in.readTypedList(relatedArticleList, ArticleLink.CREATOR);
		this.moreArticleSectionTitle = in.readString();
		if (moreArticleList == null) {
			moreArticleList = new ArrayList<>();
		}
		in.readTypedList(moreArticleList, ArticleLink.CREATOR);
		this.editorialPicksSectionTitle = in.readString();
		if (editorialPicksArticleList == null) {
			editorialPicksArticleList = new ArrayList<>();
		}
		in.readTypedList(editorialPicksArticleList, ArticleLink.CREATOR);
		if (paragraphList == null) {
			paragraphList = new ArrayList<>();
		}
		in.readTypedList(paragraphList, Paragraph.CREATOR);
		this.thumbnailUrl = in.readString();
		this.excerpt = in.readString();
		this.content = in.readString();
		this.fbUrl = in.readString();
        this.columnist_id = in.readString();

	}

	/**
	 * Platform hook that rebuilds News objects from a Parcel through the Parcel constructor and
	 * allocates typed arrays for them.
	 */
	public static final Parcelable.Creator<News> CREATOR = new Parcelable.Creator<News>() {
		@Override
		public News createFromParcel(Parcel source) {
			return new News(source);
		}

		@Override
		public News[] newArray(int size) {
			return new News[size];
		}
	};

    /**
     * True only when the Article video URL is non-null and holds a non-whitespace character; for
     * example "  " trims to length 0 and gives false.
     */
    public boolean isVideoNews() {
        return getVideoUrl() != null && getVideoUrl().trim().length() > 0;
    }

}
