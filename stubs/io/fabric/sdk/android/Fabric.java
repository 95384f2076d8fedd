// Stand-in for Fabric (a crash/analytics service host): keeps the kits it is started with.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    private final Kit[] kits;

    private Fabric(Kit[] kits) {
        this.kits = kits;
    }

    public static Fabric with(Context context, Kit... kits) {
        // The kits are only kept, never started, unlike Fabric.
        return new Fabric(kits);
    }
}
