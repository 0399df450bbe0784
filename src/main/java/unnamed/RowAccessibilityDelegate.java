/*
 * Adds custom accessibility actions to a view and dispatches them when an accessibility service
 * triggers one. Mode 0 offers three actions on an app row whose tag holds an AppEntry: hide it,
 * rename it, or open its menu. Any other mode offers five actions with consecutive ids that open
 * the panel, expand notifications, lock the screen, run the authenticated hidden-apps flow, or
 * push the main settings page. Both overrides must agree on the ids, and ids they do not know fall
 * back to the superclass.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

import app.bravovio.MainActivity;
import app.bravovio.R;

/** Accessibility delegate that exposes app row actions (mode 0) or home screen shortcuts as custom accessibility actions. */
public final class RowAccessibilityDelegate extends View.AccessibilityDelegate {

    /**
     * Selects the action set: 0 for app rows, and every other value for the shortcut set.
     */
    public final int mode;
    public final MainActivity activity;

    public RowAccessibilityDelegate(MainActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
        switch (mode) {
            case 0:
                super.onInitializeAccessibilityNodeInfo(host, info);
                // Each id added here must match a branch in performAccessibilityAction, or the
                // action is announced but does nothing.
                info.addAction(new AccessibilityNodeInfo.AccessibilityAction(R.id.action_hide, UiUtils.getString(30)));
                info.addAction(new AccessibilityNodeInfo.AccessibilityAction(R.id.action_rename, UiUtils.getString(29)));
                info.addAction(new AccessibilityNodeInfo.AccessibilityAction(R.id.action_menu, UiUtils.getString(17)));
                break;

            default:
                super.onInitializeAccessibilityNodeInfo(host, info);
                // Entries are string indices in action order, and index i becomes id 8323072 + i,
                // so reordering this array changes which handler runs.
                int[] labels = {14, 15, 16, 43, 12};
                // custom action ids start at 8323072, one per shortcut
                for (int i = 0; i < labels.length; i++)
                    info.addAction(new AccessibilityNodeInfo.AccessibilityAction(8323072 + i, UiUtils.getString(labels[i])));
                break;
        }
    }

    @Override
    public boolean performAccessibilityAction(View host, int action, Bundle args) {
        int which = 0;
        MainActivity act = activity;
        boolean result = true;
        switch (mode) {
            case 0:
                // A view without an AppEntry tag gets only default handling, so the cast below
                // never sees another type.
                if (!(host.getTag() instanceof AppEntry)) { result = super.performAccessibilityAction(host, action, args); break; }
                AppEntry app = (AppEntry) host.getTag();
                if (action == R.id.action_hide) {
                    UiUtils.setStringSetMember("hidden", app.key, true);
                    act.refreshAppList();
                } else if (action == R.id.action_rename) {
                    act.showRenameDialog(app, null);
                } else if (action == R.id.action_menu) {
                    act.showAppMenu(app);
                } else {
                    result = super.performAccessibilityAction(host, action, args);
                }
                break;
            default:
                // Subtracting the base recovers the array index; ids below the base give negative
                // values and fall to the default branch.
                which = action - 8323072;
                switch (which) {
                    case 0: act.homeLayout.setPanelOpen(true, true); break;
                    case 1: UiUtils.expandNotificationPanel(act); break;
                    case 2: UiUtils.lockScreen(act, false); break;
                    case 3: new ActionRunnable(5, act, null).run(); break;
                    case 4: act.pushPage(new MainSettingsPage(act)); break;
                    default:
                        result = super.performAccessibilityAction(host, action, args);
                        break;
                }
                break;
        }
        return result;
    }
}
