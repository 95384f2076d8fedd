/*
 * Binds the splash screen from frg_splash and exposes its ad view, banner image and typewriter
 * view to the presenter. A banner tap opens a fixed URL and records SplashBannerClick.
 */
package screen;

import Custom.TypeWriterView;

import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.ads.AdView;

import galdefen.polymorphy.alarm.app.App;
import galdefen.polymorphy.alarm.app.R;

public class SplashView extends MainViewBinding {

    private ImageView bannerImage;
    private AdView adView;
    private TypeWriterView typeWriter;

    @Override
    public int getLayoutId() {
        return R.layout.frg_splash;
    }

    @Override
    public void bindViews() {
        // The three fields stay null until bind runs this, and each getter returns null before
        // then.
        adView = rootView.findViewById(R.id.adViewSplash);
        bannerImage = rootView.findViewById(R.id.torobAdSplash);
        typeWriter = rootView.findViewById(R.id.typeWriterViewSplash);
    }

    @Override
    public void onViewBound() {
    }

    public AdView getAdView() {
        return adView;
    }

    public ImageView getBannerImage() {
        return bannerImage;
    }

    public TypeWriterView getTypeWriter() {
        return typeWriter;
    }

    @Override
    public void onClick(View view) {

        // Only the banner id is handled; any other view id falls through and does nothing.
        switch (view.getId()) {
            case R.id.torobAdSplash:
                App.getInstance().openUrl("https://banner.example/promo");
                App.getInstance().trackEvent("SplashBannerClick");
                break;

        }
    }
}
