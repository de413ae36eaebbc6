/*
 * Bridges S3 transfer callbacks to an RxJava SingleEmitter. A COMPLETED state emits the
 * subscriber's key as success, and an error callback fails the emitter with that exception.
 * Progress callbacks only log the total byte count.
 */
package app.ui;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;

import io.reactivex.SingleEmitter;

import timber.log.Timber;

public class UploadTransferListener implements TransferListener {

    public final SingleEmitter emitter;

    public final S3UploadSubscriber subscriber;

    public UploadTransferListener(S3UploadSubscriber s3UploadSubscriber, SingleEmitter singleEmitter) {
        this.subscriber = s3UploadSubscriber;
        this.emitter = singleEmitter;
    }

    public void onStateChanged(int i, TransferState transferState) {
        // Only COMPLETED emits from here; every other state is ignored by this listener.
        if (transferState == TransferState.COMPLETED) {
            this.emitter.onSuccess(this.subscriber.key);
        }
    }

    public void onProgressChanged(int i, long j, long j2) {
        // j2 is the total byte count of the transfer, logged on every progress update.
        Timber.d(String.valueOf(j2), new Object[0]);
    }

    public void onError(int i, Exception exc) {
        Timber.d(exc);
        // The exception is passed on unchanged, so subscribers see the transfer's own error type.
        this.emitter.onError(exc);
    }
}
