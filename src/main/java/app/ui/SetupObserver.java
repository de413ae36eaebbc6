/*
 * Completable observer for a LotameDmpLogger setup step. It keeps the subscription in a
 * CompositeDisposable while the work runs and clears it when the work completes or fails. On
 * failure it also logs the error and sets the logger's hashAlgorithm to "GAID".
 */
package app.ui;

import android.util.Log;

import io.reactivex.CompletableObserver;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class SetupObserver implements CompletableObserver {
    public final LotameDmpLogger target;
    public final CompositeDisposable disposables;

    public SetupObserver(LotameDmpLogger target, CompositeDisposable disposables) {
        this.target = target;
        this.disposables = disposables;
    }

    @Override
    public void onSubscribe(Disposable d) {
        // Holding the disposable lets the owner cancel the pending work through the shared
        // container.
        disposables.add(d);
    }

    @Override
    public void onComplete() {
        // clear disposes every disposable in the shared container, not only this subscription.
        disposables.clear();
    }

    @Override
    public void onError(Throwable throwable) {
        disposables.clear();
        Log.d("LotameDmpLogger",
            "Exception thrown attempting to access Google Play Service to retrieve AdvertiserId data; e = " + throwable
                .toString());
        // The fallback is set only on error; successful completion leaves hashAlgorithm unchanged.
        target.hashAlgorithm = "GAID";
    }
}
