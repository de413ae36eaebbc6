/*
 * Concrete rows for the plan page, one class per kind of content; the Type is passed in, so
 * WebUrlPlanListItem can carry WEB_FAQ or any other web type.
 */
package com.zalnodex.sunflower.feature.billing.domain

import com.android.billingclient.api.SkuDetails
import com.zalnodex.sunflower.feature.billing.PlanListItem

class HeaderPlanListItem(type: Type, val headerImageUrl: String) : PlanListItem(type)

class StatusPlanListItem(type: Type, val leftIcon: String, val message: String, val link: String) : PlanListItem(type)

/**
 * When the adapter draws this row, purchased wins over notAllowPurchase.
 */
class ProductPlanListItem(
    type: Type,
    val title: String,
    val description: String,
    val price: String,
    val skuDetail: SkuDetails?,
    val purchased: Boolean,
    val notAllowPurchase: Boolean
) : PlanListItem(type)

class StatementPlanListItem(type: Type, val statement: String) : PlanListItem(type)

class RestorePlanListItem(type: Type) : PlanListItem(type)

class WebUrlPlanListItem(type: Type, val title: String, val url: String) : PlanListItem(type)
