/*
 * Runs one activity task by code: 0 reloads the app list and then runs arg on the UI thread, 2
 * rebuilds the usage-time map that the app rows show and then runs arg on the UI thread, 3 shows
 * the keyboard for the EditText in arg, and 4 asks to uninstall the AppEntry in arg. Codes 0 and
 * 2 run on executors, 3 and 4 on the UI thread.
 */
package unnamed;

import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import app.bravovio.MainActivity;

import java.util.HashMap;
import java.util.Map;

public final class BackgroundTask implements Runnable {
    public final int code;
    public final MainActivity activity;
    public final Object arg;

    public BackgroundTask(int code, MainActivity activity, Object arg) {
        this.code = code;
        this.activity = activity;
        this.arg = arg;
    }

    @Override
    public final void run() {
        MainActivity act = activity;
        switch (code) {
            case 0:
                IconPackManager.loadAppList(act);
                act.runOnUiThread((Runnable) arg);
                break;
            case 2:
                try {
                    // Foreground time over the last day, per package, as hours:minutes; packages
                    // used for less than a minute get no entry.
                    long now = System.currentTimeMillis();
                    UsageStatsManager usm = (UsageStatsManager) act.getSystemService(Context.USAGE_STATS_SERVICE);
                    HashMap<String, String> usage = new HashMap<>();
                    for (Map.Entry<String, UsageStats> e : usm.queryAndAggregateUsageStats(now - 86400000L, now).entrySet()) {
                        long minutes = e.getValue().getTotalTimeInForeground() / 60000L;
                        if (minutes > 0) usage.put(e.getKey(), String.format("%d:%02d", minutes / 60, minutes % 60));
                    }
                    IconPackManager.usageLabels = usage;
                    IconPackManager.usageLoadTime = now;
                } finally {
                    IconPackManager.usageRefreshing = false;
                }
                act.runOnUiThread((Runnable) arg);
                break;
            case 3:
                ((InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput((EditText) arg, 0);
                break;
            default:
                AppEntry app = (AppEntry) arg;
                try {
                    Intent intent = new Intent(Intent.ACTION_DELETE,
                            Uri.parse("package:" + app.component.getPackageName()));
                    if (app.user != null) intent.putExtra(Intent.EXTRA_USER, app.user);
                    act.startActivity(intent);
                } catch (Exception ignored) {}
                break;
        }
    }
}
