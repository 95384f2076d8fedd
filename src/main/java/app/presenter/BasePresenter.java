package app.presenter;

import android.view.View;

import fragment.ViewHost;
import screen.MainViewBinding;

public class BasePresenter {
    public View view;
    public MainViewBinding binding;
    public ViewHost owner;

    public void onDestroy() {
        // Base implementation does nothing
    }

    /**
     * Must run before a subclass touches view, binding or owner, so subclasses call it first.
     */
    public void attach(ViewHost owner, View view, MainViewBinding binding) {
        this.owner = owner;
        this.view = view;
        this.binding = binding;
    }
}
