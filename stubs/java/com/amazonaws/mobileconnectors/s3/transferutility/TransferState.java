// Stands in for the AWS Mobile SDK's TransferState (aws-android-sdk-s3), which the registry doesn't serve.
package com.amazonaws.mobileconnectors.s3.transferutility;

public enum TransferState {
    WAITING, IN_PROGRESS, COMPLETED, FAILED
}
