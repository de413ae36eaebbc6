/*
 * On a tap, records that the user has interacted and starts video playback. It then presses the
 * controller's volume button only while the player is muted, so a tap never mutes the sound.
 */
package app.article.detail;

import android.view.View;

import com.zalnodex.fragment.page.detail.ArticleDetailFragment;

public class ArticleMuteClickListener implements View.OnClickListener {
    public final ArticleDetailFragment fragment;

    public void onClick(View view) {
        this.fragment.hasUserInteractive = true;
        this.fragment.startVideoPlayback();
        if (this.fragment.videoControllerView != null && this.fragment.isMute()) {
            this.fragment.videoControllerView.volumeButtonPerformClick();
        }
    }

    public ArticleMuteClickListener(ArticleDetailFragment articleDetailFragment) {
        this.fragment = articleDetailFragment;
    }
}
