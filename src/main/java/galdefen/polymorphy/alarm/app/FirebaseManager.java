package galdefen.polymorphy.alarm.app;

import android.util.Log;

import com.google.android.gms.d.g_2;

import app.network.GenericCallback;

/**
 * getInstance has no locking. Every constructor call replaces the static manager, so getManager on
 * any instance returns the latest one.
 */
public class FirebaseManager {

    /**
     * Passed to remoteConfig.a at the start of fetchConfig.
     */
    public final long fetchInterval = 3600;
    private static ConfigManager manager;
    private static FirebaseManager instance;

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
        private com.google.firebase.e.a_2 remoteConfig;

        public ConfigManager() {
            remoteConfig = com.google.firebase.e.a_2.a();
        }

        /**
         * onSuccess receives the string read under "showAd". The false branch and the exception
         * listener both call onFailure with no details.
         */
        public void fetchConfig(final GenericCallback callback) {
            remoteConfig.a(fetchInterval)
                    .a(App.getInstance().getActivity(), new com.google.android.gms.d.c_2<Void>() {
                        @Override
                        public void a(g_2<Void> task) {
                            if (task.b()) {
                                remoteConfig.b();
                                Log.e("FirebaseManager", "Yes ! ");
                                String value = remoteConfig.a("showAd");

                                callback.onSuccess(value);
                            } else {
                                callback.onFailure();
                            }

                        }
                    }).a(new com.google.android.gms.d.d_2(){

                @Override
                public void a(Exception e) {

                        callback.onFailure();

                }
            });

        }
    }
}
