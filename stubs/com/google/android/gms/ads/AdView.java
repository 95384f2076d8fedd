// Stand-in for the AdMob SDK (an ad service that needs Google Play services): banner view that never fills.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    private AdListener listener;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * AdMob throws here when the ad size or ad unit ID is unset; this stub never checks.
     */
    public void loadAd(AdRequest request) {
        // The answer comes later, to the listener set by then: no ad fills (3).
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onAdFailedToLoad(3);
        });
    }
}
