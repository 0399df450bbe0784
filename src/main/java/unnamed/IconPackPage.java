/*
 * Builds a settings page in two forms: the constructor fills the content area with a grid of six
 * theme cards, and populateIconPacks replaces whatever the content holds with a list of icon pack
 * rows. Each card and row gets a click task bound to this page: ThemeChangeTask with the theme
 * index, or ToggleClickListener with the package name. The current choice is read from the theme,
 * mode and pack preferences only when the views are built. populateIconPacks clears the content
 * first, so calling it after construction replaces the grid.
 */
package unnamed;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.bravovio.MainActivity;

import java.util.ArrayList;
import java.util.HashMap;

public final class IconPackPage extends SwipeBackLayout {
    /**
     * Indexed by theme number 0 to 5; each entry is the string id used as that card's content
     * description.
     */
    public static final int[] themeNameIds = {50, 51, 52, 53, 54, 55};

    /**
     * String ids of the five lines printed in every theme card, in display order.
     */
    public static final int[] featureLabelIds = {140, 142, 143, 141, 18};

    public IconPackPage(MainActivity activity) {
        super(activity, 40);
        // With no saved theme, mode 1 preselects theme 1 and any other mode value preselects theme
        // 0.
        int defaultTheme = UiUtils.prefs.getInt("mode", 0) == 1 ? 1 : 0;
        int selectedTheme = UiUtils.prefs.getInt("theme", defaultTheme);
        // theme grid
        for (int row = 0; row < 3; row++) {
            // 6 themes, 2 columns, 3 rows
            int firstTheme = row * 2;
            LinearLayout rowView = UiUtils.createHorizontalRow(activity);
            rowView.setPadding(
                    UiUtils.dp(8),
                    UiUtils.dp(8),
                    UiUtils.dp(8),
                    UiUtils.dp(8));
            for (int col = 0; col < 2; col++) {
                int theme = firstTheme + col;
                // Zero width plus weight 1 splits the row evenly between the two cards, whatever
                // their text width.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        0, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.weight = 1;
                params.setMargins(UiUtils.dp(8), 0, UiUtils.dp(8), 0);

                String themeName = UiUtils.getString(themeNameIds[theme]);
                boolean selected = selectedTheme == theme;
                ThemeChangeTask action = new ThemeChangeTask(this, theme);
                // each theme has 7 colour entries
                int base = theme * 7;
                int bgColor = UiUtils.colorSchemes[base];
                int textColor = UiUtils.colorSchemes[base + 4];
                LinearLayout box = UiUtils.createVerticalLayout(this.activity);
                // The selected card gets a 2 dp outline in the text colour; the others get 1 dp in
                // the secondary colour.
                int strokeColor = selected ? UiUtils.textColor : UiUtils.secondaryColor;
                int strokeWidth = selected ? 2 : 1;
                GradientDrawable bg = UiUtils.createRoundedBackground(bgColor, 10);
                bg.setStroke(UiUtils.dp(strokeWidth), strokeColor);
                box.setBackground(bg);
                box.setPaddingRelative(UiUtils.dp(32), UiUtils.dp(16),
                        UiUtils.dp(8), UiUtils.dp(16));
                for (int labelId : featureLabelIds) {
                    TextView line = UiUtils.createTextView(this.activity,
                            UiUtils.getString(labelId), 16, textColor);
                    line.setPadding(0, UiUtils.dp(10), 0, UiUtils.dp(10));
                    box.addView(line);
                }
                box.setMinimumHeight(UiUtils.dp(260));
                box.setContentDescription(themeName);
                box.setSelected(selected);
                box.setFocusable(true);
                // Only the focused state has a drawable, so the tint shows while the card has
                // focus and nothing is drawn otherwise.
                StateListDrawable fg = new StateListDrawable();
                fg.addState(new int[]{android.R.attr.state_focused},
                        new ColorDrawable(UiUtils.darkMode ? 0x33FFFFFF : 0x22000000));
                box.setForeground(fg);
                UiUtils.setClickListener(box, action);
                rowView.addView(box, params);
            }
            column.addView(rowView);
        }
    }

