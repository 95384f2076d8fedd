package app.presenter2;

import fragment.SplashFragment;

import galdefen.polymorphy.alarm.app.App;
import galdefen.polymorphy.alarm.app.R;

public class MainFragmentPresenter extends BasePresenter {
    public MainFragmentPresenter(android.support.v7.app.AppCompatActivity activity) {
        super(activity);
        // Creating the presenter already swaps in a new SplashFragment; there is no separate start
        // call.
        openMainFragment();
    }


    private void openMainFragment() {
        App.getInstance().replaceFragment(R.id.frame_activity_main, true, SplashFragment.newInstance());
    }
}
