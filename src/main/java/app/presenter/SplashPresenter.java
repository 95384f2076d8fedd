/*
 * Drives the splash screen: attach reads the country code, may show a pending disconnected
 * interstitial, requests the splash ad, preloads the connected and disconnected interstitials,
 * starts the logo typing and arms an 8 s navigation timer. Two timers race to replace the splash
 * fragment with VpnConfigEditor: adTimer from scheduleMainNavigation, and navTimer from
 * scheduleFallbackNavigation, which is armed when a banner is shown, an ad loads or the ad fails
 * twice. Whichever fires first cancels the other. The static interstitial fields are shared with
 * other presenters, and onDestroy cancels both timers.
 */
package app.presenter;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import app.network.DialogCallback;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import galdefen.polymorphy.alarm.app.App;
import galdefen.polymorphy.alarm.app.R;
import fragment.SplashFragment;
import fragment.VpnConfigEditor;
import fragment.ViewHost;
import screen.MainViewBinding;
import screen.SplashView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class SplashPresenter extends BasePresenter {
    private String countryCode;
    /**
     * Static, so the loaded interstitials outlive this presenter; showInterstitial clears
     * disconnectedAd after showing it so the same ad is not shown twice.
     */
    public static InterstitialAd connectedAd;
    public static InterstitialAd disconnectedAd;

    private Timer adTimer;
    private Timer navTimer;

    private Context context;
    /**
     * Counts splash ad load failures: the first failure retries, and the second arms fallback
     * navigation.
     */
    private int adFailCount = 0;

    /**
     * Set by the ad listener and read by the adTimer task on its own thread to choose between
     * retrying the ad and navigating.
     */
    private Boolean adLoaded = false;

    public static ArrayList<WebService.ServerInfo> servers;

    /**
     * Shows the permission dialog only when both fine and coarse location are denied; the deny
     * button is hidden, and accepting requests fine location with code 101, which
     * onRequestPermissionsResult matches.
     */
    private void requestLocationPermission() {
        if (ActivityCompat.checkSelfPermission(App.getInstance().getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)!= PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(App.getInstance().getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            App.getInstance().showDialog(R.layout.dialog_permission, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, false, false, new DialogCallback() {
                @Override
                public void onDialogCreated(Dialog dialog) {
                    TextView desc = dialog.findViewById(R.id.txt_desc_dialog_permission);
                    Button deny = dialog.findViewById(R.id.btn_deny_dialog_permission);
                    Button accept = dialog.findViewById(R.id.btn_accept_dialog_permission);
                    desc.setText(App.getInstance().getActivity().getString(R.string.we_need_location_for_better_service));
                    deny.setVisibility(View.GONE);
                    accept.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            ActivityCompat.requestPermissions(App.getInstance().getActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 101);
                        }
                    });
                }
            });
        }
    }

    /**
     * Prefers this class's disconnectedAd and falls back to
     * MainPresenter.disconnectedInterstitial, showing at most one. attach calls this before
     * loadDisconnectedAd, so a ready disconnectedAd here can only come from an earlier attach, as
     * the field is static.
     */
    private void showInterstitial() {

        if (disconnectedAd != null && disconnectedAd.isLoaded()) {
            MainPresenter.disconnectedAdShown = true;

            // show ad
            disconnectedAd.show();
            disconnectedAd = null;
        } else if (MainPresenter.disconnectedInterstitial != null && MainPresenter.disconnectedInterstitial.isLoaded()) {
            MainPresenter.disconnectedAdShown = true;
            // show ad
            MainPresenter.disconnectedInterstitial.show();
            MainPresenter.disconnectedInterstitial = null;
        }
    }

    /**
     * Nothing loads unless setContext ran before attach; the ad itself is built with the App
     * context, not this field.
     */
    private void loadConnectedAd() {
        if (context != null) {
            connectedAd = new InterstitialAd(App.getInstance().getContext());
            connectedAd.setAdUnitId(App.getInstance().getContext().getString(R.string.mInterstitialAdWhileConnected));
            connectedAd.loadAd(new AdRequest.Builder().build());
        }
    }

    private void loadDisconnectedAd() {
        if (context != null) {
            disconnectedAd = new InterstitialAd(App.getInstance().getContext());
            disconnectedAd.setAdUnitId(App.getInstance().getContext().getString(R.string.mInterstitialAdWhileDisconnected));
            disconnectedAd.loadAd(new AdRequest.Builder().build());
        }
    }


    /**
     * This fires 8 s after attach. If the splash ad hasn't loaded, one more attempt is posted and
     * navigation follows 4 s later, about 12 s in total, if the splash is still shown. Otherwise it
     * navigates at once. Both paths cancel navTimer so the fallback can't navigate a second time.
     */
    private void scheduleMainNavigation() {
        // When showSplashAd does nothing, as on a launch that is not the first, no navTimer is
        // ever armed, so only this timer leads off the splash.
        adTimer = new Timer();
        adTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (!adLoaded) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            showSplashAd();
                        }
                    });
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (navTimer != null) {
                                navTimer.cancel();
                                navTimer = null;
                            }
                            if (App.getInstance().getFragmentAt(R.id.frame_activity_main) instanceof SplashFragment)
                                App.getInstance().replaceFragment(R.id.frame_activity_main, true, VpnConfigEditor.newInstance());
                        }
                    }, 4000);

                } else {
                    try {
                        if (navTimer != null) {
                            navTimer.cancel();
                            navTimer = null;
                        }
                        // This path does not check that the splash is still shown; an
                        // IllegalStateException from the replacement is ignored.
                        App.getInstance().replaceFragment(R.id.frame_activity_main, true, VpnConfigEditor.newInstance());

                    } catch (IllegalStateException ex) {

                    }
                }
            }
        }, 8000);
    }

    private void setupLogoAnimation() {
        ((SplashView) binding).getTypeWriter().setDelay(150);
        ((SplashView) binding).getTypeWriter().setWithMusic(false);
        ((SplashView) binding).getTypeWriter().startTyping("Quick Shield");
    }

    /**
     * Fires 3.5 s after it is armed, e.g. an ad loaded at 2 s navigates at about 5.5 s, ahead of
     * the 8 s adTimer, which it cancels first. It replaces the fragment only while a
     * SplashFragment is still in the frame, and ignores IllegalStateException.
     */
    private void scheduleFallbackNavigation() {
        navTimer = new Timer();
        navTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    if (adTimer != null) {
                        adTimer.cancel();
                        adTimer = null;
                    }
                    if (App.getInstance().getFragmentAt(R.id.frame_activity_main) instanceof SplashFragment) {
                        App.getInstance().replaceFragment( R.id.frame_activity_main, true, VpnConfigEditor.newInstance());
                    }
                } catch (IllegalStateException ex) {

                }
            }
        }, 3500);
    }

    /**
     * Only the first launch shows anything. When the country code equals IR, a local banner image
     * replaces the ad view and fallback navigation starts at once; otherwise the ad view is loaded
     * and its listener decides.
     */
    private void showSplashAd() {
        if (App.isFirstLaunch) {
            if (countryCode.equals("IR")) {
                ((SplashView) binding).getBannerImage().setVisibility(View.VISIBLE);
                ((SplashView) binding).getAdView().setVisibility(View.GONE);
                App.getInstance().loadImageRes(R.drawable.torob_banner, ((SplashView) binding).getBannerImage());
                scheduleFallbackNavigation();
                App.getInstance().trackEvent("SplashBannerImp");

            } else {

                AdRequest adRequest = new AdRequest.Builder().build();
                ((SplashView) binding).getAdView().loadAd(adRequest);
                ((SplashView) binding).getAdView().setAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // The first failure makes adFailCount 1, below 2, so showSplashAd runs
                        // again and sets a new listener; a second failure makes it 2 and arms the
                        // 3.5 s fallback instead.
                        adFailCount++;
                        if (adFailCount < 2) {
                            showSplashAd();
                        } else {
                            scheduleFallbackNavigation();
                        }
                    }

                    @Override
                    public void onAdLoaded() {
                        Log.e("SplashPresenter", "Loaded : !!!" );
                        // Marking the ad loaded makes the 8 s adTimer navigate directly if it
                        // fires before the fallback, e.g. a load at 6 s puts the fallback at 9.5
                        // s.
                        adLoaded = true;
                        scheduleFallbackNavigation();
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
    }

    @Override
    public void onDestroy() {
        // Both timers are cancelled so their pending navigation tasks do not run after the
        // presenter is destroyed.
        if (adTimer != null) adTimer.cancel();
        if (navTimer != null) navTimer.cancel();
        super.onDestroy();
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Whatever the grant result, request code 101 leads back to requestLocationPermission,
        // which shows the dialog again only while both location permissions are still denied.
        if (requestCode == 101) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            }
            requestLocationPermission();
        }
    }

    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public void attach(ViewHost owner, View view, MainViewBinding binding) {
        super.attach(owner, view, binding);
        countryCode = App.getInstance().getCountryCode();
        App.getInstance().loadServers(null);

        // An activity intent carrying the showDisFull extra shows a pending disconnected
        // interstitial before the splash ad is requested.
        if (App.getInstance().getActivity() != null && App.getInstance().getActivity().getIntent().hasExtra("showDisFull")) {
            showInterstitial();
        }

        showSplashAd();

        loadConnectedAd();
        loadDisconnectedAd();

        setupLogoAnimation();
        scheduleMainNavigation();
    }


}
