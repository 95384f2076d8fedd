/*
 * Base for the screen views. bind stores the root view and presenter, then calls bindViews and
 * then onViewBound, so subclasses can use rootView and presenter in both.
 */
package screen;

import android.view.View;

import app.presenter.BasePresenter;

public abstract class MainViewBinding {

    BasePresenter presenter;
    View rootView;

    public abstract int getLayoutId();

    public abstract void onClick(View view);

    public abstract void onViewBound();

    public abstract void bindViews();

    public void bind(View rootView, BasePresenter presenter) {
        this.rootView = rootView;
        this.presenter = presenter;
        bindViews();
        onViewBound();
    }

}
