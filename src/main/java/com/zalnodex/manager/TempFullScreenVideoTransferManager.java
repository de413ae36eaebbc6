/*
 * Keeps, in one lazily created shared instance, an article list and the ad-playback objects
 * (loader, manager, display container, player callbacks, player wrapper and loaded ad) so that one
 * screen can hand them to a fullscreen video screen, which reads them back through the getters.
 * The article list is copied into a list this object owns, while every other setter stores the
 * caller's reference as given. Nothing is cleared automatically; each reference stays reachable
 * from the static instance until it is set again. The nested player wrapper forwards IMA player
 * calls to whichever player is attached through setCallbacks at that moment.
 */
package com.zalnodex.manager;

import android.util.Log;

import com.google.ads.interactivemedia.v3.api.Ad;
import com.google.ads.interactivemedia.v3.api.AdDisplayContainer;
import com.google.ads.interactivemedia.v3.api.AdPodInfo;
import com.google.ads.interactivemedia.v3.api.AdsLoader;
import com.google.ads.interactivemedia.v3.api.AdsManager;
import com.google.ads.interactivemedia.v3.api.player.AdMediaInfo;
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;
import com.zalnodex.network.model.motherlode.article.ArticleListModel;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds fullscreen video data so the fullscreen video player can load it quickly.
 * <p/>
 * Warning: the data is kept by a static instance, so release the references
 * once you are done with them, otherwise they will leak.
 */
public class TempFullScreenVideoTransferManager {

    public static TempFullScreenVideoTransferManager instance;

    /**
     * Creates the shared instance on the first call and returns that same object on every later
     * call, as long as nothing reassigns the public static field.
     */
    public static TempFullScreenVideoTransferManager getInstance() {
        if (instance == null) {
            instance = new TempFullScreenVideoTransferManager();
        }
        return instance;
    }

    /**
     * Starts empty and is never replaced by the setter, only refilled, so a reference obtained
     * from getTempArticleListModels sees later updates.
     */
    public ArrayList<ArticleListModel> tempArticleListModels = new ArrayList<>();
    public AdsLoader adsLoader;
    public AdsManager adsManager;
    public List<VideoAdPlayer.VideoAdPlayerCallback> imaVideoAdPlayerCallbacks;
    public VideoFullScreenLoadMoreCallBack loadMoreCallBack;
    public VideoAdPlayerWrapper videoAdPlayerWrapper;
    public AdDisplayContainer adDisplayContainer;
    public Ad loadedAd;

    /**
     * Clears, then copies the given items, so the stored list shares the caller's elements but not
     * the caller's list object, and later changes to the caller's list are not seen here. A null
     * argument makes addAll throw after the clear, leaving the list empty. Returns this so it can
     * be chained with setVideoFullScreenLoadMoreCallBack.
     */
    public TempFullScreenVideoTransferManager setTempArticleListModels(ArrayList<ArticleListModel> articleListModels) {
        tempArticleListModels.clear();
        tempArticleListModels.addAll(articleListModels);
        return this;
    }

    /**
     * Returns the live internal list, not a copy; changes made through it are seen by every other
     * reader of the shared instance.
     */
    public ArrayList<ArticleListModel> getTempArticleListModels() {
        return tempArticleListModels;
    }

    public void setAdsLoader(AdsLoader adsLoader) {
        this.adsLoader = adsLoader;
    }

    public AdsLoader getAdsLoader() {
        return adsLoader;
    }

    public void setAdsManager(AdsManager adsManager) {
        this.adsManager = adsManager;
    }

    public AdsManager getAdsManager() {
        return adsManager;
    }

    public void setImaVideoAdPlayerCallbacks(List<VideoAdPlayer.VideoAdPlayerCallback> imaVideoAdPlayerCallbacks) {
        this.imaVideoAdPlayerCallbacks = imaVideoAdPlayerCallbacks;
    }

    public List<VideoAdPlayer.VideoAdPlayerCallback> getImaVideoAdPlayerCallbacks() {
        return imaVideoAdPlayerCallbacks;
    }

    /**
     * Single-method hook stored by setVideoFullScreenLoadMoreCallBack; this class only stores and
     * returns it and never calls it.
     */
    public interface VideoFullScreenLoadMoreCallBack {
        void notifyDataSetChanged();
    }

    public TempFullScreenVideoTransferManager setVideoFullScreenLoadMoreCallBack(VideoFullScreenLoadMoreCallBack loadMoreCallBack) {
        this.loadMoreCallBack = loadMoreCallBack;
        return this;
    }

    public VideoFullScreenLoadMoreCallBack getVideoFullScreenLoadMoreCallBack() {
        return loadMoreCallBack;
    }

