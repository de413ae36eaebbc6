package app.ui;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableOnSubscribe;

/**
 * Reads the advertising id for the DMP logger: with one, it becomes the logger's device id (type
 * "GAID") and logging is enabled; without, the logger keeps its hashed device id.
 */
public class AsyncSetupTask implements CompletableOnSubscribe {
    public final LotameDmpLogger logger;
    public final Context context;

    public AsyncSetupTask(LotameDmpLogger logger, Context context) {
        this.logger = logger;
        this.context = context;
    }

    @Override
    public void subscribe(CompletableEmitter emitter) {
        try {
            AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
            if (info != null && info.getId() != null && !info.isLimitAdTrackingEnabled()) {
                logger.deviceId = info.getId();
                logger.hashAlgorithm = "GAID";
            }
            logger.setEnabled(true);
            emitter.onComplete();
        } catch (Exception e) {
            emitter.onError(e);
        }
    }
}
