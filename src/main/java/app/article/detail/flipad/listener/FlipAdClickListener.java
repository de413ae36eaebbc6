package app.article.detail.flipad.listener;

import android.view.View;

import com.zalnodex.fragment.page.detail.ArticleDetailFlipAdFragment;

/**
 * The house image shown on a flip-ad page without an ad: opens a mail to the advertising contact.
 */
public class FlipAdClickListener implements View.OnClickListener {
    public final ArticleDetailFlipAdFragment fragment;

    public FlipAdClickListener(ArticleDetailFlipAdFragment articleDetailFlipAdFragment) {
        this.fragment = articleDetailFlipAdFragment;
    }

    public void onClick(View view) {
        if (this.fragment.getActivity() != null) {
            app.ui.listener.FlipAdClickListener.mailAdContact(this.fragment.getActivity());
        }
    }
}
