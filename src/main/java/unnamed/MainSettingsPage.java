/*
 * The main settings page: rows that open the app lists, theme and icon pack pages, the lock page
 * and system screens, a switch row per boolean preference (the gesture and system ones in a
 * collapsed section), the text size slider and a row of menu buttons for the dialogs, sharing and
 * the about sheet.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import app.bravovio.MainActivity;

import java.util.ArrayList;

public final class MainSettingsPage extends SwipeBackLayout implements View.OnClickListener {
    /**
     * ActionRunnable codes of the plain rows and their string ids, in display order: hidden apps
     * after authentication, themes, icon packs, home apps, renamed apps, lock page, usage access,
     * default home and system settings. The ids are the titles of the pages the rows open where
     * the code names one.
     */
    public static final int[] rowActions = {5, 7, 8, 9, 10, 4, 21, 12, 11};
    public static final int[] rowLabels = {43, 40, 41, 42, 44, 13, 150, 123, 151};
    /**
     * Switch rows: preference key, its default and the ActionRunnable code that applies a change
     * (-1 when the preference is read live). Label ids are 170 + index.
     */
    public static final String[] toggleKeys = {"h_time", "h_date", "h_batt", "h_call", "h_year", "h_day",
            "icons", "usage", "recent", "left", "s_bot", "kb_open", "auto",
            "long", "dtl", "pinch", "shade", "haptic", "status_bar", "b_act"};
    public static final boolean[] toggleDefaults = {true, true, true, true, true, true,
            false, true, false, false, false, false, false,
            true, true, true, true, true, false, false};
    public static final int[] toggleActions = {15, 15, 15, 15, 15, 15,
            29, 14, 14, 13, 13, -1, -1,
            -1, -1, -1, -1, -1, 28, 28};
    public final ArrayList<LinearLayout> toggleRows = new ArrayList<>();

    public MainSettingsPage(MainActivity activity) {
        super(activity, 12);
        for (int i = 0; i < rowActions.length; i++) {
            LinearLayout row = UiUtils.createSettingRow(activity, UiUtils.getString(rowLabels[i]), null, 16, 32);
            UiUtils.addArrow(row, false);
            UiUtils.makePressable(row);
            UiUtils.setRunnableClickListener(row, new ActionRunnable(rowActions[i], activity, null));
            column.addView(row);
        }
        LinearLayout group = column;
        for (int i = 0; i < toggleKeys.length; i++) {
            if (i == 0 || i == 6) addSectionHeader(UiUtils.getString(i == 0 ? 160 : 161));
            if (i == 13) {
                // The gesture and system switches sit in a section that starts collapsed.
                LinearLayout more = UiUtils.createSettingRow(activity, UiUtils.getString(162), null, 16, 32);
                group = UiUtils.createVerticalLayout(activity);
                group.setVisibility(GONE);
                UiUtils.makePressable(more);
                UiUtils.setClickListener(more, new ToggleClickListener(group, UiUtils.addArrow(more, true), 2));
                column.addView(more);
                column.addView(group);
            }
            LinearLayout row = UiUtils.createSettingRow(activity, UiUtils.getString(170 + i), null, 16, 32);
            UiUtils.addTrailingView(row, new ToggleSwitchView(activity, false), 30, 18);
            row.setTag(i);
            UiUtils.makePressable(row);
            UiUtils.setClickListener(row, this);
            toggleRows.add(row);
            group.addView(row);
        }
        refresh();

        // Text size from 75 to 150 % in steps of 5.
        addSectionHeader(UiUtils.getString(163));
        TextView label = UiUtils.createTextView(activity, UiUtils.getTextScalePercent() + "%", 14, UiUtils.textColor);
        label.setPaddingRelative(UiUtils.dp(32), 0, UiUtils.dp(32), 0);
        column.addView(label);
        SeekBar bar = new SeekBar(activity);
        bar.setMax(15);
        bar.setProgress((UiUtils.getTextScalePercent() - 75) / 5);
        bar.setProgressTintList(ColorStateList.valueOf(UiUtils.textColor));
        bar.setThumbTintList(ColorStateList.valueOf(UiUtils.textColor));
        bar.setContentDescription(UiUtils.getString(163));
        bar.setOnSeekBarChangeListener(new FontSizeListener(this, label));
        bar.setPaddingRelative(UiUtils.dp(32), UiUtils.dp(8), UiUtils.dp(32), UiUtils.dp(8));
        column.addView(bar);

        addButtons(new int[] {124, 134, 164, 91}, new Runnable[] {new MenuActionRunnable(this, 0),
                new MenuActionRunnable(this, 1), new MenuActionRunnable(this, 2), new MenuActionRunnable(this, 3)});
    }

    /** Flips the switch row's preference and applies it. */
    @Override
    public final void onClick(View v) {
        int i = (Integer) v.getTag();
        UiUtils.putBoolean(toggleKeys[i], !UiUtils.prefs.getBoolean(toggleKeys[i], toggleDefaults[i]));
        refresh();
        if (toggleActions[i] >= 0) new ActionRunnable(toggleActions[i], activity, null).run();
    }

    /** Shows every switch as its preference stands, which a page above may have changed ("icons"). */
    @Override
    public final void refresh() {
        for (LinearLayout row : toggleRows) {
            int i = (Integer) row.getTag();
            setToggle(row, UiUtils.prefs.getBoolean(toggleKeys[i], toggleDefaults[i]));
        }
    }

    /** Sets the ToggleSwitchView in a switch row's trailing slot and the row's accessibility state. */
    public static void setToggle(LinearLayout row, boolean on) {
        ToggleSwitchView toggle = (ToggleSwitchView) ((ViewGroup) row.getChildAt(1)).getChildAt(0);
        toggle.checked = on;
        toggle.invalidate();
        applyToggleState(row, on);
    }

    /** A sheet with a title (its header row closes it) and a message. */
    public final void showDialog(int titleId, String message) {
        BottomSheet sheet = new BottomSheet(activity);
        sheet.addTitle(UiUtils.getString(titleId));
        sheet.addMessage(message);
        sheet.present();
    }

    /** " " and the installed versionName, or "" when it cannot be read. */
    public final String getVersionSuffix() {
        try {
            return " " + activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }
}
