/*
 * Binds the VPN profile screen from frg_vpn_profile and hands its text, icon and container views
 * to the presenter through getters. The toolbar shows the profile title and icon, and the screen
 * handles no clicks of its own.
 */
package screen;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ui.ConnectionViewListener;
import Custom.ToolbarHelper;
import galdefen.polymorphy.alarm.app.App;
import galdefen.polymorphy.alarm.app.R;

public class VpnProfileView extends MainViewBinding {

    /**
     * Text views for the connection type, the VPN address, the user's own address, the connection
     * time and the upload and download volume, each filled by bindViews.
     */
    private TextView txtConnectionType, txtIp, selfIpText ,txtTime,txtUploadText, txtDownloadText;
    private ImageView imgIp,selfIpIcon;
    /**
     * Two containers, one for the connection details and one for the no-connection state, returned
     * by getDetailsContainer and getNoConnectContainer.
     */
    private LinearLayout containerProfileDetails, containerNoVpnConnected;

    @Override
    public int getLayoutId() {
        return R.layout.frg_vpn_profile;
    }

    @Override
    public void bindViews() {

        // Each lookup yields null if the id is missing from frg_vpn_profile, and that null is what
        // the matching getter returns.
        txtConnectionType = rootView.findViewById(R.id.txt_vpn_type_connection);
        txtIp = rootView.findViewById(R.id.txt_vpn_ip_address);
        selfIpText =rootView.findViewById(R.id.txt_vpn_ip_self_user_address);
        imgIp = rootView.findViewById(R.id.img_vpn_ip_address);
        selfIpIcon=rootView.findViewById(R.id.img_vpn_ip_self_user_address);
        txtTime = rootView.findViewById(R.id.txt_vpn_time_connection);
        txtUploadText = rootView.findViewById(R.id.txt_volume_upload_vpn);
        txtDownloadText = rootView.findViewById(R.id.txt_volume_download_vpn);

        containerProfileDetails = rootView.findViewById(R.id.container_vpn_profile_details);
        containerNoVpnConnected = rootView.findViewById(R.id.container_no_vpn_connect);

        // The toolbar is set up after the lookups. Its only action is onBackClicked, which
        // goes back on the fragment in frame_activity_main.
        ToolbarHelper.create()
                .setup(rootView, true, -1, -1)
                .setTitle(App.getInstance().getContext().getString(R.string.vpn_profile))
                .setToolbarColor(android.support.v4.content.ContextCompat.getColor(App.getInstance().getContext(),R.color.colorAccent))
                .setMainIcon(R.drawable.vpn_profile)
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

    /**
     * Empty, so any click passed to this view is ignored.
     */
    @Override
    public void onClick(View view) {

    }

    /**
     * All getters return null before bind has run bindViews.
     */
    public TextView getDownloadText() {
        return txtDownloadText;
    }

    public TextView getUploadText() {
        return txtUploadText;
    }

    public TextView getTimeText() {
        return txtTime;
    }

    public ImageView getIpIcon() {
        return imgIp;
    }

    public TextView getSelfIpText() {
        return selfIpText;
    }

    public ImageView getSelfIpIcon(){
        return selfIpIcon;
    }

    public TextView getTypeText() {
        return txtConnectionType;
    }

    public TextView getIpText() {
        return txtIp;
    }

    /**
     * Nothing in this class changes the visibility of either container.
     */
    public LinearLayout getDetailsContainer() {
        return containerProfileDetails;
    }

    public LinearLayout getNoConnectContainer() {
        return containerNoVpnConnected;
    }
}
