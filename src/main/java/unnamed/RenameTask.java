/*
 * Saves the text of a rename field as the entry's custom label, then rebuilds the app list and
 * runs an optional callback.
 */
package unnamed;

import android.widget.EditText;

import app.bravovio.MainActivity;

public final class RenameTask implements Runnable {
    public final MainActivity activity;
    public final EditText input;
    public final AppEntry entry;
    public final Runnable onDone;

    public RenameTask(MainActivity activity, EditText input, AppEntry entry, Runnable onDone) {
        this.activity = activity;
        this.input = input;
        this.entry = entry;
        this.onDone = onDone;
    }

    @Override
    public final void run() {

        String label = input.getText().toString().trim();
        // Blank text or text equal to the default label gives null, e.g. " Mail " against Mail, and null
        // is what gets passed.
        String customLabel = label.isEmpty() || label.equals(entry.defaultLabel) ? null : label;
        UiUtils.putOrRemoveString(
                "r:" + entry.key,
                customLabel);
        // Marked stale first so the refresh rebuilds labels instead of reusing the cache.
        IconPackManager.appListStale = true;
        activity.refreshAppList();
        if (onDone != null) {
            onDone.run();
        }
    }
}
