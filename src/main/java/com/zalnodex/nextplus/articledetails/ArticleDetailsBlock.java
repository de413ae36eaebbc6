package com.zalnodex.nextplus.articledetails;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pagesuite.flowtext.FlowTextView;
import com.zalnodex.nextplus.util.DynamicImageView;

import java.util.ArrayList;

/**
 * One paragraph of an article body with pictures: the pictures (each with its caption) stand at
 * the top left and the paragraph text flows around them.
 */
public class ArticleDetailsBlock extends FlowTextView {

	private final int maxImageWidth;
	/**
	 * Current text size in pixels.
	 */
	private float mTextsize;
	private int textViewAlign;
	private final ArrayList<DynamicImageView> imageViews = new ArrayList<DynamicImageView>();
	private final ArrayList<String> captions = new ArrayList<String>();

	/**
	 * @param textSize text size in sp, for example 16
	 */
	public ArticleDetailsBlock(Context context, int maxImageWidth, float textSize) {
		super(context);
		this.maxImageWidth = maxImageWidth;
		setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize,
				context.getResources().getDisplayMetrics()));
	}

	/**
	 * Size in pixels.
	 */
	@Override
	public void setTextSize(float size) {
		mTextsize = size;
		super.setTextSize(size);
	}

	public float getmTextsize() {
		return mTextsize;
	}

	/**
	 * Sets the size to baseSize multiplied index times by unit; an index of 0 gives baseSize.
	 * For example index 2, unit 1.1 and base 40 px give 48.4 px.
	 */
	public void setTextSizeIndex(int index, float unit, Float baseSize) {
		float size = baseSize;
		for (int i = 0; i < index; i++) {
			size = size * unit;
		}
		setTextSize(size);
	}

	public void addArticleImage(DynamicImageView imageView, String caption) {
		imageViews.add(imageView);
		captions.add(caption);
	}

	public void setTextViewPadding(int padding) {
		setPadding(padding, padding / 2, padding, padding / 2);
	}

	/**
	 * Room in pixels kept between the pictures and the text around them.
	 */
	public void setTextViewAlign(int align) {
		textViewAlign = align;
	}

	/**
	 * Puts the pictures added so far in place; call it once, after the images are added.
	 */
	public void init() {
		if (imageViews.isEmpty()) {
			return;
		}
		LinearLayout imageColumn = new LinearLayout(getContext());
		imageColumn.setOrientation(LinearLayout.VERTICAL);
		for (int i = 0; i < imageViews.size(); i++) {
			imageColumn.addView(imageViews.get(i), new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			if (!TextUtils.isEmpty(captions.get(i))) {
				TextView captionView = new TextView(getContext());
				captionView.setText(captions.get(i));
				captionView.setTextColor(Color.DKGRAY);
				captionView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
				imageColumn.addView(captionView);
			}
		}
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(maxImageWidth - getPaddingLeft()
				- getPaddingRight(), ViewGroup.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		params.setMargins(0, 0, textViewAlign, textViewAlign);
		addView(imageColumn, params);
	}
}
