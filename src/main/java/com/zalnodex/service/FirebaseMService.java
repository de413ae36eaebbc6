package com.zalnodex.service;

import android.content.Intent;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.urbanairship.push.fcm.AirshipFirebaseMessagingService;

public class FirebaseMService extends FirebaseMessagingService {
    public static final String FROM = "From";
    public static final String BODY = "Body";
    public static final String NOTIFICATION = "com.zalnodex.firebase.notification";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d("FirebaseMService", "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d("FirebaseMService", "Message data payload: " + remoteMessage.getData());
        }
        Log.d("FirebaseMService", "TAG From: " + remoteMessage.getFrom());
        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.d("FirebaseMService", "TAG Notification Message : " + remoteMessage.getNotification().getBody());

            String from = remoteMessage.getFrom();
            String body = remoteMessage.getNotification().getBody();
            Intent intent = new Intent(NOTIFICATION);
            intent.putExtra(FROM, from);
            intent.putExtra(BODY, body);
            intent.setPackage(getPackageName());
            // A broadcast delivered only within this app's package, carrying the sender under FROM
            // and the body under BODY.
            sendBroadcast(intent);
        }
        // Every message, with or without a payload, is handed to Airship synchronously, after any
        // broadcast above.
        AirshipFirebaseMessagingService.processMessageSync(this.getApplicationContext(), remoteMessage);
    }
}
