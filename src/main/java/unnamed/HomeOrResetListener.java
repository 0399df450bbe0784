/*
 * Click handler whose behavior is fixed at construction by option and action. Option 0 with action
 * 0 launches another home app or, failing that, a settings screen. Option 0 with any other action
 * clears stored crash keys and recreates the activity. Any other option pushes an OptionSheet.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;

import app.bravovio.MainActivity;

public final class HomeOrResetListener implements View.OnClickListener {

    /** option=0: action 0 opens another launcher/home settings, otherwise clears crash info and recreates; else opens an OptionSheet */
    public final int  option;
    public final MainActivity activity;
    public final int  action;

    public HomeOrResetListener(MainActivity activity, int action, int option) {
        this.action = action;
        this.activity = activity;
        this.option = option;
    }

    @Override
    public void onClick(View v) {
        switch (option) { case 0: // home-settings | reset-app
                if (action == 0) {
                    try {
                        var intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
                        // Lists the activities that handle the home intent; the first one outside
                        // this package is launched and the method returns.
                        var apps = activity.getPackageManager().queryIntentActivities(intent, 0);
                        for (ResolveInfo it : apps) {
                            if (!it.activityInfo.packageName.equals(activity.getPackageName()))
                                { activity.startActivity(new Intent(intent).setComponent(new ComponentName(it.activityInfo.packageName, it.activityInfo.name)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                                return; }
                        }
                    } catch (Exception ignored) {}
                    // Reached when no other home app exists or the lookup threw; it tries home
                    // settings, then general settings, and gives up silently if both fail.
                    try {
                        activity.startActivity(new Intent(android.provider.Settings.ACTION_HOME_SETTINGS));
                    } catch (Exception e) {
                        try {
                            activity.startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));
                        } catch (Exception ignored) {}
                    }
                } else {
                    // The keys are removed before recreate, so the recreated activity reads them
                    // as absent.
                    UiUtils.prefs.edit().remove("crash_t").remove("crash_n").remove("crash_s").apply();
                    activity.recreate();
                }
                break;
            default:
                // Action 0 opens mode 3, which ItemToggleListener maps to the "hidden" set; any
                // other action opens mode 4.
                activity.pushPage(new OptionSheet(activity, action == 0 ? 3 : 4));
                break;
        }
    }
}
