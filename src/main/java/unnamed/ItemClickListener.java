/*
 * Handles the two buttons on an OptionSheet card. Mode 0 opens the rename dialog for the entry and
 * passes a TaskRunnable for the sheet. Any other mode removes the entry from the stored data
 * behind the sheet's list, refreshes the affected views, and then calls the sheet's refresh.
 */
package unnamed;

import android.view.View;

import app.bravovio.MainActivity;

/** Click listener for a row's buttons: mode 0 opens the rename dialog, other modes remove the entry from the sheet's list. */
public final class ItemClickListener implements View.OnClickListener {

    public final OptionSheet owner;
    public final AppEntry app;
    public final int mode;

    public ItemClickListener(OptionSheet owner, AppEntry app, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.app = app;
    }

    @Override
    public void onClick(View v) {
        switch (mode) {
            case 0:
                owner.activity.showRenameDialog(app, new TaskRunnable(owner, 3));
                break;
            default:
                if (owner.mode == 2) {
                    // Sheet mode 2 entries are stored under the "r:" key prefix. The value is
                    // removed and appListStale is set before the app list refresh.
                    UiUtils.putOrRemoveString("r:" + app.key, null);
                    IconPackManager.appListStale = true;
                    owner.activity.refreshAppList();
                } else {
                    // Sheet mode 0 edits the hidden set; every other mode edits the home set.
                    String listKey = owner.mode == 0 ? "hidden" : "home";
                    UiUtils.setStringSetMember(listKey, app.key, false);
                    MainActivity act = owner.activity;
                    act.refreshList();
                    act.homePage.rebuildShortcuts();
                }
                owner.refresh();
                break;
        }
    }
}
