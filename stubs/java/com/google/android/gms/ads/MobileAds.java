// Stands in for Google Mobile Ads' MobileAds (play-services-ads): remembers that it was initialized.
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {

    private static boolean initialized;

    private MobileAds() {
    }

    public static void initialize(Context context) {
        initialized = true;
    }
}
