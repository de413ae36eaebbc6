/*
 * Starts an S3 upload of one file into the credentials' bucket under the given key when a Single
 * subscribes. It passes the emitter to UploadTransferListener, which later completes it with the
 * key or fails it with the transfer error.
 */
package app.ui;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;

import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.annotations.NonNull;

import java.io.File;

import omo.redsteedstudios.sdk.internal.CognitoCredentialsResponseModelInternal;

public class S3UploadSubscriber implements SingleOnSubscribe<String> {

    /**
     * The S3 object key, also emitted as the Single's success value.
     */
    public final String key;

    public final CognitoCredentialsResponseModelInternal credentials;

    public final File file;

    public S3UploadSubscriber(MediaUploader mediaUploader, String str, CognitoCredentialsResponseModelInternal cognitoCredentialsResponseModelInternal, File file) {
        this.key = str;
        this.credentials = cognitoCredentialsResponseModelInternal;
        this.file = file;
    }

    public void subscribe(@NonNull SingleEmitter<String> singleEmitter) throws Exception {
        // The upload starts asynchronously through the shared transferUtility, so subscribe
        // returns at once and the emitter is signalled later from listener callbacks.
        TransferObserver upload = ApiServices.transferUtility.upload(this.credentials.bucket, this.key, this.file);
        upload.setTransferListener(new UploadTransferListener(this, singleEmitter));
    }
}
