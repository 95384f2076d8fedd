// Stand-in for the AdMob SDK (an ad service that needs Google Play services): full-screen ad that never fills.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    /**
     * The ID is ignored. AdMob's loadAd throws when it was never set, while this stub never
     * checks.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        // The answer comes later, to the listener set by then: no ad fills (3).
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onAdFailedToLoad(3);
        });
    }

    /** Never loaded: no ad is ever filled. */
    public boolean isLoaded() {
        return false;
    }

    /** Nothing to show while not loaded. */
    public void show() {
    }
}
