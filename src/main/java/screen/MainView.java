/*
 * Binds the main screen's views from frg_main and exposes them to the presenter: the connect
 * button, the loading animation, the ad and banner views, the drawer and the toolbar's region
 * icon. bindViews looks up the views and wires the toolbar, whose menu icon opens the drawer and
 * whose region icon calls the presenter. onClick sends the other taps to MainPresenter by view id.
 */
package screen;

import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.gms.ads.AdView;

import Custom.ToolbarHelper;
import app.presenter.MainPresenter;
import app.ui.ConnectionViewListener;
import galdefen.polymorphy.alarm.app.App;
import galdefen.polymorphy.alarm.app.R;

/**
 * Every field is filled only by bindViews, so each stays null until bind is called.
 */
public class MainView extends MainViewBinding {

    private DrawerLayout drawerLayout;
    private Button connectButton;
    private LottieAnimationView lottieView;
    private AdView adView;
    private ImageView bannerImage, regionIcon;


    /**
     * Opens the start-side drawer with animation; closeDrawer and isDrawerOpen act on the same
     * START gravity.
     */
    private void openDrawer() {
        drawerLayout.openDrawer(Gravity.START, true);
    }


    @Override
    public int getLayoutId() {
        return R.layout.frg_main;
    }

    public void setButtonColor(int color) {
        connectButton.setBackgroundColor(color);
    }

    /**
     * Takes a boxed Boolean, so a null argument throws when it is unboxed.
     */
    public void setButtonEnabled(Boolean enable) {
        connectButton.setEnabled(enable);
    }

    public void setButtonText(String text) {
        connectButton.setText(text);
    }


    @Override
    public void bindViews() {

        // Each lookup returns null if the id is missing from frg_main, and the setters and drawer
        // methods here would then throw when used.
        drawerLayout = rootView.findViewById(R.id.drawer_layout_main);

        adView = rootView.findViewById(R.id.adViewMain);
        bannerImage = rootView.findViewById(R.id.torobAdBannerMain);

        connectButton = rootView.findViewById(R.id.btn_change_state_vpn);
        lottieView = rootView.findViewById(R.id.lottie_main);

        // regionIcon is only assigned when the toolbar calls bindViews on this listener, so
        // getFlagView can return null until then.
        ToolbarHelper.create()
                .setup(rootView, false, -1, R.drawable.earth)
                .setToolbarColor(android.support.v4.content.ContextCompat.getColor(App.getInstance().getContext(), R.color.colorAccent))
                .setTitle(App.getInstance().getContext().getString(R.string.app_name))
                .setMainIcon(R.drawable.menu)
                .bindTo(new ConnectionViewListener() {
                    @Override
                    public void onBackClicked() {
                        // Goes back on whatever fragment currently sits in frame_activity_main.
                        App.getInstance().getFragmentAt(R.id.frame_activity_main).goBack();
                    }

                    @Override
                    public void bindViews(TextView titleView, ImageView menuIcon, ImageView toolsIcon, ImageView regionIcon) {
                        // A tap on this icon goes to onRegionClicked, and a tap on menuIcon opens
                        // the drawer.
                        MainView.this.regionIcon = regionIcon;
                        menuIcon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                openDrawer();

                            }
                        });

                        regionIcon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ((MainPresenter) MainView.this.presenter).onRegionClicked();
                            }
                        });

                    }
                });

    }

    @Override
    public void onViewBound() {
    }

    /**
     * Each getter returns null until bind has run bindViews.
     */
    public AdView getAdView() {
        return adView;
    }

    public LottieAnimationView getLoadingView() {
        return lottieView;
    }

    public ImageView getBannerView() {
        return bannerImage;
    }

    public ImageView getFlagView() {
        return regionIcon;
    }

    public boolean isDrawerOpen() {
        return drawerLayout.isDrawerOpen(Gravity.START);
    }

    public String getButtonText() {
        return connectButton.getText().toString();
    }

    public void closeDrawer() {
        drawerLayout.closeDrawer(Gravity.START);
    }


    /**
     * Every branch casts presenter to MainPresenter, so this view must be bound with one. Ids not
     * listed are ignored.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.container_vpn_shortcut_navigation_main:
                ((MainPresenter) presenter).openShortcuts();

                break;

            case R.id.btn_change_state_vpn:
                ((MainPresenter) presenter).onConnectClicked();
                break;

            // The profile navigation container opens settings, and the settings container below
            // opens the server list.
            case R.id.container_vpn_profile_navigation_main:
                ((MainPresenter) presenter).openSettings();
                break;

            case R.id.container_settings_navigation_main:
                ((MainPresenter) presenter).openServerList();
                break;

            case R.id.container_share_navigation_main:
                ((MainPresenter) presenter).showShareDialog();
                break;

            case R.id.container_rate_us_navigation_main:
                ((MainPresenter) presenter).showFeedbackDialog();
                break;

            // The banner opens a fixed URL and then records MainBannerClick as an event.
            case R.id.torobAdBannerMain:
                App.getInstance().openUrl("https://banner.example/promo");
                App.getInstance().trackEvent("MainBannerClick");
                break;

        }

    }
}
