/*
 * Click listener for a page's photo view in the full-screen image pager: it logs the click and
 * forwards it to the pager's activity through photoOnClickCallBack.
 */
package app.ui.listener;

import android.view.View;

import com.zalnodex.activity.FullScreenImageActivity;
import com.zalnodex.utils.LogUtil;

public class PhotoViewClickListener implements View.OnClickListener {
    public final FullScreenImageActivity.ImagePagerAdapter host;

    public PhotoViewClickListener(FullScreenImageActivity.ImagePagerAdapter host) {
        this.host = host;
    }

    @Override
    public void onClick(View view) {
        LogUtil.INFO("URLImageViewPagerActivity", "photoView onClick");
        this.host.activity.photoOnClickCallBack();
    }
}
