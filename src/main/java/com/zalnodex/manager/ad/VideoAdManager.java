/*
 * Tracks which video ads are due: flags for preroll, TW preroll and postroll, and a play counter
 * for instream ads. The fields start false and zero, so init must run before any preroll or
 * postroll counts as due. Entering another side menu re-arms both prerolls, while another sub menu
 * re-arms only the TW preroll. Callers clear the flags through the setters once an ad has played
 * and advance the counter with increaseInstreamCounter.
 */
package com.zalnodex.manager.ad;

import android.text.TextUtils;

import com.zalnodex.network.model.motherlode.adtag.AdTagModels;

/**
 * When video ads play: one preroll (TW builds: one TW preroll) per menu visited, a postroll after
 * content, and an instream ad every few plays (the tag's frequency, DEFAULT_INSTREAM_FREQUENCY
 * without one).
 */
public class VideoAdManager {

    public static final int DEFAULT_INSTREAM_FREQUENCY = 3;

    private static VideoAdManager instance;

    private boolean needPreroll;
    private boolean needTwPreroll;
    private boolean needPostroll;
    private boolean forceSkipInstream;
    private int instreamCounter;
    private String lastSideMenuId;
    private String lastSubMenuId;

    public static synchronized VideoAdManager getInstance() {
        if (instance == null) {
            instance = new VideoAdManager();
        }
        return instance;
    }

    public void init() {
        needPreroll = true;
        needTwPreroll = true;
        needPostroll = true;
        forceSkipInstream = false;
        instreamCounter = 0;
        lastSideMenuId = null;
        lastSubMenuId = null;
    }

    public void resetPreRollLogicIfSideMenuIDChange(String sideMenuId) {
        // The comparison is null-safe: after init the first non-null id re-arms the prerolls,
        // while a null id changes nothing.
        if (!TextUtils.equals(lastSideMenuId, sideMenuId)) {
            lastSideMenuId = sideMenuId;
            needPreroll = true;
            needTwPreroll = true;
        }
    }

    public void resetPreRollLogicIfSubMenuIDChange(String subMenuId) {
        // The plain preroll is not re-armed here, only the TW one.
        if (!TextUtils.equals(lastSubMenuId, subMenuId)) {
            lastSubMenuId = subMenuId;
            needTwPreroll = true;
        }
    }

    public boolean isNeedPreRoll() {
        return needPreroll;
    }

    public void setNeedPreroll(boolean needPreroll) {
        this.needPreroll = needPreroll;
    }

    public boolean isNeedTwPreRoll() {
        return needTwPreroll;
    }

    public void setNeedTwPreroll(boolean needTwPreroll) {
        this.needTwPreroll = needTwPreroll;
    }

    public boolean isNeedPostRoll() {
        return needPostroll;
    }

    public void setNeedPostroll(boolean needPostroll) {
        this.needPostroll = needPostroll;
    }

    /**
     * The skip stays in force until it is set false again or init runs.
     */
    public void setForceSkipInstream(boolean forceSkipInstream) {
        this.forceSkipInstream = forceSkipInstream;
    }

    public void increaseInstreamCounter() {
        instreamCounter++;
    }

    public int getInstreamCounter() {
        return instreamCounter;
    }

    /**
     * True on every frequency-th play with a tag, unless the next instream is to be skipped.
     */
    public boolean isNeedInstream(AdTagModels.AdTag adTag) {
        // A tag with no tag text never asks for an instream ad.
        if (adTag == null || TextUtils.isEmpty(adTag.getTag())) {
            return false;
        }
        if (forceSkipInstream) {
            return false;
        }
        // A frequency of zero or below falls back to DEFAULT_INSTREAM_FREQUENCY.
        int frequency = adTag.getFrequency() > 0 ? adTag.getFrequency() : DEFAULT_INSTREAM_FREQUENCY;
        // With frequency 3, counters 3, 6 and 9 give true and 1, 2 and 4 give false; a counter of
        // 0 never does, so no instream plays before the first counted play.
        return instreamCounter > 0 && instreamCounter % frequency == 0;
    }

    public boolean isNeedTwInstream(AdTagModels.AdTag adTag) {
        // A TW instream is due only after the TW preroll has been marked done.
        return !needTwPreroll && isNeedInstream(adTag);
    }
}
