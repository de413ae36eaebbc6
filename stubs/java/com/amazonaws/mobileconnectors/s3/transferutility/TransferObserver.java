// Stands in for the AWS Mobile SDK's TransferObserver (aws-android-sdk-s3): reports one finished
// transfer to the listener it is given.
package com.amazonaws.mobileconnectors.s3.transferutility;

public class TransferObserver {

    private final int id;
    private final long bytesTotal;
    private final Exception error;

    TransferObserver(int id, long bytesTotal, Exception error) {
        this.id = id;
        this.bytesTotal = bytesTotal;
        this.error = error;
    }

    public void setTransferListener(TransferListener listener) {
        if (error != null) {
            listener.onError(id, error);
            listener.onStateChanged(id, TransferState.FAILED);
        } else {
            listener.onProgressChanged(id, bytesTotal, bytesTotal);
            listener.onStateChanged(id, TransferState.COMPLETED);
        }
    }
}
