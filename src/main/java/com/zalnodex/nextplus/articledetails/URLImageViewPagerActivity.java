/*
 * A full-screen pager of article pictures, one per page, each loaded by the Universal Image
 * Loader. A picture gets a caption at the bottom when one exists for its position. The picture
 * URLs, captions and starting page come from intent extras. The picture list sets the page count,
 * while the caption list may be shorter or missing. Pages are built in code when the pager asks
 * for them and removed when it drops them.
 */
package com.zalnodex.nextplus.articledetails;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import androidx.viewpager.widget.PagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalnodex.nextplus.util.UrlImageViewerViewPager;

import java.util.ArrayList;

/**
 * Shows the pictures of an article one per page, each with its caption, starting at the one that
 * was tapped.
 */
public class URLImageViewPagerActivity extends Activity {

	private ArrayList<String> imageUrlList;
	private ArrayList<String> captionList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		imageUrlList = getIntent().getStringArrayListExtra("image_url_list");
		// Captions are matched to pictures by index, not by any key.
		captionList = getIntent().getStringArrayListExtra("image_url_caption_list");
		// Without a picture list the pager has no pages instead of failing on a null list.
		if (imageUrlList == null) {
			imageUrlList = new ArrayList<String>();
		}

		UrlImageViewerViewPager viewPager = new UrlImageViewerViewPager(this);
		viewPager.setId(View.generateViewId());
		viewPager.setBackgroundColor(Color.BLACK);
		viewPager.setAdapter(new ImagePagerAdapter());
		// A missing extra opens the first picture.
		viewPager.setCurrentItem(getIntent().getIntExtra("pager_position", 0));
		setContentView(viewPager);
	}

	private class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return imageUrlList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page object is its own view, so comparing identity is enough to match them.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			FrameLayout page = new FrameLayout(URLImageViewPagerActivity.this);
			ImageView imageView = new ImageView(URLImageViewPagerActivity.this);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			page.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			// The image loader fills the view after the page has been returned, so the page first
			// shows an empty black frame.
			ImageLoader.getInstance().displayImage(imageUrlList.get(position), imageView);

			// A picture past the end of the caption list, or any picture when no captions were
			// passed, gets no caption view.
			if (captionList != null && position < captionList.size()) {
				TextView caption = new TextView(URLImageViewPagerActivity.this);
				caption.setText(captionList.get(position));
				caption.setTextColor(Color.WHITE);
				// The padding is in raw pixels, not dp, so it looks smaller on dense screens.
				caption.setPadding(16, 16, 16, 16);
				page.addView(caption, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
			}
			container.addView(page);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removing the page's view matches instantiateItem, which added it to the same
			// container.
			container.removeView((View) object);
		}
	}
}
