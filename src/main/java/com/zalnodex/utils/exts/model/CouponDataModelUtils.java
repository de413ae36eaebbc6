/*
 * Turns a coupon response into list rows. Each coupon item becomes one ArticleListModel with type
 * 7, carrying an ECoupon whose fields are copied from the item.
 */
package com.zalnodex.utils.exts.model;

import androidx.annotation.NonNull;

import com.nd.ecoupon.model.response.CouponDateModel;
import com.nd.ecoupon.model.response.CouponModel;
import com.zalnodex.network.model.motherlode.article.ArticleListModel;

import java.util.ArrayList;

public class CouponDataModelUtils {

    public static ArrayList<ArticleListModel> convertToArticleListModel(@NonNull CouponDateModel data) {
        ArrayList<ArticleListModel> articleListModels = new ArrayList<>();
        // A null item list skips the loop, so the caller gets an empty list rather than null.
        if (data.getItems() != null) {
            // Rows come out in the same order as getItems() returns the coupons.
            for (CouponModel item : data.getItems()) {
                ArticleListModel articleListModel = new ArticleListModel();
                // Each row gets type 7 together with the ECoupon payload set on it below.
                articleListModel.setType(7);
                ArticleListModel.ECoupon eCoupon = new ArticleListModel.ECoupon();
                // Values are assigned field by field, so an ECoupon field not listed here keeps
                // its default value.
                eCoupon.id = item.getId();
                eCoupon.companyLogo = item.getCompanyLogo();
                eCoupon.imageURL = item.getImageURL();
                eCoupon.brandLogo = item.getBrandLogo();
                eCoupon.subCaption = item.getSubCaption();
                eCoupon.caption = item.getCaption();
                eCoupon.botCaption = item.getBotCaption();
                eCoupon.description = item.getDescription();
                eCoupon.districtName = item.getDistrictName();
                eCoupon.categoryName = item.getCategoryName();
                eCoupon.isSoldOut = item.isSoldOut();
                eCoupon.isExpired = item.isExpired();
                eCoupon.isInApp = item.getInApp();
                eCoupon.action = item.getAction();
                eCoupon.webURL = item.getWebURL();
                eCoupon.expiredText = item.getExpiredText();
                articleListModel.setECoupon(eCoupon);
                articleListModels.add(articleListModel);
            }
        }
        return articleListModels;
    }
}
