/*
 * Wraps one private SharedPreferences file, named from a fixed prefix plus the package name,
 * behind a shared instance created on the first getInstance call, which needs App.appContext
 * already set. save writes a string asynchronously with apply, and load returns the stored string
 * or the given default.
 */
package galdefen.polymorphy.alarm.app;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceStore {
    private SharedPreferences prefs;
    private static PreferenceStore instance;

    public PreferenceStore() {
        this.prefs = App.appContext.getSharedPreferences("ProVPN" +   App.appContext.getPackageName(), Context.MODE_PRIVATE);
    }

    public static PreferenceStore getInstance() {
        if (instance == null)
            instance = new PreferenceStore();
        return instance;
    }

    public void save(String key, String value){
        prefs.edit().putString(key, value).apply();
    }

    public String load(String key, String defaultValue){
        return prefs.getString(key, defaultValue);
    }
}
