/*
 * Holds a reader comment mapped from JSON that can also travel inside a Parcel, for example in an
 * Intent or Bundle. The Parcel constructor and writeToParcel carry all six fields.
 */
package com.zalnodex.network.model.motherlode.articledetail;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A reader's comment on an article.
 */
public class FbComment implements Parcelable {

    public String id;
    public String userName;
    public String profileImage;
    public String message;
    public String createdTime;
    public int likeCount;

    public FbComment() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Adding or reordering a
     * field means changing both places, or the values shift into the wrong fields.
     */
    protected FbComment(Parcel in) {
        id = in.readString();
        userName = in.readString();
        profileImage = in.readString();
        message = in.readString();
        createdTime = in.readString();
        likeCount = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(userName);
        dest.writeString(profileImage);
        dest.writeString(message);
        dest.writeString(createdTime);
        dest.writeInt(likeCount);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lets Android rebuild single comments and arrays of them from a Parcel.
     */
    public static final Creator<FbComment> CREATOR = new Creator<FbComment>() {
        @Override
        public FbComment createFromParcel(Parcel in) {
            return new FbComment(in);
        }

        @Override
        public FbComment[] newArray(int size) {
            return new FbComment[size];
        }
    };
}
