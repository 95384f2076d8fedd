/*
 * Walks the drawer's screens and back again. openFromDrawer here also waits until the main screen
 * has been replaced, and back presses the toolbar's navigation button and waits for the main
 * screen to return. The tests cover the profile screen while idle and while connected, swapping a
 * screen in place, the IP country lookup, elapsed-time formatting, the settings screen's region
 * choice and the shortcuts screen.
 */
package galdefen.polymorphy.alarm.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import fragment.ServerListScreen;
import fragment.SettingsScreen;
import fragment.ViewHost;
import fragment.VpnConfigEditor;

public class ScreensTest extends AppHost {

    @Override
    protected void openFromDrawer(int item) {
        super.openFromDrawer(item);
        waitFor(() -> !(screen() instanceof VpnConfigEditor));
    }

    private void back() {
        Toolbar toolbar = view(R.id.toolbar);
        // The navigation icon is the Toolbar child that is an ImageButton, and every such child is
        // clicked.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
        waitFor(() -> screen() instanceof VpnConfigEditor);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    @Test
    public void theProfileShowsNoVpnWhileIdleAndBackReturns() {
        startToMainScreen();
        openFromDrawer(R.id.container_vpn_profile_navigation_main);
        assertEquals(SettingsScreen.class, screen().getClass());
        assertEquals(View.VISIBLE, view(R.id.container_no_vpn_connect).getVisibility());
        assertEquals(View.GONE, view(R.id.container_vpn_profile_details).getVisibility());
        back();
    }

    @Test
    public void theProfileShowsTheConnectionWhileConnected() {
        // Region 1 is chosen first so that the profile has a named region to show.
        App.getInstance().saveSelectedServer(1, "https://primary.vpn-host.example/flags/DE.png", "DE", "DE");
        startToMainScreen();
        view(R.id.btn_change_state_vpn).performClick();
        waitFor(() -> text(R.id.btn_change_state_vpn).equals("Stop"));
        openFromDrawer(R.id.container_vpn_profile_navigation_main);
        assertEquals(View.VISIBLE, view(R.id.container_vpn_profile_details).getVisibility());
        assertEquals("Connection : Smart", text(R.id.txt_vpn_type_connection));
        // The server field shows the chosen region's name, and the user's own address comes from
        // the IP lookup against the backend.
        assertEquals("DE", text(R.id.txt_vpn_ip_address));
        assertEquals("127.0.0.1", text(R.id.txt_vpn_ip_self_user_address));
        // This waits until at least 2 s have been counted, in the padded form used below one
        // minute.
        waitFor(() -> text(R.id.txt_vpn_time_connection).matches(" 00  :  00  : [2-9]"));
        // Upload and download come from the traffic listener set in MainActivity through
        // formatFileSize, whose units all end in B.
        waitFor(() -> text(R.id.txt_volume_upload_vpn).endsWith("B") && text(R.id.txt_volume_download_vpn).endsWith("B"));
        for (int flag : new int[]{R.id.img_vpn_ip_address, R.id.img_vpn_ip_self_user_address}) {
            waitFor(() -> RegionTest.resourceOf(view(flag)) != R.drawable.vpn);
        }
        TextView time = view(R.id.txt_vpn_time_connection);
        back();
        // The closed profile's clock stops.
        String shown = time.getText().toString();
        // About 1.5 s of looper time passes after leaving the screen, and the text must not
        // change.
        long until = System.currentTimeMillis() + 1500;
        waitFor(() -> System.currentTimeMillis() > until);
        assertEquals(shown, time.getText().toString());
    }

    @Test
    public void aScreenSwappedInPlaceIsShownInTheFrame() {
        startToMainScreen();
        ViewHost editor = screen();
        // The editor is kept but hidden, while the new screen's view is shown in the same frame.
        App.getInstance().replaceFragment(R.id.frame_activity_main, false, SettingsScreen.newInstance());
        waitFor(() -> screen() instanceof SettingsScreen);
        assertTrue(screen().getView().isShown());
        assertTrue(editor.isHidden());
    }

    @Test
    public void withoutANetworkCountryTheCountryIsTheOwnIpLookups() {
        // A one-row table covers the test's own address, so the lookup names Iran and the country
        // code comes back in upper case as IR.
        backend.putData("geoip.json", "[{\"from\":\"127.0.0.1\",\"to\":\"127.0.0.1\",\"country_code\":\"ir\",\"country_name\":\"Iran\"}]");
        App.getInstance().fetchIpInfo();
        waitFor(() -> App.getInstance().getIpInfo().countryName.equals("Iran"));
        assertEquals("IR", App.getInstance().getCountryCode());
    }

    @Test
    public void theElapsedTimeCountsMinutesFromTheFirstMinute() {
        long now = System.currentTimeMillis();
        // formatElapsed takes a start time. A start of 0 gives the fixed zero string. Below a
        // minute, only seconds are counted and the hours and minutes are padded. From one minute
        // on, minutes and seconds lose their padding, and from one hour on the hours do too:
        // 3605000 ms is 1 h 0 min 5 s.
        assertEquals("00 : 00 : 00 ", App.getInstance().formatElapsed(0));
        assertEquals(" 00  :  00  : 59", App.getInstance().formatElapsed(now - 59000));
        assertEquals(" 00  : 1 : 0", App.getInstance().formatElapsed(now - 60000));
        assertEquals("1  : 0 : 5", App.getInstance().formatElapsed(now - 3605000));
    }

    @Test
    public void theSettingsScreenChoosesTheRegionAndShowsItsFlag() {
        startToMainScreen();
        openFromDrawer(R.id.container_settings_navigation_main);
        assertEquals(ServerListScreen.class, screen().getClass());
        ImageView icon = view(R.id.img_vpn_server_region_setting);
        assertEquals(R.drawable.earth, RegionTest.resourceOf(icon));

        view(R.id.container_vpn_server_region_setting).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView list = dialog.findViewById(R.id.recycler_dialog_region);
        waitFor(() -> list.getChildCount() == 3);
        // The third row is US. The flag check then waits for the settings icon to leave both the
        // earth and the vpn drawables.
        list.getChildAt(2).performClick();
        assertEquals("US", App.getInstance().getSelectedServerName());
        waitFor(() -> RegionTest.resourceOf(icon) != R.drawable.vpn && RegionTest.resourceOf(icon) != R.drawable.earth);
        back();
    }

    @Test
    public void theShortcutsScreenOpensFromTheDrawerWhileIdle() {
        startToMainScreen();
        openFromDrawer(R.id.container_vpn_shortcut_navigation_main);
        assertNotEquals(VpnConfigEditor.class, screen().getClass());
        // Unlike the connecting case in RegionTest, the shortcuts entry opens its screen while the
        // VPN is idle.
        assertTrue(screen() instanceof fragment.ShortcutsScreen);
        back();
    }
}
