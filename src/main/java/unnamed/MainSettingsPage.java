/*
 * The main settings page: rows that open the app lists, theme and icon pack pages, the lock page
 * and system screens, a switch row per boolean preference, the text size slider and a menu of
 * dialogs, sharing and the about sheet.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import app.bravovio.MainActivity;

import java.util.ArrayList;

public final class MainSettingsPage extends SwipeBackLayout implements View.OnClickListener {
    /**
     * ActionRunnable codes of the plain rows, in display order: hidden apps after authentication,
     * themes, icon packs, home apps, renamed apps, lock page, quick actions, usage access, default
     * home and system settings.
     */
    public static final int[] rowActions = {5, 7, 8, 9, 10, 4, 27, 21, 12, 11};
    /**
     * Switch rows: preference key, its default and the ActionRunnable code that applies a change
     * (-1 when the preference is read live).
     */
    public static final String[] toggleKeys = {"h_time", "h_date", "h_batt", "h_call", "h_year", "h_day",
            "icons", "usage", "recent", "left", "s_bot", "kb_open", "auto",
            "long", "dtl", "pinch", "shade", "haptic", "status_bar", "b_act"};
    public static final boolean[] toggleDefaults = {true, true, true, true, true, true,
            false, true, false, false, false, false, false,
            true, true, true, true, true, false, false};
    public static final int[] toggleActions = {15, 15, 15, 15, 15, 15,
            14, 14, 14, 13, 13, -1, -1,
            -1, -1, -1, -1, -1, 28, 28};
    public final ArrayList<LinearLayout> toggleRows = new ArrayList<>();

    public MainSettingsPage(MainActivity activity) {
        super(activity, 12);
        for (int i = 0; i < rowActions.length; i++) {
            LinearLayout row = UiUtils.createSettingRow(activity, UiUtils.getString(150 + i), null, 16, 32);
            UiUtils.addArrow(row, false);
            UiUtils.makePressable(row);
            UiUtils.setRunnableClickListener(row, new ActionRunnable(rowActions[i], activity, null));
            header.addView(row);
        }
        addSectionHeader(UiUtils.getString(160));
        for (int i = 0; i < toggleKeys.length; i++) {
            LinearLayout row = UiUtils.createSettingRow(activity, UiUtils.getString(161 + i), null, 16, 32);
            UiUtils.addTrailingView(row, new ToggleSwitchView(activity, false), 30, 18);
            row.setTag(i);
            UiUtils.makePressable(row);
            UiUtils.setClickListener(row, this);
            toggleRows.add(row);
            header.addView(row);
        }
        onAfterSwipe();

        // Text size from 75 to 150 % in steps of 5.
        addSectionHeader(UiUtils.getString(181));
        TextView label = UiUtils.createTextView(activity, UiUtils.getTextScalePercent() + "%", 14, UiUtils.textColor);
        label.setPaddingRelative(UiUtils.dp(32), 0, UiUtils.dp(32), 0);
        header.addView(label);
        SeekBar bar = new SeekBar(activity);
        bar.setMax(15);
        bar.setProgress((UiUtils.getTextScalePercent() - 75) / 5);
        bar.setOnSeekBarChangeListener(new FontSizeListener(this, label));
        bar.setPaddingRelative(UiUtils.dp(32), UiUtils.dp(8), UiUtils.dp(32), UiUtils.dp(8));
        header.addView(bar);

        addButtons(new int[] {124, 134, 182, 91}, new Runnable[] {new MenuActionRunnable(this, 0),
                new MenuActionRunnable(this, 1), new MenuActionRunnable(this, 2), new MenuActionRunnable(this, 3)});
    }

    /** Flips the switch row's preference and applies it. */
    @Override
    public final void onClick(View v) {
        int i = (Integer) v.getTag();
        UiUtils.putBoolean2(toggleKeys[i], !UiUtils.prefs.getBoolean(toggleKeys[i], toggleDefaults[i]));
        onAfterSwipe();
        if (toggleActions[i] >= 0) new ActionRunnable(toggleActions[i], activity, null).run();
    }

    /** Shows every switch as its preference stands, which a page above may have changed. */
    @Override
    public final void onAfterSwipe() {
        for (LinearLayout row : toggleRows) {
            int i = (Integer) row.getTag();
            boolean on = UiUtils.prefs.getBoolean(toggleKeys[i], toggleDefaults[i]);
            ToggleSwitchView toggle = (ToggleSwitchView) ((ViewGroup) row.getChildAt(1)).getChildAt(0);
            toggle.checked = on;
            toggle.invalidate();
            applyToggleState(row, on);
        }
    }

    public final void showDialog(int titleId, String message) {
        BottomSheet sheet = new BottomSheet(activity);
        sheet.addTitle(UiUtils.getString(titleId));
        sheet.addMessage(message);
        sheet.addButtons(new CharSequence[] {UiUtils.getString(37)}, new Runnable[] {null});
        sheet.present();
    }

    public final String getVersionSuffix() {
        try {
            return " " + activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }
}
