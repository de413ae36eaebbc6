package com.zalnodex.nextplus.clipboard;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalnodex.nextplus.cropimage.CustomCropImageView;
import com.zalnodex.nextplus.util.DateUtils;
import com.zalnodex.nextplus.util.DynamicImageView;
import com.zalnodex.nextplus.util.LogUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import hk.com.zalnodex.magazine.nextmediaplus.R;

import java.util.ArrayList;

/** This class defines the ClipboardListAdapter */
public class ClipboardListAdapter extends BaseAdapter {

	/** This represents the adapter's inflater */
	private static LayoutInflater inflater = null;

	/** This represents the list of news caption */
	private ArrayList<String> newsCaption;

	/** This represents the list of news photo */
	private ArrayList<String> newsPhotoPath;

	/** This represents the list of news date */
	private ArrayList<Long> newsDate;

	/** This represents the list of isDeleteSelected */
	private ArrayList<Boolean> isDeleteSelected;

	/** This represents the context */
	private Context mContext;

	/** This represents the view */
	private View vi;

	/** This represents the universal image loader options */
	private DisplayImageOptions options;

	/**
	 * Instantiates a new clipboard list adapter.
	 * 
	 * @param mContext
	 *            the context
	 * @param newsCaption
	 *            the news caption
	 * @param newsDate
	 *            the news date
	 * @param newsPhoto
	 *            the news photo
	 * @param isDeleteSelected
	 *            the delete selection state of each item
	 */
	public ClipboardListAdapter(Context mContext, ArrayList<String> newsCaption, ArrayList<Long> newsDate,
			ArrayList<String> newsPhoto, ArrayList<Boolean> isDeleteSelected) {
		this.mContext = mContext;
		this.newsCaption = newsCaption;
		this.newsDate = newsDate;
		this.newsPhotoPath = newsPhoto;
		this.isDeleteSelected = isDeleteSelected;

		// The inflater is static, so each new adapter replaces it with one from its own context.
		// Cached images are kept in memory and on disc, and EXIF orientation is applied.
		inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
				.build();
	}

	/**
	 * Overridden method to get image count.
	 */
	@Override
	public int getCount() {
		// The row count comes from the photo path list. The caption, date and selection lists must
		// be at least as long, with the same index order, or get(position) throws
		// IndexOutOfBoundsException.
		return newsPhotoPath.size();
	}

	/**
	 * Overridden method to get item.
	 */
	@Override
	public Object getItem(int position) {
		return vi;
	}

	/**
	 * Overridden method to get item ID
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Overridden method to get the view.
	 * 
	 * @param position
	 *            the position
	 * @param convertView
	 *            the convert view
	 * @param parent
	 *            the parent view group
	 * @return the view
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View vi;
		// A recycled row is reused so each visible slot is inflated only once.
		if (convertView != null) {
			vi = convertView;
		} else {
			vi = inflater.inflate(R.layout.clipboard_list_row, null);
		}
		TextView caption = (TextView) vi.findViewById(R.id.caption);
		TextView date = (TextView) vi.findViewById(R.id.date);
		CustomCropImageView cropCenterImageView = (CustomCropImageView) vi.findViewById(R.id.clipboard_list_image);
		cropCenterImageView.setCropType(CustomCropImageView.CenterCropType.TOP);
		DynamicImageView clipboardClick = (DynamicImageView) vi.findViewById(R.id.clipboard_delete_click);
		RelativeLayout clipboardLayout = (RelativeLayout) vi.findViewById(R.id.clipboard_layout);
		View clipboardLayer = vi.findViewById(R.id.layer_view);

		// Every row field is set on each bind, so a recycled row shows nothing from its previous
		// position.
		caption.setText(newsCaption.get(position));
		date.setText(DateUtils.parseEpochDate(mContext, newsDate.get(position)));

		if (newsPhotoPath.get(position) != null && !newsPhotoPath.get(position).equalsIgnoreCase("")) {
			LogUtil.logV("Clipboard adapter", "clip_image: " + newsPhotoPath.get(position));
			
			cropCenterImageView.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(newsPhotoPath.get(position), cropCenterImageView, options);
		} else {
			// INVISIBLE keeps the image's layout space, so rows without a photo keep the same
			// height.
			cropCenterImageView.setVisibility(View.INVISIBLE);
		}

		// Set the background color for item selected
		if (isDeleteSelected.get(position)) {
			// A row marked for deletion shows the overlay layer and the delete icon on the lighter
			// background. Unmarked rows hide both.
			clipboardLayer.setVisibility(View.VISIBLE);
			clipboardClick.setVisibility(View.VISIBLE);
			clipboardLayout.setBackgroundColor(Color.parseColor("#F2F2F2"));
		} else {
			clipboardLayer.setVisibility(View.GONE);
			clipboardClick.setVisibility(View.GONE);
			clipboardLayout.setBackgroundColor(Color.parseColor("#D8D8D8"));
		}

		return vi;
	}
}
