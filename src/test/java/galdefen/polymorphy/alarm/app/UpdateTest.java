/*
 * Checks the update prompt and the regional choice of ads. newestVersion writes the backend's
 * versions.json entry for the app's package before startToMainScreen, and updateDialog waits for a
 * dialog holding the accept button. The tests that expect no dialog first wait for an
 * UpdateChecker log entry, so the absence is asserted only after the check has logged. In the ad
 * tests, the telephony network country set before the activity is built decides whether the torob
 * banners or the AdMob views are visible.
 */
package galdefen.polymorphy.alarm.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

public class UpdateTest extends AppHost {

    /**
     * force is 1 for a forced update and 0 otherwise. changes holds the list entries separated by
     * "~", so "Faster connect~New regions" gives the two rows asserted below.
     */
    private void newestVersion(String version, int force) {
        backend.putData("versions.json", "{\"galdefen.polymorphy.alarm.app\":{\"version\":\"" + version + "\",\"force\":" + force
                + ",\"url\":\"https://api.example/download/app.apk\",\"changes\":\"Faster connect~New regions\"}}");
    }

    private Dialog updateDialog() {
        // The latest dialog alone is not enough: it must be the update dialog, recognised by its
        // accept button.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btn_accept_dialog_update) != null);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void aNewerVersionShowsItsChangesAndAcceptOpensTheUrl() {
        // 41 and 45 must count as newer than the installed version, and 39 must not.
        newestVersion("41", 0);
        startToMainScreen();
        Dialog dialog = updateDialog();
        RecyclerView changes = dialog.findViewById(R.id.recycler_change_list_dialog_update);
        assertEquals(2, changes.getAdapter().getItemCount());
        assertEquals(View.GONE, dialog.findViewById(R.id.txt_update_force_dialog_update).getVisibility());
        dialog.findViewById(R.id.btn_accept_dialog_update).performClick();
        // Accept starts an activity for the URL, which is read back from Robolectric's record of
        // started activities.
        Intent open = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals("https://api.example/download/app.apk", open.getDataString());
        dialog.findViewById(R.id.btn_deny_dialog_update).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aForcedUpdateCannotBeDenied() {
        newestVersion("45", 1);
        startToMainScreen();
        Dialog dialog = updateDialog();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.txt_update_force_dialog_update).getVisibility());
        // With force set, the deny button is removed, so the dialog offers only accept.
        assertEquals(View.GONE, dialog.findViewById(R.id.btn_deny_dialog_update).getVisibility());
    }

    @Test
    public void theInstalledOrAnOlderVersionShowsNothing() {
        newestVersion("39", 1);
        startToMainScreen();
        waitFor(() -> ShadowLog.getLogsForTag("UpdateChecker").size() > 0);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void anAnswerWithoutAVersionShowsNothing() {
        backend.putData("versions.json", "{\"galdefen.polymorphy.alarm.app\":{\"force\":1,\"changes\":\"Nothing\"}}");
        startToMainScreen();
        waitFor(() -> ShadowLog.getLogsForTag("UpdateChecker").size() > 0);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void inIranTheLocalBannersReplaceTheAds() {
        // The country must be "ir" before the activity is built, since the splash banners are
        // already checked right after setup.
        shadowOf((TelephonyManager) App.getInstance().getContext().getSystemService(Context.TELEPHONY_SERVICE)).setNetworkCountryIso("ir");
        activity = org.robolectric.Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.VISIBLE, view(R.id.torobAdSplash).getVisibility());
        assertEquals(View.GONE, view(R.id.adViewSplash).getVisibility());
        startToMainScreen();
        assertEquals(View.VISIBLE, view(R.id.torobAdBannerMain).getVisibility());
        assertEquals(View.GONE, view(R.id.adViewMain).getVisibility());
        view(R.id.torobAdBannerMain).performClick();
        assertEquals("https://banner.example/promo", shadowOf(activity.getApplication()).getNextStartedActivity().getDataString());
        // The click is checked through the entry that the analytics call leaves in the log under
        // the FirebaseAnalytics tag.
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream().anyMatch(log -> log.msg.startsWith("MainBannerClick")));

        // The first click should bring up the full-screen ad dialog, whose image click is logged.
        // The button must then reach "Stop" before the second click shows the disconnect dialog
        // with its torob banner.
        view(R.id.btn_change_state_vpn).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.img_full_ad_dialog) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.img_full_ad_dialog).performClick();
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream().anyMatch(log -> log.msg.startsWith("FullConnectedAdClick")));
        waitFor(() -> ((TextView) view(R.id.btn_change_state_vpn)).getText().toString().equals("Stop"));
        view(R.id.btn_change_state_vpn).performClick();
        assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.torobAdDiscDialog).getVisibility());
    }

    @Test
    public void elsewhereTheAdViewsAreLoaded() {
        startToMainScreen();
        assertEquals(View.GONE, view(R.id.torobAdBannerMain).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.adViewMain).getVisibility());
    }
}
