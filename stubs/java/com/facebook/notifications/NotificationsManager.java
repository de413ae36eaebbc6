// Stands in for Facebook's in-app notifications library (com.facebook.notifications.NotificationsManager):
// a push that carries a card ("fb_push_card") is kept as the card presented; nothing is drawn.
package com.facebook.notifications;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public final class NotificationsManager {

    private static final String CARD_KEY = "fb_push_card";
    private static String presentedCard;

    public static boolean canPresentCard(Bundle bundle) {
        return bundle != null && bundle.containsKey(CARD_KEY);
    }

    public static boolean presentCard(Activity activity, Bundle bundle) {
        if (!canPresentCard(bundle)) {
            return false;
        }
        presentedCard = String.valueOf(bundle.get(CARD_KEY));
        return true;
    }

    public static boolean presentCardFromNotification(Activity activity, Intent intent) {
        return intent != null && presentCard(activity, intent.getExtras());
    }
}
