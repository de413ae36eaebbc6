/*
 * Backs a list of SuperVideo items. Each Video is drawn as a captioned thumbnail row, and each
 * other item uses the ad layout. getView picks the layout from the item's runtime type, fills it
 * in, and loads images through the shared ImageLoader with one set of options built in the
 * constructor. The row shows whatever getIsSelected and isShowPlayIcon return at bind time, which
 * decides the highlight, the overlay and the play or pause icon.
 */
package com.zalnodex.nextplus.videoPlayer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnodex.nextplus.pojo.SuperVideo;
import com.zalnodex.nextplus.pojo.Video;
import com.zalnodex.nextplus.pojo.VideoAd;
import com.zalnodex.nextplus.util.DynamicImageView;
import com.zalnodex.nextplus.util.Util;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import hk.com.zalnodex.magazine.nextmediaplus.R;

import java.util.ArrayList;

public class VideoListAdapter extends BaseAdapter {

	private Context context;
	private static LayoutInflater inflater = null;
	private ArrayList<SuperVideo> videoList;
	private View vi;
	private TextView captionTextView;
	private ImageView videoImage;
	private ImageView layerView;
	private ImageView listPlayImageView;
	private ImageView listPauseImageView;
	int ad = 0;
	ArrayList<Integer> adListIndex;
	public ImageLoader imageLoader;
	private int imageWidth = 0;
	private int imageHeight = 0;
	private DisplayImageOptions options;

	public VideoListAdapter(Context mContext,
			ArrayList<SuperVideo> videoList, ImageLoader imageLoader) {
		this.context = mContext;
		this.videoList = videoList;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.imageLoader = imageLoader;
		// Images are cached in memory and on disk and rotated according to EXIF data. They are
		// decoded as RGB_565, which takes 2 bytes per pixel instead of the 4 used by ARGB_8888.
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	@Override
	public int getCount() {
		return this.videoList.size();
	}

	@Override
	public Object getItem(int position) {
		return this.videoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so row 3 has id 3.
		return position;
	}

	@Override
	@SuppressLint("NewApi")
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call. Any item that is not a Video gets the ad layout,
		// and if it is not a VideoAd either, that row is returned unfilled.
		if (this.videoList.get(position) instanceof Video) {
			vi = inflater.inflate(R.layout.video_list_row, null);
		} else {
			vi = inflater.inflate(R.layout.videolist_ad, null);
		}
		if (this.videoList.get(position) instanceof Video) {
			FrameLayout image_layout = (FrameLayout) vi
					.findViewById(R.id.thumbnail); // thumb nail image

			captionTextView = (TextView) vi.findViewById(R.id.caption);
			listPauseImageView = (ImageView) vi.findViewById(R.id.list_pause);
			listPlayImageView = (ImageView) vi.findViewById(R.id.list_play);
			layerView = (ImageView) vi.findViewById(R.id.layer_view);
			videoImage = (DynamicImageView) vi
					.findViewById(R.id.video_list_image);

			captionTextView.setText(((Video) videoList.get(position))
					.getCaption());
			imageLoader.displayImage(videoList.get(position).getImagePath(), videoImage,
					options);
			// Selected rows get a translucent white caption background, since #CCFFFFFF is white
			// at alpha 0xCC (204 of 255). They also get a half-transparent overlay and a play or
			// pause icon.
			if (videoList.get(position).getIsSelected()) {
				captionTextView.setBackgroundColor(Color.parseColor("#CCFFFFFF"));
				listPauseImageView.setVisibility(View.VISIBLE);
				layerView.setVisibility(View.VISIBLE);
				// When Util.isOverHONEYCOMB returns false, the overlay gets a fixed height of 170
				// pixels and its alpha is set through Util.setAlphaForView. Otherwise the overlay
				// fills the frame and uses View.setAlpha, which is the call the NewApi suppression
				// covers.
				if (!Util.isOverHONEYCOMB()) {
					FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
							FrameLayout.LayoutParams.MATCH_PARENT, 170);
					layerView.setLayoutParams(lp);
					Util.setAlphaForView(layerView, 0.5f);
				} else {
					FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
							FrameLayout.LayoutParams.MATCH_PARENT,
							FrameLayout.LayoutParams.MATCH_PARENT);
					layerView.setLayoutParams(lp);
					layerView.setAlpha(0.5f);
				}
				// isShowPlayIcon chooses which icon stays visible. When play is shown, the pause
				// icon made visible above is hidden again.
				if (((Video) videoList.get(position)).isShowPlayIcon()) {
					listPlayImageView.setVisibility(View.VISIBLE);
					listPauseImageView.setVisibility(View.GONE);
				} else {
					listPlayImageView.setVisibility(View.GONE);
					listPauseImageView.setVisibility(View.VISIBLE);
				}
			} else {
				// Unselected rows reset to an opaque white caption and hide the overlay and the
				// pause icon. The play icon keeps whatever visibility the inflated layout gave it.
				captionTextView.setBackgroundColor(Color.parseColor("#FFFFFF"));
				listPauseImageView.setVisibility(View.GONE);
				layerView.setVisibility(View.GONE);
			}
		} else if (this.videoList.get(position) instanceof VideoAd) {
			VideoAd videoAd = (VideoAd) this.videoList.get(position);
			ImageView adImg = (DynamicImageView) vi
					.findViewById(R.id.advertorial_img);
			listPauseImageView = (ImageView) vi.findViewById(R.id.list_pause);

			// Ad rows use only the pause icon to mark selection.
			if (videoList.get(position).getIsSelected()) {
				listPauseImageView.setVisibility(View.VISIBLE);
			} else {
				listPauseImageView.setVisibility(View.GONE);
			}

			// Sizes 1 and 2 both give a row that is full width and as tall as its content. Any
			// other size sets no row params here.
			if (videoAd.getSize() == 1) {
				vi.setLayoutParams(new AbsListView.LayoutParams(
						AbsListView.LayoutParams.MATCH_PARENT,
						AbsListView.LayoutParams.WRAP_CONTENT));
			} else if (videoAd.getSize() == 2) {
				vi.setLayoutParams(new AbsListView.LayoutParams(
						AbsListView.LayoutParams.MATCH_PARENT,
						AbsListView.LayoutParams.WRAP_CONTENT));
			}
			imageLoader.displayImage(
					videoAd.getImgPath(), adImg, options);
		}
		return vi;
	}
}
