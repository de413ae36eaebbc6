/*
 * Shares the detail fragment's loaded article as plain text, aimed first at one fixed package and
 * handed to the app's general share helper when that package cannot take the intent.
 */
package app.article.detail;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.text.Html;
import android.view.View;

import com.zalnodex.fragment.page.detail.ArticleDetailFragment;
import com.zalnodex.network.model.motherlode.articledetail.ArticleDetailModel;
import com.zalnodex.utils.Utils;

/**
 * The LINE button: sends the article's title and link to LINE, or to the share chooser when LINE
 * is not installed.
 */
public class ArticleShareClickListener implements View.OnClickListener {
    /**
     * Pinning the intent to this package makes startActivity throw ActivityNotFoundException when
     * it is absent, and that exception is what routes the fallback.
     */
    public static final String LINE_PACKAGE = "jp.naver.line.android";

    public final ArticleDetailFragment fragment;

    public ArticleShareClickListener(ArticleDetailFragment articleDetailFragment) {
        this.fragment = articleDetailFragment;
    }

    public void onClick(View view) {
        ArticleDetailModel article = this.fragment.articleDetail;
        // With no loaded article or a detached fragment there is nothing to share, and the
        // fallback also needs the activity.
        if (article == null || this.fragment.getActivity() == null) {
            return;
        }
        // The title may carry HTML markup, which Html.fromHtml turns into plain text; a null title
        // becomes empty, so the message then starts with a bare newline before the link.
        String title = article.getTitle() == null ? "" : Html.fromHtml(article.getTitle()).toString();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.setPackage(LINE_PACKAGE);
        intent.putExtra(Intent.EXTRA_TEXT, title + "\n" + article.getSharingUrl());
        try {
            this.fragment.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Utils.onShare(this.fragment.getActivity(), this.fragment.getSideMenuLoggingModel(), article);
        }
    }
}
