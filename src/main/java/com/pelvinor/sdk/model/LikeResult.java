package com.pelvinor.sdk.model;

/**
 * Result of a like request: "like" or "dislike", the media's like count after it, and its share id.
 */
public class LikeResult {
    public String like;
    public int likeCount;
    public String shareId;

    public LikeResult() {
    }
}
