package galdefen.polymorphy.alarm.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import app.presenter.SplashPresenter;
import fragment.SplashFragment;

public class StartTest extends AppHost {

    @Test
    public void appStartsWithTheSplashThenShowsTheMainScreen() {
        App app = App.getInstance();
        assertSame(app, app.self);
        assertNotNull(app.retrofit);
        assertNotNull(app.database);

        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(app.getFragmentAt(R.id.frame_activity_main) instanceof SplashFragment);
        waitFor(() -> ((TextView) view(R.id.typeWriterViewSplash)).getText().toString().startsWith("Quick Shield"));
        waitFor(() -> SplashPresenter.servers != null);
        assertEquals(6, SplashPresenter.servers.size());

        startToMainScreen();
        assertEquals("Start", ((Button) view(R.id.btn_change_state_vpn)).getText().toString());
    }
}
