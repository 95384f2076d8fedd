package app.presenter2;

import app.fragment.MainFragment;

import galdefen.polymorphy.alarm.app.App;
import galdefen.polymorphy.alarm.app.R;

public class MainFragmentPresenter extends BasePresenter {
    public MainFragmentPresenter(android.support.v7.app.c_2 activity) {
        super(activity);
        // Creating the presenter already swaps in a new MainFragment; there is no separate start
        // call.
        openMainFragment();
    }


    private void openMainFragment() {
        App.getInstance().replaceFragment(R.id.frame_activity_main, true, MainFragment.newInstance());
    }
}
