/*
 * Builds the list of launchable installed apps, minus this app's own package, on a background
 * thread and shows it in a RecyclerView. Each app becomes a Shortcut marked new when its package
 * is not among the shortcuts ShortcutDao already holds. The result is posted to the main thread,
 * which hides the loading container, sets the all-apps switch and installs a fresh adapter.
 * Toggling the switch rewrites the stored shortcuts and calls loadApps again, so attach must set
 * repository before the first load.
 */
package app.presenter;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.DividerItemDecoration;
import android.view.View;
import android.widget.CompoundButton;

import adapter.AppAdapter;
import galdefen.polymorphy.alarm.app.App;
import fragment.ViewHost;
import entity.Shortcut;
import screen.ShortcutView;
import screen.MainViewBinding;
import app.storage.ShortcutDao;

import java.util.ArrayList;
import java.util.List;

public class AppListPresenter extends BasePresenter {

    private ShortcutDao repository;
    private AppAdapter adapter;

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Package scans run off the main thread, and views are touched only inside the posted
     * runnable; both closures capture savedShortcuts and finalList, so a switch listener acts on
     * the lists from the load that installed it.
     */
    private void loadApps() {

         // Background thread

        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<Shortcut> savedShortcuts = repository.getAll();
                List<ApplicationInfo> allApps = App.getInstance().appContext.getPackageManager()
                        .getInstalledApplications(PackageManager.GET_META_DATA);

                List<Shortcut> finalList = new ArrayList<>();

                // Packages with no launch intent are skipped, and so is this app's own package, so
                // neither reaches finalList.
                for (ApplicationInfo app : allApps) {
                    // Skip non-launchable apps
                    if (App.getInstance().appContext.getPackageManager().getLaunchIntentForPackage(app.packageName) == null) {
                        continue;
                    }

                    //check hide own app
                    if (app.packageName.equals(App.getInstance().appContext.getPackageName())){
                        continue;
                    }

                    // Check if already saved
                    boolean isNew = true;
                    // An app counts as new only when no saved shortcut has the same package name,
                    // so with 0 saved shortcuts every app is new.
                    for (Shortcut saved : savedShortcuts) {
                        if (saved.getPackageName().equals(app.packageName)) {
                            isNew = false;
                            break;
                        }
                    }

                        // The package is looked up again with flags 0 to get its icon and label;
                        // if that lookup throws NameNotFoundException, the trace is printed and
                        // the app is left out.
                        try {
                            ApplicationInfo info = App.getInstance().appContext.getPackageManager()
                                    .getApplicationInfo(app.packageName, 0);
                            finalList.add(new Shortcut(
                                    app.packageName,
                                    isNew,
                                    App.getInstance().appContext.getPackageManager().getApplicationIcon(info),
                                    String.valueOf(App.getInstance().appContext.getPackageManager().getApplicationLabel(info))
                            ));
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                }

                    // UI Thread
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        // The switch is checked exactly when nothing is saved, e.g. 0 saved gives
                        // checked and 3 saved gives unchecked; it is set before this round's
                        // listener is attached, so setting it does not run that listener.
                        @Override
                        public void run() {
                            // Hide loading
                            ((ShortcutView) binding).getGettingAppsContainer().setVisibility(View.GONE);
                            ((ShortcutView) binding).getAppsContainer().setVisibility(View.VISIBLE);
                            ((ShortcutView) binding).getAllAppsSwitch().setChecked(savedShortcuts.size() == 0);
                            ((ShortcutView) binding).getAllAppsSwitch().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                    ((ShortcutView) binding).getGettingAppsContainer().setVisibility(View.VISIBLE);
                                    ((ShortcutView) binding).getAppsContainer().setVisibility(View.GONE);
                                    // Checked deletes every saved shortcut by package name;
                                    // unchecked stores every shortcut in finalList; either way
                                    // loadApps rebuilds from the new stored state.
                                    if (isChecked) {
                                        for (Shortcut savedShortcut : savedShortcuts) {
                                            repository.deleteByPackageName(savedShortcut.getPackageName());
                                        }
                                    }else {
                                        for (Shortcut savedShortcut : finalList) {
                                            repository.insert(savedShortcut);
                                        }
                                    }
                                    loadApps();

                                }
                            });

                            RecyclerView recyclerView = ((ShortcutView) binding).getAppsRecycler();
                            recyclerView.setLayoutManager(new LinearLayoutManager(App.getInstance().appContext));
                            // loadApps runs again on each toggle, so the divider is added only
                            // while the recycler has none; otherwise dividers would stack.
                            if (recyclerView.getItemDecorationCount() == 0)
                                recyclerView.addItemDecoration(new DividerItemDecoration(App.getInstance().appContext, LinearLayoutManager.VERTICAL));

                            adapter = new AppAdapter(finalList);
                            ((ShortcutView) binding).getAppsRecycler().setAdapter(adapter);
                        }
                    });
            }
        }).start();
    }

    @Override
    public void attach(ViewHost owner, View view, MainViewBinding binding) {
        super.attach(owner, view, binding);
        // The DAO must be set before loadApps because the background thread reads it at once.
        repository = App.getInstance().getDatabase().getShortcutDao();
        loadApps();
    }
}
