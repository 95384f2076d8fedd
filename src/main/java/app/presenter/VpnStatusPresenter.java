package app.presenter;

import android.arch.lifecycle.o_2;
import android.arch.lifecycle.v;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import ViewModel.VpnVolumeViewModel;
import galdefen.polymorphy.alarm.app.App;
import galdefen.polymorphy.alarm.app.R;
import fragment.ViewHost;
import model.ServerConnection;
import screen.MainViewBinding;
import screen.VpnStatusBinding;

import java.util.Timer;
import java.util.TimerTask;

public class VpnStatusPresenter extends BasePresenter {
    private VpnVolumeViewModel viewModel;
    private Timer refreshTimer;
    private Handler mainHandler;

    /**
     * The null check keeps a second timer from starting. The timer ticks every second from now,
     * but it refreshes the view only while MainPresenter.connectionState is 3.
     */
    private void startRefreshTimer() {
        if (refreshTimer == null) {
            refreshTimer = new Timer();
            refreshTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (MainPresenter.connectionState == 3) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                refreshUi();
                            }
                        });
                    }
                }
            }, 0, 1000);
        }
    }

    /**
     * Connection state 1 fills the connected details. Any other state shows the disconnected view.
     */
    private void refreshUi() {
        if (MainPresenter.connectionState == 1){
            observeStatus();
            observeIp();
            startStatusPolling();
            showConnectionType();
            showCountryFlag();
            showServerInfo();
        }else {
            ((VpnStatusBinding) binding).getConnectedView().setVisibility(View.GONE);
            ((VpnStatusBinding) binding).getDisconnectedView().setVisibility(View.VISIBLE);
        }
    }

    private void showCountryFlag() {
        ServerConnection server = App.getInstance().getLastServer();
        // The flag image is built from the last server's country code, with a fixed 64 px flat
        // style.
        App.getInstance().loadImageUrl("https://www.countryflags.io/" +  server.countryCode + "/flat/64.png", ((VpnStatusBinding) binding).getServerFlag());
        ((VpnStatusBinding) binding).getServerNameText().setText(server.name);
    }

    private void showServerInfo(){
        // The IP flag and text come from the App's stored IP info, not from the view model's IP
        // value.
        WebService.IpModel.IpInfo ipInfo = App.getInstance().getIpInfo();
        App.getInstance().loadImageUrl("https://www.countryflags.io/" +  ipInfo.countryCode + "/flat/64.png", ((VpnStatusBinding) binding).getServerIpFlag());
        ((VpnStatusBinding) binding).getServerIpText().setText(ipInfo.ip);
    }

    private void showConnectionType() {
        int connectionType = App.getInstance().getConnectionType(100);
        String connectionName;
        switch (connectionType) {
            case 200:
                connectionName = App.getInstance().getContext().getString(R.string.secureType);
                break;
            case 300:
                connectionName = App.getInstance().getContext().getString(R.string.fastestType);
                break;
            default:
                connectionName = App.getInstance().getContext().getString(R.string.smartType);
                break;
        }
        ((VpnStatusBinding) binding).getConnectionTypeText().setText("Connection : OpenVpn");
    }

    /**
     * The elapsed time from App.startTime is refreshed once a second. The text is posted only when
     * mainHandler is set, which attach does before refreshUi.
     */
    private void startStatusPolling() {
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                if (mainHandler != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ((VpnStatusBinding) binding).getElapsedText().setText(App.getInstance().formatElapsed(App.startTime));
                        }
                    });
                }
            }
        }, 0, 1000);
    }

    private void observeIp() {
        // The text follows each IP value delivered to this observer registered with owner.
        viewModel.getIp().a(owner, new o_2<String>() {
            @Override
            public void a(String s) {
                ((VpnStatusBinding) binding).getIpAddressText().setText(s);
            }
        });
    }

    private void observeStatus() {
        viewModel.getStatus().a(owner, new o_2<String>() {
            @Override
            public void a(String status) {
                ((VpnStatusBinding) binding).getStatusText().setText(status);
            }
        });
    }

    @Override
    public void attach(ViewHost owner, View view, MainViewBinding binding) {
        super.attach(owner, view, binding);
        // viewModel and mainHandler must exist before refreshUi, which observes and starts
        // polling.
        viewModel =  v.a(App.getInstance().getActivity()).a(VpnVolumeViewModel.class);
        mainHandler = new Handler(Looper.getMainLooper());
        refreshUi();
        startRefreshTimer();
    }

    /**
     * Clearing refreshTimer lets a later startRefreshTimer create a new one. owner is closed after
     * the timer is stopped.
     */
    public void stopRefresh() {
        if (refreshTimer != null) {
            try {
                refreshTimer.cancel();
                refreshTimer = null;
            } catch (IllegalStateException e) {

            }
        }
        owner.close();
    }
}
