/*
 * Carries one video ad's settings (kind, size, landing and image locations, ad tag, VAST data,
 * tracking strings and playlist position) and flattens them into an Android Parcel so the object
 * can travel in Bundles or Intents. writeToParcel and the Parcel constructor walk the same
 * thirteen fields in the same order, and CREATOR is how the framework rebuilds an instance from
 * that stream.
 */
package com.zalnodex.nextplus.pojo;

import android.os.Parcel;
import android.os.Parcelable;

public class VideoAd extends SuperVideo implements Parcelable {

    /**
     * These are the ad kind constants; setType stores any int without checking it against them.
     */
    public final static int BANNER = 1;
    public final static int ADVERTORIAL = 2;
    public final static int IN_STREAM = 3;
    public final static int PRE_ROLL = 4;
    private int size;
    private int type;
    private String landingUrl;
    private String adTag;
    private String imgPath;
    private int playerPlaylistPos;
    private int nextPlayItemId;
    private String vastXml;
    private String mediaFile;
    private String impression;
    private String tracking;
    private int impressed;
    private String vsizes;

    public String getImpression() {
        return impression;
    }

    public void setImpression(String impression) {
        this.impression = impression;
    }

    public String getTracking() {
        return tracking;
    }

    public void setTracking(String tracking) {
        this.tracking = tracking;
    }

    public int getImpressed() {
        return impressed;
    }

    public void setImpressed(int impressed) {
        this.impressed = impressed;
    }

    public String getVsizes() {
        return vsizes;
    }

    public void setVsizes(String vsizes) {
        this.vsizes = vsizes;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getLandingUrl() {
        return landingUrl;
    }

    public void setLandingUrl(String landingUrl) {
        this.landingUrl = landingUrl;
    }

    public String getAdTag() {
        return adTag;
    }

    public void setAdTag(String adTag) {
        this.adTag = adTag;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public int getPlayerPlaylistPos() {
        return playerPlaylistPos;
    }

    public void setPlayerPlaylistPos(int playerPlaylistPos) {
        this.playerPlaylistPos = playerPlaylistPos;
    }

    public String getVastXml() {
        return vastXml;
    }

    public void setVastXml(String vastXml) {
        this.vastXml = vastXml;
    }

    public String getMediaFile() {
        return mediaFile;
    }

    public void setMediaFile(String mediaFile) {
        this.mediaFile = mediaFile;
    }

    /**
     * This constructor is written out because declaring the Parcel constructor removes Java's
     * implicit no-arg one. It leaves every field at its default of 0 or null.
     */
    public VideoAd() {
    }

    @Override
    public int describeContents() {
        // Zero says the flattened form holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.size);
        parcel.writeInt(this.type);
        parcel.writeString(this.landingUrl);
        parcel.writeString(this.adTag);
        parcel.writeString(this.imgPath);
        parcel.writeInt(this.playerPlaylistPos);
        parcel.writeInt(this.nextPlayItemId);
        // mediaFile goes before vastXml, the reverse of their declaration order. The Parcel
        // constructor reads them in this same order, and swapping either side alone would put each
        // string into the other field.
        parcel.writeString(this.mediaFile);
        parcel.writeString(this.vastXml);
        parcel.writeString(this.impression);
        parcel.writeString(this.tracking);
        parcel.writeInt(this.impressed);
        parcel.writeString(this.vsizes);
    }

    public int getNextPlayItemId() {
        return nextPlayItemId;
    }

    public void setNextPlayItemId(int nextPlayItemId) {
        this.nextPlayItemId = nextPlayItemId;
    }


    /**
     * Android looks up this static field by name to unmarshal the class. newArray only allocates,
     * leaving every slot null.
     */
    public static final Parcelable.Creator<VideoAd> CREATOR = new Parcelable.Creator<VideoAd>() {
        @Override
        public VideoAd createFromParcel(Parcel in) {
            return new VideoAd(in);
        }

        @Override
        public VideoAd[] newArray(int size) {
            return new VideoAd[size];
        }
    };

    /**
     * Reads the values back in exactly the write order. A Parcel has no field names, so a new
     * field must go at the same position in both methods, or every later value shifts.
     */
    public VideoAd(Parcel parcel) {
        this.size = parcel.readInt();
        this.type = parcel.readInt();
        this.landingUrl = parcel.readString();
        this.adTag = parcel.readString();
        this.imgPath = parcel.readString();
        this.playerPlaylistPos = parcel.readInt();
        this.nextPlayItemId = parcel.readInt();
        this.mediaFile = parcel.readString();
        this.vastXml = parcel.readString();
        this.impression = parcel.readString();
        this.tracking = parcel.readString();
        this.impressed = parcel.readInt();
        this.vsizes = parcel.readString();
    }
}
