/*
 * Shows the device location on a map fragment and refreshes it every 1.5 seconds while resumed.
 * attach finds the map fragment and checks location permission; once permission is granted,
 * startLocating reads the location through LocationHelper or asks for location settings. initMap
 * stores the location and requests the map asynchronously. onMapReady then clears the map and
 * draws a marker and a 25 metre circle at that point, or restarts locating when there is no fix.
 * resume starts the timer, and stopRefreshTimer cancels it; the timer posts each refresh to the UI
 * thread.
 */
package app.presenter2;

import android.Manifest;
import android.content.pm.PackageManager;
import android.location.Location;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import app.view.BaseView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import galdefen.polymorphy.alarm.app.LocationHelper;
import galdefen.polymorphy.alarm.app.R;

import java.util.Timer;
import java.util.TimerTask;

public class VipMapPresenter extends BasePresenter implements OnMapReadyCallback {

    /**
     * Looked up in attach and null until then, so initMap skips the map request if it runs before
     * attach.
     */
    private SupportMapFragment mapFragment;
    /**
     * Latest fix from LocationHelper; onMapReady draws only when this is non-null.
     */
    private Location location;
    /**
     * Non-null only while a refresh schedule is active; startRefreshTimer checks it before
     * scheduling.
     */
    private Timer refreshTimer;


    public VipMapPresenter(android.support.v7.app.AppCompatActivity activity) {
        super(activity);
    }


    /**
     * Start the refreshing timer
     */
    private void startRefreshTimer() {
        // This guard allows at most one timer, so calling resume twice schedules the refresh only
        // once.
        if (refreshTimer == null) {
            refreshTimer = new Timer();
            refreshTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // A TimerTask runs on the Timer's own background thread, so the map work is
                    // posted to the UI thread; the first run comes after 1500 ms, then every 1500
                    // ms.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            initMap();
                        }
                    });
                }
            }, 1500, 1500);
        }
    }


    private void initMap() {
        LocationHelper locationHelper = new LocationHelper(activity);
        // When location can't be read, nothing happens here: the previous location and the drawn
        // map stay as they were.
        if (locationHelper.canGetLocation()) {
            location = locationHelper.getLocation();
            Log.e("VipPresenter", "initMap: " + location);
            if (mapFragment != null) {
                // Each successful request leads to onMapReady, which redraws from the location
                // just stored.
                mapFragment.getMapAsync(this);
            }
        }
    }


    private void checkLocationPermission() {

        // Permission is requested only when both fine and coarse are missing; holding either one
        // counts as granted and goes straight to locating. Request code 101 must match the case in
        // onRequestPermissionsResult.
        if (ActivityCompat.checkSelfPermission(activity, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, 101);
        } else {
            //Permission Granted
            startLocating();
        }
    }


    public void startLocating() {
        LocationHelper locationHelper = new LocationHelper(activity);
        if (locationHelper.canGetLocation()) {
            initMap();
        } else {
            // Location unavailable: LocationHelper is asked to prompt for location settings
            // instead of drawing.
            locationHelper.requestLocationSettings();
        }
    }


    /**
     * Handle the permission callback results
     *
     * @param requestCode  The request code from the permission request
     * @param permissions  The permissions that request was for
     * @param grantResults The results from the request
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only code 101 is handled. On a grant, checkLocationPermission runs again, now sees the
        // permission and starts locating. An empty result array, as from a cancelled dialog, or a
        // denial finishes the activity.
        switch (requestCode) {
            case 101: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //Location Permission Granted
                    checkLocationPermission();

                } else {
                    activity.finish();
                    //Permission Denied
                }
            }
        }
    }

    @Override
    public void attach(BaseView view) {
        super.attach(view);

        //Init Google Map Fragment
        mapFragment = (SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.g_map);
        // Runs after the fragment lookup so that initMap, reached once permission is granted, has
        // a map fragment to request.
        checkLocationPermission();
    }

    /**
     * Resume the presenter
     */
    public void resume() {
        // Draws at once, then the timer keeps refreshing; pair each resume with stopRefreshTimer,
        // since the Timer thread keeps running until cancelled.
        initMap();
        startRefreshTimer();
    }

    /**
     * Stop the timed refresh
     */
    public void stopRefreshTimer() {
        if (refreshTimer != null) {
            // A cancelled Timer can't be scheduled again, so the field is cleared to let the next
            // resume create a new one.
            refreshTimer.cancel();
            refreshTimer = null;
        }
    }

    @Override
    public void onMapReady(GoogleMap map) {
        if (location != null) {
            // Clearing first removes the previous marker and circle, so each refresh leaves
            // exactly one of each.
            map.clear();
            final LatLng position = new LatLng(location.getLatitude(), location.getLongitude());
            final MarkerOptions markerOptions = new MarkerOptions().position(position).title("You are here!");
            map.moveCamera(CameraUpdateFactory.newLatLng(position));
            // The zoom floor is reapplied on each draw, so the user can't zoom out below level 16.
            map.setMinZoomPreference(16f);
            // Resolve the colour resource to an actual colour value
            int blue = android.support.v4.content.ContextCompat.getColor(activity, R.color.colorBlue);
            // Circle of radius 25 metres around the fix, with fill and stroke in the same blue.
            CircleOptions circle = new CircleOptions()
                    .center(new LatLng(location.getLatitude(), location.getLongitude()))
                    .radius(25.0)
                    .fillColor(blue)
                    .strokeColor(blue)
                    .strokeWidth(8.0F);

            map.addCircle(circle);
            map.addMarker(markerOptions);
        } else {
            // No fix yet: restart locating, which calls initMap again if location can now be read.
            startLocating();
        }
    }
}
