/*
 * Binds one e-coupon row. It loads three images through Universal Image Loader, all sharing one
 * ECouponImageListener created per holder. It also sets the caption, description, region and
 * category texts and shows a sold-out marker. A row without coupon data keeps its space but hides
 * its content.
 */
package com.zalnodex.adapter.holder;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalnodex.R;
import com.zalnodex.baseinterface.BaseHolderInterface;
import com.zalnodex.manager.BrandManager;
import com.zalnodex.network.model.motherlode.article.ArticleListModel;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import app.ui.menu.listener.ECouponImageListener;

public class ECouponHolder extends BaseViewHolder implements BaseHolderInterface<ArticleListModel> {

    public ViewGroup contentContainer;
    public ImageView couponImage;
    public ImageView companyImage;
    public TextView subCaption;
    public TextView caption;
    public TextView botCaption;
    public TextView description;
    public TextView regionText;
    public TextView categoryText;
    public TextView soldOutText;
    public ImageView brandLogo;

    public static int getLayoutResourceId() {
        return R.layout.list_item_ecoupon;
    }

    public SimpleImageLoadingListener imageListener;

    public ECouponHolder(View itemView) {
        super(itemView);

        // BaseViewHolder.findViewById searches only within this row's itemView.
        contentContainer = (ViewGroup) findViewById(R.id.vgContentContainer);

        ViewGroup topLayout = (ViewGroup) findViewById(R.id.vgTopContainer);
        LinearLayout couponLayout = (LinearLayout) findViewById(R.id.vgCouponImage);

        couponImage = (ImageView) findViewById(R.id.ivCoupon);
        companyImage = (ImageView) findViewById(R.id.ivCompany);
        subCaption = (TextView) findViewById(R.id.tvSubCaption);
        caption = (TextView) findViewById(R.id.tvCaption);
        botCaption = (TextView) findViewById(R.id.tvBotCaption);

        RelativeLayout bottomLayout = (RelativeLayout) findViewById(R.id.vgBottomContainer);
        description = (TextView) findViewById(R.id.tvDesc);
        regionText = (TextView) findViewById(R.id.tvRegion);
        categoryText = (TextView) findViewById(R.id.tvCategory);
        soldOutText = (TextView) findViewById(R.id.tvSoldOut);
        TextView expired = (TextView) findViewById(R.id.tvExpired);
        brandLogo = (ImageView) findViewById(R.id.ivBrandLogo);

        // One listener instance, built with this holder, serves all three image loads.
        imageListener = new ECouponImageListener(this);

        // The region text takes the brand's current color once at creation, and binding does not
        // reset it.
        regionText.setTextColor(BrandManager.getInstance().getCurrentColor());
    }

    @Override
    public void onBindViewHolder(ArticleListModel articleListModel) {
        ArticleListModel.ECoupon coupon = articleListModel.getECoupon();

        if (coupon != null) {
            ImageLoader.getInstance().displayImage(coupon.companyLogo, companyImage, imageListener);
            ImageLoader.getInstance().displayImage(coupon.imageURL, couponImage, imageListener);
            ImageLoader.getInstance().displayImage(coupon.brandLogo, brandLogo, imageListener);

            // Missing fields become empty strings, so a recycled row never keeps the previous
            // coupon's text; TextUtils.isEmpty treats null as empty.
            subCaption.setText(TextUtils.isEmpty(coupon.subCaption) ? "" : coupon.subCaption);
            caption.setText(TextUtils.isEmpty(coupon.caption) ? "" : coupon.caption);
            botCaption.setText(TextUtils.isEmpty(coupon.botCaption) ? "" : coupon.botCaption);

            description.setText(TextUtils.isEmpty(coupon.description) ? "" : coupon.description);
            regionText.setText(TextUtils.isEmpty(coupon.districtName) ? "" : coupon.districtName);
            categoryText.setText(TextUtils.isEmpty(coupon.categoryName) ? "" : coupon.categoryName);
            // INVISIBLE keeps the sold-out marker's space in the layout when the coupon is
            // available.
            soldOutText.setVisibility(coupon.isSoldOut ? View.VISIBLE : View.INVISIBLE);

            // The bound model is stored as the container's tag, so code holding the container can
            // read it back with getTag().
            contentContainer.setTag(articleListModel);
            contentContainer.setVisibility(View.VISIBLE);

        } else {
            // INVISIBLE rather than GONE keeps the row's height while hiding it. The images and
            // texts from an earlier bind are left in place under it.
            contentContainer.setVisibility(View.INVISIBLE);
        }
    }
}
