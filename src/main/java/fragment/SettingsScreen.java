/*
 * Fragment for the VPN profile screen, pairing VpnProfileView with VpnStatusPresenter through
 * ViewHost; it registers no click ids, so ViewHost forwards no clicks for it.
 */
package fragment;

import android.support.v4.app.Fragment;

import app.presenter.VpnStatusPresenter;
import screen.VpnProfileView;

/**
 * The VPN profile screen.
 */
public class SettingsScreen extends ViewHost {

    public SettingsScreen() {
        super(new VpnProfileView(), new VpnStatusPresenter());
    }

    public static Fragment newInstance() {
        return new SettingsScreen();
    }

    /**
     * Stops the refresh timer, which then closes the screen.
     */
    @Override
    public void goBack() {
        ((VpnStatusPresenter) presenter).stopRefresh();
    }
}
