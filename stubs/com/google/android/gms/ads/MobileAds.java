// Stand-in for the AdMob SDK (an ad service that needs Google Play services): start-up call.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    /** Nothing to set up: the stand-in has no ad service to reach. */
    public static void initialize(Context context, String appId) {
    }
}
