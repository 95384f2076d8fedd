/*
 * Binds the settings screen from frg_settings. It looks up the server-region image, sets up a
 * toolbar with the settings title and icon, and routes a tap on the region container to the
 * presenter.
 */
package screen;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import Custom.ToolbarHelper;
import app.presenter.VpnIconPresenter;
import app.ui.ConnectionViewListener;
import galdefen.polymorphy.alarm.app.App;
import galdefen.polymorphy.alarm.app.R;

public class SettingsView extends MainViewBinding {


    private ImageView regionSetting;

    @Override
    public int getLayoutId() {
        return R.layout.frg_settings;
    }

    @Override
    public void bindViews() {

        // getRegionSetting returns null until this runs, or if the id is absent from frg_settings.
        regionSetting = rootView.findViewById(R.id.img_vpn_server_region_setting);

        // The toolbar listener's bindViews is empty, so no toolbar icon gets a click handler here.
        // Only onBackClicked acts, going back on the fragment in frame_activity_main.
        ToolbarHelper.create()
                .setup(rootView, true, -1, -1)
                .setTitle(App.getInstance().getContext().getString(R.string.setting))
                .setToolbarColor(android.support.v4.content.ContextCompat.getColor(App.getInstance().getContext(),R.color.colorAccent))
                .setMainIcon(R.drawable.settings)
                .bindTo(new ConnectionViewListener() {
                    @Override
                    public void onBackClicked() {
                        App.getInstance().getFragmentAt(R.id.frame_activity_main).goBack();
                    }

                    @Override
                    public void bindViews(TextView titleView, ImageView mainImage, ImageView toolsImageOne, ImageView toolsImageTwo) {

                    }
                });

    }

    @Override
    public void onViewBound() {

    }

    public ImageView getRegionSetting() {
        return regionSetting;
    }

    /**
     * Only the region container is handled, and its branch casts presenter to VpnIconPresenter, so
     * this view must be bound with one; other ids do nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.container_vpn_server_region_setting:
                ((VpnIconPresenter)presenter).onRegionClicked();
                break;
        }
    }
}
