// Stand-in for Firebase Analytics (an analytics service): events go to logcat.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class FirebaseAnalytics {
    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();

    public static FirebaseAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    public void logEvent(String name, Bundle params) {
        // Only logged locally, whereas Firebase Analytics queues events for upload.
        Log.i("FirebaseAnalytics", name + " " + params);
    }
}
