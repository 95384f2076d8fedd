/*
 * Registers fake packages with Robolectric's shadow PackageManager, opens the shortcut screen from
 * the drawer, and checks its app list and its all-apps switch against the shortcut table. install
 * builds on installWithoutLauncher by adding a label and a ResolveInfo that answers a
 * MAIN/LAUNCHER intent for that package, so only two of the three packages are expected in the
 * list. Unchecking the switch should store both listed apps, and checking it again should empty
 * the table. Each change goes through a reload that the loading container shows.
 */
package galdefen.polymorphy.alarm.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;

import fragment.ShortcutsScreen;

public class ShortcutsTest extends AppHost {

    private void install(String packageName, String label) {
        // The label goes on the same ApplicationInfo that the installed package holds; the row is
        // expected to show it as the app's name.
        ApplicationInfo app = installWithoutLauncher(packageName);
        app.nonLocalizedLabel = label;
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = packageName;
        launcher.activityInfo.name = packageName + ".Main";
        launcher.activityInfo.applicationInfo = app;
        // The resolve info is registered only for a launcher intent limited to this package, so
        // only a query of that exact form finds it.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(packageName), launcher);
    }

    private void awaitList() {
        waitFor(() -> view(R.id.container_apps_shortcut).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, view(R.id.container_getting_apps_shortcut).getVisibility());
    }

    @Test
    public void theSwitchStoresOrClearsTheListedApps() {
        startToMainScreen();
        install("com.example.mail", "Mail");
        install("com.example.maps", "Maps");
        installWithoutLauncher("com.example.service");
        openFromDrawer(R.id.container_vpn_shortcut_navigation_main);
        waitFor(() -> screen() instanceof ShortcutsScreen);
        awaitList();
        RecyclerView list = view(R.id.recycler_apps_shortcut);
        // Two, not three: the service package has no launcher activity.
        assertEquals(2, list.getAdapter().getItemCount());
        // The adapter count can be ready before the RecyclerView has laid out its rows, hence the
        // separate wait.
        waitFor(() -> list.getChildCount() == 2);
        assertEquals("Mail", ((TextView) list.getChildAt(0).findViewById(R.id.txt_name_item_app)).getText().toString());
        SwitchCompat allApps = view(R.id.swc_active_for_all_apps_shortcut);
        assertTrue(allApps.isChecked());

        allApps.setChecked(false);
        // Unchecking starts a reload, shown by the loading container, before the apps are stored.
        assertEquals(View.VISIBLE, view(R.id.container_getting_apps_shortcut).getVisibility());
        awaitList();
        assertEquals(2, App.getInstance().getDatabase().getShortcutDao().getAll().size());
        assertFalse(allApps.isChecked());

        allApps.setChecked(true);
        awaitList();
        assertTrue(App.getInstance().getDatabase().getShortcutDao().getAll().isEmpty());
        assertTrue(allApps.isChecked());
    }

    private ApplicationInfo installWithoutLauncher(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(activity.getPackageManager()).installPackage(info);
        return info.applicationInfo;
    }
}
