/*
 * Shows the articles saved in ClipboardSqlite as a grid and lets the user open or delete them. On
 * each resume createSqliteDB reloads every row and splits it into parallel lists of ids, captions,
 * dates, photo paths and selection flags. These lists share one index with ClipboardDataList and
 * with the grid position. A long press enters delete mode and selects an item, taps then toggle
 * selection, and deleteClick removes the selected rows from the database and from every list. The
 * back key, or unselecting the last item, leaves delete mode, and outside that mode a tap opens
 * ArticleDetailsGroupActivity over all clips.
 */
package com.zalnodex.nextplus.clipboard;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.appcompat.app.ActionBar;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zalnodex.nextplus.BaseActivity;
import com.zalnodex.nextplus.articledetails.ArticleDetailsGroupActivity;
import com.zalnodex.nextplus.global.CategoriesData;
import com.zalnodex.nextplus.pojo.AdTag;
import com.zalnodex.nextplus.pojo.Article;
import com.zalnodex.nextplus.pojo.Categories;
import com.zalnodex.nextplus.pojo.ClipboardData;
import com.zalnodex.nextplus.sqlite.ClipboardSqlite;
import com.zalnodex.nextplus.util.BadgeHelper;
import com.zalnodex.nextplus.util.LogUtil;
import com.zalnodex.nextplus.util.PixelTrackerHelper;
import com.zalnodex.nextplus.util.Util;

import hk.com.zalnodex.magazine.nextmediaplus.R;

import java.util.ArrayList;

