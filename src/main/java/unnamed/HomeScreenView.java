/*
 * Builds and drives the home screen: a header with the time, the date and a battery readout, year
 * and day progress bars, a centred scrollable list of app shortcuts, a dismissible hint, and call,
 * camera and status items pinned to the bottom corners. Callers refresh it through
 * applyVisibilityPrefs, onBatteryChanged, updateDateProgress and rebuildShortcuts.
 * onBatteryChanged moves the call button by changing callButtonParams.bottomMargin. onMeasure
 * reads that margin to keep the shortcut list clear of both the header and the call button.
 * onLayout hides the hint when the list covers it and fills gestureExclusionRects, which
 * updateGestureExclusion applies only while no dialog, page or open home layout is showing.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.BatteryManager;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextClock;
import android.widget.TextView;

import app.bravovio.MainActivity;
import app.bravovio.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import static unnamed.UiUtils.accentColor;
import static unnamed.UiUtils.dp;
import static unnamed.UiUtils.insetTop;
import static unnamed.UiUtils.fontScale;
import static unnamed.UiUtils.hintColor;
import static unnamed.UiUtils.insetBottom;
import static unnamed.UiUtils.insetRight;
import static unnamed.UiUtils.prefs;
import static unnamed.UiUtils.insetLeft;
import static unnamed.UiUtils.textColor;

public final class HomeScreenView extends FrameLayout {
    public final MainActivity activity;
    public final TextClock timeClock, dateClock;
    public final CheckBadgeView batteryIcon;
    public final TextView percentLabel, batteryStatusLabel, chargingLabel, actionLabel;
    public final LinearLayout clockColumn, batteryRow;
    public final ProgressBarView yearProgress, dayProgress;
    public final TextView yearLabel, dayLabel;
    public final FrameLayout.LayoutParams callButtonParams, scrollLayoutParams;
    public final FrameLayout callAnchor;
    public final FrameLayout callButton;
    public final LinearLayout shortcutContainer;
    public final SpinnerView hintView;
    public final LinearLayout hintContainer;
    public final ArrayList<Rect> gestureExclusionRects = new ArrayList<>();

    public final PanelReceiver timeReceiver = new PanelReceiver(this, 0);
    public final PanelReceiver batteryReceiver = new PanelReceiver(this, 1);

    public final ScrollView scrollView;

    /**
     * Elapsed-realtime time of the last charging-current read, used to throttle reads to one per
     * minute.
     */
    public long lastCheckTime;
    /**
     * Last charging speed string key (5 to 8), or 0 to force a fresh current read on the next
     * charging event.
     */
    public int cachedSpeedKey;
    /**
     * Read in onLayout: the hint spinner restarts only while this is true.
     */
    public boolean active;

    public HomeScreenView(MainActivity activity) {
        super(activity);
        this.activity = activity;
        setLayoutDirection(LAYOUT_DIRECTION_LTR);
        setTextDirection(TEXT_DIRECTION_LTR);

        int sidePadding = dp(32);
        setOnLongClickListener(new ActivityLongClickListener(activity));

        LinearLayout headerColumn = UiUtils.createVerticalLayout(activity);
        LinearLayout headerRow = UiUtils.createHorizontalRow(activity);
        headerRow.setGravity(Gravity.BOTTOM);
        LinearLayout clockGroup = UiUtils.createVerticalLayout(activity);
        timeClock = new TextClock(activity);
        // The inner factor caps the effective system font scale at 1.3. At a system scale of 2.0
        // the factor is 1.3 / 2.0 = 0.65, so 19.4 sp becomes 12.61 sp. Android then multiplies
        // that by 2.0 again, giving about 25.2, which is 1.3 × 19.4. At system scales up to 1.3
        // the factor stays 1.
        timeClock.setTextSize(fontScale * 19.4f * Math.min(1.0f, 1.3f / Math.max(1.0f, activity.getResources().getConfiguration().fontScale)));
        timeClock.setTextColor(textColor);
        timeClock.setMinHeight(dp(28));
        timeClock.setAllCaps(true);
        timeClock.setGravity(Gravity.CENTER_VERTICAL);
        timeClock.setFocusable(true);
        UiUtils.setRunnableClickListener(timeClock, new ActionRunnable(20, activity, null));

        dateClock = new TextClock(activity);
        timeClock.setAccessibilityDelegate(new AccessibilityLabelDelegate(0));
        // The skeleton lets the locale choose the order and punctuation of weekday, day and month.
        // It has no time fields, so the same pattern serves both 12- and 24-hour modes.
        String datePattern = DateFormat.getBestDateTimePattern(Locale.getDefault(), "EEEEdMMMM");
        dateClock.setFormat12Hour(datePattern);
        dateClock.setFormat24Hour(datePattern);
        float smallTextSize = 10.2f;
        dateClock.setTextSize(smallTextSize * fontScale);
        dateClock.setTextColor(hintColor);

        clockGroup.addView(timeClock);
        clockGroup.addView(dateClock);

        headerRow.addView(clockGroup, UiUtils.weightedLayoutParams());

        LinearLayout wRow = UiUtils.createVerticalLayout(activity);
        wRow.setGravity(Gravity.END);

        batteryIcon = new CheckBadgeView(activity);
        LinearLayout bCol = UiUtils.createVerticalLayout(activity);
        bCol.setGravity(Gravity.CENTER_HORIZONTAL);
        percentLabel = UiUtils.createTextView(activity, "", 10.2f, hintColor);
        chargingLabel = UiUtils.createTextView(activity, "", 10.2f, hintColor);
        bCol.addView(batteryIcon);
        bCol.addView(percentLabel);
        wRow.addView(bCol);

        percentLabel.setGravity(Gravity.CENTER_HORIZONTAL);
        chargingLabel.setGravity(Gravity.END);
        // The charging label starts hidden and is shown only when onBatteryChanged produces text
        // for it.
        chargingLabel.setVisibility(GONE);
        wRow.addView(chargingLabel);

        float secondaryTextSize = 12.0f;
        batteryStatusLabel = UiUtils.createTextView(activity, "", secondaryTextSize, hintColor);
        batteryStatusLabel.setSingleLine();
        // Ellipsizing at the start keeps the end of the status text readable when it is too long.
        batteryStatusLabel.setEllipsize(TextUtils.TruncateAt.START);
        batteryStatusLabel.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        batteryStatusLabel.setVisibility(GONE);

        actionLabel = UiUtils.createTextView(activity, UiUtils.getString(123), secondaryTextSize, hintColor);
        actionLabel.setSingleLine();
        actionLabel.setGravity(Gravity.CENTER_VERTICAL);
        actionLabel.setContentDescription(UiUtils.getString(123));
        actionLabel.setVisibility(GONE);
        UiUtils.addFocusHighlight(actionLabel);
        UiUtils.setRunnableClickListener(actionLabel, new ActionRunnable(12, activity, null));

        // 1 is the polite live region, so screen readers announce status changes without
        // interrupting.
        batteryStatusLabel.setAccessibilityLiveRegion(ACCESSIBILITY_LIVE_REGION_POLITE);

        batteryRow = wRow;
        headerRow.addView(batteryRow);
        headerColumn.addView(headerRow);

        yearLabel = UiUtils.createTextView(activity, "", secondaryTextSize, textColor);
        yearProgress = new ProgressBarView(activity);
        dayLabel = UiUtils.createTextView(activity, "", secondaryTextSize, textColor);
        dayProgress = new ProgressBarView(activity);
        yearLabel.setPadding(0, dp(16), 0, dp(6));
        dayLabel.setPadding(0, dp(16), 0, dp(6));
        headerColumn.addView(yearLabel);
        headerColumn.addView(yearProgress, new LinearLayout.LayoutParams(activity.getResources().getDimensionPixelSize(R.dimen.progress_width), activity.getResources().getDimensionPixelSize(R.dimen.progress_height)));
        headerColumn.addView(dayLabel);
        headerColumn.addView(dayProgress, new LinearLayout.LayoutParams(activity.getResources().getDimensionPixelSize(R.dimen.progress_width), activity.getResources().getDimensionPixelSize(R.dimen.progress_height)));

        addView(headerColumn, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));

        shortcutContainer = UiUtils.createVerticalLayout(activity);
        // Kept as a field because onMeasure rewrites its top and bottom margins to keep the list
        // clear of the header and the call button.
        scrollLayoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL);
        scrollView = new ScrollView(activity);
        scrollView.setVerticalScrollBarEnabled(false);
        scrollView.addView(shortcutContainer);
        addView(scrollView, scrollLayoutParams);

        LinearLayout hintLayout = UiUtils.createVerticalLayout(activity);
        hintLayout.setGravity(Gravity.END);
        hintView = new SpinnerView(activity);
        hintView.setContentDescription(UiUtils.getString(1));
        hintLayout.addView(hintView);
        TextView hintTitle = UiUtils.createTextView(activity, UiUtils.getString(1), 15, textColor);
        hintTitle.setPadding(0, dp(24), 0, dp(4));
        hintTitle.setTypeface(null, Typeface.BOLD);
        hintLayout.addView(hintTitle);
        TextView hintText = UiUtils.createTextView(activity, UiUtils.getString(2), 12, hintColor);
        hintText.setGravity(Gravity.END);
        hintTitle.setGravity(Gravity.END);
        hintLayout.addView(hintText);
        hintContainer = hintLayout;
        LayoutParams hintParams = new LayoutParams(dp(190), ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.BOTTOM);
        // Anchors the hint at the bottom end, high enough that onLayout can test it for overlap
        // with the centred shortcut list.
        hintParams.bottomMargin = dp(342);
        addView(hintContainer, hintParams);

        // Once the "hint" preference is true the container stays GONE, and onLayout then skips its
        // overlap handling entirely.
        if (prefs.getBoolean("hint", false))
            hintContainer.setVisibility(GONE);

        FrameLayout phoneBtn = new FrameLayout(activity);
        FrameLayout circle = new FrameLayout(activity);
        GradientDrawable circleShape = new GradientDrawable();
        circleShape.setShape(GradientDrawable.OVAL);
        circleShape.setColor(textColor);
        circle.setBackground(circleShape);
        phoneBtn.addView(circle, new FrameLayout.LayoutParams(dp(40), dp(40), Gravity.CENTER));
        phoneBtn.addView(UiUtils.createIcon(activity, 11, accentColor, 24), new FrameLayout.LayoutParams(dp(24), dp(24), Gravity.CENTER));
        UiUtils.addFocusHighlight(phoneBtn);
        UiUtils.addPressAnimation(phoneBtn, phoneBtn, 0.5f, 1.0f);
        phoneBtn.setContentDescription(UiUtils.getString(18));
        UiUtils.setClickListener(phoneBtn, new ClickDispatcher(activity, 1));
        callButton = phoneBtn;
        // bottomMargin is 64dp here. onBatteryChanged later switches it between 64dp and 28dp, and
        // onMeasure reads it.
        callButtonParams = new LayoutParams(dp(48), dp(48), Gravity.END | Gravity.BOTTOM);
        callButtonParams.bottomMargin = dp(64);
        // The negative margin pulls the 48dp touch target slightly past the padded edge, so the
        // visible 40dp circle lines up with the content edge.
        callButtonParams.rightMargin = -dp(4);
        addView(callButton, callButtonParams);
        callAnchor = callButton;
        clockColumn = headerColumn;

        FrameLayout camBtn = new FrameLayout(activity);
        camBtn.addView(UiUtils.createIcon(activity, R.drawable.ic_camera, textColor, 24), new FrameLayout.LayoutParams(dp(24), dp(24), Gravity.CENTER));
        UiUtils.addFocusHighlight(camBtn);
        UiUtils.addPressAnimation(camBtn, camBtn.getChildAt(0), 0.5f, 1.0f);
        camBtn.setContentDescription(UiUtils.getString(17));
        UiUtils.setRunnableClickListener(camBtn, new ActionRunnable(27, activity, null));

        LayoutParams cameraParams = new LayoutParams(dp(48), dp(48), Gravity.START | Gravity.BOTTOM);
        cameraParams.bottomMargin = dp(16);
        cameraParams.leftMargin = -dp(12);
        addView(camBtn, cameraParams);

        LayoutParams batteryLp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dp(48), Gravity.END | Gravity.BOTTOM);
        // The battery status label and the action label use the same 16dp bottom and 64dp start
        // offsets, so they sit on one line at opposite sides.
        batteryLp.bottomMargin = dp(16);
        batteryLp.leftMargin = dp(64);
        addView(batteryStatusLabel, batteryLp);

        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dp(48), Gravity.START | Gravity.BOTTOM);
        lp.bottomMargin = batteryLp.bottomMargin;
        lp.leftMargin = batteryLp.leftMargin;
        addView(actionLabel, lp);

        setPadding(sidePadding, 0, sidePadding, 0);
        setAccessibilityDelegate(new RowAccessibilityDelegate(activity, 1));
        // The padding is 32dp plus a UiUtils value on each of three sides, and the bottom is
        // insetBottom alone. This call replaces the earlier setPadding, and onMeasure reads the
        // resulting top and bottom padding.
        setPadding(dp(32) + insetLeft, dp(32) + insetTop, dp(32) + insetRight, insetBottom);
        // Runs last, after every view it toggles has been created.
        applyVisibilityPrefs();
    }

    /**
     * Each home element follows its own preference, and every preference defaults to visible.
     */
    public final void applyVisibilityPrefs() {
        timeClock.setVisibility(prefs.getBoolean("h_time", true) ? VISIBLE : GONE);
        dateClock.setVisibility(prefs.getBoolean("h_date", true) ? VISIBLE : GONE);
        batteryRow.setVisibility(prefs.getBoolean("h_batt", true) ? VISIBLE : GONE);
        // Hiding the battery row also hides the bottom status label. onBatteryChanged checks the
        // same "h_batt" preference, so the label stays hidden when a later battery event arrives.
        if (!prefs.getBoolean("h_batt", true)) {
            batteryStatusLabel.setVisibility(GONE);
        }
        callButton.setVisibility(prefs.getBoolean("h_call", true) ? VISIBLE : GONE);
        boolean y = prefs.getBoolean("h_year", true);
        boolean d = prefs.getBoolean("h_day", true);
        yearLabel.setVisibility(y ? VISIBLE : GONE);
        yearProgress.setVisibility(y ? VISIBLE : GONE);
        dayLabel.setVisibility(d ? VISIBLE : GONE);
        dayProgress.setVisibility(d ? VISIBLE : GONE);
    }

    public final void onBatteryChanged(Intent intent) {
        // Converts the raw level to a percentage. For example, level 37 on scale 50 gives 3700 /
        // 50 = 74. The Math.max guard turns a scale of 0 into 1, so the division cannot fail.
        int percent = (intent.getIntExtra("level", 0) * 100) / Math.max(1, intent.getIntExtra("scale", 100));
        int status = intent.getIntExtra("status", 0);
        int plugged = intent.getIntExtra("plugged", 0);
        // Charging is judged by the plug state, not by the status field, so a full but plugged
        // battery still counts as charging.
        boolean isCharging = plugged != 0;
        boolean isFull = status == BatteryManager.BATTERY_STATUS_FULL;

        // Resetting on unplug makes the next charging event read the current again instead of
        // reusing a stale speed.
        if (!isCharging) cachedSpeedKey = 0;

        CheckBadgeView icon = batteryIcon;
        int clamped = Math.max(0, Math.min(100, percent));
        // The icon is rewritten only when its level or charging state changes, or on the first
        // call, when it has no content description yet.
        if (clamped != icon.progress || isCharging != icon.showCheck || icon.getContentDescription() == null) {
            icon.progress = clamped;
            icon.showCheck = isCharging;
            // The low-battery flag is set only while discharging at 15% or less, which matches the
            // threshold used for string key 11 below.
            icon.showWarning = !isCharging && clamped <= 15;
            icon.setContentDescription(icon.progress + "%");
            icon.invalidate();
        }

        String percentStr = percent + "%";
        if (!percentStr.contentEquals(percentLabel.getText())) {
            percentLabel.setText(percentStr);
        }

        int reason = 0;
        if (isCharging) {
            if (!isFull) {
                if (plugged == BatteryManager.BATTERY_PLUGGED_WIRELESS) {
                    // Wireless charging gets its own key (9) and skips the current read.
                    reason = 9;
                } else {
                    long now = SystemClock.elapsedRealtime();
                    // The charging current is re-read at most once a minute
                    if (now - lastCheckTime >= 60000 || cachedSpeedKey == 0) {
                        lastCheckTime = now;
                        long currentMa = 0;
                        try {
                            BatteryManager bm = (BatteryManager) activity.getSystemService(Context.BATTERY_SERVICE);
                            // CURRENT_NOW is reported in microamperes, so dividing by 1000 gives
                            // milliamperes, and abs ignores the sign convention. If the property
                            // read throws, the value stays 0.
                            currentMa = Math.abs(bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW)) / 1000;
                        } catch (Exception ignored) {
                        }
                        // Maps the current to a speed key: below 500 gives 5, 500 to 1499 gives 6,
                        // 1500 to 2999 gives 7, and 3000 or more gives 8. For example, 1,200,000
                        // µA becomes 1200 and then key 6.
                        int level = 5;
                        if (currentMa >= 500) {
                            if (currentMa < 1500) level = 6;
                            else if (currentMa < 3000) level = 7;
                            else level = 8;
                        }
                        cachedSpeedKey = level;
                        reason = level;
                    } else {
                        reason = cachedSpeedKey;
                    }
                }
            }
            // If isFull, reason remains 0, but we'll use 10 below
        } else {
            // When discharging, only a level of 15% or less produces a key (11). Otherwise reason
            // stays 0 and no text is shown.
            if (percent <= 15) reason = 11;
        }

        String text = "";
        // Only discharging states fill the small label under the icon. While charging, the speed
        // text goes to the bottom status label instead.
        if (!isCharging && reason != 0) {
            text = UiUtils.getString(reason);
        }
        if (!text.contentEquals(chargingLabel.getText())) {
            chargingLabel.setText(text);
        }
        chargingLabel.setVisibility(text.isEmpty() ? GONE : VISIBLE);

        String statusText;
        if (isCharging) {
            // A full battery shows key 10 in place of a speed key, giving text such as "100% • "
            // followed by that string.
            int statusKey = isFull ? 10 : reason;
            statusText = percentStr + " \u2022 " + UiUtils.getString(statusKey);
        } else {
            statusText = "";
        }
        if (!statusText.contentEquals(batteryStatusLabel.getText()))
            batteryStatusLabel.setText(statusText);
        boolean showStatus = isCharging && prefs.getBoolean("h_batt", true);
        batteryStatusLabel.setVisibility(showStatus ? VISIBLE : GONE);

        // The call button moves up to 64dp while the status label occupies the bottom row. The
        // layout pass runs only when the margin actually changes.
        int bottomMargin = dp(showStatus ? 64 : 28);
        if (callButtonParams.bottomMargin != bottomMargin) {
            callButtonParams.bottomMargin = bottomMargin;
            callButton.setLayoutParams(callButtonParams);
        }
    }

    public final void updateGestureExclusion() {
        if (Build.VERSION.SDK_INT >= 29) {
            // Needs API 29 or later. Returns an empty list while a dialog, a stacked page or an
            // open home layout is showing, so system back gestures work there; otherwise applies
            // the edge strip computed in onLayout.
            setSystemGestureExclusionRects(activity.dialog != null || !activity.pageStack.isEmpty() || (activity.homeLayout != null && activity.homeLayout.open) ? Collections.emptyList() : gestureExclusionRects);
        }
    }

    public final void updateDateProgress() {
        Calendar calendar = Calendar.getInstance();
        int minutesFromMidnight = calendar.get(Calendar.HOUR_OF_DAY) * 60;
        int totalMinutes = calendar.get(Calendar.MINUTE) + minutesFromMidnight;
        // The fraction of the day in whole minutes. For example, 18:00 gives 1080 / 1440 = 0.75.
        float dayProgress = totalMinutes / 1440f;
        // Adds the day fraction to the completed days, then divides by the length of the year. On
        // 1 February at 18:00 in a 365-day year this gives (32 − 1 + 0.75) / 365 ≈ 0.087.
        float yearProgress = (calendar.get(Calendar.DAY_OF_YEAR) - 1 + dayProgress) / calendar.getActualMaximum(Calendar.DAY_OF_YEAR);
        // The int cast truncates, so 0.087 shows as 8 and the label reaches 100 only at the exact
        // end of the period.
        String year = UiUtils.fmt(3, (int) (yearProgress * 100));
        String day = UiUtils.fmt(4, (int) (dayProgress * 100));
        // Labels are only updated when their text changes, which avoids needless relayouts. The
        // progress bars are set on every call.
        if (!year.contentEquals(yearLabel.getText())) {
            yearLabel.setText(year);
        }
        if (!day.contentEquals(dayLabel.getText())) {
            dayLabel.setText(day);
        }
        this.yearProgress.setProgress(yearProgress);
        this.dayProgress.setProgress(dayProgress);
    }

    public final void rebuildShortcuts() {
        LinearLayout container = shortcutContainer;
        container.removeAllViews();
        HashSet<String> selectedPkgs = UiUtils.getStringSet("home");
        // With no selected keys, the list stays empty after clearing, and onMeasure then drops the
        // scroll view margins.
        if (selectedPkgs.isEmpty()) return;
        MainActivity activity = this.activity;
        List<AppEntry> apps = IconPackManager.getVisibleApps(activity);
        int n = apps.size();
        // Rows follow the order returned by getVisibleApps, not the order of the saved set. Keys
        // with no visible app are skipped.
        for (int i = 0; i < n; i++) {
            AppEntry info = apps.get(i);
            if (selectedPkgs.contains(info.key)) {
                TextView tv = UiUtils.createTextView(activity, info.label, 20, textColor);
                tv.setPadding(0, dp(10), dp(24), dp(10));
                // One listener handles both tap and long press for the entry, and the tag lets
                // other code recover the entry from the row.
                EntryClickListener clickListener = new EntryClickListener(activity, info);
                tv.setOnClickListener(clickListener);
                tv.setOnLongClickListener(clickListener);
                tv.setTag(info);

                tv.setMinHeight(dp(48));
                UiUtils.makeTextClickable(tv);
                tv.setAccessibilityDelegate(new RowAccessibilityDelegate(activity, 0));
                container.addView(tv);
            }
        }
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // The hint is hidden while the shortcut list overlaps it
        Rect r = new Rect(scrollView.getLeft(), scrollView.getTop(), scrollView.getRight(), scrollView.getBottom());
        View v = hintContainer;
        if (v.getVisibility() != GONE) {
            // Intersection is tested only when the list has rows. r.intersect overwrites r, which
            // is not used again.
            boolean covered = shortcutContainer.getChildCount() > 0 && r.intersect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
            if (covered != (v.getVisibility() == INVISIBLE)) {
                // INVISIBLE keeps the hint's bounds in the layout, so later passes can still test
                // for overlap and bring it back once the list no longer covers it.
                v.setVisibility(covered ? INVISIBLE : VISIBLE);
                SpinnerView spinner = hintView;
                if (covered) {
                    spinner.stop();
                } else if (active && !prefs.getBoolean("hint", false)) {
                    spinner.start();
                }
            }
        }

        if (Build.VERSION.SDK_INT >= 29) {
            // Strip along the right edge, starting just below the middle
            int height = bottom - top;
            int stripTop = Math.round(height * 0.55f);
            gestureExclusionRects.clear();
            // The rectangle is in view coordinates. It is 48dp wide at the right edge, starts at
            // 55% of the height and runs at most 200dp, clamped to the view's height. With a
            // height of 2000px, the top is 1100 and the bottom is min(2000, 1100 + dp(200)).
            gestureExclusionRects.add(new Rect(right - left - dp(48), stripTop, right - left, Math.min(height, stripTop + dp(200))));
            updateGestureExclusion();
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        LinearLayout container = shortcutContainer;
        int top = 0;
        int bottom = 0;

        // Keep the centred shortcut list clear of the header and the call button
        if (container.getChildCount() > 0) {
            int height = getMeasuredHeight();
            int listHeight = container.getMeasuredHeight();
            int gap = dp(8);
            int padTop = getPaddingTop();
            int padBottom = getPaddingBottom();
            int clockBottom = padTop + clockColumn.getMeasuredHeight();
            int innerBottom = height - padBottom;
            int callTop = innerBottom - callButtonParams.bottomMargin - callAnchor.getMeasuredHeight();

            // The list's top if it were simply centred within the padded height.
            int containerTop = padTop + (height - padTop - padBottom - listHeight) / 2;
            // Margins are added, and the list moved to the top, only when that centred position
            // comes within 8dp of the header's bottom or the call button's top. Otherwise top and
            // bottom stay 0 and the list stays centred.
            if (containerTop < clockBottom + gap || containerTop + listHeight > callTop - gap) {
                top = (clockBottom - padTop) + gap;
                bottom = (innerBottom - callTop) + gap;
            }
        }

        // A second measure pass runs only when the margins change, so the scroll view is measured
        // with its new limits without re-measuring on every call.
        if (scrollLayoutParams.topMargin != top || scrollLayoutParams.bottomMargin != bottom) {
            scrollLayoutParams.topMargin = top;
            scrollLayoutParams.bottomMargin = bottom;
            scrollLayoutParams.gravity = Gravity.START | (top != 0 ? Gravity.TOP : Gravity.CENTER_VERTICAL);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
