/*
 * Drives the main VPN screen. One button moves through the DISCONNECTED, GETTING_CONFIG,
 * CONNECTING and CONNECTED states, and setConnectionState is where the button is repainted and the
 * timers are armed or cancelled. A click passes through startConnection, prepareConnection,
 * showInterstitialThenConnect, requestServerAndConnect, setServerList, tryNextServer and
 * connectToServer (which fetches credentials when none are held) to startVpn. Progress comes back
 * as OpenVPNService.ACTION_STATUS broadcasts, which the status receiver maps onto states, moving
 * to the next queued server when a connect times out. Interstitials, banners and sponsor images
 * are shown around the connect and disconnect steps. Connection state, credentials, the server
 * queue, timers and ad flags are static, so they outlive any one presenter, while attach must run
 * first because it sets mainView, uiHandler and countryCode, which most paths use.
 */
package app.presenter;

import android.animation.Animator;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import de.blinkt.openvpn.core.OpenVPNService;

import galdefen.polymorphy.alarm.app.App;
import galdefen.polymorphy.alarm.app.CodeDecoder;
import galdefen.polymorphy.alarm.app.R;

import app.network.ApiResponseCallback;
import app.network.DialogCallback;
import app.network.RetrofitCallback;
import app.network.ServerListCallback;
import app.network.StringPairCallback;

import fragment.ServerListScreen;
import fragment.SettingsScreen;
import fragment.ShortcutsScreen;
import fragment.VpnConfigEditor;
import fragment.ViewHost;

import screen.MainView;
import screen.MainViewBinding;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import life.sabujak.roundedbutton.RoundedButton;

import retrofit2.Response;
import retrofit2.Retrofit;

public class MainPresenter extends BasePresenter<VpnConfigEditor, MainView>
{
    /**
     * One static watchdog per process; startConnectWatchdog schedules only while this is null, so
     * repeated CONNECTING transitions do not stack 40 s checks.
     */
    private static Timer connectWatchdog;
    /**
     * Non-null while a 4 s open-failure check is pending; the task nulls it when it fires, so a
     * later status change can arm a fresh one.
     */
    private static Timer openFailTimer;


    /**
     * The same object as the inherited binding, assigned in attach; nearly every UI path
     * dereferences it.
     */
    private MainView mainView;

    public static boolean shouldShowAds;
    /**
     * Interstitials this presenter loads itself, used as a fallback when SplashPresenter's
     * preloaded ads are missing or not yet loaded.
     */
    public static InterstitialAd connectedInterstitial, disconnectedInterstitial;
    /**
     * Gates status handling: 200 (set by attach and onDestroy) registers the receiver and clears
     * ignoreStatus, 300 blocks both registration and onReceive, and 100 registers only when
     * ignoreStatus is false.
     */
    public static int initState;

    /**
     * The connection from the latest bindAndStopVpn call; unbindAll unbinds only this one.
     */
    private ServiceConnection vpnServiceConnection;

    /**
     * Static credentials; a null username makes connectToServer fetch both before starting. The
     * CONNECTED branch clears them, so each new connection fetches them again.
     */
    private static String vpnUsername;
    private static String vpnPassword;
    /**
     * uiHandler is created in attach on the attaching thread; timer tasks and network callbacks
     * post through it to reach the views.
     */
    private Handler configHandler, uiHandler, mainLooperHandler;
    private Runnable configTimeoutRunnable;
    /**
     * Read by the 30 s config-timeout runnable; cancelConfigTimeout sets it to true so the
     * runnable takes no action.
     */
    private Boolean configReceived = false;
    private static Timer configWatchdog;
    public static Boolean ignoreStatus = false;
    /**
     * Read once in attach. Several paths call countryCode.equals("IR") to choose between the
     * sponsor image and the ad network, so they rely on attach having run.
     */
    private String countryCode;
    /**
     * -1 means no region is selected, and the earth icon is shown instead of a flag.
     */
    private int regionId = -1;
    /**
     * Queue of servers for the current attempt. The head is the server being tried, and
     * tryNextServer removes it after a timeout before trying the next.
     */
    public static ArrayList<WebService.ServerInfo> serverList = new ArrayList<>();
    /**
     * Banner request shared by loadAdViewWithRetry calls; it is set to null on a load failure and
     * on a user disconnect, so the next load builds a new one.
     */
    public static AdRequest bannerAdRequest = null;
    public static Boolean connectedAdShown = false;
    public static Boolean disconnectedAdShown = false;
    private Handler retryHandler;
    private Runnable retryRunnable;
    private Handler adDismissHandler;
    private Runnable adDismissRunnable;

    /**
     * Last status string seen by the receiver; a broadcast that repeats it is dropped before any
     * state change.
     */
    private static String lastStatus = "";
    public static Boolean userDisconnected = false;

    // Values of connectionState
    private static final int CONNECTING = 2;
    public static final int CONNECTED = 1;
    public static final int DISCONNECTED = 3;
    private static final int GETTING_CONFIG = 4;
    /**
     * Static, so a recreated screen can repaint from it through applyConnectionState.
     */
    public static int connectionState = DISCONNECTED;
    /**
     * Counts consecutive main-banner failures: the first failure triggers one reload, and the
     * second resets the count to 0 with no further reload.
     */
    private int bannerFailCount = 0;
    private IntentFilter statusFilter;
    private BroadcastReceiver statusReceiver;

    /**
     * The disconnect dialog built when the state becomes CONNECTED; showPendingDialog reopens it,
     * and the Yes button clears it.
     */
    private Dialog currentDialog;

    /**
     * Supplied by setContext; binding, unbinding and receiver removal use it, and null skips the
     * bind step.
     */
    private Context context;

