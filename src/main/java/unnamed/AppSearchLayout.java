/*
 * Builds the app list screen: a search field above a frame holding the list, a side
 * AlphabetIndexView, an empty-result hint and a round button with an upward chevron. onShown calls
 * loadApps on first show to fill allApps. filterApps copies the entries matching the trimmed,
 * lowercased query into filteredApps, rebuilds the recents header from the stored log when the
 * query is empty, and notifies the adapter. createRow and bindRow make and fill rows, and
 * applyPreferences moves the search field and index view to follow the layout preferences.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.bravovio.MainActivity;

import java.util.ArrayList;

public final class AppSearchLayout extends LinearLayout {
    public final MainActivity activity;
    public final EditText searchInput;
    public final ListView appList;
    public final TextView emptyHint;
    public final AlphabetIndexView indexView;
    public final FrameLayout scrollTopButton;
    public final ItemAdapter adapter;
    /**
     * Replaced wholesale by loadApps; filteredApps is cleared and refilled from it on every
     * filterApps call.
     */
    public ArrayList<AppEntry> allApps = new ArrayList<>();
    public final ArrayList<AppEntry> filteredApps = new ArrayList<>();
    public final FrameLayout.LayoutParams indexParams;
    /**
     * Non-null only while a header is attached to appList; filterApps removes it before deciding
     * whether to build a new one.
     */
    public LinearLayout recentHeader;
    public boolean appsLoaded;

    public AppSearchLayout(MainActivity activity) {
        super(activity);
        this.activity = activity;
        setOrientation(VERTICAL);
        setClickable(true);

        searchInput = UiUtils.createSearchField(activity);
        searchInput.addTextChangedListener(new SearchWatcher(this, activity));
        searchInput.setOnEditorActionListener(new EditorActionListener(this, activity, 0));
        // This position is provisional: applyPreferences, run at the end of the constructor,
        // removes the field and re-adds it at the top or bottom.
        addView(searchInput, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        FrameLayout listFrame = new FrameLayout(activity);
        appList = new ListView(activity);
        appList.setOverScrollMode(View.OVER_SCROLL_NEVER);
        appList.setDivider(null);
        appList.setScrollingCacheEnabled(false);
        appList.setVerticalScrollBarEnabled(false);
        // Leaves 58dp of scroll room below the last row; with clipping to padding off, rows stay
        // drawn inside that area.
        appList.setPadding(0, 0, 0, UiUtils.dp(58f));
        appList.setClipToPadding(false);
        adapter = new ItemAdapter(this);
        appList.setAdapter(adapter);
        listFrame.addView(appList, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        indexView = new AlphabetIndexView(this, activity);
        indexView.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
        listFrame.addView(indexView, new FrameLayout.LayoutParams(UiUtils.dp(50f), LayoutParams.MATCH_PARENT, Gravity.END));
        indexParams = (FrameLayout.LayoutParams) indexView.getLayoutParams();

        emptyHint = UiUtils.createTextView(activity, UiUtils.getString(28), 16f, UiUtils.hintColor);
        emptyHint.setVisibility(GONE);
        listFrame.addView(emptyHint, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));

        scrollTopButton = new FrameLayout(activity);
        FrameLayout circleBg = new FrameLayout(activity);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(UiUtils.accentColor);
        circle.setStroke(UiUtils.dp(1f), UiUtils.textColor);
        circleBg.setBackground(circle);
        scrollTopButton.addView(circleBg, new FrameLayout.LayoutParams(UiUtils.dp(40f), UiUtils.dp(40f), Gravity.CENTER));
        // Chevron points down by default -- rotate 180 so it points up
        View arrow = UiUtils.createIcon(activity, 1, UiUtils.textColor, 24);
        arrow.setRotation(180f);
        scrollTopButton.addView(arrow, new FrameLayout.LayoutParams(UiUtils.dp(24f), UiUtils.dp(24f), Gravity.CENTER));
        UiUtils.addFocusHighlight(scrollTopButton);
        UiUtils.addPressAnimation(scrollTopButton, scrollTopButton, 0.5f, 1f);
        scrollTopButton.setContentDescription(UiUtils.getString(19));
        UiUtils.setClickListener(scrollTopButton, new ClickDispatcher(this, 0));
        scrollTopButton.setVisibility(GONE);
        FrameLayout.LayoutParams fabParams = new FrameLayout.LayoutParams(UiUtils.dp(48f), UiUtils.dp(48f), Gravity.END | Gravity.BOTTOM);
        // The 50dp right margin matches the 50dp width of the index view's column, keeping the
        // button clear of it while that column is on the right.
        fabParams.rightMargin = UiUtils.dp(50f);
        fabParams.bottomMargin = UiUtils.dp(24f);
        listFrame.addView(scrollTopButton, fabParams);

        appList.setOnScrollListener(new ScrollListener(this));
        // Zero height with weight 1 gives the list frame all the height left after the search
        // field.
        addView(listFrame, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        LayoutParams listParams = (LayoutParams) listFrame.getLayoutParams();
        listParams.weight = 1f;
        setPadding(UiUtils.insetLeft, UiUtils.insetTop, UiUtils.insetRight, UiUtils.insetBottom);
        applyPreferences();
    }

    public final void bindRow(PillLabelView view, AppEntry entry) {
        // wideStart follows the "left" preference on every bind, so rows pick up a change once they
        // are rebound.
        view.wideStart = UiUtils.prefs.getBoolean("left", false);
        String pkg = entry.component.getPackageName();
        String usage = null;
        // The per-package usage text is shown only while "usage" is on, which is the default.
        // Otherwise, or when the package has no entry, it is empty.
        if (UiUtils.prefs.getBoolean("usage", true)) {
            usage = IconPackManager.usageLabels.get(pkg);
        }
        if (usage == null) {
            usage = "";
        }
        // Relayout and redraw happen only when the usage text actually changes.
        if (!usage.equals(view.label)) {
            view.label = usage;
            view.requestLayout();
            view.invalidate();
        }
        view.setContentDescription(view.label.isEmpty() ? null : entry.label + ", " + view.label);
        view.setTag(entry);
        view.setText(entry.label);
        view.setTextColor(entry.suspended ? UiUtils.hintColor : UiUtils.textColor);
        if (UiUtils.prefs.getBoolean("icons", false)) {
            Drawable icon = IconPackManager.getAppIcon(activity, entry);
            int size = UiUtils.dp(36f);
            // setCompoundDrawables uses the drawable's bounds as given, so they are set to a 36dp
            // square first.
            icon.setBounds(0, 0, size, size);
            view.setCompoundDrawables(icon, null, null, null);
        } else {
            view.setCompoundDrawables(null, null, null, null);
        }
    }

    public final void filterApps() {
        filteredApps.clear();
        // A query of "  Mail " becomes "mail". contains is case-sensitive, so only lowercase text
        // in lowerLabel can match; an empty query keeps every entry.
        String query = searchInput.getText().toString().trim().toLowerCase();
        for (AppEntry entry : allApps) {
            if (query.isEmpty() || entry.lowerLabel.contains(query)) {
                filteredApps.add(entry);
            }
        }
        if (recentHeader != null) {
            // The old header is always detached first, so a header exists only when the query is
            // empty, recents are on and the log yields at least one app.
            appList.removeHeaderView(recentHeader);
            recentHeader = null;
        }
        if (query.isEmpty() && UiUtils.prefs.getBoolean("recent", false)) {
            recentHeader = createRecentHeader();
            if (recentHeader != null) {
                // ListView wraps its adapter to show headers when the adapter is set, so the
                // adapter is cleared and set again around addHeaderView. The false argument makes
                // the header unselectable.
                appList.setAdapter(null);
                appList.addHeaderView(recentHeader, null, false);
                appList.setAdapter(adapter);
            }
        }
        adapter.notifyDataSetChanged();
        // The hint shows only when nothing matches, and the index view shows only while the query
        // is empty.
        emptyHint.setVisibility(filteredApps.isEmpty() ? VISIBLE : GONE);
        indexView.setVisibility(query.isEmpty() ? VISIBLE : GONE);
    }

    public final void showKeyboard() {
        // Does nothing unless "kb_open" is on. Focus is requested first so the keyboard attaches
        // to the search field.
        if (!UiUtils.prefs.getBoolean("kb_open", false)) return;
        searchInput.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(searchInput, 0);
    }

    public final PillLabelView createRow() {
        PillLabelView view = new PillLabelView(activity);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, UiUtils.fontScale * 14f);
        view.setTextColor(UiUtils.textColor);
        view.setSingleLine();
        view.setEllipsize(TextUtils.TruncateAt.END);
        view.setMinHeight(UiUtils.dp(47.6f));
        view.setCompoundDrawablePadding(UiUtils.dp(16f));
        view.setGravity(Gravity.CENTER_VERTICAL);
        UiUtils.makeTextClickable(view);
        MainActivity act = activity;
        // These listeners get no entry; the recents header replaces them with listeners bound to a
        // specific entry.
        EntryClickListener listener = new EntryClickListener(act, null);
        view.setOnClickListener(listener);
        view.setOnLongClickListener(listener);
        view.setAccessibilityDelegate(new RowAccessibilityDelegate(act, 0));
        return view;
    }

    private LinearLayout createRecentHeader() {
        if (!UiUtils.prefs.getBoolean("recent", false)) return null;
        ArrayList<AppEntry> recents = getRecentEntries(allApps);
        if (recents.isEmpty()) return null;
        MainActivity act = activity;
        LinearLayout layout = new LinearLayout(act);
        layout.setOrientation(VERTICAL);
        TextView label = UiUtils.createTextView(act, UiUtils.getString(80), 12f, UiUtils.hintColor);
        float pad = UiUtils.prefs.getBoolean("left", false) ? 74f : 30f;
        label.setPadding(UiUtils.dp(pad), UiUtils.dp(8f), UiUtils.dp(30f), UiUtils.dp(4f));
        layout.addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        for (AppEntry entry : recents) {
            PillLabelView row = createRow();
            bindRow(row, entry);
            EntryClickListener listener = new EntryClickListener(act, entry);
            row.setOnClickListener(listener);
            row.setOnLongClickListener(listener);
            layout.addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        return layout;
    }

    public final void onShown() {
        // Apps load only on the first show; later shows reuse allApps.
        if (!appsLoaded) {
            loadApps();
        }
        HomeScreenView panel = activity.homePage;
        panel.hintView.stop();
        panel.hintContainer.setVisibility(GONE);
        UiUtils.putBoolean("hint", true);
        // Refiltering when recents are on or a header is still attached lets the header follow a
        // changed log, or disappear after the preference is turned off.
        if (UiUtils.prefs.getBoolean("recent", false) || recentHeader != null) {
            filterApps();
        }
        MainActivity act = activity;
        PanelTask callback = new PanelTask(this, 0);
        // Refresh in the background at most once a minute
        if (!IconPackManager.usageRefreshing && System.currentTimeMillis() - IconPackManager.usageLoadTime >= 60000L
                && UiUtils.hasUsageStatsAccess(act)) {
            // Setting the flag before queuing the task means later calls start nothing while the
            // flag stays set.
            IconPackManager.usageRefreshing = true;
            IconPackManager.backgroundExecutor.execute(new BackgroundTask(2, act, callback));
        }
    }

    // Reads the recent log, keeps up to four known entries and prunes lines for apps that are gone
    private static ArrayList<AppEntry> getRecentEntries(ArrayList<AppEntry> apps) {
        ArrayList<AppEntry> recents = new ArrayList<>();
        String log = UiUtils.prefs.getString("recent_log", null);
        if (log == null) return recents;
        StringBuilder clean = new StringBuilder();
        boolean changed = false;
        for (String line : log.split("\n")) {
            // Each line splits at its last '@' into a key and a suffix. Lines without '@' are left
            // out of the rewritten log, but on their own they don't trigger a rewrite.
            int at = line.lastIndexOf('@');
            if (at < 0) continue;
            String key = line.substring(0, at);
            AppEntry found = null;
            for (AppEntry entry : apps) {
                if (entry.key.equals(key)) {
                    found = entry;
                    break;
                }
            }
            // A line is kept when its key matches a loaded entry, or when the app list is empty,
            // so an empty list never prunes the log. With entries for a and c, the log
            // "a@1\nb@2\nc@3" yields [a, c] and is rewritten as "a@1\nc@3".
            if (found != null || apps.isEmpty()) {
                if (clean.length() > 0) clean.append('\n');
                clean.append(line);
                // Only the first four matches, in log order, are returned, though every matching
                // line stays in the log.
                if (found != null && recents.size() < 4) {
                    recents.add(found);
                }
            } else {
                changed = true;
            }
        }
        // The preference is written only when a line was pruned.
        if (changed) {
            UiUtils.putOrRemoveString("recent_log", clean.toString());
        }
        return recents;
    }

    public final void loadApps() {
        appsLoaded = true;
        allApps = IconPackManager.getVisibleApps(activity);
        filterApps();
    }

    public final void applyPreferences() {
        boolean bottom = UiUtils.prefs.getBoolean("s_bot", false);
        boolean left = UiUtils.prefs.getBoolean("left", false);
        // Removing the field first lets it be re-added at either end without ever being a child
        // twice.
        removeView(searchInput);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        int h = UiUtils.dp(24f);
        // At the bottom the field gets an 8dp top margin and the list stacks from the bottom; at
        // the top it goes back to index 0 with a 24dp top margin.
        if (bottom) {
            lp.setMargins(h, UiUtils.dp(8f), UiUtils.dp(24f), UiUtils.dp(16f));
            addView(searchInput, lp);
        } else {
            lp.setMargins(h, UiUtils.dp(24f), UiUtils.dp(24f), UiUtils.dp(16f));
            addView(searchInput, 0, lp);
        }
        appList.setStackFromBottom(bottom);
        int gravity = left ? Gravity.START : Gravity.END;
        indexParams.gravity = gravity;
        // The index view sits 67dp down, with a 10dp margin on whichever side it is placed.
        indexParams.setMargins(left ? UiUtils.dp(10f) : 0, UiUtils.dp(67f), left ? 0 : UiUtils.dp(10f), 0);
        indexView.rightSide = left;
        indexView.requestLayout();
        indexView.invalidate();
        // Jumping to the first row and invalidating the views makes the visible rows rebuild with
        // the new settings.
        appList.setSelection(0);
        appList.invalidateViews();
    }

}
