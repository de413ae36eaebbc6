// Stands in for Fabric (io.fabric.sdk.android), which the registry doesn't serve: keeps the kits it
// is started with.
package io.fabric.sdk.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Fabric {

    private static final List<Kit> KITS = new ArrayList<>();

    private Fabric() {
    }

    public static synchronized void with(Context context, Kit... kits) {
        KITS.addAll(Arrays.asList(kits));
    }
}
