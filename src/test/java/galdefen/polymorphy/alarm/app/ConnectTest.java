/*
 * Exercises the main screen's connect button against the backend. A click moves it through the
 * config fetch to Stop, a second click asks through a dialog before stopping, and failures end
 * back at Start with a toast. stopped looks for a broadcast whose Status extra is
 * LEVEL_NOTCONNECTED to tell that the VPN stopped. Tests change the backend's data or take hosts
 * down before reaching the main screen, so the splash and the connect flow both see the changed
 * backend.
 */
package galdefen.polymorphy.alarm.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.AnimatorSet;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.MotionEvent;
import android.widget.Button;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import de.blinkt.openvpn.core.OpenVPNService;
import entity.ServerConnection;
import life.sabujak.roundedbutton.RoundedButton;

import java.lang.reflect.Field;

public class ConnectTest extends AppHost {

    private String buttonText() {
        return ((Button) view(R.id.btn_change_state_vpn)).getText().toString();
    }

    private void connect() {
        view(R.id.btn_change_state_vpn).performClick();
        // This is checked right after the click, before any idling, so it sees the label shown
        // while the config is being fetched.
        assertEquals("Getting config…", buttonText());
        waitFor(() -> buttonText().equals("Stop"));
    }

    private void assertConnectFailsBackToStart() {
        click(R.id.btn_change_state_vpn);
        waitFor(() -> buttonText().equals("Start"));
        assertEquals(activity.getString(R.string.couldnt_connect_try_again), ShadowToast.getTextOfLatestToast());
    }

    private boolean stopped() {
        // Every broadcast sent during the test is searched, so once a stop status has been
        // broadcast this keeps returning true.
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("LEVEL_NOTCONNECTED".equals(intent.getStringExtra("Status"))) return true;
        }
        return false;
    }

    @Test
    public void connectingStartsTheVpnWithTheFirstServerAndRecordsIt() {
        startToMainScreen();
        connect();
        assertEquals("10.8.1.1", App.lastServer);
        assertTrue(App.startTime > 0);
        ServerConnection last = App.getInstance().getLastServer();
        // With no region chosen, the recorded last server has the connected address and an empty
        // name.
        assertEquals("10.8.1.1", last.ipAddr);
        assertEquals("", last.serverName);
    }

    @Test
    public void disconnectAsksFirstAndStopsTheVpnOnYes() throws Exception {
        startToMainScreen();
        connect();
        click(R.id.btn_change_state_vpn);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        RoundedButton no = dialog.findViewById(R.id.btn_no_disc_dialog);
        // The button is given a 200 by 100 size so that all the touch points fall inside it. It
        // then gets three press-and-release pairs at different x positions.
        no.layout(0, 0, 200, 100);
        for (int x : new int[]{10, 60, 110}) {
            no.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 10, 0));
            no.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 10, 0));
        }
        // Each press runs only its own ripple, and the release its own growth and fade.
        assertEquals(1, animators(no, "instantAnimators"));
        // The counts read the button's private animator sets after the third touch. They show each
        // touch replaced the sets instead of adding to them.
        assertEquals(2, animators(no, "pressAnimators"));
        no.performClick();
        assertFalse(dialog.isShowing());
        assertEquals("Stop", buttonText());
        // Choosing No leaves the VPN running, since no not-connected status has been broadcast.
        assertFalse(stopped());

        click(R.id.btn_change_state_vpn);
        dialog.findViewById(R.id.btn_yes_disc_dialog).performClick();
        waitFor(this::stopped);
        assertEquals("Start", buttonText());
        // Each stop releases the binding of the one before.
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().size());
    }

    /**
     * Reads the named private AnimatorSet field of the button by reflection and returns how many
     * child animations it holds.
     */
    private static int animators(RoundedButton button, String set) throws Exception {
        Field field = RoundedButton.class.getDeclaredField(set);
        field.setAccessible(true);
        return ((AnimatorSet) field.get(button)).getChildAnimations().size();
    }

    @Test
    public void aTimeoutTriesTheRegionsNextServer() {
        // Region 2 is chosen before the app starts, so connecting uses that region's servers. The
        // server recorded is that region's next one, not its first.
        App.getInstance().saveSelectedServer(2, "https://primary.vpn-host.example/flags/NL.png", "NL", "NL");
        startToMainScreen();
        connect();
        assertEquals("10.8.2.2", App.lastServer);
        assertEquals("NL", App.getInstance().getLastServer().serverName);
        // The next server's start replaces the status receiver; it does not add one.
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent(OpenVPNService.ACTION_STATUS)).size());
    }

    @Test
    public void theNextHostAnswersWhenThePrimaryIsDown() {
        // Only the primary host is down, yet the connect succeeds with the usual first server, so
        // requests reach another host.
        backend.setHostDown("primary.vpn-host.example", true);
        startToMainScreen();
        connect();
        assertEquals("10.8.1.1", App.lastServer);
    }

    @Test
    public void failuresEndBackAtStartWithTheirToast() {
        startToMainScreen();
        // With no active network, the click fails at once with the no-network toast and the button
        // stays at Start.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        click(R.id.btn_change_state_vpn);
        assertEquals(activity.getString(R.string.no_network), ShadowToast.getTextOfLatestToast());
        assertEquals("Start", buttonText());
    }

    @Test
    public void noServerOrNoHostMeansCouldNotConnect() {
        // An empty server list makes the first connect fail. With all three hosts down, the second
        // connect fails too.
        backend.putData("servers.json", "[]");
        startToMainScreen();
        assertConnectFailsBackToStart();

        for (String host : new String[]{"primary", "secondary", "tertiary"}) {
            backend.setHostDown(host + ".vpn-host.example", true);
        }
        // Clearing the toasts means the second check cannot pass on the first failure's toast.
        ShadowToast.reset();
        assertConnectFailsBackToStart();
    }

    @Test
    public void aVpnThatNeverConnectsEndsBackAtStart() {
        // The only server's config holds just two lines, so the VPN started from it never reports
        // connected and the app gives up.
        backend.putData("servers.json", "[{\"region\":\"NL\",\"ip\":\"10.8.2.1\",\"flag\":\"NL\",\"Priority\":1.0,\"config\":\"client\\ndev tun\\n\"}]");
        startToMainScreen();
        assertConnectFailsBackToStart();
    }

    @Test
    public void storedCredentialsDecodeToTheVpnAccount() {
        assertEquals("vpn2024", CodeDecoder.getInstance().decode("1644122212861462164614621426"));
        assertEquals("mx.7ru5", CodeDecoder.getInstance().decode("1244122416641404142814661464"));
    }
}
