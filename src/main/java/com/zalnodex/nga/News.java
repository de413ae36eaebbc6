/*
 * Models one list or detail item that is either an article or an ad, with the kind encoded in
 * articleId. Parsing code fills the path ids, metadata, media lists and detail blocks through
 * setters and the add methods, which keep only items passing isValid. calibrate then folds the
 * intro text and intro images into blockList, and checkLayoutType downgrades the layout when too
 * few images exist. The VastAdModel part stores VAST data and copies it into the av video. The
 * click-through getters read the stored vastInfo, so setVastInfo must store it before copying.
 * Display getters fall back between videos and images, and between the different title fields.
 */
package com.zalnodex.nga;

import android.content.Context;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class News implements VastAdModel, Serializable {
	/**
	 * articleId doubles as the kind marker: 1 is a regular ad and 2 is a double-size ad. isAd,
	 * isDoubleSizeAd and isNews compare against these values.
	 */
	public static final int ADVERTISEMENT  	  	  = 1;
	public static final int ADVERTISEMENT_BIG_GRID = 2;
	public static final int INVALID  	 	  	 = -1;

	/**
	 * These formatters are static and shared by all instances. tdf, the month.day hour:minute
	 * pattern, backs both date-time getters. wdf formats a full weekday name with the Chinese
	 * locale.
	 */
	public static SimpleDateFormat ddf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
	public static SimpleDateFormat tdf = new SimpleDateFormat("MM.dd HH:mm", Locale.US);
	public static SimpleDateFormat wdf = new SimpleDateFormat("EEEE", Locale.CHINESE);
	
	/**
	 * Serialized instances carry this value. Changing it makes reading back earlier serialized
	 * objects fail with InvalidClassException.
	 */
	public static final long serialVersionUID = 6391639926730504069L; // For Serializable
	
	//For ad-display
	public VastVideoBannerInfo vastInfo = null;
	/**
	 * setVastInfoToMv branches on this value. It must be VastVideoAd or VastBannerAd before
	 * setVastInfo is called, or only the shared banner fields are copied.
	 */
	public AdvertisementType advertisementType = AdvertisementType.None;

	public String dfpAdTag = null;
	public String dfpSize = null;
	public String dfpVsize = null;
	
	//For path 
	public int issueId = 0; 
	public int sectionId = 0;
	public int subSectionId = 0;
	/**
	 * The default -99 makes isAd and isNews false. It also makes isValid false unless urlScheme is
	 * non-empty.
	 */
	public int articleId = -99;
	public int rankingSubSectionId = 0;
	public String sectionName = "";
	public String sectionNameList = "";
	public String nextSectionName = "";
	
	//Meta 
	public String author = ""; 
	public String tags; 
	public String title = ""; 
	public String fullTitle =""; 
	public long   publishDate  = 0; 
	public long   lastUpdateDate = 0;
	public int videoView = 0;
	public int ranking;
	public int postView = 0;
	public int fbLike = 0;
	public int gigyaComment;
	public int fbComment = 0;
	public String fbUrl  = "";
	public String shareTitle  = "";
	public String shareUrl = "";
	public int gridIndex = -1;
	public String urlScheme = "";
	/**
	 * Boxed Boolean: a null passed to setSponsoredContent is returned as-is by isSponsoredContent
	 * and throws if a caller unboxes it.
	 */
	public Boolean sponsoredContent = false;
	
	//For display 
	public Enumeration.ListLayout layout = Enumeration.ListLayout.List;
	public List<MediaImage> images = new ArrayList<>();
	public List<MediaVideo> videos = new ArrayList<>();
	
	
	//For detail 
	public String intro = "";   
	/**
	 * When non-null, hasAv is true, getAvImg uses its image, and setVastInfo writes ad data into
	 * it.
	 */
	public MediaVideo av = null;  
	/**
	 * calibrate moves these images into blockList and then clears this list, so it is empty after
	 * calibration.
	 */
	public List<MediaImage> introList = new ArrayList<>();//add for detailed page display
	public List<MediaBlock> blockList = new ArrayList<>();;
	public List<News> relatedList = new ArrayList<>();
	public List<NewsSection> sections = new ArrayList<>();

	public String mlArticleId = ""; // add for ml ad

	public String pixelNewsType;
	public String pixelCategory ;
	public String pixelChannel ;
	public String pixelSection ;
	public String pixelSubSection ;
	public String pixelSubSubSection;
	
	public News() { }	
	
	/**
	 * Copies only the path ids, section names, title, author and mlArticleId. images and videos
	 * become new lists holding the same element objects, so changing an element is seen by both
	 * items. Every other field keeps its constructor default; for example, layout is List,
	 * publishDate is 0 and urlScheme is "".
	 */
	public News(News news){ //copy path, title, author and media
		this();
		this.issueId = news.issueId;
		this.sectionId = news.sectionId;
		this.sectionName = news.sectionName;
		this.nextSectionName = news.nextSectionName;
		this.subSectionId = news.subSectionId;
		this.articleId = news.articleId;
		this.title  = news.title;
		this.author = news.author;
		this.mlArticleId = news.mlArticleId;
		this.images.addAll(news.images); 
		this.videos.addAll(news.videos); 
	}
	
	//For path 
	public int getIssueId() {
		return this.issueId;
	}
	public int getSectionId() {
		return this.sectionId;
	}
	
	public String getSectionName() {
		return this.sectionName;
	}
	
	public String getSectionNameList() {
		return this.sectionNameList;
	}
	
	public String getNextSectionName() {
		return this.nextSectionName;
	}

	public int getSubSectionId() {
		return this.subSectionId;
	}
	
	public int getRankingSubSectionId() {
		return this.rankingSubSectionId;
	}

	public int getArticleId() {
		return this.articleId;
	}
	
	public boolean isAd() {
		// Both ad ids count, so a double-size ad is also reported by isAd.
		return articleId==ADVERTISEMENT||articleId==ADVERTISEMENT_BIG_GRID;
	}
	public boolean isDoubleSizeAd() {
		return articleId==ADVERTISEMENT_BIG_GRID;
	}
	
	public boolean isNews() {
		// True for any id above 1, such as 1234. The default -99, 0 and the regular-ad id 1 all
		// give false.
		return articleId > ADVERTISEMENT;
	}
	
	public boolean isValid() {
		// A non-empty urlScheme alone makes the item valid. Otherwise all three ids must be
		// positive; for example, issueId 3, sectionId 5 and articleId -99 give false.
		if(urlScheme.length()>0){
			return true;
		}
		return issueId>0 && sectionId > 0 && articleId > 0;
	}
	
	//Getter and Setter for display
	public boolean hasImage() {
		return (images.size() > 0);
	}

	public boolean hasVideo() {
		return (videos.size() > 0);
	}

	public boolean hasAv() {
		return (av != null);
	}
	
	public boolean hasUpdate() {
		// Both dates default to 0, so an item with neither date set reports no update.
		return lastUpdateDate > publishDate;
	}

	public int getCoverHeight(int width) {
		// The first video wins over the first image. Height comes from that media's getHeight for
		// the given width, and is 0 when the item has no media.
		if (hasVideo()) {
			return videos.get(0).getHeight(width);
		} else if (hasImage()) {
			return images.get(0).getHeight(width);
		} else {
			return 0;
		}
	}

	public String getCoverUrl() {
		// Same order as getCoverHeight: first video, then first image, then the empty string.
		if (hasVideo()) {
			return videos.get(0).getImg();
		} else if (hasImage()) {
			return images.get(0).getImg();
		} else {
			return "";
		}
	}

	public String getCoverUrlLarge() {
		if (hasVideo()) {
			return videos.get(0).getImgLarge();
		} else if (hasImage()) {
			return images.get(0).getImgLarge();
		} else {
			return "";
		}
	}

	public MediaImage getAd() {
		// With no images this returns a fresh blank MediaImage that is not added to images, so
		// callers never get null.
		if (hasImage()) {
			return images.get(0);
		} else {
			return new MediaImage();
		}
	}
	
	public String getAvImg() {
		// Without av this falls back to the cover picture, and so to the empty string when no
		// media exists.
		if (av != null) {
			return av.getImg();
		} else {
			return getCoverUrl();
		}
	}

	public String getTags() {
		return this.tags;
	}
	
	public String getAuthor() {
		return this.author;
	}
	
	public long getPublishDate() {
		return this.publishDate;
	}
	
	public long getLastUpdateDate() {
		// 0 means "never set": with lastUpdateDate 0 and publishDate 1000 the result is 1000,
		// while lastUpdateDate 2000 gives 2000.
		return lastUpdateDate==0?publishDate:lastUpdateDate;
	}
	
	public String getShareTitle() {
		// Order is shareTitle, then fullTitle, then title. For example, shareTitle "" with
		// fullTitle "A" gives "A", and with both empty it gives title.
		if(shareTitle.isEmpty()){
			return fullTitle.isEmpty()?title:fullTitle;
		}
		return shareTitle;
	}
	
	public String getTitle() {
		// Prefers the short title and falls back to fullTitle only when title is empty.
		return title.isEmpty()?fullTitle:title;
	}
	
	public String getFullTitle() {
		return fullTitle;
	}
	
	public String getIntro() {
		return this.intro;
	}
	
	public List<MediaBlock> getBlockList() {
		return this.blockList;
	}

	public List<MediaVideo> getVideos() {
		return this.videos;
	}
	
	public MediaVideo getAv() {
		return this.av;
	}
	
	public List<News> getRelatedList() {
		return relatedList;
	}

	public String getGalleryUrl(int index) {
		// Only the upper bound is tested: an index equal to or beyond the size returns "".
		if(images.size()>index){
			return images.get(index).getImgCropped();
		}
		return "";
	}

	public List<MediaImage> getIntroList() {
		return this.introList;
	}
		
	public int getVideoView() {
		return this.videoView;
	}

	public int getRanking() {
		return this.ranking;
	}

	
	public int getPostView() {
		return this.postView;
	}

	public int getFbLike() {
		return this.fbLike;
	}
	
	public int getGigyaComment() {
		return this.gigyaComment;
	}

	public int getFbComment() {
		return this.fbComment;
	}

	public String getFbUrl() {
		return this.fbUrl;
	}

	public int getGridIndex() {
		return  gridIndex;
	}
	
	public String getUrlScheme() {
		return  urlScheme;
	}
	
	public Enumeration.ListLayout getLayout() {
		return this.layout;
	}

	public List<NewsSection> getNewSections(){
		return sections;
	}
	
	//For path 
	public void setIssueId(int issueId) {
		this.issueId = issueId; 
	}

	public void setSectionId(int sectionId) {
		this.sectionId = sectionId; 
	}
	
	public void setSectionName(String sectionName) {
		this.sectionName = sectionName; 
	}
	
	public void setSectionNameList(String sectionNameList){
		this.sectionNameList = sectionNameList;
	}
	
	public void setNextSectionName(String nextSectionName) {
		this.nextSectionName = nextSectionName;
	}

	public void setSubSectionId(int subSectionId) {
		this.subSectionId = subSectionId; 
	}
	
	public void setRankingSubSectionId(int subSectionId) {
		this.rankingSubSectionId = subSectionId; 
	}

	public void setArticleId(int articleId) {
		this.articleId = articleId; 
	}
	
	//Setter for meta 
	public void setAuthor(String author) {
		this.author = author; 
	}

	public void setTags(String tags) {
		this.tags = tags; 
	}

	public void setPublishDate(long publishDate) {
		this.publishDate = publishDate; 
	}
	
	public void setLastUpdateDate(long lastUpdateDate) {
		this.lastUpdateDate = lastUpdateDate; 
	}

	public void setTitle(String title) {
		this.title = title; 
	}
	public void setFullTitle(String fullTitle) {
		this.fullTitle = fullTitle; 
	}
	
	public void setIntro(String intro) {
		this.intro = intro; 
	}

	public void setAv(MediaVideo av) {
		this.av = av; 
	}

	public void setVideoView(int videoView) {
		this.videoView = videoView; 
	}
	
	public void setPostView(int postView) {
		this.postView = postView; 
	}

	public void setFbLike(int fbLike) {
		this.fbLike = fbLike; 
	}
	
	public void setGigyaComment(int gigyaComment) {
		this.gigyaComment = gigyaComment; 
	}

	public void setFbComment(int fbComment) {
		this.fbComment = fbComment; 
	}
	
	public void setRanking(int ranking) {
		this.ranking = ranking; 
	}

	public void setFbUrl(String fbUrl) {
		this.fbUrl = fbUrl; 
	}
	
	public void setShareTitle(String shareTitle) {
		this.shareTitle = shareTitle; 
	}
	
	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl; 
	}
	
	public void setGridIndex(int gridIndex) {
		this.gridIndex = gridIndex; 
	}
	
	public void setUrlScheme(String urlScheme) {
		this.urlScheme = urlScheme; 
	}
	
	//Setter for display 
	public void setLayout(Enumeration.ListLayout layout) {
		this.layout = layout; 
	}
	
	public void addRelatedList(News news) { 
		// Items failing isValid are dropped silently, and the same filter applies to blocks, intro
		// images, images and videos below.
		if (news.isValid()) this.relatedList.add(news); 
	}
	
	public void addBlockList(MediaBlock block) { 
		if (block.isValid()) this.blockList.add(block); 
	}
	
	public void addIntroList(MediaImage image) { 
		if (image.isValid()) this.introList.add(image); 
	}
	
	public void addImage(MediaImage image) {
		if (image.isValid()) this.images.add(image); 
	}

	public void addVideo(MediaVideo video) {
		if (video.isValid()) this.videos.add(video); 
	}

	public void addVideos(List<MediaVideo> videos) {
		for (MediaVideo video : videos) {
			if (video.isValid()) this.videos.add(video);
		}
	}
	
	public void addNewsSection(NewsSection newsSection){
		// Unlike the other add methods, sections are added without any validity check.
		sections.add(newsSection);
	}
	
	public void addNewsSections(List<NewsSection> newsSections){
		sections.addAll(newsSections);
	}
	
	public void setMlArticleId(String id){
		mlArticleId = id;
	}

	public String getMlArticleId(){
		return mlArticleId;
	}

	public void setSponsoredContent(Boolean sponsoredContent){
		this.sponsoredContent = sponsoredContent;
	}

	public Boolean isSponsoredContent(){
		return sponsoredContent;
	}

	public String getPublishDateTime(Context ctx) {
		// The Context is not read. The date is formatted with the shared tdf pattern in the
		// device's default time zone.
		return tdf.format(new Date(publishDate));
	}

	public String getLastUpdateDateTime(Context ctx) {
		// Goes through getLastUpdateDate, so an unset update time shows the publish time.
		return tdf.format(new Date(getLastUpdateDate()));
	}
	
	/**
	 * Folds the intro into blockList in three steps. First, it clears a first-block header that
	 * repeats getTitle. Second, if a video exists and there is no intro text, it prepends the
	 * intro images to the first block's photos, creating an empty block if needed. Otherwise it
	 * inserts a new first block holding the intro text and images. Finally it empties intro and
	 * introList. A second call finds the intro empty and, with no av, still inserts an empty front
	 * block, so call this once per item.
	 */
	public void calibrate() {
		//remove header is the same as title
		if (! blockList.isEmpty() && blockList.get(0).getHeader().equals(getTitle())) {
			blockList.get(0).setHeader("");
		}
		
		if (hasAv() && intro.length() == 0) {
			if (blockList.isEmpty()) {
				blockList.add(new MediaBlock());
			}
			blockList.get(0).photoList.addAll(0, introList);
		} else {
			MediaBlock introBlock = new MediaBlock();
			introBlock.setContent(intro);
			introBlock.getPhotoList().addAll(introList);
			blockList.add(0, introBlock);
		}
		intro = "";
		introList.clear();
	}
	
	public void checkLayoutType() {
		// Steps run in order, so Gallery with 0 images becomes List and then Text in one call.
		// Gallery with 2 images and List layout with images stays List.
		if (getLayout()==Enumeration.ListLayout.Gallery && images.size()<3) {
			setLayout(Enumeration.ListLayout.List);
		}
		if (getLayout()==Enumeration.ListLayout.List || getLayout()==Enumeration.ListLayout.Block) {
			if (! hasImage())
				setLayout(Enumeration.ListLayout.Text);
		}
	}

	public void setPixelNewsType(String newsType){
		this.pixelNewsType = newsType;
	}

	public void setPixelCategory(String category){
		this.pixelCategory = category;
	}

	public void setPixelChannel(String channel){
		this.pixelChannel = channel;
	}

	public void setPixelSection(String section){
		this.pixelSection = section;
	}

	public void setPixelSubSection(String subSection){
		this.pixelSubSection = subSection;
	}

	public void setPixelSubSubSection(String subSubSection){
		this.pixelSubSubSection = subSubSection;
	}

	public String getPixelNewsType(){
		return pixelNewsType;
	}

	public String getPixelCategory(){
		return pixelCategory;
	}
	public String getPixelChannel(){
		return pixelChannel;
	}

	public String getPixelSection(){
		return pixelSection;
	}

	public String getPixelSubSection(){
		return pixelSubSection;
	}

	public String getPixelSubSubSection(){
		return pixelSubSubSection;
	}



	@Override
	public boolean isVastAd() {
		return isAd();
	}

	@Override
	public VastVideoBannerInfo getVastInfo() {
		return vastInfo;
	}

	@Override
	public void setVastInfo(VastVideoBannerInfo vastInfo) {
		// vastInfo must be non-null, since adTitle is read from it right away. The field is
		// assigned first because setVastInfoToMv reaches the click-through getters, which read
		// this field rather than the parameter.
		this.vastInfo = vastInfo;

		setFullTitle(vastInfo.adTitle);
		setVastInfoToMv(vastInfo, av);

	}

	/**
	 * The banner image fills both the normal and the large image. Width and height come from
	 * bannerInfo, so bannerInfo must be non-null.
	 */
	@Override
	public void setVastInfoToMv(VastVideoBannerInfo vastInfo, MediaVideo mediaVideo) {
		//Set VastInfo to MediaVideo
		if (mediaVideo == null) {
			mediaVideo = new MediaVideo();
		}
		mediaVideo.setId(vastInfo.adId);
		mediaVideo.setCaption(vastInfo.adTitle);
		mediaVideo.setImg(vastInfo.bannerInfo.img);
		mediaVideo.setImgLarge(vastInfo.bannerInfo.img);
		mediaVideo.setWidth(vastInfo.bannerInfo.width);
		mediaVideo.setHeight(vastInfo.bannerInfo.height);

		// Only a video ad copies the video path, and that path requires videoInfo to be non-null.
		// Other types except banner set no click-through URL.
		if (advertisementType == AdvertisementType.VastVideoAd) {
			mediaVideo.setVideo(vastInfo.videoInfo.video);
			mediaVideo.setVideos(vastInfo.videoInfo.video);
			mediaVideo.setSnsUrl(getVastAdVideoClickThrough());
		} else if (advertisementType == AdvertisementType.VastBannerAd) {
			mediaVideo.setSnsUrl(getVastAdBannerClickThrough());
		}
	}

	@Override
	public AdvertisementType getAdvertisementType() {
		return advertisementType;
	}

	@Override
	public void setAdvertisementType(AdvertisementType advertisementType) {
		this.advertisementType = advertisementType;
	}

	/**
	 * Returns "" when there is no vastInfo or no videoInfo.
	 */
	@Override
	public String getVastAdVideoPath() {
		if (vastInfo != null && vastInfo.videoInfo != null) {
			return vastInfo.videoInfo.video;
		} else {
			return "";
		}
	}

	@Override
	public String getVastAdVideoPlayImpression() {
		if (vastInfo != null) {
			return vastInfo.impression;
		} else {
			return null;
		}
	}

	@Override
	public String getVastAdVideoClickThrough() {
		if (vastInfo != null && vastInfo.videoInfo != null) {
			return vastInfo.videoInfo.clickThrough;
		} else {
			return null;
		}
	}

	@Override
	public String getVastAdVideoBannerImpression() {
		if (vastInfo != null && vastInfo.bannerInfo != null) {
			return vastInfo.bannerInfo.trackingEvent;
		} else {
			return null;
		}
	}

	@Override
	public String getVastAdBannerClickThrough() {
		if (vastInfo != null && vastInfo.bannerInfo != null) {
			return vastInfo.bannerInfo.nonLinearClickThrough;
		} else {
			return null;
		}
	}

	@Override
	public String getVastAdWallBannerImpression() {
		if (vastInfo != null) {
			return vastInfo.impression;
		} else {
			return null;
		}
	}

	@Override
	public String getDfpAdTag() {
		return dfpAdTag;
	}

	@Override
	public void setDfpAdTag(String dfpAdTag) {
		this.dfpAdTag = dfpAdTag;
	}

	@Override
	public String getDfpSize() {
		return dfpSize;
	}

	@Override
	public void setDfpSize(String dfpSize) {
		this.dfpSize = dfpSize;
	}

	@Override
	public String getDfpVsize() {
		return dfpVsize;
	}

	@Override
	public void setDfpVsize(String dfpVsize) {
		this.dfpVsize = dfpVsize;
	}

	@Override
	public void setItemId(int itemId) {
		this.subSectionId = itemId;
	}


	@Override
	public String toString() {
		return title;
	}
}
