/*
 * Fragment pairing ShortcutView with AppListPresenter through ViewHost, with no click ids.
 */
package fragment;

import android.support.v4.app.Fragment;

import app.presenter.AppListPresenter;
import screen.ShortcutView;

public class ShortcutsScreen extends ViewHost {

    public ShortcutsScreen() {
        super(new ShortcutView(), new AppListPresenter());
    }

    public static Fragment newInstance() {
        return new ShortcutsScreen();
    }
}
