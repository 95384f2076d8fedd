/*
 * Hosts the app's main frame and the location map. onCreate records this activity with App, builds
 * the main-fragment presenter and the map presenter, and routes the VPN service's traffic callback
 * into a shared view model. The map presenter follows the activity's life: onResume calls its
 * resume and onPause stops its refresh timer, so the map refreshes only while the activity is in
 * front. Permission results go first to the map presenter and then to every attached fragment, so
 * both receive an answer for the same request code.
 */
package galdefen.polymorphy.alarm.app;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.text.format.Formatter;

import ViewModel.VpnVolumeViewModel;
import app.presenter2.MainFragmentPresenter;
import app.presenter2.VipMapPresenter;
import app.view.BaseView;
import de.blinkt.openvpn.core.OpenVPNService;

/**
 * The launcher: the main frame, where MainFragmentPresenter opens the splash, and the map of the
 * device's position.
 */
public class MainActivity extends AppCompatActivity implements BaseView {
    private VipMapPresenter mapPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        App.setCurrentActivity(this);
        new MainFragmentPresenter(this);
        mapPresenter = new VipMapPresenter(this);
        mapPresenter.attach(this);

        // The view model is scoped to this activity, so fragments that ask ViewModelProviders for
        // it from this activity share the same upload and download values.
        final VpnVolumeViewModel volume = ViewModelProviders.of(this).get(VpnVolumeViewModel.class);
        OpenVPNService.setTrafficListener(new OpenVPNService.TrafficListener() {
            @Override
            public void onTraffic(long bytesIn, long bytesOut) {
                // formatFileSize turns the raw byte counts into short readable sizes such as kB or
                // MB in the activity's locale. bytesOut feeds upload and bytesIn feeds download.
                volume.setUpload(Formatter.formatFileSize(MainActivity.this, bytesOut));
                volume.setDownload(Formatter.formatFileSize(MainActivity.this, bytesIn));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapPresenter.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapPresenter.stopRefreshTimer();
    }

    /**
     * Code 101 is the location request of both the map and the splash.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The map presenter is called before the fragments, and every fragment gets the same
        // arrays whatever their request code.
        mapPresenter.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