    public void setVideoAdPlayerWrapper(VideoAdPlayerWrapper videoAdPlayerWrapper) {
        this.videoAdPlayerWrapper = videoAdPlayerWrapper;
    }

    public VideoAdPlayerWrapper getVideoAdPlayerWrapper() {
        return videoAdPlayerWrapper;
    }

    public void setAdDisplayContainer(AdDisplayContainer adDisplayContainer) {
        this.adDisplayContainer = adDisplayContainer;
    }

    public AdDisplayContainer getAdDisplayContainer() {
        return adDisplayContainer;
    }

    public void setLoadedAd(Ad loadedAd) {
        this.loadedAd = loadedAd;
    }

    /**
     * Reads the click-through URL by reflection: it looks up a no-argument method named
     * getClickThruUrl declared directly on the loaded ad's runtime class, makes it accessible and
     * invokes it. getDeclaredMethod ignores inherited methods, so when the concrete class does not
     * declare one, the NoSuchMethodException branch logs and null is returned. Null is also
     * returned when no ad has been set.
     */
    public String getAdClickThru() {
        String adClickThru = null;
        try {
            if (loadedAd != null) {
                Method getClickThruUrl = loadedAd.getClass().getDeclaredMethod("getClickThruUrl");
                getClickThruUrl.setAccessible(true);
                adClickThru = (String) getClickThruUrl.invoke(loadedAd);
            }
        } catch (NoSuchMethodException ex) {
            Log.e("TempFullScreenVideoTran", "getAdClickThru: " + ex);
        } catch (IllegalAccessException ex) {
            Log.e("TempFullScreenVideoTran", "getAdClickThru: " + ex);
        } catch (InvocationTargetException ex) {
            Log.e("TempFullScreenVideoTran", "getAdClickThru: " + ex);
        }
        return adClickThru;
    }

    /**
     * Converts the ad's skip offset from seconds to milliseconds, or -1 when no ad is set. The
     * cast binds before the multiply, so the fraction is dropped first: an offset of 5.7 becomes 5
     * and then 5000.
     */
    public long getAdSkippableAt() {
        return loadedAd == null ? -1L : (long) loadedAd.getSkipTimeOffset() * 1000L;
    }

    /**
     * Only checks that the list field is non-null; it is filled at construction and the setter
     * refills rather than replaces it, so this stays true unless the public field is set to null
     * directly.
     */
    public boolean isValid() {
        return tempArticleListModels != null;
    }

    /**
     * Forwards each VideoAdPlayer call to the player given to setCallbacks. With no player
     * attached, the void calls do nothing and getAdProgress answers VIDEO_TIME_NOT_READY;
     * getVolume answers 0 whether or not a player is attached.
     */
    public static class VideoAdPlayerWrapper implements VideoAdPlayer {

        public VideoAdPlayer callbacks;

        public void setCallbacks(VideoAdPlayer callbacks) {
            this.callbacks = callbacks;
        }

        public VideoAdPlayer getCallbacks() {
            return callbacks;
        }

        @Override
        public void playAd(AdMediaInfo adMediaInfo) {
            if (getCallbacks() != null) {
                getCallbacks().playAd(adMediaInfo);
            }
        }

        @Override
        public void stopAd(AdMediaInfo adMediaInfo) {
            if (getCallbacks() != null) {
                getCallbacks().stopAd(adMediaInfo);
            }
        }

        @Override
        public void pauseAd(AdMediaInfo adMediaInfo) {
            if (getCallbacks() != null) {
                getCallbacks().pauseAd(adMediaInfo);
            }
        }

        @Override
        public void loadAd(AdMediaInfo adMediaInfo, AdPodInfo adPodInfo) {
            if (getCallbacks() != null) {
                getCallbacks().loadAd(adMediaInfo, adPodInfo);
            }
        }

        @Override
        public VideoProgressUpdate getAdProgress() {
            if (getCallbacks() != null) {
                return getCallbacks().getAdProgress();
            } else {
                return VideoProgressUpdate.VIDEO_TIME_NOT_READY;
            }
        }

        /**
         * A callback added while no player is attached is dropped, not queued, so a player
         * attached later will not receive it.
         */
        @Override
        public void addCallback(VideoAdPlayerCallback videoAdPlayerCallback) {
            if (getCallbacks() != null) {
                getCallbacks().addCallback(videoAdPlayerCallback);
            }
        }

        @Override
        public void removeCallback(VideoAdPlayerCallback videoAdPlayerCallback) {
            if (getCallbacks() != null) {
                getCallbacks().removeCallback(videoAdPlayerCallback);
            }
        }

        @Override
        public int getVolume() {
            return 0;
        }

        @Override
        public void release() {
            if (getCallbacks() != null) {
                getCallbacks().release();
            }
        }
    }

}
