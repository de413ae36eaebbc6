/*
 * Listens to image loads for a coupon holder's views. A finished load shows the view and, for the
 * coupon picture only, resizes it once it has been laid out.
 */
package app.ui.menu.listener;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.zalnodex.adapter.holder.ECouponHolder;

/**
 * Image loads of a coupon cell: the coupon picture takes the height its width gives at the
 * picture's proportions; an image that fails to load is hidden.
 */
public class ECouponImageListener extends SimpleImageLoadingListener {
    public final ECouponHolder holder;

    public ECouponImageListener(ECouponHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onLoadingComplete(String imageUri, final View view, final Bitmap loadedImage) {
        // A null view or bitmap leaves the view's visibility as it was.
        if (view == null || loadedImage == null) {
            return;
        }
        view.setVisibility(View.VISIBLE);
        // Zero-width bitmaps are skipped so the height division below never divides by zero.
        if (view == holder.couponImage && loadedImage.getWidth() > 0) {
            // Posting runs the resize after layout, because getWidth is 0 before measuring; the
            // check inside still skips a view that has no width yet.
            view.post(new Runnable() {
                @Override
                public void run() {
                    ViewGroup.LayoutParams params = view.getLayoutParams();
                    if (params != null && view.getWidth() > 0) {
                        // The height is the view width times the image height over the image
                        // width, in integer math; for example a 1080-wide view and an 800×600
                        // image give 1080*600/800 = 810.
                        params.height = view.getWidth() * loadedImage.getHeight() / loadedImage.getWidth();
                        view.setLayoutParams(params);
                    }
                }
            });
        }
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        if (view != null) {
            // INVISIBLE keeps the view's space in the layout, unlike GONE.
            view.setVisibility(View.INVISIBLE);
        }
    }
}
