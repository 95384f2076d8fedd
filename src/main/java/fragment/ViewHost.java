/*
 * Base fragment that joins a MainViewBinding and a BasePresenter into one screen; subclasses pass
 * both, plus the ids whose clicks the binding should receive. onCreateView does the wiring in a
 * fixed order: the binding first, then the presenter. Through attach, the presenter gets this
 * fragment, the view and the binding.
 */
package fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.presenter.BasePresenter;
import screen.MainViewBinding;

/**
 * Hosts one screen in the main frame: inflates the binding's layout, binds it to the presenter,
 * attaches the presenter and hands the clicks of the given ids to the binding.
 */
public abstract class ViewHost extends Fragment {
    protected final MainViewBinding binding;
    protected final BasePresenter presenter;
    private final int[] clickIds;

    protected ViewHost(MainViewBinding binding, BasePresenter presenter, int... clickIds) {
        this.binding = binding;
        this.presenter = presenter;
        this.clickIds = clickIds;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        View view = inflater.inflate(binding.getLayoutId(), container, false);
        binding.bind(view, presenter);
        presenter.attach(this, view, binding);
        for (int id : clickIds) {
            // Each id must exist in the layout, since findViewById returns null otherwise and
            // setting the listener then throws.
            view.findViewById(id).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clicked) {
                    binding.onClick(clicked);
                }
            });
        }
        return view;
    }

    /**
     * The toolbar's back arrow.
     */
    public void goBack() {
        close();
    }

    /**
     * Takes this screen off the main frame, back to the one below it.
     */
    public void close() {
        // popBackStack is asynchronous: the screen goes away once the fragment manager runs the
        // pending transaction.
        getFragmentManager().popBackStack();
    }
}
