package com.zalnodex.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.fragment.app.Fragment;

import com.zalnodex.fragment.page.detail.ArticleDetailFragment;
import com.zalnodex.fragment.page.listing.ArticleListFragment;

import java.lang.ref.WeakReference;

/**
 * Runs a page's delayed refresh on the main thread: REFRESH_LIST loads a list page's rows,
 * UPDATE_DETAIL_LAYOUT lays out an article page. A page already gone is skipped.
 */
public class PageSelectHandler extends Handler {

    public static final int REFRESH_LIST = 3001;
    public static final int UPDATE_DETAIL_LAYOUT = 3002;

    private final WeakReference<Fragment> fragment;

    public PageSelectHandler(Fragment fragment) {
        super(Looper.getMainLooper());
        this.fragment = new WeakReference<>(fragment);
    }

    @Override
    public void handleMessage(Message msg) {
        Fragment page = fragment.get();
        if (page == null || !page.isAdded()) {
            return;
        }
        if (msg.what == REFRESH_LIST && page instanceof ArticleListFragment) {
            ((ArticleListFragment) page).onRefresh();
        } else if (msg.what == UPDATE_DETAIL_LAYOUT && page instanceof ArticleDetailFragment) {
            ((ArticleDetailFragment) page).updateDetailLayout();
        }
    }
}
