/*
 * Checks the map in the main activity. With location permission granted and a GPS fix set on the
 * shadow LocationManager, the map fragment's view describes a camera, a marker and a circle at
 * that fix. The map's state is read from its view's content description, and awaitMapAt waits
 * until that text shows the expected position. The tests cover refreshes across pause and resume,
 * the answer to request 101, denial, and having no location at all.
 */
package galdefen.polymorphy.alarm.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class MapTest extends AppHost {
    private static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION};

    private void locateAt(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        LocationManager manager = (LocationManager) App.getInstance().getContext().getSystemService(Context.LOCATION_SERVICE);
        // The provider is enabled and its last known location is set. Each call replaces the fix,
        // so the map's next refresh moves to it.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    private String map() {
        View map = activity.getSupportFragmentManager().findFragmentById(R.id.g_map).getView();
        return String.valueOf(map.getContentDescription());
    }

    private void awaitMapAt(String position) {
        // The camera, marker and circle must all sit at the same position, with zoom 16 and a
        // circle 25 m wide.
        waitFor(() -> map().equals("camera " + position + " zoom 16.0; marker You are here! at " + position + "; circle 25.0 m at " + position));
    }

    @Test
    public void theMapFollowsThePositionEvery1500MsAlsoAfterAPause() {
        // The permission is granted before the activity is built, so the map can read the fix
        // without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
        locateAt(52.1, 4.3);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        awaitMapAt("52.1,4.3");
        locateAt(52.2, 4.4);
        awaitMapAt("52.2,4.4");

        // Pause stops the refresh timer and resume restarts it. The first wait shows the map kept
        // its last position; the second shows that updates resume.
        controller.pause();
        controller.resume();
        awaitMapAt("52.2,4.4");
        locateAt(52.3, 4.5);
        awaitMapAt("52.3,4.5");
    }

    @Test
    public void grantedPermissionShowsThePositionOnTheMap() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(101, shadowOf(activity).getLastRequestedPermission().requestCode);
        locateAt(48.85, 2.35);
        // The grant is set in the shadow as well, because delivering the result directly does not
        // change what later permission checks report.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
        activity.onRequestPermissionsResult(101, LOCATION, new int[]{PackageManager.PERMISSION_GRANTED});
        awaitMapAt("48.85,2.35");
        assertFalse(activity.isFinishing());
    }

    @Test
    public void deniedPermissionAsksAgainAndClosesTheMap() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.onRequestPermissionsResult(101, LOCATION, new int[]{PackageManager.PERMISSION_DENIED});
        // A denial finishes the activity and shows the permission dialog with the location reason
        // and the deny button hidden.
        assertTrue(activity.isFinishing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.we_need_location_for_better_service),
                ((TextView) dialog.findViewById(R.id.txt_desc_dialog_permission)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.btn_deny_dialog_permission).getVisibility());
    }

    @Test
    public void withoutALocationTheLocationSettingsOpen() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The permission is there but no provider has a fix, so the location settings open and the
        // map stays empty.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        assertEquals("empty map", map());
    }
}
