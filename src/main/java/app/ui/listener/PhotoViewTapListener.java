/*
 * Tap listener for the PhotoView attacher in the full-screen image pager: it ignores the tap
 * coordinates, calls the activity's photoOnClickCallBack, then logs the same message used for
 * plain clicks.
 */
package app.ui.listener;

import android.view.View;

import com.zalnodex.activity.FullScreenImageActivity;
import com.zalnodex.utils.LogUtil;

import uk.co.senab.photoview.PhotoViewAttacher;

public class PhotoViewTapListener implements PhotoViewAttacher.OnPhotoTapListener {
    public final FullScreenImageActivity.ImagePagerAdapter host;

    public PhotoViewTapListener(FullScreenImageActivity.ImagePagerAdapter host) {
        this.host = host;
    }

    @Override
    public void onPhotoTap(View view, float x, float y) {
        this.host.activity.photoOnClickCallBack();
        LogUtil.INFO("URLImageViewPagerActivity", "photoView onClick");
    }
}
