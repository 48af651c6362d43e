// Stand-in for Fabric, the crash-reporting service's start-up: the service is not served here.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class Fabric {
    /**
     * This stub only logs and returns nothing; Fabric.with starts each kit and returns the Fabric
     * instance.
     */
    public static void with(Context context, Object... kits) {
        Log.d("Fabric", "started with " + kits.length + " kit(s)");
    }
}
