/*
 * Wraps one launcher action as a Runnable that can also serve as a click listener, so menus,
 * sheets and accessibility handlers can trigger the same behaviour by number. The mode chosen at
 * construction picks the action in run. arg is read only by modes that need a target: an AppEntry
 * for 16 to 18, or a View for 30 and 31, and it is cast without checks. Several modes chain into
 * others: 5 builds a mode 6 instance and runs it once authentication passes, and 27 shows a sheet
 * whose entries are modes 0 to 5.
 */
package unnamed;

import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.app.role.RoleManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.LauncherApps;
import android.hardware.biometrics.BiometricPrompt;
import android.net.Uri;
import android.os.Build;
import android.os.CancellationSignal;
import android.os.UserHandle;
import android.provider.AlarmClock;
import android.provider.Settings;
import android.view.View;

import app.bravovio.AdminReceiver;
import app.bravovio.MainActivity;

/** Runnable and click listener that performs one of several activity actions, selected by mode. */
public final class ActionRunnable implements Runnable, View.OnClickListener {

    public final int mode;
    public final Object arg;
    public final MainActivity activity;

    public ActionRunnable(int mode, MainActivity act, Object arg) {
        this.mode = mode;
        this.activity = act;
        this.arg = arg;
    }

    @Override
    public void onClick(View v) {
        // Clicks and direct calls share run, so a button behaves exactly like a programmatic
        // trigger.
        run();
    }

