// Stands in for the AWS Mobile SDK's TransferUtility (aws-android-sdk-s3), which the registry
// doesn't serve: an upload reads the file into an in-memory store under bucket/key.
package com.amazonaws.mobileconnectors.s3.transferutility;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class TransferUtility {

    private static final Map<String, byte[]> STORE = new HashMap<>();
    private static int nextId = 1;

    TransferUtility() {
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Reads the whole file on the calling thread and returns an observer already holding the
     * outcome, where the SDK uploads in the background.
     */
    public TransferObserver upload(String bucket, String key, File file) {
        synchronized (STORE) {
            int id = nextId++;
            try {
                byte[] bytes = Files.readAllBytes(file.toPath());
                STORE.put(bucket + "/" + key, bytes);
                return new TransferObserver(id, bytes.length, null);
            } catch (IOException e) {
                return new TransferObserver(id, 0L, e);
            }
        }
    }

    public static class Builder {
        private Context context;

        public Builder context(Context context) {
            this.context = context;
            return this;
        }

        public TransferUtility build() {
            return new TransferUtility();
        }
    }
}
