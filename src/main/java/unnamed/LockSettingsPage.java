/*
 * The lock settings page, also pushed once on first run ("setup"): switch rows that open the
 * accessibility settings and the device admin request and show whether each is on, then rows that
 * show the lock choice and fallback dialogs and turn the lock prompt off ("no_lock").
 */
package unnamed;

import android.widget.LinearLayout;

import app.bravovio.LockService;
import app.bravovio.MainActivity;
import app.bravovio.R;

public final class LockSettingsPage extends SwipeBackLayout {
    /** ActionRunnable codes of the rows and their string ids, in display order. */
    public static final int[] rowActions = {25, 26, 22, 23, 24};
    public static final int[] rowLabels = {190, 191, 67, 73, 77};
    public final LinearLayout[] rows = new LinearLayout[rowActions.length];

    public LockSettingsPage(MainActivity activity) {
        super(activity, 13);
        addSectionHeader(UiUtils.getString(69));
        for (int i = 0; i < rowActions.length; i++) {
            LinearLayout row = UiUtils.createSettingRow(activity, UiUtils.getString(rowLabels[i]), null, 16, 32);
            if (i < 2) UiUtils.addTrailingView(row, new ToggleSwitchView(activity, false), 30, 18);
            else UiUtils.addArrow(row, false);
            UiUtils.makePressable(row);
            UiUtils.setRunnableClickListener(row, new ActionRunnable(rowActions[i], activity, null));
            column.addView(row);
            rows[i] = row;
        }
        // UiUtils.lockScreen never uses the admin where this resource is set.
        if (activity.getResources().getBoolean(R.bool.needs_admin_target)) rows[1].setVisibility(GONE);
        refresh();
    }

    /** Runs again on resume, after the user comes back from the system screens. */
    @Override
    public final void refresh() {
        MainSettingsPage.setToggle(rows[0], LockService.instance != null);
        MainSettingsPage.setToggle(rows[1], UiUtils.isAdminActive(activity));
    }
}
