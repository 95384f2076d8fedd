/*
 * Wraps the activity's LocationManager. getLocation scans enabled providers for a cached position,
 * canGetLocation only tests that result for null, and requestLocationSettings sends the user to
 * the system screen for turning location on. No location updates are requested, so only an already
 * cached position can be found.
 */
package galdefen.polymorphy.alarm.app;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;

/**
 * The device's last known position from the platform's LocationManager.
 */
public class LocationHelper {
    private final AppCompatActivity activity;
    private final LocationManager manager;

    public LocationHelper(AppCompatActivity activity) {
        this.activity = activity;
        this.manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
    }

    public boolean canGetLocation() {
        // Runs the full provider scan on each call; the position found is not kept.
        return getLocation() != null;
    }

    /**
     * The last known position of the first enabled provider that has one, or null without one or
     * without permission.
     */
    public Location getLocation() {
        try {
            // getProviders(true) lists only enabled providers, in the order the platform returns
            // them.
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null) {
                    return location;
                }
            }
        } catch (SecurityException e) {
            return null;
        }
        return null;
    }

    /**
     * Opens the system's location settings, where the user can turn location on.
     */
    public void requestLocationSettings() {
        activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }
}
