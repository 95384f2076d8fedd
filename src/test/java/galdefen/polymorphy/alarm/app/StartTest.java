/*
 * Covers the app start: the App singleton's fields, the splash fragment with its typewriter text,
 * the server list that SplashPresenter loads, and the hand-over to the main screen. The hand-over
 * is checked both in the foreground and while the activity is stopped.
 */
package galdefen.polymorphy.alarm.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import Custom.TypeWriterView;

import app.presenter.SplashPresenter;
import fragment.SplashFragment;
import fragment.VpnConfigEditor;

public class StartTest extends AppHost {

    @Test
    public void appStartsWithTheSplashThenShowsTheMainScreen() {
        App app = App.getInstance();
        assertSame(app, app.self);
        assertNotNull(app.retrofit);
        assertNotNull(app.database);

        // The activity is built directly rather than through startToMainScreen, so the splash can
        // be checked before it hands over.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(app.getFragmentAt(R.id.frame_activity_main) instanceof SplashFragment);
        TypeWriterView typeWriter = view(R.id.typeWriterViewSplash);
        waitFor(() -> typeWriter.getText().toString().startsWith("Quick Shield"));
        // Typing again right after the first ends: the cursor blinks only once it is done.
        List<String> shown = new ArrayList<>();
        // Every text change is recorded, so the loop below sees each intermediate state of the
        // typing.
        typeWriter.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                shown.add(s.toString());
            }
            public void afterTextChanged(Editable s) {}
        });
        typeWriter.startTyping("Quick Shield");
        waitFor(() -> shown.contains("Quick Shield_"));
        for (String text : shown) {
            // && binds tighter than ||, so each state must be empty or the cursor after a prefix
            // of the phrase. For example "Quick_" passes, while "Quick" without the underscore
            // fails.
            assertTrue(text, text.isEmpty() || text.endsWith("_") && "Quick Shield".startsWith(text.substring(0, text.length() - 1)));
        }
        waitFor(() -> SplashPresenter.servers != null);
        assertEquals(6, SplashPresenter.servers.size());

        startToMainScreen();
        assertEquals("Start", ((Button) view(R.id.btn_change_state_vpn)).getText().toString());
    }

    @Test
    public void theSplashHandsOverWhileTheAppIsInTheBackground() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Pausing and stopping right after setup lets the splash finish in the background; the
        // main screen must already be the VpnConfigEditor before the activity resumes.
        controller.pause().stop();
        waitFor(() -> screen() instanceof VpnConfigEditor);
        activity = controller.start().resume().get();
        assertEquals("Start", ((Button) view(R.id.btn_change_state_vpn)).getText().toString());
    }
}