public class ClipboardFragment extends Fragment implements AdapterView.OnItemLongClickListener,
		AdapterView.OnItemClickListener {

	private Resources res;
	private GridView bookmarkGridview;
	private ArrayList<ClipboardData> ClipboardDataList;
	private ArrayList<String> newsCaption;
	private ArrayList<String> newsPhotoPath;
	private ArrayList<Integer> arcticleId;
	private ArrayList<Long> newsDate;
	/**
	 * One flag per grid item, true when that item is selected for deletion; it is kept the same
	 * length as the other parallel lists.
	 */
	private ArrayList<Boolean> isDeleteSelected;
	private ClipboardListAdapter mClipboardListAdapter;
	private ClipboardSqlite mSqliteHelper;
	private RelativeLayout noBookmark;
	/**
	 * Delete mode is turned on only by a long press. Every path that turns it off also resets
	 * countDeleteData to 0 and re-enables long clicks.
	 */
	boolean isDeleteMode = false;
	int countDeleteData = 0;
	private ClipboardActivity clipboardActivity;
	private boolean hasActionBar;
	private ActionBar actionBar;

	private int cateId;
	private String cateName;

	public static final String CLIPBOARD_HAS_ACTION_BAR_KEY = "clipboard_has_action_bar_key";

	/**
	 * Inflated only in the branch without an action bar; the other uses of it are guarded by
	 * !hasActionBar.
	 */
	private ImageView actionBarDelete;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.clipboard_fragment, container, false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Finds the category whose action URL is "/clips", ignoring case. If several match, the
		// last one wins; if none match, cateId stays 0 and cateName null. Both values are sent
		// with each opened article, and cateId is also used by logView.
		ArrayList<Categories> categoriesList = CategoriesData.getCategoriesDataObject().getCategoriesList();
		for (int i = 0; i < categoriesList.size(); i++) {
			if (categoriesList.get(i).getActionUrl().equalsIgnoreCase("/clips")) {
				cateId = categoriesList.get(i).getId();
				cateName = categoriesList.get(i).getName();
			}
		}

		clipboardActivity = (ClipboardActivity) getActivity();
		res = getResources();
		// Read from the arguments set by ClipboardActivity, with true used when the key is absent.
		hasActionBar = getArguments().getBoolean(CLIPBOARD_HAS_ACTION_BAR_KEY, true);
		LogUtil.logI("ku actionbar", hasActionBar + "");
		bookmarkGridview = (GridView) getView().findViewById(R.id.bookmark_gridview);
		noBookmark = (RelativeLayout) getView().findViewById(R.id.no_bookmark);

		// With an action bar, the title and styling are set on it. Otherwise the activity's tab
		// bar gets the title and a delete button, which createSqliteDB keeps hidden until a long
		// press.
		if (clipboardActivity.hasActionBar()) {
			try {

				actionBar = clipboardActivity.getSupportActionBar();
				actionBar.setBackgroundDrawable(Drawable.createFromXml(res, res
						.getXml(R.drawable.actionbar_bg_style_2)));
				actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
				actionBar.setDisplayShowCustomEnabled(false);
				actionBar.setDisplayHomeAsUpEnabled(true);
				actionBar.setHomeButtonEnabled(true);
				actionBar.setDisplayShowTitleEnabled(true);
				actionBar.setTitle(Html.fromHtml("<font color='#2f9bd6'>" + "收藏" + "</font>"));

			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			clipboardActivity.setTabHorizontalActionBarBackEnabled(false);
			clipboardActivity.setTabHorizontalActionBarTitle("收藏");
			clipboardActivity.showTabHorizontalActionBar();
			actionBarDelete = (ImageView) LayoutInflater.from(getActivity()).inflate(
					R.layout.clipboard_delete_menu_btn, null);
			((ClipboardActivity) getActivity()).addTabHorizontalActionBarMenuItem(actionBarDelete);
			// deleteClick leaves delete mode, so the button is hidden again right after it runs.
			actionBarDelete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					deleteClick();
					actionBarDelete.setVisibility(View.INVISIBLE);
				}
			});
		}

		((BaseActivity) getActivity()).getSideMenuExpandableListAdapter().setSelectedSideMenuItem("收藏", "");
		((BaseActivity) getActivity()).getSideMenuExpandableListAdapter().notifyDataSetChanged();
	}

	/**
	 * Records cateId as the last category index, then calls PixelTrackerHelper.log with a null
	 * argument.
	 */
	private void logView() {
		CategoriesData.getCategoriesDataObject().setLastCategoriesIndexById(cateId);
		PixelTrackerHelper.log(null);
	}

	@Override
	public void onResume() {
		super.onResume();

		if (clipboardActivity.hasActionBar()) {
			actionBar = ((ClipboardActivity) getActivity()).getSupportActionBar();
			actionBar.setIcon(Util.getActionBarDrawerIndicatorWithBadge(getActivity(),
					BadgeHelper.getInstance().getTotalCounter(getActivity()), "app_logo"));
		}

		// Reloads the clips on every resume, which also resets delete mode and replaces all the
		// parallel lists. The adapter is created afterwards so that it is built from the new
		// lists.
		createSqliteDB();

		// The root view must be focusable and focused to receive the back key through the listener
		// below.
		getView().setFocusableInTouchMode(true);
		getView().requestFocus();
		getView().setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {

				LogUtil.logI("ku", "keyCode: " + keyCode);

				boolean ret = false;

				switch (keyCode) {
				// KEYCODE_BACK: leave delete mode
				case KeyEvent.KEYCODE_BACK:

					// In delete mode, back clears every selection flag, leaves the mode and
					// returns true to consume the key. Otherwise it returns false, so the activity
					// handles back as usual.
					if (isDeleteMode) {
						for (int i = 0; i < isDeleteSelected.size(); i++) {
							if (isDeleteSelected.get(i) == true) {
								isDeleteSelected.remove(i);
								isDeleteSelected.add(i, false);
							}
						}
						mClipboardListAdapter.notifyDataSetChanged();
						setHasOptionsMenu(false);
						isDeleteMode = false;
						bookmarkGridview.setLongClickable(true);
						countDeleteData = 0;

						if (!hasActionBar) {
							actionBarDelete.setVisibility(View.INVISIBLE);
						}

						ret = true;
					}

					break;
				}

				return ret;

			}

		});
		// Built after createSqliteDB so it gets the fresh lists. deleteClick later shrinks these
		// same list objects in place and calls notifyDataSetChanged.
		mClipboardListAdapter = new ClipboardListAdapter(getActivity(), newsCaption, newsDate, newsPhotoPath,
				isDeleteSelected);
		bookmarkGridview.setAdapter(mClipboardListAdapter);
		bookmarkGridview.setLongClickable(true);
		bookmarkGridview.setOnItemClickListener(this);
		bookmarkGridview.setOnItemLongClickListener(this);

		logView();

	}

	/**
	 * Needs the views found in onActivityCreated, so it must run after that method. It queries all
	 * clip rows and rebuilds every parallel list in row order, with all flags false. An empty
	 * result shows the no-bookmark view instead of the grid.
	 */
	private void createSqliteDB() {
		mSqliteHelper = new ClipboardSqlite(getActivity().getApplicationContext());
		ClipboardDataList = mSqliteHelper.queryAll();

		arcticleId = new ArrayList<Integer>();
		newsDate = new ArrayList<Long>();
		newsCaption = new ArrayList<String>();
		newsPhotoPath = new ArrayList<String>();
		isDeleteSelected = new ArrayList<Boolean>();
		isDeleteMode = false;
		countDeleteData = 0;
		setHasOptionsMenu(false);
		if (!hasActionBar) {
			actionBarDelete.setVisibility(View.INVISIBLE);
		}
		if (ClipboardDataList.size() > 0) {
			for (int i = 0; i < ClipboardDataList.size(); i++) {

				arcticleId.add(ClipboardDataList.get(i).getArticle_id());
				newsDate.add(ClipboardDataList.get(i).getDate());
				newsPhotoPath.add(ClipboardDataList.get(i).getPath());
				newsCaption.add(ClipboardDataList.get(i).getCaption());
				isDeleteSelected.add(false);
			}
			bookmarkGridview.setVisibility(View.VISIBLE);
			noBookmark.setVisibility(View.GONE);
		} else {
			bookmarkGridview.setVisibility(View.GONE);
			noBookmark.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Long clicks are disabled during delete mode, so this only starts the mode: it flags the
	 * pressed item, counts it as the first selection and shows the delete menu or button.
	 * Returning true consumes the long click.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// The loop acts only when i equals position, so the remove and add pair just sets
		// isDeleteSelected[position] to true.
		for (int i = 0; i < isDeleteSelected.size(); i++) {
			if (position == i) {
				isDeleteSelected.remove(position);
				isDeleteSelected.add(position, true);
			}
		}
		mClipboardListAdapter.notifyDataSetChanged();
		countDeleteData++;
		isDeleteMode = true;
		setHasOptionsMenu(true);
		bookmarkGridview.setLongClickable(false);

		if (!hasActionBar) {
			actionBarDelete.setVisibility(View.VISIBLE);
		}

		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (isDeleteMode) {

			// Toggles the tapped item's flag and adjusts the count: a selected item becomes
			// unselected and the count drops by 1, and an unselected item becomes selected and the
			// count rises by 1.
			for (int i = 0; i < isDeleteSelected.size(); i++) {
				if (position == i) {
					if (isDeleteSelected.get(i)) {
						isDeleteSelected.remove(position);
						isDeleteSelected.add(position, false);
						countDeleteData--;
					} else {
						isDeleteSelected.remove(position);
						isDeleteSelected.add(position, true);
						countDeleteData++;
					}
				}
			}
			// Unselecting the last item leaves delete mode. For example, long-press A, tap B, then
			// tap A and B: the count goes 1, 2, 1, 0 and the mode ends.
			if (countDeleteData == 0) {
				if (!hasActionBar) {
					actionBarDelete.setVisibility(View.INVISIBLE);
				}
				setHasOptionsMenu(false);
				isDeleteMode = false;
				bookmarkGridview.setLongClickable(true);
				countDeleteData = 0;
			}

			mClipboardListAdapter.notifyDataSetChanged();
		} else {

			// Passes every clip as an Article together with the tapped position. This relies on
			// ClipboardDataList staying in the same order as the grid, which deleteClick
			// preserves.
			startArticleDetailsActivity(getResources().getString(R.string.clipboard_title), null,
					getArticleList(ClipboardDataList), null, position);
		}
	}

	private ArrayList<Article> getArticleList(ArrayList<ClipboardData> mClipboardDataList) {
		ArrayList<Article> articleList = new ArrayList<Article>();
		for (int i = 0; i < mClipboardDataList.size(); i++) {
			Article mArticle = new Article();
			mArticle.setId(mClipboardDataList.get(i).getArticle_id());
			mArticle.setTitle(mClipboardDataList.get(i).getCaption());
			mArticle.setVideoImageUrl(mClipboardDataList.get(i).getPath());
			mArticle.setActionUrl(mClipboardDataList.get(i).getActionURL());
			mArticle.setVideoUrl(mClipboardDataList.get(i).getVideoPath());
			articleList.add(mArticle);
		}
		return articleList;
	}

	/**
	 * setHasOptionsMenu(true) is called only when a long press starts delete mode, so this menu
	 * appears only while that mode is on.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.clipboard_menu, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// In this menu, the item with id action_settings acts as the delete button.
		if (id == R.id.action_settings) {
			deleteClick();

			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * First deletes each selected clip from the database by article id and records its index, then
	 * removes those indices from every parallel list and from ClipboardDataList.
	 */
	public void deleteClick() {
		ArrayList<Integer> isDeleteIndex = new ArrayList<Integer>();
		for (int i = 0; i < isDeleteSelected.size(); i++) {

			if (isDeleteSelected.get(i)) {
				mSqliteHelper.delete(arcticleId.get(i));
				isDeleteIndex.add(i);
			}

		}

		// Indices are removed from the highest down so the lower ones stay valid. With items 1 and
		// 3 selected, 3 goes first; removing 1 first would shift the old item 3 to index 2. The
		// (int) cast picks remove(int index) over remove(Object).
		for (int i = (isDeleteIndex.size() - 1); i >= 0; i--) {
			arcticleId.remove((int) isDeleteIndex.get(i));
			newsCaption.remove((int) isDeleteIndex.get(i));
			newsDate.remove((int) isDeleteIndex.get(i));
			newsPhotoPath.remove((int) isDeleteIndex.get(i));
			isDeleteSelected.remove((int) isDeleteIndex.get(i));
			ClipboardDataList.remove((int) isDeleteIndex.get(i));
		}

		setHasOptionsMenu(false);
		isDeleteMode = false;
		bookmarkGridview.setLongClickable(true);
		countDeleteData = 0;
		mClipboardListAdapter.notifyDataSetChanged();
		LogUtil.logI("size", newsCaption.size() + "");
		// When the last clip is deleted, the grid is swapped for the no-bookmark view; a grid that
		// still has items stays as it is.
		if (newsCaption.size() == 0) {
			bookmarkGridview.setVisibility(View.GONE);
			noBookmark.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The caller here passes null for secondTitle. cat_id and cat_name come from the category
	 * found in onActivityCreated.
	 */
	private void startArticleDetailsActivity(String firstTitle, String secondTitle, ArrayList<Article> articleList, ArrayList<AdTag> adTagList, int position) {
		Intent intent = new Intent(getActivity(), ArticleDetailsGroupActivity.class);
		intent.putExtra("first_title", firstTitle);
		intent.putExtra("second_title", secondTitle);
		intent.putParcelableArrayListExtra("article_list", articleList);
		intent.putExtra("position", position);
		intent.putExtra("cat_id", cateId);
		intent.putExtra("cat_name", cateName);
		startActivity(intent);
	}

}
