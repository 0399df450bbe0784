/*
 * Runs after being posted from a search text change. It launches the app only if, at run time, the
 * filtered list still holds exactly one entry and that entry is the same object.
 */
package unnamed;

import app.bravovio.MainActivity;

import java.util.ArrayList;

public final class AutoApplyTask implements Runnable {
    public AutoApplyTask(SearchWatcher host, AppEntry entry, MainActivity activity) { watcher = host; item = entry; this.activity = activity; }
    public final SearchWatcher watcher;
    public final AppEntry item;
    public final MainActivity activity;

    @Override
    public final void run() {
        ArrayList<AppEntry> apps = watcher.host.filteredApps;
        if (apps.size() == 1 && apps.get(0) == item)
            activity.launchApp(item, null);
    }
}
