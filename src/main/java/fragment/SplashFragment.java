/*
 * Fragment for the splash screen: pairs SplashView with SplashPresenter and forwards clicks on its
 * one given id. It also gives the presenter the context on attach and forwards permission results
 * to it.
 */
package fragment;

import android.content.Context;
import android.support.v4.app.Fragment;

import app.presenter.SplashPresenter;
import galdefen.polymorphy.alarm.app.R;
import screen.SplashView;

public class SplashFragment extends ViewHost {

    public SplashFragment() {
        super(new SplashView(), new SplashPresenter(), R.id.torobAdSplash);
    }

    public static Fragment newInstance() {
        return new SplashFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ((SplashPresenter) presenter).setContext(context);
    }

    @Override
    public void onDestroy() {
        // The presenter is torn down before the fragment's own onDestroy runs.
        presenter.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        ((SplashPresenter) presenter).onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
