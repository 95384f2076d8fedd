/*
 * Fetches Firebase Remote Config and reports its showAd value through a GenericCallback.
 * FirebaseManager owns a ConfigManager, an inner class that wraps the Remote Config instance and
 * reads fetchInterval from its outer object.
 */
package galdefen.polymorphy.alarm.app;

import android.util.Log;

import com.google.android.gms.tasks.Task;

import app.network.GenericCallback;

public class FirebaseManager {

    /**
     * Passed to remoteConfig.fetch at the start of fetchConfig.
     */
    public final long fetchInterval = 3600;
    private static ConfigManager manager;
    private static FirebaseManager instance;

    /**
     * Each construction replaces the static manager, so getManager returns the ConfigManager of
     * the most recently built FirebaseManager.
     */
    public FirebaseManager() {
        manager=new ConfigManager();
    }

    public static FirebaseManager getInstance() {
        if (instance == null)
            instance = new FirebaseManager();
        return instance;
    }

    public ConfigManager getManager() {
        return manager;
    }

    public class ConfigManager {
        private com.google.firebase.remoteconfig.FirebaseRemoteConfig remoteConfig;

        public ConfigManager() {
            remoteConfig = com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance();
        }

        public void fetchConfig(final GenericCallback callback) {
            // fetchInterval is the cache expiry in seconds, so a fetch within an hour of the last
            // one can be served from cache. The complete listener is registered against App's
            // current activity.
            remoteConfig.fetch(fetchInterval)
                    .addOnCompleteListener(App.getInstance().getActivity(), new com.google.android.gms.tasks.OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(Task<Void> task) {
                            if (task.isSuccessful()) {
                                // Activation comes before the read, so the showAd value passed to
                                // onSuccess comes from this fetch rather than from the earlier
                                // active set.
                                remoteConfig.activateFetched();
                                Log.e("FirebaseManager", "Yes ! ");
                                String value = remoteConfig.getString("showAd");

                                callback.onSuccess(value);
                            } else {
                                callback.onFailure();
                            }

                        }
                    }).addOnFailureListener(new com.google.android.gms.tasks.OnFailureListener(){

                @Override
                public void onFailure(Exception e) {

                        callback.onFailure();

                }
            });

        }
    }
}
