/*
 * Relays package changes from LauncherApps to the activity. Every overridden callback, whatever
 * its package, user or replacing flag, calls refreshApps. refreshApps marks the icon pack
 * manager's app list as stale and then asks the activity to rebuild its app list.
 */
package unnamed;

import android.content.pm.LauncherApps;
import android.os.UserHandle;

import app.bravovio.MainActivity;

public final class AppChangeCallback extends LauncherApps.Callback {

    public final MainActivity activity;

    public AppChangeCallback(MainActivity activity) {
        this.activity = activity;
    }

    public void refreshApps() {
        // The flag is set before refreshAppList runs, so the refresh starts with the list already
        // marked stale.
        IconPackManager.appListStale = true;
        activity.refreshAppList();
    }

    @Override
    public void onPackageAdded(String pkg, UserHandle user) {
        refreshApps();
    }

    @Override
    public void onPackageRemoved(String pkg, UserHandle user) {
        refreshApps();
    }

    @Override
    public void onPackageChanged(String pkg, UserHandle user) {
        refreshApps();
    }

    @Override
    public void onPackagesAvailable(String[] packages, UserHandle user, boolean replacing) {
        refreshApps();
    }

    @Override
    public void onPackagesUnavailable(String[] packages, UserHandle user, boolean replacing) {
        refreshApps();
    }

    @Override
    public void onPackagesSuspended(String[] packages, UserHandle user) {
        refreshApps();
    }

    @Override
    public void onPackagesUnsuspended(String[] packages, UserHandle user) {
        refreshApps();
    }
}
