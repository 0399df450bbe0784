/*
 * Maps seek bar progress to a text-size percentage and shows it as the bar moves. On release it
 * stores the value as "font_pct" and recreates the activity with pendingAction set to "settings".
 */
package unnamed;

import android.widget.SeekBar;
import android.widget.TextView;

import app.bravovio.MainActivity;

public final class FontSizeListener implements SeekBar.OnSeekBarChangeListener {
    public final MainSettingsPage page;
    public final TextView label;

    public FontSizeListener(MainSettingsPage page, TextView label) {
        this.page = page;
        this.label = label;
    }

    @Override
    public final void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        // Progress 0 shows 75%, and each step adds 5, so progress 5 shows 100%.
        label.setText((progress * 5 + 75) + "%");
    }

    @Override public final void onStartTrackingTouch(SeekBar bar) {}

    @Override
    public final void onStopTrackingTouch(SeekBar bar) {
        int percent = bar.getProgress() * 5 + 75;
        // Releasing on the stored value skips both the save and the recreate.
        if (percent == UiUtils.getTextScalePercent()) return;
        UiUtils.prefs.edit().putInt("font_pct", percent).apply();
        MainActivity.pendingAction = "settings";
        page.activity.recreate();
    }
}
