package com.zalnodex.sunflower.feature.billing.domain

import com.android.billingclient.api.SkuDetails

/**
 * The plan page as the IAP server sends it; skuDetail is filled in from Google Play.
 */
data class PlanList(
    val headerImageUrl: String,
    val status: Status,
    val isShowProductList: Boolean,
    val productList: List<Product>,
    val autoRenewStatement: String,
    val faqUrl: String,
    val tncUrl: String,
    val privacyUrl: String,
    val disclaimerUrl: String
) {
    data class Status(val leftIcon: String, val message: String, val link: String)

    data class Product(
        val productId: String,
        val isActive: String,
        val title: String,
        val description: String,
        val price: String,
        val purchaseState: String
    ) {
        @Transient
        var skuDetail: SkuDetails? = null
    }
}

/**
 * What the server answers a subscribe or restore with.
 */
data class EntitlementResponse(val entitled: Boolean, val message: String?)
