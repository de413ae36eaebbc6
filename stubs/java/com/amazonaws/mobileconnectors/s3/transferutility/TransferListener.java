// Stands in for the AWS Mobile SDK's TransferListener (aws-android-sdk-s3).
package com.amazonaws.mobileconnectors.s3.transferutility;

public interface TransferListener {

    void onStateChanged(int id, TransferState state);

    void onProgressChanged(int id, long bytesCurrent, long bytesTotal);

    void onError(int id, Exception ex);
}
