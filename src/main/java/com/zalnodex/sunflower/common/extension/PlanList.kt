/*
 * Flattens a nullable PlanList into the ordered rows of a billing plan screen: header, status, any
 * active products, statement, restore, then four web-link rows. Each row is tagged with a
 * PlanListItem.Type, and a null list yields an empty ArrayList.
 */
package com.zalnodex.sunflower.common.extension

import com.zalnodex.sunflower.feature.billing.PlanListItem
import com.zalnodex.sunflower.feature.billing.PlanListItem.Type
import com.zalnodex.sunflower.feature.billing.domain.HeaderPlanListItem
import com.zalnodex.sunflower.feature.billing.domain.PlanList
import com.zalnodex.sunflower.feature.billing.domain.ProductPlanListItem
import com.zalnodex.sunflower.feature.billing.domain.RestorePlanListItem
import com.zalnodex.sunflower.feature.billing.domain.StatementPlanListItem
import com.zalnodex.sunflower.feature.billing.domain.StatusPlanListItem
import com.zalnodex.sunflower.feature.billing.domain.WebUrlPlanListItem

import java.util.ArrayList

fun PlanList?.toPlanListItems(): ArrayList<PlanListItem> = ArrayList<PlanListItem>().apply {
    this@toPlanListItems?.let {
        add(HeaderPlanListItem(Type.HEADER, it.headerImageUrl))
        add(
            StatusPlanListItem(
                Type.STATUS,
                it.status.leftIcon,
                it.status.message,
                it.status.link
            )
        )
        // Products appear only when isShowProductList is true, and only those whose isActive is
        // exactly the string "1".
        if (it.isShowProductList) {
            it.productList.forEach { product ->
                if (product.isActive == "1") {
                    // purchaseState becomes two flags: "PURCHASED" sets the first,
                    // "NOT_ALLOW_PURCHASE" sets the second, and any other value leaves both false.
                    add(
                        ProductPlanListItem(
                            Type.PLAN,
                            product.title,
                            product.description,
                            product.price,
                            product.skuDetail,
                            product.purchaseState == "PURCHASED",
                            product.purchaseState == "NOT_ALLOW_PURCHASE"
                        )
                    )
                }
            }
        }
        add(StatementPlanListItem(Type.STATEMENT, it.autoRenewStatement))
        add(RestorePlanListItem(Type.RESTORE))
        // Each web row pairs a fixed label with its URL from the plan list, in FAQ, terms,
        // privacy, disclaimer order.
        add(WebUrlPlanListItem(Type.WEB_FAQ, "常見問題", it.faqUrl))
        add(WebUrlPlanListItem(Type.WEB_TNC, "服務條款及條件", it.tncUrl))
        add(WebUrlPlanListItem(Type.WEB_PRIVACY, "私隱政策", it.privacyUrl))
        add(WebUrlPlanListItem(Type.WEB_DISCLAIMER, "免責聲明", it.disclaimerUrl))
    }
}
