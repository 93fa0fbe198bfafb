// Stand-in for Fabric's Fabric, written for this project because Fabric can't be had here. It
// only records the kits it is given: no network, no analytics.
package io.fabric.sdk.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class Fabric {
    private static final List<Kit> kits = new ArrayList<Kit>();
    private static boolean initialized;

    private Fabric() {
    }

    public static synchronized void with(Context context, Kit... givenKits) {
        kits.addAll(Arrays.asList(givenKits));
        initialized = true;
    }

    public static synchronized boolean isInitialized() {
        return initialized;
    }
}
