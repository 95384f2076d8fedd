/*
 * Base for the app's Robolectric tests. Before each test it starts the backend, clears the static
 * state the presenters and App keep between runs, and binds a set-up OpenVPN service so
 * bindService reaches it; after each test it stops the backend. Tests call startToMainScreen, then
 * drive the UI with view, click and openFromDrawer. waitFor is the one clock for all of them: it
 * advances the paused main looper by the wall time that has passed, so posted timers and replies
 * from background network calls both get to run.
 */
package galdefen.polymorphy.alarm.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Timer;
import java.util.function.BooleanSupplier;

import app.presenter.MainPresenter;
import app.presenter.SplashPresenter;
import backend.BackendServer;
import de.blinkt.openvpn.core.OpenVPNService;
import fragment.ViewHost;
import fragment.VpnConfigEditor;

/**
 * Runs the app as Android would, against the backend stand-in on 127.0.0.1:443, with the OpenVPN
 * stand-in service bound as the manifest declares it. The application is made on its first use, after
 * the stand-ins are up, as on a device the network is there from the app's first line.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(shadows = AppHost.TextToast.class)
public abstract class AppHost {
    protected BackendServer backend;
    protected MainActivity activity;

    @After
    public void stopBackend() {
        // JUnit runs @After even after a failed test, so the backend never outlives the test that
        // started it.
        backend.stop();
    }

    /**
     * Each test is a fresh start of the process, so the presenters' static state starts over.
     */
    @Before
    public void freshProcess() throws Exception {
        backend = BackendServer.start();
        // Frames come with the passing of time, which the looper's clock keeps in step with the real one.
        ShadowChoreographer.setPaused(true);
        MainPresenter.connectionState = MainPresenter.DISCONNECTED;
        MainPresenter.serverList.clear();
        SplashPresenter.servers = null;
        App.lastServer = null;
        App.startTime = 0;
        // Each watchdog timer field is set to null, and any timer an earlier test left running is
        // cancelled, so its task cannot fire during this test.
        for (String timer : new String[]{"connectWatchdog", "openFailTimer", "configWatchdog"}) {
            Timer running = (Timer) setStatic(MainPresenter.class, timer, null);
            if (running != null) running.cancel();
        }
        setStatic(MainPresenter.class, "lastStatus", "");
        setStatic(MainPresenter.class, "vpnUsername", null);
        // Clearing the cached instance means no PreferenceStore object from an earlier test stays
        // referenced.
        setStatic(PreferenceStore.class, "instance", null);
        // setupService runs the service's onCreate. Its binder from onBind is then registered
        // under OpenVPNService's component name, so a bindService call to that component gets this
        // binder back.
        OpenVPNService service = Robolectric.setupService(OpenVPNService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), OpenVPNService.class),
                service.onBind(new Intent(OpenVPNService.START_SERVICE)));
    }

    /**
     * Reads a private static field by reflection, replaces it, and returns the old value so the
     * caller can clean it up, as with the cancelled timers. A wrong name throws
     * NoSuchFieldException.
     */
    private static Object setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        Object old = field.get(null);
        field.set(null, value);
        return old;
    }

    /**
     * Starts MainActivity and waits until the splash has handed over to the main screen.
     */
    protected void startToMainScreen() {
        // setup() runs the activity through create, start, resume and visible, so the splash
        // starts at once.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> screen() instanceof VpnConfigEditor);
    }

    /**
     * Lets the main looper and the app's timers and network calls run until the condition holds; the
     * looper's clock keeps pace with the real one, as on a device.
     */
    protected static void waitFor(BooleanSupplier condition) {
        long start = System.currentTimeMillis();
        long last = start;
        // The timeout is checked before each sleep, so the wait fails once 30 s of wall time pass
        // without the condition holding. The failure message carries the connection state and the
        // last toast.
        while (!condition.getAsBoolean()) {
            assertTrue("timed out in state " + MainPresenter.connectionState + " toast " + ShadowToast.getTextOfLatestToast(), last - start < 30000);
            try {
                // The sleep lets background threads make progress. The looper is then advanced by
                // exactly the real time since the last pass: a pass that took 23 ms idles it 23
                // ms, running every task that falls due in that window.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            long now = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
            last = now;
        }
        // A last idle runs tasks that are already due, so work posted by the code that made the
        // condition true has finished before the caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The screen on top of the main frame.
     */
    protected ViewHost screen() {
        return App.getInstance().getFragmentAt(R.id.frame_activity_main);
    }

    protected <T extends View> T view(int id) {
        // The lookup is made inside the top screen's view, so it returns null for an id that isn't
        // there and fails if the fragment has no view yet.
        return screen().getView().findViewById(id);
    }

    protected void openFromDrawer(int item) {
        view(R.id.img_main_toolbar).performClick();
        DrawerLayout drawer = view(R.id.drawer_layout_main);
        // Each frame the platform draws lets the drawer's slide go on.
        waitFor(() -> {
            drawer.computeScroll();
            return drawer.isDrawerOpen(GravityCompat.START);
        });
        // The item is clicked only once the drawer reports open. The idle that follows lets the
        // handlers the click posts run.
        view(item).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Unlike a bare performClick, this idles the looper afterwards, so the click's posted work has
     * run before the test asserts.
     */
    protected void click(int id) {
        view(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A text toast with its message view, as the platform makes it for an app targeting SDK 28.
     */
    @Implements(Toast.class)
    public static class TextToast extends ShadowToast {
        @Implementation
        protected static Toast makeText(Context context, CharSequence text, int duration) {
            // ShadowToast still records the toast, so getTextOfLatestToast keeps working. The only
            // addition is a view holding a TextView with the platform's message id.
            Toast toast = ShadowToast.makeText(context, text, duration);
            TextView message = new TextView(context);
            message.setId(android.R.id.message);
            message.setText(text);
            LinearLayout view = new LinearLayout(context);
            view.addView(message);
            toast.setView(view);
            return toast;
        }
    }
}
