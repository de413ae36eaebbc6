/*
 * Adapts a list of Celebrity items for a ListView. Each row shows the item's thumbnail, title,
 * view count and publication date, and is dimmed when ReadSqlite already holds its id. The list is
 * replaced, appended to or emptied through three mutators, and each of them calls
 * notifyDataSetChanged so the ListView redraws. getView then reads the current list by position.
 */
package com.zalnodex.nextplus.celebritylist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnodex.nextplus.pojo.Celebrity;
import com.zalnodex.nextplus.sqlite.ReadSqlite;
import com.zalnodex.nextplus.util.DateUtils;
import com.zalnodex.nextplus.util.LogUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import hk.com.zalnodex.magazine.nextmediaplus.R;

import java.util.ArrayList;

/**
 * A wrapper for rendering celebrity news into ListView.
 */
public class CelebrityNewsAdapter extends BaseAdapter {

	private static final String TAG="CelebrityNewsAdapter";
	Context mContext;
	LayoutInflater mLayoutInflater;
    ArrayList<Celebrity> mCelebrities;

	private final ReadSqlite mReadSqliteHelper;

	/**
	 * Starts with an empty list, so getCount is 0 until setArticles or addArticles is called.
	 */
	public CelebrityNewsAdapter(Context context) {
		mContext = context;
		mCelebrities = new ArrayList<Celebrity>();
		mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mReadSqliteHelper = new ReadSqlite(mContext.getApplicationContext());
	}

    /**
     * Keeps the given list object itself, so a later addArticles or clearAllArticles changes the
     * caller's list too.
     */
    public void setArticles(ArrayList<Celebrity> articles) {
		LogUtil.logD(TAG, "articles.size: " + articles.size());
		mCelebrities = articles;
		notifyDataSetChanged();
	}

	public void addArticles(ArrayList<Celebrity> articles) {
		LogUtil.logD(TAG, "articles.size: " + articles.size());
		mCelebrities.addAll(articles);
		notifyDataSetChanged();
	}

	public void clearAllArticles() {
		mCelebrities.clear();
		notifyDataSetChanged();
	}

    @Override
	public int getCount() {
		return mCelebrities.size();
	}
    
    @Override
	public Celebrity getItem(int position) {
        return mCelebrities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Linear scan that compares action URLs exactly. It returns 0 both for a match on the first
	 * row and when no item matches at all.
	 */
	public int getPositionByActionUrl(String actionURL) {
		for (int i = 0; i < mCelebrities.size(); i++) {
            Celebrity celebrity = mCelebrities.get(i);
			if (celebrity.getActionUrl().compareTo(actionURL) == 0) {
				return i;
			}
		}
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View itemView;
		// Rows are recycled: a non-null convertView is a row built earlier and is bound again
		// here, so every view state below must be set on each call.
		if (convertView != null) {
			itemView = convertView;
		} else {
			itemView = mLayoutInflater.inflate(R.layout.celebrity_news_list_row, null);
		}

		ImageView newsImageView = (ImageView) itemView.findViewById(R.id.newsImageView);
		TextView titleTextView = (TextView) itemView.findViewById(R.id.titleTextView);

        Celebrity item = getItem(position);

		// Load image to ImageView 
		ImageLoader.getInstance().displayImage(item.getWaterfallCellImage().getThumbnail().getUrl(), newsImageView);
		
		// Show title in TextView 
		titleTextView.setText(item.getTitle());

		ViewGroup viewCountAndDateViewGroup = (ViewGroup) itemView.findViewById(R.id.viewCountAndDateViewGroup);
		ImageView viewCountImageView = (ImageView) itemView.findViewById(R.id.viewCountImageView);
		TextView viewCountTextView = (TextView) itemView.findViewById(R.id.viewCountTextView);
		ImageView datetimeImageView = (ImageView) itemView.findViewById(R.id.datetimeImageView);
		TextView datetimeTextView = (TextView) itemView.findViewById(R.id.datetimeTextView);

		// The group is always made visible. The count parts inside it, and the row's alpha (0.65
		// when the id is found in ReadSqlite, otherwise 1), are also set on every bind, because a
		// recycled row keeps the state of the item it last showed.
		viewCountAndDateViewGroup.setVisibility(View.VISIBLE);

		// Show view count
		if (item.getViewCount() ==0){
			viewCountImageView.setVisibility(View.GONE);
			viewCountTextView.setVisibility(View.GONE);
		} else {
			viewCountImageView.setVisibility(View.VISIBLE);
			viewCountTextView.setVisibility(View.VISIBLE);
		}
		// The number is written even when hidden. For example, a count of 12 shows the icon and
		// "12", while a count of 0 hides both.
		viewCountTextView.setText(String.valueOf(item.getViewCount()));
		
		// Show date time
		datetimeTextView.setText(DateUtils.parseEpochDate(mContext, item.getPubDate(), DateUtils
																						.getChineseDateOnlyFormat()));

		// Check is viewed
		itemView.setAlpha(mReadSqliteHelper.checkArticleIdIsEsixt(item.getId()) ? 0.65f : 1  );

		// Keep the action url for lookups by the list
		itemView.setTag(item.getActionUrl());

		return itemView;
	}

}
