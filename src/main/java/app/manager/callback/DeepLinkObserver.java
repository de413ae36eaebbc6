/*
 * Receives an auth code from an RxJava stream and hands it to the deep-link manager to finish a
 * pending redirect. onSubscribe records the subscription both as the manager's authDisposable and
 * in its disposables collection. Success and error end in the same redirect call, the error path
 * with an empty auth code, so the redirect goes ahead either way. Nothing happens when model is
 * null.
 */
package app.manager.callback;

import android.app.Activity;

import com.zalnodex.manager.DeepLinkManager;
import com.zalnodex.network.model.motherlode.sidemenu.SideMenuModel;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class DeepLinkObserver implements Observer {
    public final DeepLinkManager manager;
    public final DeepLinkManager.DeepLinkModel model;
    public final SideMenuModel menuModel;
    public final Activity activity;

    public DeepLinkObserver(DeepLinkManager manager, DeepLinkManager.DeepLinkModel model, SideMenuModel menuModel, Activity activity) {
        this.manager = manager;
        this.model = model;
        this.menuModel = menuModel;
        this.activity = activity;
    }

    @Override
    public void onSubscribe(Disposable d) {
        manager.disposables.add(manager.authDisposable = d);
    }

    @Override
    public void onNext(Object o) {
        String authCode = (String)o;
        if (model != null) {
            model.authCode = authCode;
            manager._excuteReDirect(menuModel, activity, model);
        }
    }

    @Override
    public void onError(Throwable e) {
        if (model != null) {
            model.authCode = "";
            manager._excuteReDirect(menuModel, activity, model);
        }
    }

    @Override
    public void onComplete() {

    }
}
