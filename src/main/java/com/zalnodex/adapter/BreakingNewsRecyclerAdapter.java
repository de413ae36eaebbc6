/*
 * Shows breaking-news headlines in a strip that appears endless, because it reports
 * Integer.MAX_VALUE items and maps each adapter position back to a headline with position modulo
 * the list size. Tapping a headline turns the whole marquee list into article models, marks the
 * tapped one as selected, and opens it in an ArticleDetailContainerFragment through MainActivity.
 * The page is titled with the menu's parent name when there is one.
 */
package com.zalnodex.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zalnodex.R;
import com.zalnodex.activity.MainActivity;
import com.zalnodex.fragment.page.detail.ArticleDetailContainerFragment;
import com.zalnodex.manager.SideMenuManager;
import com.zalnodex.network.model.motherlode.BreakingNewsMarqueeModel;
import com.zalnodex.network.model.motherlode.article.ArticleListModel;
import com.zalnodex.network.model.motherlode.sidemenu.SideMenuModel;

import java.util.ArrayList;
import java.util.List;

public class BreakingNewsRecyclerAdapter extends RecyclerView.Adapter<BreakingNewsRecyclerAdapter.ViewHolder>  {

    public List<BreakingNewsMarqueeModel> marqueeList;
    public static final String ARTICLE_A = "article?a=";
    public SideMenuModel menu;
    public Context context;
    /**
     * Position recorded by the caller through setLastPosition and read back by getCurrentPosition;
     * the adapter itself never updates it.
     */
    public int lastPosition = 0;

    public BreakingNewsRecyclerAdapter(List<BreakingNewsMarqueeModel> marqueeList, SideMenuModel menu, Context context) {
        this.marqueeList = marqueeList;
        this.menu = menu;
        this.context = context;
    }

    public int getCurrentPosition() {
        return lastPosition;
    }

    @Override
    public int getItemViewType(int position) {
        // Wraps the position before asking the base class, whose default returns 0, so every row
        // uses one view type.
        return super.getItemViewType(position % marqueeList.size());
    }

    @Override
    public int getItemCount() {
        return Integer.MAX_VALUE;
    }

    public void setLastPosition(int lastPosition) {
        this.lastPosition = lastPosition;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView text;

        public ViewHolder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.breaking_news_title);
        }

    }

    public void startDetailFragment(int position) {

        ArrayList<ArticleListModel> articleList = new ArrayList<>();

        // Each marquee entry becomes an article carrying its brand id, its link and the id parsed
        // from that link, so the detail screen can page through all headlines and not only the
        // tapped one; a link without the article marker gets an empty id.
        for (BreakingNewsMarqueeModel model : marqueeList) {
            String articleId = "";
            if(model.getLink().contains(ARTICLE_A)) {
                // The offset 10 is the length of ARTICLE_A. The id runs to the first "&", so
                // "article?a=123&s=1" gives "123". A link with no "&" takes the id to the end.
                int start = model.getLink().indexOf(ARTICLE_A) + 10;
                int end = model.getLink().indexOf("&", start);
                articleId = model.getLink().substring(start, end < 0 ? model.getLink().length() : end);
            }
            ArticleListModel article = new ArticleListModel();
            article.setBrandId(String.valueOf(model.getBrandId()));
            article.setDeeepLinkUrl(model.getLink());
            article.setMlArticleId(articleId);
            articleList.add(article);
        }

        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("arg_article_data", articleList);
        if(SideMenuManager.getInstance().findMenuParent(menu.getMenuId()) != null)
            bundle.putString("arg_title", SideMenuManager.getInstance().findMenuParent(menu.getMenuId()).getDisplayName());
        else
            bundle.putString("arg_title", menu.getDisplayName());
        // The raw position is wrapped back into the list: position 7 with three headlines selects
        // index 1.
        bundle.putInt("arg_article_selected_position", position % marqueeList.size());
        bundle.putBoolean("arg_is_deep_link", true);

        ArticleDetailContainerFragment fragment = new ArticleDetailContainerFragment();
        fragment.setArguments(bundle);

        ((MainActivity)context).switchFragment(fragment);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
           holder.text.setText(marqueeList.get(position % marqueeList.size()).getTitle());
           holder.text.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                    // Uses the position captured at bind time; startDetailFragment wraps it with
                    // the modulo.
                    startDetailFragment(position);
               }
           });
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.breaking_news_layout, parent, false);
        // Each item is as wide as the RecyclerView, so one headline fills the strip at a time;
        // this reads the parent's width, so the parent must already be laid out.
        v.getLayoutParams().width = parent.getWidth();
        return new ViewHolder(v);
    }



}
