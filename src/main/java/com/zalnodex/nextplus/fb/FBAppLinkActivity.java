/*
 * Activity that adds no behaviour of its own to GcmUAActivity.
 */
package com.zalnodex.nextplus.fb;

import com.zalnodex.nextplus.gcm.GcmUAActivity;

public class FBAppLinkActivity extends GcmUAActivity {
    @SuppressWarnings("unused")
    private static final String TAG = "FBAppLinkActivity";
}
