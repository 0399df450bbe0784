/*
 * The lock settings page, also shown on first run: rows that enable the accessibility service or
 * the device admin, show the lock choice and fallback dialogs, and turn the lock prompt off.
 */
package unnamed;

import android.widget.LinearLayout;

import app.bravovio.MainActivity;

public final class LockSettingsPage extends SwipeBackLayout {
    /** ActionRunnable codes of the rows, in display order. */
    public static final int[] rowActions = {25, 26, 22, 23, 24};

    public LockSettingsPage(MainActivity activity) {
        super(activity, 67);
        addSectionHeader(UiUtils.getString(69));
        for (int i = 0; i < rowActions.length; i++) {
            LinearLayout row = UiUtils.createSettingRow(activity, UiUtils.getString(190 + i), null, 16, 32);
            UiUtils.addArrow(row, false);
            UiUtils.makePressable(row);
            UiUtils.setRunnableClickListener(row, new ActionRunnable(rowActions[i], activity, null));
            header.addView(row);
        }
    }
}
