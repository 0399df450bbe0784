/*
 * Builds the rows of an OptionSheet's list straight from the sheet's items, creating a new view on
 * every call rather than reusing cv. Adapter mode 3 or above draws a checkbox row whose state
 * comes from the sheet's filterSet. Lower modes draw a rounded card whose layout depends on the
 * sheet's own mode: sheet mode 2 shows the default label as the title with the label beneath it, and adds a
 * button that opens the rename dialog. Card buttons use ItemClickListener with the row's AppEntry.
 */
package unnamed;

import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.bravovio.MainActivity;

import java.util.ArrayList;

/** Adapter for an option sheet's entries: checkbox rows in mode 3 and above, cards with action buttons otherwise. */
public final class AppListAdapter extends BaseAdapter {

    public final OptionSheet owner;
    public final int mode;

    public AppListAdapter(OptionSheet owner, int mode) {
        this.owner = owner;
        this.mode = mode;
    }

    @Override
    public int getCount() { return owner.items.size(); }
    @Override
    public Object getItem(int position) { return owner.items.get(position); }
    @Override
    public long getItemId(int position) { return position; }

    @Override
    public View getView(int position, View cv, ViewGroup parent) {
        OptionSheet sheet = owner;
        MainActivity act = sheet.activity;
        ArrayList<AppEntry> items = sheet.items;
        if (mode >= 3) {
            AppEntry app = items.get(position);
            LinearLayout row = UiUtils.createHorizontalRow(act);
            row.setPadding(UiUtils.dp(32), UiUtils.dp(10), UiUtils.dp(32), UiUtils.dp(10));
            row.setMinimumHeight(UiUtils.dp(48));
            // A row counts as checked when its key is in filterSet. Checked rows get a filled box
            // and an opaque tick; unchecked rows get an outlined box with a fully transparent
            // tick.
            boolean checked = sheet.filterSet.contains(app.key);
            ImageView check = UiUtils.createIcon(act, 3, checked ? UiUtils.accentColor : 0, 24);
            GradientDrawable box;
            if (checked) {
                box = UiUtils.createRoundedBackground(UiUtils.textColor, 3);
            } else {
                box = UiUtils.createRoundedBackground(0, 3);
                box.setStroke(UiUtils.dp(2), UiUtils.textColor);
            }
            check.setBackground(box);
            check.setImageAlpha(checked ? 255 : 0);
            row.addView(check, new LinearLayout.LayoutParams(UiUtils.dp(24), UiUtils.dp(24)));
            TextView label = UiUtils.createTextView(act, app.label, 14, UiUtils.textColor);
            label.setSingleLine();
            label.setEllipsize(TextUtils.TruncateAt.END);
            label.setPaddingRelative(UiUtils.dp(28), 0, 0, 0);
            row.addView(label, UiUtils.weightedLayoutParams());
            return row;
        }
        AppEntry app = items.get(position);
        LinearLayout card = UiUtils.createHorizontalRow(act);
        card.setPadding(UiUtils.dp(16), 0, UiUtils.dp(16), 0);
        card.setMinimumHeight(UiUtils.dp(75));
        card.setBackground(UiUtils.createRoundedBackground(UiUtils.surfaceColor, 10));
        LinearLayout labels = UiUtils.createVerticalLayout(act);
        labels.setGravity(Gravity.CENTER_VERTICAL);
        // In sheet mode 2 the bold title is the default label rather than the label.
        String displayName = (sheet.mode == 2)? app.defaultLabel : app.label;
        TextView label = UiUtils.createTextView(act, displayName, 16, UiUtils.textColor);
        label.setTypeface(null, Typeface.BOLD);
        label.setSingleLine();
        label.setEllipsize(TextUtils.TruncateAt.END);
        labels.addView(label);
        if (sheet.mode == 2) {
            TextView name = UiUtils.createTextView(act, app.label, 14, UiUtils.hintColor);
            name.setSingleLine();
            name.setEllipsize(TextUtils.TruncateAt.END);
            labels.addView(name);
        }
        card.addView(labels, UiUtils.weightedLayoutParams());
        if (sheet.mode == 2) {
            FrameLayout pin = sheet.makeIconButton(6, 29, new ItemClickListener(sheet, app, 0));
            card.addView(pin, new LinearLayout.LayoutParams(UiUtils.dp(48), UiUtils.dp(48)));
        }
        // This button removes the entry from the sheet's list through ItemClickListener mode 1.
        FrameLayout dots = sheet.makeIconButton(2, 112, new ItemClickListener(sheet, app, 1));
        card.addView(dots, new LinearLayout.LayoutParams(UiUtils.dp(48), UiUtils.dp(48)));
        ((LinearLayout.LayoutParams) dots.getLayoutParams()).setMarginEnd(-UiUtils.dp(12));
        // The card is wrapped in a FrameLayout so it can carry 32dp side margins and a 16dp top
        // margin as a match-width, wrap-height child.
        ViewGroup wrap = new FrameLayout(act);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(UiUtils.dp(32), UiUtils.dp(16), UiUtils.dp(32), 0);
        wrap.addView(card, params);
        return wrap;
    }
}
