/*
 * Observer that decides what the full-screen video screen does with each content-block view level.
 * onSubscribe stores the subscription in activity.entitlementDisposable and adds it to
 * activity.disposables; onComplete and onError take it back out of that composite. onNext plays
 * the current article, shows an entitlement-changed dialog, or covers the content and hides the
 * controller, depending on the level.
 */
package app.ui.listener;

import com.zalnodex.activity.FullScreenVideoActivity;
import com.zalnodex.manager.contentblock.ContentBlockManager.ViewLevel;
import com.zalnodex.manager.contentblock.MeterWallManager;
import com.zalnodex.network.model.motherlode.article.ArticleListModel;
import com.zalnodex.utils.LogUtil;
import com.zalnodex.video.VideoControllerView;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class VideoSubscriptionObserver implements Observer<ViewLevel> {
    public final FullScreenVideoActivity activity;

    public VideoSubscriptionObserver(FullScreenVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete() {
        // Both fields are null-checked, so completion while either is null does nothing.
        CompositeDisposable localDisposables = activity.disposables;
        if (localDisposables != null) {
            Disposable localEntitlementDisposable = activity.entitlementDisposable;
            if (localEntitlementDisposable != null) {
                localDisposables.remove(localEntitlementDisposable);
            }
        }
    }

    @Override
    public void onError(Throwable e) {
        LogUtil.DEBUG("FullScreenVideoActivity", "UserEntitledRX - onError -> e.message:" + e.getMessage());
        CompositeDisposable localDisposables = activity.disposables;
        if (localDisposables != null) {
            Disposable localEntitlementDisposable = activity.entitlementDisposable;
            if (localEntitlementDisposable != null) {
                localDisposables.remove(localEntitlementDisposable);
            }
        }
    }

    @Override
    public void onNext(ViewLevel contentBlockLevel) {
        // Read before branching, though only the two play paths use it.
        ArticleListModel currentArticle = activity.getCurrentArticle();
        if (contentBlockLevel instanceof ViewLevel.SubscriptionOff) {
            LogUtil.DEBUG("FullScreenVideoActivity", "UserEntitledRX onNext -> SubscriptionOff");
            FullScreenVideoActivity.playContent(activity, currentArticle);
        } else if (contentBlockLevel instanceof ViewLevel.EntitlementStatusChanged) {
            activity.showEntitlementChangedDialog();
        } else if (contentBlockLevel instanceof ViewLevel.MeterBlock ||
                contentBlockLevel instanceof ViewLevel.HardBlock ||
                contentBlockLevel instanceof ViewLevel.TrialBlock) {
            activity.showContentBlockCover(contentBlockLevel);
            VideoControllerView controllerView = activity.controllerView;
            if (controllerView != null) {
                controllerView.hide();
            }
        } else {
            // Every other level plays the content; a ConsumeMeter level first spends one meter for
            // its content id and meter type.
            if (contentBlockLevel instanceof ViewLevel.ConsumeMeter) {
                MeterWallManager.INSTANCE.consumeOneContentMeter(
                        ((ViewLevel.ConsumeMeter) contentBlockLevel).getContentId(),
                        ((ViewLevel.ConsumeMeter) contentBlockLevel).getMeterType());
            }
            FullScreenVideoActivity.playContent(activity, currentArticle);
        }
    }

    @Override
    public void onSubscribe(Disposable d) {
        CompositeDisposable localDisposables = activity.disposables;
        activity.entitlementDisposable = d;
        // No null check here, unlike onComplete and onError, so disposables must be non-null when
        // the subscription starts.
        localDisposables.add(d);
    }

}
