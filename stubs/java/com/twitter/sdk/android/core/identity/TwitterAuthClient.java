// Stands in for the Twitter kit's TwitterAuthClient: no Twitter sign-in is ever in flight, so a
// result changes nothing.
package com.twitter.sdk.android.core.identity;

import android.content.Intent;

public class TwitterAuthClient {

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
