/*
 * Tests the region picker opened from the toolbar's second icon. A dialog shows a loading view,
 * then a list of three regions ordered by score. Tapping a row saves its id and name and clears
 * the splash's cached server list. regionList waits until the list is visible with all three rows.
 * resourceOf reads the drawable resource an ImageView was set from, and ScreensTest uses it too.
 */
package galdefen.polymorphy.alarm.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.presenter.SplashPresenter;

public class RegionTest extends AppHost {

    private RecyclerView regionList(Dialog dialog) {
        RecyclerView list = dialog.findViewById(R.id.recycler_dialog_region);
        // RecyclerView lays out rows only after its data arrives, so the wait needs both the
        // visibility and all three children.
        waitFor(() -> list.getVisibility() == View.VISIBLE && list.getChildCount() == 3);
        return list;
    }

    private String rowName(RecyclerView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.txt_name_item_region)).getText().toString();
    }

    static int resourceOf(ImageView image) {
        // The id the drawable was loaded from tells the earth, vpn and flag images apart.
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void theRegionIconListsRegionsByScoreAndThePickedOneIsSaved() {
        startToMainScreen();
        ImageView icon = view(R.id.img_tools_two_toolbar);
        assertEquals(R.drawable.earth, resourceOf(icon));
        icon.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.container_getting_server_regions).getVisibility());
        RecyclerView list = regionList(dialog);
        assertEquals("DE", rowName(list, 0));
        assertEquals("NL", rowName(list, 1));
        assertEquals("US", rowName(list, 2));
        // The second row's score is shown as the plain number 35.
        assertEquals("35", ((TextView) list.getChildAt(1).findViewById(R.id.txt_score_item_region)).getText().toString());

        list.getChildAt(1).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(2, App.getInstance().getSelectedServerId());
        assertEquals("NL", App.getInstance().getSelectedServerName());
        assertNull(SplashPresenter.servers);
        // The icon ends on neither the earth nor the vpn drawable, which leaves the chosen
        // region's flag.
        waitFor(() -> resourceOf(icon) != R.drawable.vpn && resourceOf(icon) != R.drawable.earth);
    }

    @Test
    public void aFailedLoadOffersRefreshAndTheNextHostsAreTried() {
        for (String host : new String[]{"primary", "secondary", "tertiary"}) {
            backend.setHostDown(host + ".vpn-host.example", true);
        }
        startToMainScreen();
        view(R.id.img_tools_two_toolbar).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View failed = dialog.findViewById(R.id.container_failed_get_server_regions);
        waitFor(() -> failed.getVisibility() == View.VISIBLE);

        // Bringing one host back and pressing refresh hides the failure view at once and loads the
        // list, so loading tries hosts past the first.
        backend.setHostDown("tertiary.vpn-host.example", false);
        dialog.findViewById(R.id.btn_refresh_get_server_regions).performClick();
        assertEquals(View.GONE, failed.getVisibility());
        regionList(dialog);
    }

    @Test
    public void regionAndShortcutsChangeOnlyWhileIdle() {
        startToMainScreen();
        view(R.id.btn_change_state_vpn).performClick();
        // While connecting, a dialog is up. Tapping the region icon then only shows a toast and
        // opens no dialog of its own.
        Dialog connecting = ShadowDialog.getLatestDialog();
        view(R.id.img_tools_two_toolbar).performClick();
        assertEquals(activity.getString(R.string.not_select_server_region_change), ShadowToast.getTextOfLatestToast());
        assertEquals(connecting, ShadowDialog.getLatestDialog());

        view(R.id.container_vpn_shortcut_navigation_main).performClick();
        assertEquals(activity.getString(R.string.not_access_shortcuts_while_vpn_connected), ShadowToast.getTextOfLatestToast());
        // The shortcuts entry is blocked in the same way: a toast, and the screen is not replaced.
        assertNotEquals(fragment.ShortcutsScreen.class, screen().getClass());
    }
}
