/*
 * Fragment for the main screen: pairs MainView with MainPresenter and forwards clicks on the
 * connect button, a banner and the drawer entries to MainView. It also stores the name of the
 * server being connected in App's static lastServer.
 */
package fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import app.presenter.MainPresenter;
import galdefen.polymorphy.alarm.app.App;
import galdefen.polymorphy.alarm.app.R;
import screen.MainView;

/**
 * The main screen: the connect button, the region icon and the drawer.
 */
public class VpnConfigEditor extends ViewHost {

    public VpnConfigEditor() {
        // Every id here must exist in MainView's layout, because ViewHost sets a click listener on
        // each one.
        super(new MainView(), new MainPresenter(), R.id.btn_change_state_vpn, R.id.torobAdBannerMain,
                R.id.container_vpn_shortcut_navigation_main, R.id.container_vpn_profile_navigation_main,
                R.id.container_settings_navigation_main, R.id.container_share_navigation_main,
                R.id.container_rate_us_navigation_main);
    }

    public static Fragment newInstance() {
        return new VpnConfigEditor();
    }

    @Override
    public void onAttach(Context context) {
        // The presenter gets the context on attach, which comes before onCreateView, so it already
        // has one when the view is wired.
        super.onAttach(context);
        ((MainPresenter) presenter).setContext(context);
    }

    /**
     * MainPresenter.onDestroy is the screen setup, so it runs once the screen is attached.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter.onDestroy();
    }

    /**
     * Releases the presenter before the fragment's own teardown.
     */
    @Override
    public void onDestroy() {
        ((MainPresenter) presenter).release();
        super.onDestroy();
    }

    /**
     * The server being connected; its name goes to the backend as the token once connected.
     */
    public void setServerName(String name) {
        // App.lastServer is a static shared by the whole process, so the last name set here stays
        // until it is replaced.
        App.lastServer = name;
    }

    /**
     * The server's flag; this screen shows the region's flag instead.
     */
    public void setServerDescription(String description) {
    }

    /**
     * Left empty: this screen does not show the server's detail.
     */
    public void setServerDetail(String detail) {
    }
}
