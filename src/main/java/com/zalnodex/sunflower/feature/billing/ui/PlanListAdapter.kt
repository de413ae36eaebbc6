/*
 * Draws every plan page row in code. All rows share one view type, a vertical LinearLayout that
 * bind empties and refills for the item at that position. Text and images are added in the order
 * bind calls text and image, and clickable hooks the whole row to the listener.
 */
package com.zalnodex.sunflower.feature.billing.ui

import android.graphics.Paint
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zalnodex.manager.ImageLoaderManager
import com.zalnodex.sunflower.common.extension.toHtml
import com.zalnodex.sunflower.feature.billing.PlanListItem
import com.zalnodex.sunflower.feature.billing.domain.HeaderPlanListItem
import com.zalnodex.sunflower.feature.billing.domain.ProductPlanListItem
import com.zalnodex.sunflower.feature.billing.domain.RestorePlanListItem
import com.zalnodex.sunflower.feature.billing.domain.StatementPlanListItem
import com.zalnodex.sunflower.feature.billing.domain.StatusPlanListItem
import com.zalnodex.sunflower.feature.billing.domain.WebUrlPlanListItem

/**
 * The rows of the plan page. A row that can be acted on (a status with a link, a plan that can be
 * bought, restore, the web links) passes its clicks to the listener.
 */
class PlanListAdapter(private val itemClickListener: PlanListItem.ItemClickListener) :
    RecyclerView.Adapter<PlanListAdapter.ViewHolder>() {

    /**
     * Callers replace or change this list directly; the adapter does not notify itself, so a
     * notify call must follow.
     */
    var planListItems = ArrayList<PlanListItem>()

    override fun getItemCount(): Int = planListItems.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // 16dp in pixels: at density 2.0 this is 32px at the sides and 16px at the top and bottom.
        val padding = (16 * parent.resources.displayMetrics.density).toInt()
        return ViewHolder(LinearLayout(parent.context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding / 2, padding, padding / 2)
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        })
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(planListItems[position])
    }

    inner class ViewHolder(private val row: LinearLayout) : RecyclerView.ViewHolder(row) {

        fun bind(item: PlanListItem) {
            // Holders are recycled, so old child views and an old click handler from a different
            // row must go. setOnClickListener(null) still marks the view clickable, which the next
            // line undoes.
            row.removeAllViews()
            row.setOnClickListener(null)
            row.isClickable = false
            when (item) {
                is HeaderPlanListItem -> image(item.headerImageUrl)
                is StatusPlanListItem -> {
                    image(item.leftIcon)
                    text(item.message)
                    // A status row is clickable only when it carries a link.
                    if (item.link.isNotEmpty()) clickable(item)
                }
                is ProductPlanListItem -> {
                    text(item.title, 18f)
                    text(item.description)
                    text(item.price)
                    // purchased is tested first, so a plan that is both purchased and not allowed
                    // shows the subscribed label; only a plan with neither flag can be clicked to
                    // buy.
                    when {
                        item.purchased -> text("已訂閱")
                        item.notAllowPurchase -> text("暫不接受訂閱")
                        else -> clickable(item)
                    }
                }
                is StatementPlanListItem -> text(item.statement.toHtml())
                is RestorePlanListItem -> {
                    // text returns its TextView, so the underline flag can be set on it.
                    text("恢復訂閱").paintFlags = Paint.UNDERLINE_TEXT_FLAG
                    clickable(item)
                }
                is WebUrlPlanListItem -> {
                    text(item.title).paintFlags = Paint.UNDERLINE_TEXT_FLAG
                    clickable(item)
                }
            }
        }

        private fun image(url: String) {
            // adjustViewBounds keeps the image's aspect ratio when the view resizes to fit the
            // row's width.
            val imageView = ImageView(row.context).apply { adjustViewBounds = true }
            row.addView(imageView)
            ImageLoaderManager.getInstance().displayImage(url, imageView)
        }

        /**
         * Adds a TextView at the end of the row; size is in sp and is 14 unless given, for example
         * 18 for a plan title.
         */
        private fun text(text: CharSequence, size: Float = 14f): TextView =
            TextView(row.context).apply {
                this.text = text
                textSize = size
                row.addView(this)
            }

        private fun clickable(item: PlanListItem) {
            row.setOnClickListener { itemClickListener.onClickPlanListItem(item) }
        }
    }
}
