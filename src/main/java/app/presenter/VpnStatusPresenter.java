package app.presenter;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import ViewModel.VpnVolumeViewModel;
import galdefen.polymorphy.alarm.app.App;
import galdefen.polymorphy.alarm.app.R;
import fragment.ViewHost;
import entity.ServerConnection;
import screen.MainViewBinding;
import screen.VpnProfileView;

import java.util.Timer;
import java.util.TimerTask;

public class VpnStatusPresenter extends BasePresenter {
    private VpnVolumeViewModel viewModel;
    private Timer refreshTimer;
    private Timer statusTimer;
    private Handler mainHandler;

    /**
     * The null check keeps a second timer from starting. The timer ticks every second from now,
     * but it refreshes the view only while MainPresenter.connectionState is DISCONNECTED.
     */
    private void startRefreshTimer() {
        if (refreshTimer == null) {
            refreshTimer = new Timer();
            refreshTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (MainPresenter.connectionState == MainPresenter.DISCONNECTED) {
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
     * CONNECTED fills the connected details. Any other state shows the disconnected view.
     */
    private void refreshUi() {
        if (MainPresenter.connectionState == MainPresenter.CONNECTED){
            observeDownload();
            observeUpload();
            startStatusPolling();
            showConnectionType();
            showLastServer();
            showOwnIp();
        }else {
            ((VpnProfileView) binding).getDetailsContainer().setVisibility(View.GONE);
            ((VpnProfileView) binding).getNoConnectContainer().setVisibility(View.VISIBLE);
        }
    }

    private void showLastServer() {
        ServerConnection server = App.getInstance().getLastServer();
        // The flag image is built from the last server's country code, with a fixed 64 px flat
        // style.
        App.getInstance().loadImageUrl("https://www.countryflags.io/" +  server.serverName + "/flat/64.png", ((VpnProfileView) binding).getIpIcon());
        ((VpnProfileView) binding).getIpText().setText(server.serverName);
    }

    private void showOwnIp(){
        // The IP flag and text come from the App's stored IP info.
        WebService.IpService.IpInfo ipInfo = App.getInstance().getIpInfo();
        App.getInstance().loadImageUrl("https://www.countryflags.io/" +  ipInfo.countryCode + "/flat/64.png", ((VpnProfileView) binding).getSelfIpIcon());
        ((VpnProfileView) binding).getSelfIpText().setText(ipInfo.ip);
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
        ((VpnProfileView) binding).getTypeText().setText("Connection : " + connectionName);
    }

    /**
     * The elapsed time from App.startTime is refreshed once a second. The text is posted only when
     * mainHandler is set, which attach does before refreshUi. A new start cancels the previous timer.
     */
    private void startStatusPolling() {
        if (statusTimer != null) statusTimer.cancel();
        statusTimer = new Timer();
        statusTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (mainHandler != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ((VpnProfileView) binding).getTimeText().setText(App.getInstance().formatElapsed(App.startTime));
                        }
                    });
                }
            }
        }, 0, 1000);
    }

    private void observeUpload() {
        // The text follows each upload value delivered to this observer registered with owner.
        viewModel.getUpload().observe(owner, new Observer<String>() {
            @Override
            public void onChanged(String upload) {
                ((VpnProfileView) binding).getUploadText().setText(upload);
            }
        });
    }

    private void observeDownload() {
        viewModel.getDownload().observe(owner, new Observer<String>() {
            @Override
            public void onChanged(String download) {
                ((VpnProfileView) binding).getDownloadText().setText(download);
            }
        });
    }

    @Override
    public void attach(ViewHost owner, View view, MainViewBinding binding) {
        super.attach(owner, view, binding);
        // viewModel and mainHandler must exist before refreshUi, which observes and starts
        // polling.
        viewModel =  ViewModelProviders.of(App.getInstance().getActivity()).get(VpnVolumeViewModel.class);
        mainHandler = new Handler(Looper.getMainLooper());
        refreshUi();
        startRefreshTimer();
    }

    /**
     * Clearing refreshTimer lets a later startRefreshTimer create a new one. owner is closed after
     * the timers are stopped.
     */
    public void stopRefresh() {
        if (statusTimer != null) statusTimer.cancel();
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