    @Override
    public void run() {
        MainActivity act = this.activity;
        switch (mode) {
            case 0:
                act.homeLayout.setPanelOpen(true, true);
                break;
            case 1:
                UiUtils.expandNotificationPanel(act);
                break;
            case 2:
                UiUtils.lockScreen(act, false);
                break;
            case 3:
                act.pushPage(new MainSettingsPage(act));
                break;
            case 4:
                act.pushPage(new LockSettingsPage(act));
                break;
            case 5:
                // require device authentication before showing the hidden apps
                ActionRunnable launch = new ActionRunnable(6, act, null);
                KeyguardManager km = (KeyguardManager) act.getSystemService(Context.KEYGUARD_SERVICE);
                // Without a secure lock there is nothing to confirm, so the hidden list opens at
                // once.
                if (!UiUtils.isDeviceSecure(act)) {
                    launch.run();
                    break;
                }
                if (Build.VERSION.SDK_INT >= 29) {
                    BiometricPrompt.Builder prompt = BiometricCompat.createPromptBuilder(act).setTitle(UiUtils.getString(59));
                    // API 30 and API 29 each use their own helper to allow the device credential
                    // on the prompt builder.
                    if (Build.VERSION.SDK_INT >= 30)
                        Api30Compat.allowDeviceCredential(prompt);
                    else
                        CompatHelper.allowDeviceCredential(prompt);
                    prompt.build().authenticate(new CancellationSignal(), act.getMainExecutor(), new BiometricSuccessCallback(launch));
                } else {
                    // Before API 29 the confirm-credential screen is used instead; a null intent
                    // means no credential is set, so the list opens directly.
                    Intent confirm = km.createConfirmDeviceCredentialIntent(UiUtils.getString(59), null);
                    if (confirm == null) { launch.run(); break; }
                    // The runnable is stored in pendingResult before the screen starts, for use
                    // when the result with request code 8 comes back.
                    act.pendingResult = launch;
                    act.startActivityForResult(confirm, 8);
                }
                break;
            case 6:
                act.pushPage(new OptionSheet(act, 0));
                break;
            case 7:
                act.pushPage(new IconPackPage(act));
                break;
            case 8:
                // Unlike mode 7, this page is populated before it is pushed.
                IconPackPage packPage = new IconPackPage(act, 41);
                packPage.populateIconPacks();
                act.pushPage(packPage);
                break;
            case 9:
                act.pushPage(new OptionSheet(act, 1));
                break;
            case 10:
                act.pushPage(new OptionSheet(act, 2));
                break;
            case 11:
                try { act.startActivity(new Intent(Settings.ACTION_SETTINGS)); } catch (Exception e) {}
                break;
            case 12:
                try {
                    // On API 29 and later, if this app is not the default home, the home role
                    // request is started with request code 9. Otherwise the home settings screen
                    // opens. Any exception falls back to general settings.
                    if (Build.VERSION.SDK_INT >= 29 && !UiUtils.isDefaultHome(act))
                        act.startActivityForResult(CompatHelper.createHomeRoleIntent(act.getSystemService(RoleManager.class)), 9);
                    else
                        act.startActivity(new Intent(Settings.ACTION_HOME_SETTINGS));
                } catch (Exception e) {
                    try { act.startActivity(new Intent(Settings.ACTION_SETTINGS)); } catch (Exception ignored) {}
                }
                break;
            case 13:
                if (act.listPage != null)
                    act.listPage.applyPreferences();
                break;
            case 14:
                act.refreshList();
                break;
            case 15:
                act.homePage.applyVisibilityPrefs();
                break;
            case 16:
                act.showRenameDialog((AppEntry) arg, null);
                break;
            case 17:
                UiUtils.setStringSetMember("hidden", ((AppEntry) arg).key, true);
                act.refreshAppList();
                break;
            case 18:
                AppEntry app = (AppEntry) arg;
                UserHandle user = app.user;
                ComponentName component = app.component;
                // Entries built from a ResolveInfo have no user, so they use the package details
                // screen. Entries with a user go through LauncherApps with that user.
                if (user == null) {
                    String pkg = component.getPackageName();
                    try {
                        act.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + pkg)));
                    } catch (Exception e) {}
                } else {
                    try {
                        ((LauncherApps) act.getSystemService(Context.LAUNCHER_APPS_SERVICE)).startAppDetailsActivity(component, app.user, null, null);
                    } catch (Exception e) {}
                }
                break;
            case 19:
                act.handleBack();
                break;
            case 20:
                // Uses the activity held by the home page, not this instance's own activity field.
                Context ctx = act.homePage.activity;
                // If starting the alarms action throws, a fixed package's launch intent is tried
                // instead; every failure is ignored.
                try { ctx.startActivity(new Intent(AlarmClock.ACTION_SHOW_ALARMS)); } catch (Exception e) {
                    try {
                        Intent clockIntent = ctx.getPackageManager().getLaunchIntentForPackage("com.google.android.deskclock");
                        if (clockIntent != null) ctx.startActivity(clockIntent);
                    } catch (Exception ignored) {}
                }
                break;
            case 21:
                try { act.startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS)); } catch (Exception e) {}
                break;
            case 22:
                UiUtils.showLockChoiceDialog(act, false);
                break;
            case 23:
                UiUtils.showLockFallbackDialog(act, false);
                break;
            case 24:
                UiUtils.putBoolean("no_lock", true);
                break;
            case 25:
                try { act.startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS)); } catch (Exception e) {}
                break;
            case 26:
                Intent adminIntent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN).putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, new ComponentName(act, AdminReceiver.class));
                try { act.startActivity(adminIntent); } catch (Exception e) {}
                break;
            case 27:
                MainActivity homeActivity = act.homePage.activity;
                // The labels and runnables are parallel arrays: label i triggers mode i on the
                // home page's activity.
                CharSequence[] labels = {UiUtils.getString(14), UiUtils.getString(15), UiUtils.getString(16), UiUtils.getString(12), UiUtils.getString(13), UiUtils.getString(43)};
                Runnable[] actions = { new ActionRunnable(0, homeActivity, null), new ActionRunnable(1, homeActivity, null), new ActionRunnable(2, homeActivity, null), new ActionRunnable(3, homeActivity, null), new ActionRunnable(4, homeActivity, null), new ActionRunnable(5, homeActivity, null) };
                BottomSheet.show(homeActivity, null, labels, actions);
                break;
            case 28:
                // The value is static, so it outlives this activity instance, which recreate
                // replaces.
                MainActivity.pendingAction = "settings";
                act.recreate();
                break;
            case 29:
                act.refreshList();
                act.homePage.rebuildShortcuts();
                break;
            case 30:
                act.rootLayout.removeView((View) arg);
                break;
            case 31:
                View v = (View) arg;
                v.setLayerType(View.LAYER_TYPE_NONE, null);
                break;
            case 32:
                UiUtils.prefs.edit().remove("crash_t").remove("crash_n").remove("crash_s").apply(); // clear recorded crash state
                break;
        }
    }
}
