/*
 * Saves the chosen colour scheme and recreates the activity, which reopens the settings pages
 * with the theme page on top.
 */
package unnamed;

import android.view.View;

import app.bravovio.MainActivity;

public final class ThemeChangeTask implements View.OnClickListener {
    public final IconPackPage page;
    public final int theme;

    public ThemeChangeTask(IconPackPage page, int theme) {
        this.page = page;
        this.theme = theme;
    }

    @Override
    public final void onClick(View v) {
        UiUtils.prefs.edit().putInt("theme", theme).apply();
        MainActivity.pendingAction = "theme";
        page.activity.recreate();
    }
}
