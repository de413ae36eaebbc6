/*
 * Supplies ViewPager pages, one fragment per article, from the adapter's own copy of the article
 * list. getItem packs the side menu id, the article, its position and an optional theme id into a
 * Bundle, then picks the fragment by article type. Types 1, 3 and 4 give an article detail page
 * with its ids and a video flag, and type 6 gives a web page showing the article's deep link. Any
 * other type gives an ad page.
 */
package com.zalnodex.adapter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.zalnodex.fragment.base.BaseFragment;
import com.zalnodex.fragment.page.detail.ArticleDetailFlipAdFragment;
import com.zalnodex.fragment.page.detail.ArticleDetailFragment;
import com.zalnodex.fragment.page.web.WebViewFragment;
import com.zalnodex.network.model.motherlode.article.ArticleListModel;
import com.zalnodex.network.model.motherlode.sidemenu.SideMenuModel;

import java.util.ArrayList;

public class ArticleDetailAdapter extends FragmentStatePagerAdapter {

    public final ArrayList<ArticleListModel> articles;
    public SideMenuModel sideMenu;
    public String themeId;

    public ArticleDetailAdapter(FragmentManager fm, ArrayList<ArticleListModel> articles, SideMenuModel sideMenu, String themeId) {
        super(fm);
        this.sideMenu = sideMenu;
        // Copies the given list, so later changes to the caller's list do not alter the pages;
        // setArticleModels replaces them instead.
        this.articles = new ArrayList<>();
        ArticleDetailAdapter.this.articles.addAll(articles);
        this.themeId = themeId;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    public ArticleListModel getArticleModel(int position) {
        return articles == null ? new ArticleListModel() : articles.get(position);
    }

    @Override
    public int getCount() {
        return articles.size();
    }

    public String getTitle(int position) {
        // Returns an empty string for any position at or past the end instead of throwing.
        return articles.size() > 0 && position < articles.size() ? articles.get(position).getLabel() : "";
    }

    public void setArticleModels(ArrayList<ArticleListModel> articleModelList){
        // Replaces the contents in place; no change notification is sent from here.
        articles.clear();
        articles.addAll(articleModelList);
    }

    @Override
    public BaseFragment getItem(int position) {
        Bundle data = new Bundle();
        // Requires a non-null sideMenu, since every page receives its menu id.
        data.putString("arg_side_menu_id", sideMenu.getMenuId());
        data.putParcelable("arg_article", articles.get(position));
        data.putInt("arg_article_selected_position", position);
        // Added only when non-empty, so pages without a theme see no "arg_theme_id" key.
        if (!TextUtils.isEmpty(themeId)) data.putString("arg_theme_id", themeId);
        BaseFragment fragment;
        if (1 == articles.get(position).getType() || 3 == articles.get(position).getType() || 4 == articles.get(position).getType()) {
            fragment = new ArticleDetailFragment();
            data.putString("arg_article_id", articles.get(position).getMlArticleId());
            data.putString("arg_old_article_id", articles.get(position).getBrandArticleId());
            data.putString("arg_old_article_issue_date", articles.get(position).getIssueId());
            // The flag is only ever set to true; for other menus the key is absent from the
            // Bundle.
            if (sideMenu.isVideoLayout()) {
                data.putBoolean("arg_is_video_page", true);
            }
        } else if (6 == articles.get(position).getType()) {
            fragment = new WebViewFragment();
            // The title is passed as null, while the URL comes from the article's deep link.
            data.putString("arg_title", null);
            data.putString("arg_url", articles.get(position).getDeeepLinkUrl());
        } else {
            // Any other type, including unknown ones, gets the ad page with only the common
            // arguments.
            fragment = new ArticleDetailFlipAdFragment();
        }
        fragment.setArguments(data);
        return fragment;
    }
}
