/*
 * ImageView that performs its own center-crop, scaling the drawable to cover the view and then
 * choosing which part stays visible by CenterCropType. The scale and offset are recomputed in
 * setFrame whenever the view's bounds are set, and applied through the image matrix.
 */
package com.zalnodex.nextplus.cropimage;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zalnodex.nextplus.util.LogUtil;

public class CustomCropImageView extends ImageView
{
	private CenterCropType centerCropType = CenterCropType.CENTER;
	
	public enum CenterCropType
	{
		TOP, CENTER_TOP, CENTER, CENTER_BOTTOM; 
	}

	public CustomCropImageView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public CustomCropImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// ImageView uses the matrix built in setFrame only under the MATRIX scale type.
		setScaleType(ScaleType.MATRIX);
	}

    @Override
    protected boolean setFrame(int frameLeft, int frameTop, int frameRight, int frameBottom)
    {
    	// Without a drawable there is nothing to scale, so the frame is set as is.
    	if (getDrawable() == null)
    	{
    		return super.setFrame(frameLeft, frameTop, frameRight, frameBottom);
    	}
    	Matrix matrix = getImageMatrix();
    	
    	LogUtil.logI("matrix", "matrix"+matrix);

    	final int dwidth = getDrawable().getIntrinsicWidth();
        final int dheight = getDrawable().getIntrinsicHeight();
        final int vwidth = frameRight - frameLeft;
        final int vheight = frameBottom - frameTop;

        final float dx;
        final float dy;
        final float scale;

        // Compares aspect ratios by cross-multiplying. A drawable of 200x100 in a 100x100 view
        // gives 20000 > 10000, so the scale fits the height (1.0), dx = (100 - 200) * 0.5 = -50,
        // and the extra width is cropped. Otherwise the width is fitted and dy is zero or
        // negative.
        if (dwidth * vheight > vwidth * dheight)
        {
            scale = (float) vheight / (float) dheight;
            dx = (vwidth - dwidth * scale) * 0.5f;
            dy = 0;
        }
        else
        {
            scale = (float) vwidth / (float) dwidth;
            dx = 0;
            dy = (vheight - dheight * scale) * 0.5f;
        }

        matrix.setScale(scale, scale);
        
        // TOP keeps the top-left corner and CENTER_TOP centers only horizontally. CENTER_BOTTOM
        // doubles dy so the bottom edges meet, and CENTER centers on both axes.
        if(centerCropType == CenterCropType.TOP)
        {
        	matrix.postTranslate(0, 0);
        }
        else if(centerCropType == CenterCropType.CENTER_TOP)
        {
        	matrix.postTranslate((int)(0.5f + dx), 0);
        }
        else if(centerCropType == CenterCropType.CENTER_BOTTOM)
        {
        	matrix.postTranslate((int)(0.5f + dx), (int)(0.5f + dy) * 2);
        }
        else
        {
        	matrix.postTranslate((int)(0.5f + dx), (int)(0.5f + dy));
        }

        setImageMatrix(matrix);
    	
        return super.setFrame(frameLeft, frameTop, frameRight, frameBottom);
    }
    
    /**
     * Only setFrame reads this, so a new type takes effect at the next frame change.
     */
    public void setCropType(CenterCropType centerCropType)
    {
    	this.centerCropType = centerCropType;
    }
}
