/*
 * Launches an app on click and opens its menu on long click. With no fixed entry, the entry is
 * the clicked view's tag, so one listener serves a recycled row.
 */
package unnamed;

import android.view.View;

import app.bravovio.MainActivity;

public final class EntryClickListener implements View.OnClickListener, View.OnLongClickListener {
    public final MainActivity activity;
    public final AppEntry entry;

    public EntryClickListener(MainActivity activity, AppEntry entry) {
        this.activity = activity;
        this.entry = entry;
    }

    @Override
    public final void onClick(View v) {
        activity.launchApp(entry != null ? entry : (AppEntry) v.getTag(), v);
    }

    @Override
    public final boolean onLongClick(View v) {
        activity.showAppMenu(entry != null ? entry : (AppEntry) v.getTag());
        return true;
    }
}
