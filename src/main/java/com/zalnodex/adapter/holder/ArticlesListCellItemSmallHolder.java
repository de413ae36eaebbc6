/*
 * Binds an article to a half-width cell. The cell shows the image, a video icon when the base
 * loader reports one, a highlight mark and the listing time. It also shows the title coloured by
 * read state and a styled category label. Owners must call setShouldShowHighLight and
 * setItemPosition before binding, as bind reads both fields. The tap reports itemPosition rather
 * than the adapter position.
 */
package com.zalnodex.adapter.holder;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnodex.R;
import com.zalnodex.baseinterface.BaseHolderInterface;
import com.zalnodex.baseinterface.ListOnItemClickListener;
import com.zalnodex.manager.TimerManager;
import com.zalnodex.network.model.motherlode.article.ArticleListModel;
import com.zalnodex.utils.exts.view.TextViewUtils;

/**
 * Half-width cell of the two-highlight header row. The click listener is given at construction.
 */
public class ArticlesListCellItemSmallHolder extends BaseViewHolder<ArticleListModel> implements BaseHolderInterface<ArticleListModel> {

    public static int getLayoutResourceId() {
        return R.layout.listcell_article_item_small;
    }

    public final ImageView item_image;
    public final TextView item_content;
    public final TextView item_cal;
    public final TextView item_min;
    public final View item_video_icon;
    public final View itemHighlight;
    /**
     * Defaults to false, so the highlight mark stays hidden unless the owner turns it on.
     */
    public boolean highlightEnabled;
    /**
     * Defaults to 0 when never set, and that 0 is what a tap would report.
     */
    public int itemPosition;

    public ArticlesListCellItemSmallHolder(View itemView, ListOnItemClickListener<ArticleListModel> listener) {
        super(itemView);
        mListOnItemClickListener = listener;
        item_image = (ImageView) itemView.findViewById(R.id.item_image);
        item_content = (TextView) itemView.findViewById(R.id.item_content);
        updateTitleWithProductSettings(item_content);
        item_cal = (TextView) itemView.findViewById(R.id.item_cal);
        item_min = (TextView) itemView.findViewById(R.id.item_min);
        item_video_icon = itemView.findViewById(R.id.item_video_icon);
        itemHighlight = itemView.findViewById(R.id.item_highlight);
    }

    public void setShouldShowHighLight(boolean showHighlight) {
        highlightEnabled = showHighlight;
    }

    public void setItemPosition(int position) {
        itemPosition = position;
    }

    @Override
    public void onBindViewHolder(final ArticleListModel itemModel) {
        // The loader's return value alone decides the video icon: true shows it, false removes it
        // from layout.
        boolean isShowVideoIcon = loadListingCellImage(itemModel, item_image);
        item_video_icon.setVisibility(isShowVideoIcon ? View.VISIBLE : View.GONE);
        // Both must hold: highlighting enabled and the model's highlight equal to "1" (null-safe).
        // INVISIBLE keeps the mark's space, so cells don't shift; for example, enabled with
        // highlight "0" hides it.
        itemHighlight.setVisibility(highlightEnabled && TextUtils.equals(itemModel.getHighlight(), "1") ? View.VISIBLE : View.INVISIBLE);
        item_min.setText(TimerManager.convertTimeStampForListingPage(itemModel.isForceToShowDate(), itemModel.getDisplayTime()));
        item_content.setTextSize(mTitleTextSize);
        // Read colour is set at each bind, so a recycled cell doesn't keep the colour of its
        // previous article.
        setTitleReadColor(item_content, itemModel.isReaded());
        item_content.setText(Html.fromHtml(itemModel.getTitle()));
        // Label text first, then styling, which takes the whole model.
        TextViewUtils.setCategoryLabelText(item_cal, itemModel.getLabel());
        TextViewUtils.setCategoryLabelStyle(item_cal, itemModel, false, null);
        setListOnItemClickListener(mListOnItemClickListener, itemModel, itemPosition, this);
    }
}
