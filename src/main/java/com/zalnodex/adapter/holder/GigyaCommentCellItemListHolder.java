/*
 * Fills a comment row from an FbComment: name, listing-style time and message text. The message
 * size comes from setTextSize, which only stores it; it reaches the view at the next bind.
 */
package com.zalnodex.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.zalnodex.R;
import com.zalnodex.baseinterface.BaseHolderInterface;
import com.zalnodex.manager.TimerManager;
import com.zalnodex.network.model.motherlode.articledetail.FbComment;

/**
 * A reader's comment under an article: name, time and text.
 */
public class GigyaCommentCellItemListHolder extends BaseViewHolder<FbComment> implements BaseHolderInterface<FbComment> {

    public static int getLayoutResourceId() {
        return R.layout.listcell_gigya_comment;
    }

    public final TextView tvName;
    public final TextView tvTime;
    public final TextView tvMessage;

    public GigyaCommentCellItemListHolder(View itemView) {
        super(itemView);
        tvName = (TextView) itemView.findViewById(R.id.tv_comment_name);
        tvTime = (TextView) itemView.findViewById(R.id.tv_comment_time);
        tvMessage = (TextView) itemView.findViewById(R.id.tv_comment_message);
    }

    public void setTextSize(float textSize) {
        // Stored in the base holder's mTextSize field; call before onBindViewHolder, which applies
        // it.
        mTextSize = textSize;
    }

    @Override
    public void onBindViewHolder(FbComment comment) {
        tvName.setText(comment.userName);
        // A null createdTime gives an empty time instead of calling the converter; dates are not
        // forced here (false).
        tvTime.setText(comment.createdTime == null ? "" : TimerManager.convertTimeStampForListingPage(false, comment.createdTime));
        tvMessage.setTextSize(mTextSize);
        tvMessage.setText(comment.message);
    }
}
