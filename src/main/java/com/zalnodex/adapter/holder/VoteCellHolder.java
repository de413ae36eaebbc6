/*
 * Builds its own vertical layout in code, with image, answer text and result in that order, and
 * shows the answer model it was given. setIsTick and setAnswerResult write into that answer first
 * and then refresh redraws the texts, so model and view stay in step. Owners call
 * requestPollImageAnswer to load the picture and onBindViewHolder to get the view with its click
 * handler. A listener first set after binding is wired only at the next bind.
 */
package com.zalnodex.adapter.holder;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalnodex.manager.ImageLoaderManager;
import com.zalnodex.network.model.polling.PDPollDetail;
import com.zalnodex.network.model.polling.PDPollResults;

/**
 * One answer of an article's poll: its picture, text, tick and, once known, its share of the
 * votes. A tap reports the answer to the listener.
 */
public class VoteCellHolder {

    public interface OnVoteItemClickListener {
        void onVoteItemClicked(int position, PDPollDetail.Answer answer);
    }

    public final Context context;
    public final PDPollDetail.Poll poll;
    public final PDPollDetail.Answer answer;
    public final int position;

    /**
     * Views are created once in the constructor and reused by every refresh.
     */
    private LinearLayout view;
    private ImageView imageView;
    private TextView textView;
    private TextView resultView;
    private OnVoteItemClickListener listener;

    public VoteCellHolder(Context context, PDPollDetail.Poll poll, PDPollDetail.Answer answer, int position) {
        this.context = context;
        this.poll = poll;
        this.answer = answer;
        this.position = position;
        view = new LinearLayout(context);
        view.setOrientation(LinearLayout.VERTICAL);
        view.setGravity(Gravity.CENTER_HORIZONTAL);
        imageView = new ImageView(context);
        // Lets the image view fit its bounds to the picture's aspect ratio inside the vertical
        // layout.
        imageView.setAdjustViewBounds(true);
        textView = new TextView(context);
        resultView = new TextView(context);
        view.addView(imageView);
        view.addView(textView);
        view.addView(resultView);
    }

    public PDPollDetail.Answer getAnswer() {
        return answer;
    }

    public void setOnVoteItemClickListener(OnVoteItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Loads the answer's picture, when it has one.
     */
    public void requestPollImageAnswer() {
        // TextUtils.isEmpty treats a null image as empty, so no load is tried.
        if (!TextUtils.isEmpty(answer.getImage())) {
            ImageLoaderManager.getInstance().displayImage(answer.getImage(), imageView);
        } else {
            // GONE rather than INVISIBLE, so an answer without a picture leaves no blank gap above
            // its text.
            imageView.setVisibility(View.GONE);
        }
    }

    public void setIsTick(boolean tick) {
        answer.setIsTick(tick);
        refresh();
    }

    public void setAnswerResult(PDPollResults.Answer result) {
        answer.setAnswerResult(result);
        refresh();
    }

    private void refresh() {
        // For example, a ticked answer "Yes" shows "✓ Yes" in blue, an unticked one "Yes" in
        // black, and a null text gives just the tick or nothing.
        textView.setText((answer.isTick() ? "✓ " : "") + (answer.getText() == null ? "" : answer.getText()));
        textView.setTextColor(answer.isTick() ? Color.BLUE : Color.BLACK);
        PDPollResults.Answer result = answer.getAnswerResult();
        // A result of 40 shows "40%"; before results arrive the line is removed from layout.
        if (result != null) {
            resultView.setText(result.getPercent() + "%");
            resultView.setVisibility(View.VISIBLE);
        } else {
            resultView.setVisibility(View.GONE);
        }
    }

    public View onBindViewHolder() {
        refresh();
        // With no listener the click handler is cleared, so a recycled view keeps no stale
        // handler.
        view.setOnClickListener(listener == null ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the position given at construction together with this holder's answer.
                listener.onVoteItemClicked(position, answer);
            }
        });
        return view;
    }
}
