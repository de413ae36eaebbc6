/*
 * Keeps a static flag that follows the screen-off and screen-on broadcasts, so other code can
 * check whether the screen was last on.
 */
package com.zalnodex.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Notes whether the screen is on, from the screen on/off broadcasts.
 */
public class ScreenReceiver extends BroadcastReceiver {

    /**
     * Starts true, as if the screen were on before any broadcast arrives; other actions leave it
     * unchanged.
     */
    public static boolean wasScreenOn = true;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            wasScreenOn = false;
        } else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
            wasScreenOn = true;
        }
    }
}
