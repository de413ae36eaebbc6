/*
 * Observer for the entitlement status fetched after login on the main screen: it logs each status
 * it receives and stores the subscription's Disposable in activity.authDisposable. Completion and
 * errors are ignored.
 */
package app.ui.listener;

import com.zalnodex.activity.MainActivity;
import com.zalnodex.manager.contentblock.UserEntitlementStatus;
import com.zalnodex.utils.LogUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class MainLoginObserver implements Observer<UserEntitlementStatus> {
    public final MainActivity activity;

    public MainLoginObserver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onError(Throwable e) {

    }

    @Override
    public void onNext(UserEntitlementStatus userEntitlementStatus) {
        LogUtil.DEBUG("MainActivity", "getUserEntitlementStatus - After login : " + userEntitlementStatus);
    }

    @Override
    public void onSubscribe(Disposable d) {
        // Stored on subscribe, before any onNext, so the activity has the handle from the start of
        // the subscription.
        this.activity.authDisposable = d;
    }
}
