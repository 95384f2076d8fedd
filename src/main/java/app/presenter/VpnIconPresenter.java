/*
 * Shows the server region icon in the settings view: the earth drawable when the selected server
 * id is -1, otherwise the selected server's image loaded from its URL. attach reads the connection
 * type and sets the icon; onRegionClicked opens the region dialog.
 */
package app.presenter;

import android.view.View;

import app.network.ApiResponseCallback;
import galdefen.polymorphy.alarm.app.App;
import galdefen.polymorphy.alarm.app.R;
import fragment.ViewHost;
import screen.MainViewBinding;
import screen.SettingsView;

public class VpnIconPresenter extends BasePresenter {

    private int connectionType;

    private void updateIcon() {
        if (App.getInstance().getSelectedServerId() == -1) {
            ((SettingsView) binding).getRegionSetting().setImageResource(R.drawable.earth);
        } else {
            App.getInstance().loadImageUrl(App.getInstance().getSelectedServerImage(), ((SettingsView) binding).getRegionSetting());
        }
    }

    @Override
    public void attach(ViewHost owner, View view, MainViewBinding binding) {
        // binding must be set before updateIcon, which casts it to SettingsView.
        super.attach(owner, view, binding);
        connectionType = App.getInstance().getConnectionType(100);
        updateIcon();
    }

    public void onRegionClicked() {
        App.getInstance().showRegionDialog(new ApiResponseCallback() {
            @Override
            public void onRegion(WebService.RegionService.Region region) {
                // The icon follows the region handed back by the dialog, using its flag URL rather
                // than the selected server image.
                App.getInstance().loadImageUrl(region.flagUrl, ((SettingsView) binding).getRegionSetting());
            }
        });
    }
}
