/*
 * Inverts membership in the "home" string set: when inHome is true the key is removed, otherwise
 * it is added, then the activity rebuilds its app list.
 */
package unnamed;

import app.bravovio.MainActivity;

/** Toggles the item's "home" entry and refreshes the app list; inHome=app currently in home. */
public final class RecordAndRefreshTask implements Runnable {
    public final MainActivity activity;
    public final AppEntry     item;
    public final boolean      inHome;

    public RecordAndRefreshTask(MainActivity ctx, AppEntry item, boolean inHome) {
        this.activity = ctx;
        this.item = item;
        this.inHome = inHome;
    }

    @Override
    public void run() {
        UiUtils.setStringSetMember("home", item.key, !inHome);
        activity.refreshAppList();
    }
}
