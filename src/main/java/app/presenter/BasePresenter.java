/*
 * Holds the owner, root view and binding that subclasses use; attach stores them with unchecked
 * casts to O and B, and onDestroy is an empty hook that subclasses extend.
 */
package app.presenter;

import android.view.View;

import fragment.ViewHost;
import screen.MainViewBinding;

public class BasePresenter<O extends ViewHost, B extends MainViewBinding> {
    public View view;
    public B binding;
    public O owner;

    public void onDestroy() {
        // Base implementation does nothing
    }

    public void attach(ViewHost owner, View view, MainViewBinding binding) {
        this.owner = (O) owner;
        this.view = view;
        this.binding = (B) binding;
    }
}
