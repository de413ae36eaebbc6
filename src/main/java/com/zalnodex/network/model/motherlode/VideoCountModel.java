/*
 * Maps the video count answer. getContent().getCount() gives the number, which is 0 when the count
 * key is missing.
 */
package com.zalnodex.network.model.motherlode;

/**
 * Answer of the video count API: {"state":"success","content":{"count":3}}.
 */
public class VideoCountModel {

    public String state;

    public Content content;

    public Content getContent() {
        return content;
    }

    public static class Content {
        public int count;

        public int getCount() {
            return count;
        }
    }
}
