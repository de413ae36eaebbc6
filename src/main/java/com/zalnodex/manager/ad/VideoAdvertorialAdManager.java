package com.zalnodex.manager.ad;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zalnodex.manager.APIManager;
import com.zalnodex.network.VolleyUTF8Request;
import com.zalnodex.network.model.motherlode.adtag.AdTagModels;
import com.zalnodex.network.model.motherlode.article.ArticleListModel;
import com.zalnodex.network.model.motherlode.sidemenu.SideMenuModel;
import com.zalnodex.utils.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Video advertorials in video lists: a banner tile for each "VideoAdvertorial" tag of the menu,
 * placed at the tag's (1-based) position; a click on an advertorial opens its
 * click-through address and reports the click.
 */
public class VideoAdvertorialAdManager extends BaseAdManager {

    public static final String TAG = "VideoAdvertorialAdManager";
    public static final String TYPE = "VideoAdvertorial";

    public interface AdLoadedListener {
        void onAdLoaded(ArticleListModel adArticleListModel);
    }

    private static VideoAdvertorialAdManager instance;

    public static synchronized VideoAdvertorialAdManager getInstance() {
        if (instance == null) {
            instance = new VideoAdvertorialAdManager();
        }
        return instance;
    }

    public void insertAdLogic(SideMenuModel sideMenuModel, ArrayList<ArticleListModel> items, List<AdTagModels.AdTag> adTags, final AdLoadedListener listener) {
        if (adTags == null) {
            return;
        }
        for (final AdTagModels.AdTag adTag : adTags) {
            if (!TextUtils.equals(adTag.type, TYPE) || TextUtils.isEmpty(adTag.position) || !TextUtils.isDigitsOnly(adTag.position)) {
                continue;
            }
            final ArticleListModel ad = new ArticleListModel();
            ad.setType(ArticleListModel.TYPE_AD_VIDEO_ADVERT_FIXED_BANNER);
            ad.setAdTags(Collections.singletonList(adTag));
            ad.setAdAbsolutePosition(String.valueOf(Math.max(0, Integer.parseInt(adTag.position) - 1)));
            // an ad arrives after the list is shown, as a loaded ad does
            new Handler(Looper.getMainLooper()).post(() -> listener.onAdLoaded(ad));
        }
    }

    /**
     * Handles the click when the item is a video advertorial.
     *
     * @return true when it was one
     */
    public boolean handleVideoAdvertClick(ArticleListModel item, Context context) {
        if (item == null || item.getType() != ArticleListModel.TYPE_AD_VIDEO_ADVERT) {
            return false;
        }
        String clickThrough = null;
        if (item.getMediaGroup() != null) {
            for (ArticleListModel.MediaGroup group : item.getMediaGroup()) {
                if (!TextUtils.isEmpty(group.getVideoClickThroguh())) {
                    clickThrough = group.getVideoClickThroguh();
                    break;
                }
            }
        }
        if (TextUtils.isEmpty(clickThrough)) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(clickThrough));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }

    /**
     * Reports an impression or click to its tracking address; the answer is not read.
     */
    public void sendData(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        APIManager.getInstance().addToRequestQueue(new VolleyUTF8Request(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtil.ERROR(TAG, "sendData " + error);
            }
        }));
    }
}
