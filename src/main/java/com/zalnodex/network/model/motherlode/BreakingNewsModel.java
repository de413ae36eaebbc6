/*
 * Maps the marquee answer in two levels: call getContent() and then getMarquees(). Either step
 * yields null when its JSON key is absent.
 */
package com.zalnodex.network.model.motherlode;

import java.util.ArrayList;

/**
 * Answer of MarqueeList: {"state":"success","content":{"marquees":[...]}}.
 */
public class BreakingNewsModel {

    public String state;

    public Content content;

    public String getState() {
        return state;
    }

    public Content getContent() {
        return content;
    }

    public static class Content {
        public ArrayList<BreakingNewsMarqueeModel> marquees;

        public ArrayList<BreakingNewsMarqueeModel> getMarquees() {
            return marquees;
        }
    }
}
