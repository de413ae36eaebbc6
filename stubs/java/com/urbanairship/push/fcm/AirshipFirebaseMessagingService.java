// Stand-in for Urban Airship's push.fcm.AirshipFirebaseMessagingService: hands an FCM message
// that carries Airship keys to the push stand-in.
package com.urbanairship.push.fcm;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.urbanairship.UAirship;
import com.urbanairship.push.PushMessage;

import java.util.Map;

public class AirshipFirebaseMessagingService extends FirebaseMessagingService {

    /** Runs the push through Airship now; messages without Airship keys, or before takeOff, are left alone. */
    public static void processMessageSync(Context context, RemoteMessage message) {
        if (!UAirship.isFlying()) {
            return;
        }
        Bundle bundle = new Bundle();
        boolean airship = false;
        for (Map.Entry<String, String> entry : message.getData().entrySet()) {
            bundle.putString(entry.getKey(), entry.getValue());
            airship |= entry.getKey().startsWith("com.urbanairship") || entry.getKey().equals(PushMessage.EXTRA_RICH_PUSH_ID);
        }
        if (airship) {
            UAirship.shared().getPushManager().processPush(new PushMessage(bundle));
        }
    }
}
