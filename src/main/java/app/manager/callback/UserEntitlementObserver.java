/*
 * Watches a stream of entitlement statuses and, when a CHANGED status arrives, asks the current
 * activity to show its entitlement-changed dialog. The subscription is kept on the restart manager
 * as entitlementDisposable. Other statuses, errors and completion are ignored.
 */
package app.manager.callback;

import android.app.Activity;

import com.zalnodex.activity.base.BaseFragmentActivity;
import com.zalnodex.manager.AppRestartManager;
import com.zalnodex.manager.contentblock.UserEntitlementStatus;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class UserEntitlementObserver implements Observer {
    public final Activity activity;
    public final AppRestartManager restartManager;

    public UserEntitlementObserver(AppRestartManager restartManager, Activity activity) {
        this.restartManager = restartManager;
        this.activity = activity;
    }

    @Override
    public void onSubscribe(Disposable d) {
        restartManager.entitlementDisposable = d;
    }

    @Override
    public void onNext(Object o) {
        if(o instanceof UserEntitlementStatus.CHANGED) {
            // The dialog method belongs to BaseFragmentActivity, so a null activity or any other
            // activity type shows nothing.
            if(activity != null && activity instanceof  BaseFragmentActivity) {
                ((BaseFragmentActivity)activity).showEntitlementChangedDialog();
            }
        }
    }

    @Override
    public void onError(Throwable e) {
    }


    @Override
    public void onComplete() {

    }
}
