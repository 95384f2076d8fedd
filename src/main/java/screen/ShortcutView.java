/*
 * Binds the shortcut screen from shortcut_frg: a toolbar whose back action returns from the
 * fragment in frame_activity_main, plus the app list, its two containers and the all-apps switch,
 * which the presenter reads through the getters. The view itself handles no clicks.
 */
package screen;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import Custom.ToolbarHelper;
import app.ui.ConnectionViewListener;
import galdefen.polymorphy.alarm.app.App;
import galdefen.polymorphy.alarm.app.R;

public class ShortcutView extends MainViewBinding {

    private RecyclerView appsRecycler;
    private LinearLayout gettingAppsContainer, appsContainer;
    private SwitchCompat allAppsSwitch;

    @Override
    public int getLayoutId() {
        return R.layout.shortcut_frg;
    }

    @Override
    public void bindViews() {
        // The toolbar gets a transparent color here rather than the accent color the other
        // screens pass.
        ToolbarHelper.create()
                .setup(rootView, true, -1, -1)
                .setToolbarColor(Color.TRANSPARENT)
                .setTitle(App.getInstance().appContext.getString(R.string.shortcut))
                .setMainIcon(R.drawable.shortcut)
                .bindTo(new ConnectionViewListener() {
                    @Override
                    public void onBackClicked() {
                        App.getInstance().getFragmentAt(R.id.frame_activity_main).goBack();
                    }

                    @Override
                    public void bindViews(TextView titleView, ImageView mainImage, ImageView toolsImageOne, ImageView toolsImageTwo) {

                    }
                });
        // These lookups run after the toolbar setup. All four getters return null until then, or
        // if an id is missing from the layout.
        appsRecycler = rootView.findViewById(R.id.recycler_apps_shortcut);
        gettingAppsContainer = rootView.findViewById(R.id.container_getting_apps_shortcut);
        appsContainer = rootView.findViewById(R.id.container_apps_shortcut);
        allAppsSwitch = rootView.findViewById(R.id.swc_active_for_all_apps_shortcut);


    }

    @Override
    public void onViewBound() {

    }

    public LinearLayout getGettingAppsContainer() {
        return gettingAppsContainer;
    }

    public LinearLayout getAppsContainer() {
        return appsContainer;
    }

    public SwitchCompat getAllAppsSwitch() {
        return allAppsSwitch;
    }

    public RecyclerView getAppsRecycler() {
        return appsRecycler;
    }

    /**
     * Empty, so any click passed to this view is ignored.
     */
    @Override
    public void onClick(View view) {
    }
}
