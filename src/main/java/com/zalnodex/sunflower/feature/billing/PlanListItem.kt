/*
 * Base of every plan page row: its Type tag, and the listener that receives whichever row is
 * clicked.
 */
package com.zalnodex.sunflower.feature.billing

/**
 * One row of the plan page.
 */
abstract class PlanListItem(val type: Type) {

    enum class Type {
        HEADER, STATUS, PLAN, STATEMENT, RESTORE, WEB_FAQ, WEB_TNC, WEB_PRIVACY, WEB_DISCLAIMER
    }

    interface ItemClickListener {
        fun onClickPlanListItem(planListItem: PlanListItem)
    }
}