    public void populateIconPacks() {
        // Removes the theme grid or an earlier list, so repeated calls rebuild rather than append.
        column.removeAllViews();
        // row for using no icon pack
        String selectedPack = UiUtils.prefs.getString("pack", null);
        String noPackLabel = UiUtils.getString(56);
        // The no-pack row carries a null package name and is selected only when no pack is saved.
        addPackRow(noPackLabel, selectedPack == null, null, null);
        PackageManager pm = activity.getPackageManager();
        // installed icon packs, one entry per package
        ArrayList<ResolveInfo> themes = new ArrayList<>();
        HashMap<String, Boolean> seen = new HashMap<>();
        for (String action : IconPackManager.themeIntentActions) {
            for (ResolveInfo ri : pm.queryIntentActivities(new Intent(action), 0)) {
                // put returns null only the first time a package is seen, so a pack answering
                // several actions gets one row, placed by the first action that found it.
                if (seen.put(ri.activityInfo.packageName, Boolean.TRUE) == null) {
                    themes.add(ri);
                }
            }
        }
        // With no packs found, a header under the no-pack row says so instead of leaving the list
        // empty.
        if (themes.isEmpty()) {
            addSectionHeader(UiUtils.getString(57));
        }
        for (ResolveInfo ri : themes) {
            String packageName = ri.activityInfo.packageName;
            addPackRow(ri.loadLabel(pm).toString(), packageName.equals(selectedPack),
                    packageName, ri.loadIcon(pm));
        }
    }

    /**
     * Appends one 56 dp row with a 16 dp bottom margin: a 40 dp icon, the label filling the
     * remaining width on one line, and a 20 dp circle that is filled when selected and only
     * outlined otherwise.
     */
    public void addPackRow(String label, boolean selected, String packageName, Drawable icon) {
        LinearLayout row = UiUtils.createHorizontalRow(activity);
        row.setPaddingRelative(UiUtils.dp(32), 0, UiUtils.dp(32), 0);

        ImageView iconView = new ImageView(activity);
        // A null icon leaves the ImageView empty but still 40 dp wide, so labels stay aligned with
        // rows that have icons.
        if (icon != null) {
            iconView.setImageDrawable(icon);
        }
        row.addView(iconView, new LinearLayout.LayoutParams(UiUtils.dp(40), UiUtils.dp(40)));

        TextView textView = UiUtils.createTextView(activity, label, 16, UiUtils.textColor);
        textView.setSingleLine();
        textView.setPaddingRelative(UiUtils.dp(16), 0, 0, 0);
        row.addView(textView, UiUtils.weightedLayoutParams());

        GradientDrawable outline = UiUtils.createRoundedBackground(0, 10);
        outline.setShape(GradientDrawable.OVAL);
        outline.setStroke(UiUtils.dp(2), UiUtils.textColor);
        View circle = new View(activity);
        if (selected) {
            GradientDrawable fill = new GradientDrawable();
            fill.setShape(GradientDrawable.OVAL);
            fill.setColor(UiUtils.textColor);
            circle.setBackground(fill);
        } else {
            circle.setBackground(outline);
        }
        row.addView(circle, new LinearLayout.LayoutParams(UiUtils.dp(20), UiUtils.dp(20)));

        UiUtils.makePressable(row);
        // The listener gets the package name, null for the no-pack row, together with the constant
        // 1.
        UiUtils.addListRowFeedback(row,
                new ToggleClickListener(this, packageName, 1));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, UiUtils.dp(56));
        params.setMargins(0, 0, 0, UiUtils.dp(16));
        column.addView(row, params);
    }

    /**
     * Passes mode straight to the superclass and builds no theme grid, leaving the content empty.
     */
    public IconPackPage(MainActivity activity, int mode) {
        super(activity, mode);
    }
}