    /**
     * Despite its name, this method restores the screen from the static state. initState is set to
     * 200 before maybeRegisterReceiver, so an active connection gets its receiver back with
     * ignoreStatus cleared. applyConnectionState then repaints the button, and the flag and banner
     * are reloaded.
     */
    @Override
    public void onDestroy() {
        mainLooperHandler = new Handler(Looper.getMainLooper());
        initState = 200;
        App.getInstance().startCustomService();
        maybeShowFeedback();
        maybeShowShare();
        maybeRegisterReceiver();
        applyConnectionState();
        loadRegionFlag();
        loadBanner();
    }

    /**
     * Context.BIND_AUTO_CREATE makes binding start the service if it is not running. Each
     * call unbinds the connection it replaces, so unbindAll has only the latest one to unbind.
     */
    private void bindAndStopVpn(){
        if(context != null && vpnServiceConnection != null)
            context.unbindService(vpnServiceConnection);
         // The new connection stops the tunnel as soon as the service binds, so callers use this
         // method as the way to stop the VPN.
         vpnServiceConnection = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                OpenVPNService service = ((OpenVPNService.LocalBinder) binder).getService();
                // This skips the call when the binder yields no service or getManagement() is null.
                if(service!=null && service.getManagement()!=null)
                    service.getManagement().stopVPN(false);
            }
        };
        // With a null context the connection object is still replaced, but nothing binds, so no
        // stop request is sent.
        if(context != null) {
            Intent intent = new Intent(context, OpenVPNService.class);
            intent.setAction(OpenVPNService.START_SERVICE);
            context.bindService(intent, vpnServiceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * Built when the state becomes CONNECTED and kept in currentDialog so that a later button
     * click can reopen it instead of rebuilding it.
     */
    private void showDisconnectDialog(){
        App.getInstance().showDialog(R.layout.dialog_disc , WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.WRAP_CONTENT,true,true, new DialogCallback() {
            @Override
            public void onDialogCreated(final Dialog dialog) {
                currentDialog = dialog;
                ImageView imageView = dialog.findViewById(R.id.torobAdDiscDialog);
                AdView adView = dialog.findViewById(R.id.adViewDiscDialog);
                RoundedButton yes = dialog.findViewById(R.id.btn_yes_disc_dialog);
                RoundedButton no = dialog.findViewById(R.id.btn_no_disc_dialog);

                // On the first launch with country code IR, a sponsor image with tracked
                // impressions and clicks replaces the AdView; in every other case the AdView loads
                // and retries on failure.
                if(App.isFirstLaunch && countryCode.equals("IR")){
                    imageView.setVisibility(View.VISIBLE);
                    adView.setVisibility(View.GONE);
                    App.getInstance().loadImageRes(R.drawable.torob_banner ,imageView);
                    App.getInstance().trackEvent("DisconnectDialogBannerImp");
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            App.getInstance().openUrl("https://sponsor.example/promo");
                            App.getInstance().trackEvent("DisconnectDialogBannerClick");
                        }
                    });
                }
                else
                    loadAdViewWithRetry(adView);

                // Confirming ends the session: the banner request is dropped, the VPN is stopped
                // through a fresh binding and the state becomes DISCONNECTED. Because the button
                // still reads "stop" at that point, the "couldn't connect" toast is not shown.
                yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        currentDialog = null;
                        userDisconnected = true;
                        bannerAdRequest = null;
                        bindAndStopVpn();
                        setConnectionState(DISCONNECTED);
                        // The ad is shown 200 ms later, after the state change has already
                        // repainted the button.
                        uiHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if(countryCode.equals("IR")) showFullScreenAd(false);
                                else showDisconnectedInterstitial();
                            }
                        },200);
                    }
                });
                // No keeps currentDialog set, so the dialog can be shown again.
                no.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
            }
        });
    }

    /**
     * Swaps the looping loading animation for the success clip and plays it once, with a repeat
     * count of 0.
     */
    private void showSuccessAnimation(){
        mainView.getLoadingView().setVisibility(View.VISIBLE);
        mainView.getLoadingView().setAnimation(R.raw.success);
        mainView.getLoadingView().setRepeatCount(0);
        mainView.getLoadingView().playAnimation();
    }

    /**
     * When the preloaded connected ad from SplashPresenter is ready, connecting starts at once.
     * Otherwise that ad is discarded, a local interstitial starts loading and connectVpn is
     * scheduled 4000 ms later, giving the ad that long to load. The ad itself is shown later, from
     * the CONNECTED branch.
     */
    private void showInterstitialThenConnect() {
        if (SplashPresenter.connectedAd != null && SplashPresenter.connectedAd.isLoaded()) {
            cancelRetry();
            connectVpn();
        } else {
            SplashPresenter.connectedAd = null;
            // Cancelling first leaves at most one delayed connect pending.
            cancelRetry();
            loadConnectedInterstitial();

            retryHandler = new Handler();
            retryRunnable = new Runnable() {
                @Override
                public void run() {
                    connectVpn();
                }
            };

            retryHandler.postDelayed(retryRunnable, 4000);
        }
    }

    /**
     * Builds a new InterstitialAd on each call and resets connectedAdShown. It uses the
     * application context but does nothing while this.context is null. The listener only logs.
     */
    private void loadConnectedInterstitial(){
        if(context != null) {
            connectedAdShown = false;
            connectedInterstitial = new InterstitialAd(App.getInstance().getContext());
            connectedInterstitial.setAdUnitId(App.getInstance().getContext().getString(R.string.mInterstitialAdWhileConnected));
            connectedInterstitial.loadAd((new AdRequest.Builder()).build());

            connectedInterstitial.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    Log.e("MainPresenter", "Loaded : !");
                }
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    Log.e("MainPresenter", "onAdFailedToLoad: "+errorCode);
                }
                @Override
                public void onAdOpened() {
                    Log.e("MainPresenter", "onAdOpened: !!!");
                }
                @Override
                public void onAdLeftApplication() {
                }
                @Override
                public void onAdClosed() {
                }
                @Override
                public void onAdImpression() {
                    Log.e("MainPresenter", "onAdImpression: !!!");

                }
            });
        }
    }

    /**
     * Removes a pending delayed connect and clears both fields, so calling it again does nothing.
     */
    private void cancelRetry() {
        if (retryHandler != null) {
            retryHandler.removeCallbacks(retryRunnable);
            retryHandler = null;
            retryRunnable = null;
        }
    }

    /**
     * Loads a local disconnect interstitial only when context is set and SplashPresenter's
     * connected ad is not loaded.
     */
    private void loadDisconnectedInterstitial(){
        if((SplashPresenter.connectedAd == null||!SplashPresenter.connectedAd.isLoaded()) && context != null) {
            disconnectedAdShown = false;
            disconnectedInterstitial = new InterstitialAd(App.getInstance().getContext());
            disconnectedInterstitial.setAdUnitId(App.getInstance().getContext().getString(R.string.mInterstitialAdWhileDisconnected));
            disconnectedInterstitial.loadAd((new AdRequest.Builder()).build());
        }
    }

    /**
     * Prefers the preloaded ad and nulls it 1500 ms after showing it, so it is not shown twice;
     * otherwise the local ad is used. When neither is loaded, nothing is shown and
     * connectedAdShown stays false.
     */
    private void showConnectedInterstitial(){
        if(SplashPresenter.connectedAd != null && SplashPresenter.connectedAd.isLoaded()){
            SplashPresenter.connectedAd.show();
            connectedAdShown = true;
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    SplashPresenter.connectedAd = null;
                }
            },1500);
        }
        else if(connectedInterstitial != null && connectedInterstitial.isLoaded()){
            connectedInterstitial.show();
            connectedAdShown = true;
        }
    }

    /**
     * Mirrors showConnectedInterstitial for the disconnect side, with the same 1500 ms release of
     * the preloaded ad.
     */
    private void showDisconnectedInterstitial(){
        if(SplashPresenter.disconnectedAd != null && SplashPresenter.disconnectedAd.isLoaded()){
            disconnectedAdShown = true;
            SplashPresenter.disconnectedAd.show();
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    SplashPresenter.disconnectedAd = null;
                }
            },1500);
        }
        else if(disconnectedInterstitial != null && disconnectedInterstitial.isLoaded()){
            disconnectedAdShown = true;
            disconnectedInterstitial.show();
        }
    }

    /**
     * Plays the loading clip in a loop and checks the button text on each repeat. A "stop" label
     * means a connection was reached: connectionState is set to CONNECTED (the branch body is
     * skipped because the label is already "stop") and the success clip plays. A "start" label
     * hides the view.
     */
    private void showLoadingAnimation(){
        mainView.getLoadingView().setVisibility(View.VISIBLE);
        mainView.getLoadingView().setVisibility(View.VISIBLE);
        mainView.getLoadingView().setAnimation(R.raw.loading);
        mainView.getLoadingView().loop(true);
        mainView.getLoadingView().addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(final Animator animation) {
            }

            @Override
            public void onAnimationEnd(final Animator animation) {
            }

            @Override
            public void onAnimationCancel(final Animator animation) {
            }

            @Override
            public void onAnimationRepeat(final Animator animation) {
                if (mainView.getButtonText().equals(App.getInstance().getContext().getString(R.string.stop))) {
                    setConnectionState(CONNECTED);
                    showSuccessAnimation();
                }
                else if (mainView.getButtonText().equals(App.getInstance().getContext().getString(R.string.start))) {
                    mainView.getLoadingView().setVisibility(View.GONE);
                }
            }
        });
        mainView.getLoadingView().playAnimation();
    }

    /**
     * Shows the rating dialog only when App reports that it is due.
     */
    private void maybeShowFeedback(){
        if (App.getInstance().shouldShowRate()) {
            showFeedbackDialog();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * Shows the share dialog only when App reports that it is due.
     */
    private void maybeShowShare(){
        if (App.getInstance().shouldShowShare()) {
            showShareDialog();
        }
    }

    /**
     * Shows the earth icon for region -1, or else loads the saved server's image URL into the flag
     * view.
     */
    private void loadRegionFlag(){
        regionId = App.getInstance().getSelectedServerId();
        if(regionId == -1) mainView.getFlagView().setImageResource(R.drawable.earth);
        else{
            String selectedImage =  App.getInstance().getSelectedServerImage();
            App.getInstance().loadImageUrl(selectedImage , mainView.getFlagView());
        }
    }

    /**
     * Sends a user request for App.lastServer through WebService.UserService; both callbacks are
     * empty, so the reply does not change any state here.
     */
    private void fetchServerConfig(){
        App.getInstance().invokeCallback(new RetrofitCallback() {
            @Override
            public void onRetrofitReady(Retrofit retrofit) {
                retrofit.create(WebService.UserService.class).getUser(App.lastServer).enqueue(new retrofit2.Callback<String>() {
                    @Override
                    public void onResponse(retrofit2.Call<String> call, Response<String> response) {}
                    @Override
                    public void onFailure(retrofit2.Call<String> call, Throwable t) {}
                });
            }
        });
    }

    /**
     * Re-enters setConnectionState with the current value. Each branch there first compares the
     * button text, so only a view that does not already show the state is repainted.
     */
    private void applyConnectionState(){
        switch (connectionState){
            case CONNECTED: setConnectionState(CONNECTED);
                break;
            case CONNECTING: setConnectionState(CONNECTING);
                break;
            case DISCONNECTED: setConnectionState(DISCONNECTED);
                break;
            case GETTING_CONFIG: setConnectionState(GETTING_CONFIG);
                break;
        }
    }

    /**
     * Nothing is registered when idle. Case 100 has no
     * break: it falls into 200 unless ignoreStatus is already set. Case 300 turns status handling
     * off, and any other initState skips registration.
     */
    private void maybeRegisterReceiver(){
        if(connectionState!= DISCONNECTED){
            switch (initState){
                case 100:
                    if(ignoreStatus)
                        return;
                case 200:
                    ignoreStatus = false;
                    break;
                case 300:
                    // status updates are ignored until reset
                    ignoreStatus = true;
                    return;
                default:
                    return;
            }
            // Reached for case 200, and for case 100 when ignoreStatus was false; the other
            // branches returned above.
            registerStatusReceiver();
        }
    }

    /**
     * Unregisters any previous receiver first, so at most one stays registered. It falls back to
     * the application context when context is null.
     */
    private void registerStatusReceiver() {
        unregisterStatusReceiver();
        statusFilter = new IntentFilter(OpenVPNService.ACTION_STATUS);
        statusReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context receiverContext, Intent intent) {
                // While initState is 300, every broadcast is dropped, matching
                // maybeRegisterReceiver.
                if (initState == 300) return;
                if (intent.getAction() == null) return;
                if (intent.getAction().equals(OpenVPNService.ACTION_STATUS)) {
                    String status = intent.getStringExtra("Status");
                    if (status != null) {
                        // Example: two consecutive "LEVEL_CONNECTED" broadcasts change the state
                        // once, and the second returns here without arming the open-fail timer.
                        if (lastStatus.equals(status)) return;

                        lastStatus = status;
                        // Each new status arms the 4 s open-fail check if none is pending.
                        startOpenFailTimer();
                        if (status.equals("LEVEL_CONNECTED")) {
                            connectionState = CONNECTED;
                            Log.e("MainPresenter", "onReceive: !!");
                        }
                        else if (status.equals("no process running")) {
                            // While servers remain queued, a not-running status is treated as a
                            // gap between attempts and ignored. Example: with [A, B] queued it is
                            // dropped, and it only disconnects once the queue is empty.
                            if (serverList.size() != 0) return;
                            connectionState = DISCONNECTED;
                        }
                        else if (status.equals("LEVEL_NOTCONNECTED")) {
                            if (serverList.size() != 0) return;
                            connectionState = DISCONNECTED;
                        }
                        else {
                            // Any other status changes nothing, except a timeout during
                            // CONNECTING, which drops the head server and tries the next.
                            if (status.equals("LEVEL_TIMEOUT") && connectionState == CONNECTING) {
                                tryNextServer(true);
                            }
                            return;
                        }
                        // Repaints only for the three statuses that set connectionState above.
                        applyConnectionState();
                    }
                }
            }
        };
        (context == null ? App.getInstance().getContext() : context).registerReceiver(statusReceiver, statusFilter);
    }

    /**
     * One-shot check on a Timer thread, 4000 ms after a status change. If the last status is still
     * LEVEL_CONNECTING_NO_SERVER_REPLY_YET and the button still reads "connecting", the tunnel is
     * stopped.
     */
    private void startOpenFailTimer() {
        if (openFailTimer == null) {
            openFailTimer = new Timer();
            openFailTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    openFailTimer = null;
                    if (lastStatus.equals("LEVEL_CONNECTING_NO_SERVER_REPLY_YET") && mainView.getButtonText().equals(App.getInstance().getContext().getString(R.string.connecting))) {
                        Log.e("MainPresenter", "Open Failed!!");
                        bindAndStopVpn();
                    }
                }
            }, 4000);
        }
    }

    /**
     * An IllegalArgumentException from unregistering a receiver that is not registered is
     * swallowed, and statusReceiver then stays set.
     */
    private void unregisterStatusReceiver() {
        if (statusReceiver != null) {
            try {
                context.unregisterReceiver(statusReceiver);
                statusReceiver = null;
            } catch (IllegalArgumentException ignored) { }
        }
    }

    /**
     * Writes the static state before the switch. Each branch compares the button label with its
     * target, so repeating a state leaves the UI untouched, except for CONNECTING and
     * GETTING_CONFIG, which return early.
     */
    private void setConnectionState(int state) {
        connectionState = state;
        switch (state) {
            case CONNECTED:
                // Runs once per connection, on the first transition from a label other than
                // "stop". Clearing the credentials and SplashPresenter.servers makes the next
                // connect fetch both again.
                if (!mainView.getButtonText().equals(App.getInstance().getContext().getString(R.string.stop))) {
                    userDisconnected = false;
                    vpnUsername = null;
                    vpnPassword = null;
                    SplashPresenter.servers = null;
                    showDisconnectDialog();
                    cancelConnectWatchdog();
                    cancelAdDismiss();
                    mainView.setButtonEnabled(true);
                    // Removes every runnable pending on uiHandler, including banner retries and
                    // earlier ad releases; the ad shown just below posts its own after this point.
                    if(uiHandler != null) uiHandler.removeCallbacksAndMessages(null);

                    if(countryCode.equals("IR")) showFullScreenAd(true);
                    else showConnectedInterstitial();

                    // The success clip and the config request run only when the previous label was
                    // "connecting", that is, when an attempt has just succeeded.
                    if (mainView.getButtonText().equals(App.getInstance().getContext().getString(R.string.connecting))) {
                        showSuccessAnimation();
                        fetchServerConfig();
                    }
                    App.startTime = System.currentTimeMillis();
                    App.getInstance().saveRecentServer(App.getInstance().getSelectedServerName(), 0, App.lastServer);
                    mainView.setButtonColor(android.support.v4.content.ContextCompat.getColor(App.getInstance().getContext(), R.color.colorGreen));
                    mainView.setButtonText(App.getInstance().getContext().getString(R.string.stop));
                }
                break;
            // Moving to CONNECTING swaps the 45 s config watchdog for the 40 s connect watchdog
            // and locks the button.
            case CONNECTING:
                if (mainView.getButtonText().equals(App.getInstance().getContext().getString(R.string.connecting)))
                    return;
                cancelConfigWatchdog();
                startConnectWatchdog();
                mainView.setButtonEnabled(false);
                mainView.setButtonText(App.getInstance().getContext().getString(R.string.connecting));
                mainView.setButtonColor(android.support.v4.content.ContextCompat.getColor(App.getInstance().getContext(), R.color.colorPrimaryRed));
                break;
            // Runs when the label is not already "start". Example: ending a live connection leaves
            // the label at "stop", so no toast is shown, while a failed attempt still reads
            // "connecting" and shows "couldn't connect".
            case DISCONNECTED:
                if (!mainView.getButtonText().equals(App.getInstance().getContext().getString(R.string.start))) {
                    userDisconnected = true;
                    cancelAdDismiss();
                    SplashPresenter.servers = null;
                    cancelConnectWatchdog();
                    cancelConfigTimeout();
                    App.startTime = 0L;
                    if (!mainView.getButtonText().equals(App.getInstance().getContext().getString(R.string.stop))) {
                        App.getInstance().showToast(App.getInstance().getContext().getString(R.string.couldnt_connect_try_again), Toast.LENGTH_SHORT,R.color.colorRed);
                    }
                    mainView.setButtonEnabled(true);
                    mainView.setButtonText(App.getInstance().getContext().getString(R.string.start));
                    mainView.setButtonColor(android.support.v4.content.ContextCompat.getColor(App.getInstance().getContext(), R.color.colorAccent));
                    mainView.getLoadingView().cancelAnimation();
                    mainView.getLoadingView().setVisibility(View.GONE);
                }
                break;
            // Both the 45 s watchdog and the 30 s config timeout are armed; the 30 s timeout fires
            // first unless a config arrives or the state changes.
            case GETTING_CONFIG:
                if (mainView.getButtonText().equals(App.getInstance().getContext().getString(R.string.getting_config)))
                    return;
                startConfigWatchdog();
                mainView.setButtonText(App.getInstance().getContext().getString(R.string.getting_config));
                mainView.setButtonEnabled(false);
                startConfigTimeout();
                showLoadingAnimation();
                mainView.setButtonColor(android.support.v4.content.ContextCompat.getColor(App.getInstance().getContext(), R.color.colorBrown));
                break;
        }
    }

    /**
     * Without a username, the credentials are fetched from App.getOvhUrl(), stored, and this
     * method is called again; the second call has a username and reaches startVpn.
     */
    private void connectToServer(final WebService.ServerInfo server) {
        maybeRegisterReceiver();
        if (vpnUsername == null) {
            fetchCredentials(App.getInstance().getOvhUrl(), new StringPairCallback() {
                @Override
                public void onResult(String username, String password) {
                    vpnUsername = username;
                    setVpnPassword(password);
                    connectToServer(server);
                }
            });
        } else {
            startVpn(server.name,server.config,server.description,server.detail);
        }
    }

    /**
     * Reuses the shared request when one exists. Each failure clears it and retries through
     * uiHandler after 3000 ms, until a load succeeds or uiHandler's callbacks are removed.
     */
    private void loadAdViewWithRetry(final AdView adView){
        if(bannerAdRequest == null)
            bannerAdRequest = new AdRequest.Builder().build();
        adView.loadAd(bannerAdRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.e("MainPresenter", "onAdLoadeddd: ");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.e("MainPresenter", "onAdFaileddd: "+errorCode);

                bannerAdRequest = null;
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadAdViewWithRetry(adView);
                    }
                },3000);
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdClosed() {
            }
        });
    }

    /**
     * Does nothing while CONNECTED or DISCONNECTED, apart from reasserting CONNECTED when the user
     * has not disconnected. Example: queue [A, B] and a timeout on A leaves [B] and connects B; a
     * timeout on B empties the queue, and a CONNECTING attempt is reset.
     */
    private void tryNextServer(Boolean removeCurrent) {
        if (connectionState == CONNECTED || connectionState == DISCONNECTED) {
            if (connectionState != DISCONNECTED && !userDisconnected) {
                setConnectionState(CONNECTED);
            }
            return;
        }
        if (serverList.size() > 0) {
            if (removeCurrent) {
                serverList.remove(0);
                if (serverList.size() <= 0) {
                    if (connectionState == CONNECTING) {
                        resetToDisconnected();
                    }
                    return;
                }
            }
            connectToServer(serverList.get(0));
        }
        else
            resetNoRegionAvailable();
    }

    /**
     * Builds Retrofit for the given url and asks for credentials. A non-null body has both fields
     * decoded by CodeDecoder before `then` runs; a null body or a failure moves on to the next url
     * through loadCredentials.
     */
    private void fetchCredentials(final String url, final StringPairCallback then) {
        App.getInstance().createService(url, new RetrofitCallback() {
            @Override
            public void onRetrofitReady(Retrofit retrofit) {
                retrofit.create(WebService.CredentialsService.CredentialsApi.class).getCredentials()
                        .enqueue(new retrofit2.Callback<WebService.CredentialsService.CredentialsResponse>() {
                            @Override
                            public void onResponse(retrofit2.Call<WebService.CredentialsService.CredentialsResponse> call, Response<WebService.CredentialsService.CredentialsResponse> response) {

                                WebService.CredentialsService.CredentialsResponse credentials = response.body();
                                if (credentials != null) {
                                    then.onResult(CodeDecoder.getInstance().decode(credentials.username), CodeDecoder.getInstance().decode(credentials.password));
                                    return;
                                }
                                loadCredentials(url, then);
                            }

                            @Override
                            public void onFailure(retrofit2.Call<WebService.CredentialsService.CredentialsResponse> call, Throwable t) {
                                loadCredentials(url, then);
                            }
                        });
            }
        });
    }

    /**
     * Acts only while an attempt is in progress, that is, while the label is not "start", so a
     * reset that happens during the credential fetch prevents the start. A RemoteException is
     * swallowed, and the connect watchdog armed by CONNECTING then ends the attempt.
     */
    private void startVpn(String selectedServer, String config, String description, String detail) {
        if (!mainView.getButtonText().equals(App.getInstance().getContext().getString(R.string.start))) {
            ignoreStatus = false;
            setConnectionState(CONNECTING);
            // The receiver is registered again here because prepareConnection unregistered it.
            // Broadcasts sent before this point, including those caused by the earlier stop
            // request, are not handled.
            registerStatusReceiver();
            this.owner.setServerName(selectedServer);
            this.owner.setServerDescription(description);
            this.owner.setServerDetail(detail);
            try {
                de.blinkt.openvpn.OpenVpnApi.startVpn(App.getInstance().getContext(), config, vpnUsername, vpnPassword);
            } catch (RemoteException ignored) { }
        }
    }

    /**
     * Copies the list into the static queue and tries its head without removing it. An empty list
     * is ignored, and the existing queue is kept.
     */
    private void setServerList(ArrayList<WebService.ServerInfo> list) {
        if (list.size() > 0) {
            serverList.clear();
            serverList.addAll(list);
            tryNextServer(false);
        }
    }

    /**
     * Stores the password in the static field and returns it unchanged.
     */
    static String setVpnPassword(String password) {
        vpnPassword = password;
        return password;
    }

    /**
     * Shows a full-screen sponsor image on the first launch only. An impression is tracked when
     * the dialog is created and a click when the image is tapped, with the event name chosen by
     * the connected flag.
     */
    private void showFullScreenAd(final Boolean connected){
        if(App.isFirstLaunch)
            App.getInstance().showDialog(R.layout.dialog_full_ad, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true, false, new DialogCallback() {
            @Override
            public void onDialogCreated(Dialog dialog) {

                ImageView full = dialog.findViewById(R.id.img_full_ad_dialog);
                App.getInstance().loadImageRes(R.drawable.torob_full_ad ,full);

                full.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        App.getInstance().openUrl("https://sponsor.example/promo");
                        if(connected) App.getInstance().trackEvent("FullConnectedAdClick");
                        else App.getInstance().trackEvent("FullDisonnectedAdClick");
                    }
                });
                if(connected) App.getInstance().trackEvent("FullConnectedAdImp");
                else App.getInstance().trackEvent("FullDisonnectedAdImp");
            }
        });
    }

    /**
     * Walks the chain of URLs from App.nextServerUrl; a null URL means every URL has failed, and
     * the attempt is reset.
     */
    private void loadCredentials(String url, StringPairCallback then) {
        String nextUrl = App.getInstance().nextServerUrl(url);
        if (nextUrl != null) {
            fetchCredentials(nextUrl, then);
        } else {
            resetToDisconnected();
        }
    }

    /**
     * Without network, a busy button resets the attempt and an idle one shows a toast. With
     * network, "start" begins a connection, and any other label reopens the stored disconnect
     * dialog.
     */
    public void onConnectClicked(){
        if(!App.getInstance().isNetworkAvailable()) {
            if(!mainView.getButtonText().equals(App.getInstance().getContext().getString(R.string.start)))
                resetToDisconnected();
            else App.getInstance().showToast(App.getInstance().getContext().getString(R.string.no_network), Toast.LENGTH_SHORT,R.color.colorRed);
        }
        else {
            if (mainView.getButtonText().equals(App.getInstance().getContext().getString(R.string.start)))
                startConnection();
            else showPendingDialog();
        }
    }

    /**
     * Nothing happens while no dialog is stored, for example during an attempt or after Yes
     * cleared it.
     */
    public void showPendingDialog(){
        if(currentDialog != null) currentDialog.show();
    }

    /**
     * Removes the receiver and drops the filter and the local connected interstitial; the service
     * binding is left to unbindAll.
     */
    public void release()
    {
        if (statusReceiver != null) {
            try {
                context.unregisterReceiver(statusReceiver);
            } catch (IllegalArgumentException ignored) { }
            statusReceiver = null;
        }
        statusFilter = null;
        connectedInterstitial = null;
    }

    /**
     * Unbinds the latest connection and removes the receiver.
     */
    public void unbindAll()
    {
        if(context!=null && vpnServiceConnection!=null)
            context.unbindService(vpnServiceConnection);
        unregisterStatusReceiver();
    }

    /**
     * Runs on the first launch only. With country code IR the static sponsor banner is shown;
     * otherwise the AdView loads a new request, and on failure it reloads once before giving up.
     */
    private void loadBanner(){
        if(App.isFirstLaunch) {
            if (countryCode.equals("IR")) {
                binding.getBannerView().setVisibility(View.VISIBLE);
                binding.getAdView().setVisibility(View.GONE);
                App.getInstance().loadImageRes(R.drawable.torob_banner, binding.getBannerView());
                App.getInstance().trackEvent("MainBannerImp");
                return;
            }
            AdRequest adRequest = new AdRequest.Builder().build();
            mainView.getAdView().loadAd(adRequest);
            mainView.getAdView().setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    bannerFailCount = 0;
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    bannerFailCount += 1;
                    if (bannerFailCount < 2) {
                        loadBanner();
                    } else {
                        bannerFailCount = 0;
                    }
                }

                @Override
                public void onAdOpened() {
                }

                @Override
                public void onAdLeftApplication() {
                }

                @Override
                public void onAdClosed() {
                }
            });
        }
    }

    /**
     * Region changes are refused unless the button reads "start". A chosen region clears
     * SplashPresenter.servers, so the next connect loads servers again, and updates the flag, with
     * -1 shown as the earth icon.
     */
    public void onRegionClicked(){
        if (!mainView.getButtonText().equals(App.getInstance().getContext().getString(R.string.start))){
            App.getInstance().showToast(App.getInstance().getContext().getString(R.string.not_select_server_region_change), Toast.LENGTH_SHORT,R.color.colorPrimaryRed);
            return;
        }
        App.getInstance().showRegionDialog(new ApiResponseCallback() {
            @Override
            public void onRegion(WebService.RegionService.Region result) {
                SplashPresenter.servers = null;
                regionId = result.id;
                if(regionId == -1) mainView.getFlagView().setImageResource(R.drawable.earth);
                else {
                    Log.e("MainPresenter", "onRegionClicked: "+result.getImageUrl());
                    App.getInstance().loadImageUrl(result.getImageUrl() , mainView.getFlagView());
                }
            }
        });
    }

    /**
     * Resets the per-attempt flags before the sequence starts. A receiver registered here is
     * removed again by prepareConnection.
     */
    private void startConnection(){
        userDisconnected = false;
        configReceived = false;
        disconnectedAdShown = false;
        connectedAdShown = false;
        if(initState == 200) {
            ignoreStatus = false;
            registerStatusReceiver();
        }
        prepareConnection();
    }

    /**
     * Stops any running tunnel and removes the receiver before entering GETTING_CONFIG, so no
     * receiver is registered until startVpn.
     */
    private void prepareConnection(){
        bindAndStopVpn();
        unregisterStatusReceiver();
        setConnectionState(GETTING_CONFIG);

        showInterstitialThenConnect();
        loadDisconnectedInterstitial();
    }

    private void connectVpn() {
        requestServerAndConnect();
    }

    /**
     * Arms a 30000 ms check. If no config has arrived, the user has not disconnected and the label
     * still reads "getting config", the state becomes DISCONNECTED, which shows the "couldn't
     * connect" toast because the label is not "stop".
     */
    private void startConfigTimeout() {
        userDisconnected = false;
        configReceived = false;
        configHandler = new Handler();
        configTimeoutRunnable = new Runnable() {
            @Override
            public void run() {
                if (!configReceived && !userDisconnected && mainView.getButtonText().equals(App.getInstance().getContext().getString(R.string.getting_config))) {
                    Log.e("MainPresenter", "run: !!");
                    setConnectionState(DISCONNECTED);
                }
            }
        };
        configHandler.postDelayed(configTimeoutRunnable, 30000);
    }

    /**
     * The APK option and the store-link share option each dismiss the dialog after starting their
     * action.
     */
    public void showShareDialog(){
        App.getInstance().showDialog(R.layout.dialog_share , WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.WRAP_CONTENT,true,false, new DialogCallback() {
            @Override
            public void onDialogCreated(final Dialog dialog) {
                LinearLayout play = dialog.findViewById(R.id.container_share_via_play_store);
                LinearLayout file = dialog.findViewById(R.id.container_share_via_apk_file);

                file.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        App.getInstance().shareApk();
                        dialog.dismiss();
                    }
                });
                play.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("text/plain");
                        String playStore = App.getInstance().getContext().getString(R.string.googlePlayUrl);
                        String shareText = "Fastest Vpn On Google Play :  \n "+ playStore;
                        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Fastest Vpn App");
                        shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                        App.getInstance().getActivity().startActivity(Intent.createChooser(shareIntent, "Share via"));
                        dialog.dismiss();
                    }
                });
            }
        });
    }

    /**
     * Triggers fetchIpInfo, then uses SplashPresenter's cached servers when the list is non-empty.
     * An empty cache is set to null, so the recursive call goes to the loader.
     */
    private void requestServerAndConnect() {
        App.getInstance().fetchIpInfo();
        if(SplashPresenter.servers!=null) {
            if(SplashPresenter.servers.size() == 0){
                SplashPresenter.servers = null;
                requestServerAndConnect();
            }
            else
                setServerList(SplashPresenter.servers);
        }
        else{
            App.getInstance().loadServers(new ServerListCallback() {
                @Override
                public void onServersLoaded(ArrayList<WebService.ServerInfo> result) {
                    // Results that arrive after the attempt has left GETTING_CONFIG, for example
                    // after a reset or a user cancel, are ignored.
                    if (connectionState != GETTING_CONFIG) return;
                    // A null result is logged and then falls through to the reset, just like an
                    // empty list.
                    if(result == null){
                        Log.e("MainPresenter", "Null ");
                    }
                    else if(result.size()!=0) {
                        setServerList(result);
                        return;
                    }
                    resetToDisconnected();
                }
            });
        }

    }

    /**
     * Sets configReceived to true as well, so a timeout runnable that has already started takes no
     * action.
     */
    private void cancelConfigTimeout() {
        if(configHandler != null) configHandler.removeCallbacks(configTimeoutRunnable);
        configReceived = true;
    }

    /**
     * Fires after 45000 ms on a Timer thread and posts to uiHandler. It resets only if the state
     * is still GETTING_CONFIG, then clears the field so a new watchdog can be armed.
     */
    private void startConfigWatchdog() {
        if (configWatchdog == null) {
            configWatchdog = new Timer();
            configWatchdog.schedule(new TimerTask() {
                @Override
                public void run() {
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (connectionState == GETTING_CONFIG) {
                                resetToDisconnected();
                            }
                            configWatchdog = null;
                        }
                    });
                }
            }, 45000);
        }
    }

    /**
     * Fires after 40000 ms; any state other than CONNECTED resets the attempt. resetToDisconnected
     * posts to uiHandler, so calling it from the timer thread is acceptable.
     */
    private void startConnectWatchdog() {
        if (connectWatchdog == null) {
            connectWatchdog = new Timer();
            connectWatchdog.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (connectionState != CONNECTED) {
                        resetToDisconnected();
                        connectWatchdog = null;
                    }
                }
            }, 40000);
        }
    }

    private void cancelConnectWatchdog() {
        if (connectWatchdog != null) {
            connectWatchdog.cancel();
            connectWatchdog = null;
        }
    }

    private void cancelConfigWatchdog() {
        if (configWatchdog != null) {
            configWatchdog.cancel();
            configWatchdog = null;
        }
    }

    /**
     * Repaints the idle state directly instead of through setConnectionState. As a result, the "no
     * available region" toast replaces the "couldn't connect" toast, and the tunnel is not
     * stopped. It acts only during GETTING_CONFIG or CONNECTING.
     */
    private void resetNoRegionAvailable() {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (connectionState != GETTING_CONFIG && connectionState != CONNECTING) return;
                cancelConfigWatchdog();
                cancelConnectWatchdog();
                connectionState = DISCONNECTED;
                mainView.setButtonEnabled(true);
                mainView.setButtonText(App.getInstance().getContext().getString(R.string.start));
                mainView.setButtonColor(android.support.v4.content.ContextCompat.getColor(App.getInstance().getContext(), R.color.colorAccent));
                mainView.getLoadingView().cancelAnimation();
                mainView.getLoadingView().setVisibility(View.GONE);
                App.getInstance().showToast(App.getInstance().getContext().getString(R.string.no_available_region), Toast.LENGTH_SHORT,R.color.colorRed);
            }
        });
    }

    /**
     * Removes a pending dismiss runnable and clears both fields; it does nothing when none is
     * pending.
     */
    private void cancelAdDismiss() {
        if (adDismissHandler != null) {
            adDismissHandler.removeCallbacks(adDismissRunnable);
            adDismissHandler = null;
            adDismissRunnable = null;
        }
    }

    /**
     * Posted to uiHandler so that timers and network callbacks can call it. The timers are
     * cancelled and the receiver removed before DISCONNECTED is set, so a late status cannot flip
     * the state back.
     */
    private void resetToDisconnected() {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                cancelConfigWatchdog();
                cancelConnectWatchdog();
                bindAndStopVpn();
                unregisterStatusReceiver();
                setConnectionState(DISCONNECTED);
            }
        });
    }

    /**
     * mainView aliases binding. uiHandler is bound to the attaching thread, and countryCode is read
     * once per attach.
     */
    @Override
    public void attach(ViewHost viewHost, View view, MainViewBinding mainViewBinding) {
        super.attach(viewHost, view, mainViewBinding);
        this.mainView = binding;
        uiHandler = new Handler();
        initState = 200;
        countryCode = App.getInstance().getCountryCode();
    }

    /**
     * The rating dialog uses a 5.0 threshold. A submitted form sends JSON with the device brand
     * and model, OS release, country, rating and text; the "Never" button turns off the rate
     * interval.
     */
    public void showFeedbackDialog(){
        new com.codemybrainsout.ratingdialog.RatingFeedbackDialog.Builder(App.getInstance().getActivity()).icon(android.support.v4.content.ContextCompat
                .getDrawable(App.getInstance().getContext(), R.drawable.vpn)).threshold(5.0F).title("How was your experience with us?")
                .titleTextColor(R.color.black).positiveButtonText("Not Now").negativeButtonText("Never").formTitle("Submit Feedback").formHint("Tell us where we need to improve")
                .formSubmitText("Submit").formCancelText("Cancel").playstoreUrl(App.getInstance().getContext().getString(R.string.googlePlayUrl))
                .onRatingBarFormSumbit(new com.codemybrainsout.ratingdialog.RatingFeedbackDialog.Builder.RatingDialogFormListener() {
                    @Override
                    public void onFormSubmitted(final String feedback,final float rating) {
                        App.getInstance().invokeCallback(new RetrofitCallback() {
                            @Override
                            public void onRetrofitReady(Retrofit retrofit) {
                                retrofit.create(WebService.FeedbackService.FeedbackApi.class).sendFeedback(
                                        new com.google.gson.Gson().toJson(new WebService.FeedbackService.FeedbackRequest(0,
                                                Build.BRAND + " : " + Build.MODEL, Build.VERSION.RELEASE,
                                                App.getInstance().getCountryCode(), rating , feedback, null)))
                                        .enqueue(new retrofit2.Callback<Integer>() {
                                            @Override
                                            public void onResponse(retrofit2.Call<Integer> call, Response<Integer> response) {
                                                String str;
                                                int color;
                                                // Only a body of exactly 1 counts as success and
                                                // turns off the rate interval. A null body is
                                                // checked before unboxing, and any other value shows
                                                // the failure toast.
                                                if(response.body()!=null && response.body() == 1){
                                                    App.getInstance().setRateIntervalEnabled(false);
                                                    str = App.getInstance().getContext().getString(R.string.tnx_for_send_report_comment);
                                                    color = R.color.colorGreen;
                                                }
                                                else{
                                                    str = App.getInstance().getContext().getString(R.string.faild_to_send_report_comment);
                                                    color = R.color.colorRed;
                                                }
                                                App.getInstance().showToast(str, Toast.LENGTH_LONG,color);
                                            }
                                            @Override
                                            public void onFailure(retrofit2.Call<Integer> call, Throwable t) {
                                                App.getInstance().showToast(App.getInstance().getContext().getString(R.string.faild_to_send_report_comment), Toast.LENGTH_LONG,R.color.colorRed);
                                            }
                                        });
                            }
                        });
                    }
                }).build(new com.codemybrainsout.ratingdialog.RatingDialogNeverListener() {
            @Override
            public void onNever() {
                App.getInstance().setRateIntervalEnabled(false);
            }
        }).show();

    }

    /**
     * Must be set before the bind, unbind and receiver paths. While it is null, bindAndStopVpn
     * does not bind and loadConnectedInterstitial does nothing.
     */
    public void setContext(Context context){
        this.context = context;
    }

    /**
     * Replaces the main frame with the server list screen.
     */
    public void openServerList(){
        App.getInstance().replaceFragment(R.id.frame_activity_main,true, ServerListScreen.newInstance());
    }

    /**
     * Replaces the main frame with the settings screen.
     */
    public void openSettings(){
        App.getInstance().replaceFragment(R.id.frame_activity_main,true, SettingsScreen.newInstance());
    }

    public void openShortcuts(){
        // Shortcuts open only while idle and on API 21 or higher.
        if(connectionState == DISCONNECTED){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                App.getInstance().replaceFragment(R.id.frame_activity_main ,true , ShortcutsScreen.newInstance());
            else
                App.getInstance().showToast(App.getInstance().appContext.getString(R.string.not_access_shortcuts_api_below_21), Toast.LENGTH_SHORT,R.color.colorPrimaryDark);
        }else
            App.getInstance().showToast(App.getInstance().appContext.getString(R.string.not_access_shortcuts_while_vpn_connected), Toast.LENGTH_SHORT,R.color.colorPrimaryDark);
    }
}
