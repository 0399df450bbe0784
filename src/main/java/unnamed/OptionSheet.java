/*
 * Shows a full-height page of apps selected by mode. Modes 0 to 2 show a fixed list with an
 * empty-state message, and modes 3 and up add a search field watched by a SearchTextWatcher. The
 * constructor builds the views and then calls refresh. refresh rebuilds items from the
 * app list, the stored 'hidden' and 'home' sets and the query, then notifies the
 * AppListAdapter. Modes 0 and 1 also get a bottom row bound to HomeOrResetListener.
 */
package unnamed;

import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.bravovio.MainActivity;
import app.bravovio.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public final class OptionSheet extends SwipeBackLayout {
    public final ArrayList<AppEntry> items = new ArrayList<>();
    public final int mode;
    public final ListView list;
    public final LinearLayout emptyView;
    public final TextView emptyText;
    /**
     * Starts empty, so the first search-mode build keeps every entry, because any string contains
     * the empty string.
     */
    public String query = "";
    /**
     * Key set used by the non-search test: 'hidden' for modes 0 and 3, 'home' for modes 1 and 4,
     * and null for every other mode.
     */
    public HashSet<String> filterSet;

    public OptionSheet(MainActivity activity, int mode) {
        // The superclass argument is picked per mode, and every mode above 2 gets the same value.
        super(activity, mode == 0 ? 43 : mode == 1 ? 42 : mode == 2 ? 44 : 58);
        this.mode = mode;
        // Drops the inherited scrollView, because the ListView below scrolls on its own.
        removeView(scrollView);
        boolean search = mode >= 3;
        if (search) {
            TextView searchInput = UiUtils.createSearchField(activity);
            searchInput.addTextChangedListener(new SearchTextWatcher(this));
            LinearLayout.MarginLayoutParams searchLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            searchLp.setMargins(UiUtils.dp(24), UiUtils.dp(32), UiUtils.dp(24), UiUtils.dp(16));
            addView(searchInput, searchLp);
        }
        list = new ListView(activity);
        list.setDivider(null);
        list.setScrollingCacheEnabled(false);
        list.setClipToPadding(false);
        // Only non-search lists get the extra top and bottom padding and lose their fading edge
        // and overscroll effects.
        if (!search) {
            list.setPadding(0, UiUtils.dp(16), 0, UiUtils.dp(30));
            list.setVerticalFadingEdgeEnabled(false);
            list.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
        list.setAdapter(new AppListAdapter(this, mode));
        if (search) {
            // Only search modes react to row clicks here.
            list.setOnItemClickListener(new ItemToggleListener(this));
        }
        emptyView = UiUtils.createVerticalLayout(activity);
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setPadding(UiUtils.dp(32), 0, UiUtils.dp(32), 0);
        emptyView.addView(UiUtils.createIcon(activity, 4, UiUtils.hintColor, 50));
        emptyText = UiUtils.createTextView(activity, "", 14, UiUtils.hintColor);
        emptyText.setTypeface(null, Typeface.BOLD);
        emptyText.setGravity(Gravity.CENTER);
        emptyText.setLineSpacing(0, 1.2f);
        emptyText.setPadding(0, UiUtils.dp(16), 0, 0);
        emptyView.addView(emptyText);
        FrameLayout listFrame = new FrameLayout(activity);
        listFrame.addView(list, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // emptyView lies on top of the list in the same frame, and refresh toggles it.
        listFrame.addView(emptyView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Zero height with weight 1 lets the frame take all the height left over by the search
        // field and the bottom row.
        addView(listFrame, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
        ((LinearLayout.LayoutParams) listFrame.getLayoutParams()).weight = 1f;
        if (mode == 0 || mode == 1) {
            LinearLayout backButton = UiUtils.createHorizontalRow(activity);
            backButton.setGravity(Gravity.CENTER);
            backButton.setBackgroundColor(UiUtils.accentColor);
            backButton.addView(UiUtils.createIcon(activity, R.drawable.ic_back, UiUtils.textColor, 24));
            TextView backText = UiUtils.createTextView(activity, UiUtils.getString(136), 12, UiUtils.textColor);
            backText.setPaddingRelative(UiUtils.dp(8), 0, 0, 0);
            backButton.addView(backText);
            UiUtils.makePressable(backButton);
            UiUtils.setClickListener(backButton, new HomeOrResetListener(activity, mode, 1));
            backButton.setMinimumHeight(UiUtils.dp(72));
            addView(backButton, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        // Must come last, because it writes emptyText and emptyView and reads the list's adapter,
        // all created above.
        refresh();
    }

    @Override
    public final void refresh() {
        items.clear();
        filterSet = mode == 0 || mode == 3 ? UiUtils.getStringSet("hidden")
                : mode == 1 || mode == 4 ? UiUtils.getStringSet("home") : null;
        HashSet<String> hiddenSet = UiUtils.getStringSet("hidden");
        boolean showHidden = mode == 0 || mode == 3;
        List<AppEntry> apps = IconPackManager.getAppList(activity);
        // In mode 1, an entry in 'hidden' is skipped and any other entry is kept only if its key
        // is in 'home'. Mode 2 has no set, so an entry is kept when its label differs from its
        // default label.
        for (int i = 0, n = apps.size(); i < n; i++) {
            AppEntry entry = apps.get(i);
            if (showHidden || !hiddenSet.contains(entry.key)) {
                boolean match;
                if (filterSet != null) match = filterSet.contains(entry.key);
                else match = !entry.label.equals(entry.defaultLabel);
                // In search modes this overwrites the set test, so only whether lowerLabel contains
                // the query decides.
                if (mode >= 3) match = entry.lowerLabel.contains(query);
                if (match) items.add(entry);
            }
        }
        String message = UiUtils.getString(mode == 0 ? 137 : mode == 1 ? 138 : 139);
        emptyText.setText(message);
        // Search modes never show the empty view, even with no rows.
        emptyView.setVisibility(items.isEmpty() && mode < 3 ? View.VISIBLE : View.GONE);
        // In mode 0, on a device without a secure lock, a second line is appended to the message.
        if (mode == 0 && !UiUtils.isDeviceSecure(activity)) {
            emptyText.setText(emptyText.getText() + "\n\n" + UiUtils.getString(23));
        }
        ((BaseAdapter) list.getAdapter()).notifyDataSetChanged();
    }

    @Override
    public final void onPopped() {
        activity.refreshList();
        activity.homePage.rebuildShortcuts();
    }

    /**
     * icon and description are resource ids. The icon is drawn at 24dp and centred in the frame,
     * and the press animation targets that icon child rather than the frame.
     */
    public final FrameLayout makeIconButton(int icon, int description, View.OnClickListener listener) {
        FrameLayout button = new FrameLayout(activity);
        button.addView(UiUtils.createIcon(activity, icon, UiUtils.textColor, 24),
                new FrameLayout.LayoutParams(UiUtils.dp(24), UiUtils.dp(24), Gravity.CENTER));
        button.setContentDescription(UiUtils.getString(description));
        UiUtils.addFocusHighlight(button);
        UiUtils.addPressAnimation(button, button.getChildAt(0), 0.5f, 1f);
        UiUtils.setClickListener(button, listener);
        return button;
    }
}
