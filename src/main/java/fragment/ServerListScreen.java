/*
 * Fragment for the settings screen: pairs SettingsView with VpnIconPresenter through ViewHost and
 * sends clicks on the region container to the view.
 */
package fragment;

import android.support.v4.app.Fragment;

import app.presenter.VpnIconPresenter;
import galdefen.polymorphy.alarm.app.R;
import screen.SettingsView;

/**
 * The settings screen, where the server region is chosen.
 */
public class ServerListScreen extends ViewHost {

    public ServerListScreen() {
        super(new SettingsView(), new VpnIconPresenter(), R.id.container_vpn_server_region_setting);
    }

    public static Fragment newInstance() {
        return new ServerListScreen();
    }
}
