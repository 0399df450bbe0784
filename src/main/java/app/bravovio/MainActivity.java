/*
 * Runs the home screen. onCreate builds the whole view tree in setupUi, or shows a fallback crash
 * screen with homePage left null, which makes most later callbacks return early. Pages slide in
 * and out over the home layout through pushPage and popPage. pageStack holds them in order, so
 * back handling, gesture exclusion and resets all act on its top. Lifecycle callbacks keep the app
 * list fresh by setting IconPackManager.appListStale from profile and package-change checks, then
 * reloading on start. Static fields carry the package sequence, the profile count and a pending
 * page request across activity recreation.
 */
package app.bravovio;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ChangedPackages;
import android.content.pm.LauncherApps;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.UserManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;

import unnamed.WindowInsetsListener;
import unnamed.ActionRunnable;
import unnamed.AppEntry;
import unnamed.EditorActionListener;
import unnamed.BottomSheet;
import unnamed.OptionSheet;
import unnamed.CrashReporter;
import unnamed.SlidePanelLayout;
import unnamed.UiUtils;
import unnamed.CompatHelper;
import unnamed.SwipeBackLayout;
import unnamed.AlphabetIndexView;
import unnamed.HomeScreenView;
import unnamed.AppSearchLayout;
import unnamed.WindowUtils;
import unnamed.MainSettingsPage;
import unnamed.LockSettingsPage;
import unnamed.AnimationHelper;
import unnamed.TaskRunnable;
import unnamed.BackgroundTask;
import unnamed.BackCallbackHelper;
import unnamed.BackInvokedCallback;
import unnamed.IconPackPage;
import unnamed.IconPackManager;
import unnamed.IdleRefreshHandler;
import unnamed.RenameTask;
import unnamed.AppChangeCallback;
import unnamed.HomeOrResetListener;
import unnamed.RecordAndRefreshTask;

public class MainActivity extends Activity {

    public SlidePanelLayout homeLayout;
    public HomeScreenView homePage;
    public AppSearchLayout listPage;
    public FrameLayout rootLayout;

    /**
     * True only between onResume and onPause; onNewIntent ignores home intents while it is false.
     */
    public boolean resumed;
    /**
     * Stays false until the first onResume, so setupUi's own updateSystemBars call is not repeated
     * on that first resume.
     */
    public boolean wasResumed;
    /**
     * Pages, oldest first; the last element is the visible top page.
     */
    public final ArrayList<SwipeBackLayout> pageStack = new ArrayList<>();
    /**
     * Action waiting for a result from request code 8.
     */
    public ActionRunnable pendingResult;
    public BottomSheet dialog;
    /**
     * Zero until setupUi computes it; onConfigurationChanged treats zero as no UI built yet.
     */
    public long configHash;
    public AppChangeCallback launcherCallback;
    /**
     * Static so the value survives recreate(); -1 means not yet recorded in this process, which
     * keeps the first onStart from marking the list stale.
     */
    public static int packageSequence = -1;
    public static int userCount = -1;
    /**
     * Survives recreate(): non-null makes setupUi reopen the settings page, and "theme" also
     * pushes IconPackPage; it is cleared once used.
     */
    public static String pendingAction;

    /**
     * Folds the fields that force a rebuild into one number. Example: 420 dpi, font scale 1.0 and
     * smallest width and width of 411dp give 13020 + 10000300 + 2877 + 0 = 10016197. Font scale is
     * rounded to hundredths first, so tiny float differences do not count as a change.
     */
    public static long configHash(Configuration c) {
        return c.densityDpi * 31L
                + Math.round(c.fontScale * 100) * 100003L
                + c.smallestScreenWidthDp * 7L
                + (c.screenWidthDp >= 600 ? 1 : 0);
    }

    /**
     * Shows five actions. The third entry's label depends on whether app.key is in the "home"
     * string set, and the same flag is passed to RecordAndRefreshTask.
     */
    public final void showAppMenu(AppEntry app) {
        boolean inHome = UiUtils.getStringSet("home").contains(app.key);
        BottomSheet.show(this, app.label,
                new CharSequence[] {UiUtils.getString(29), UiUtils.getString(30),
                        UiUtils.getString(inHome ? 32 : 31), UiUtils.getString(33),
                        UiUtils.getString(34)},
                new Runnable[] {new ActionRunnable(16, this, app),
                        new ActionRunnable(17, this, app),
                        new RecordAndRefreshTask(this, app, inHome),
                        new ActionRunnable(18, this, app),
                        new BackgroundTask(4, this, app)});
    }

    public final void refreshList() {
        if (listPage != null) listPage.loadApps();
    }

    /**
     * Back closes the innermost layer first: a dialog, then the top page, then the open panel.
     * With nothing open, or on the fallback screen, it does nothing.
     */
    public final void handleBack() {
        if (homePage == null) return;
        if (dialog != null) { dialog.dismiss(true); return; }
        if (!pageStack.isEmpty()) { popPage(true); return; }
        if (homeLayout.open) homeLayout.setPanelOpen(false, true);
    }

    public final void setupUi() {
        // Before API 28, enables AdminReceiver unless a boolean resource says otherwise;
        // DONT_KILL_APP keeps the running process alive through the change.
        if (Build.VERSION.SDK_INT < 28 && !getResources().getBoolean(R.bool.needs_admin_target)) {
            getPackageManager().setComponentEnabledSetting(
                    new ComponentName(this, AdminReceiver.class),
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                    PackageManager.DONT_KILL_APP);
        }

        int theme = UiUtils.prefs.getInt("theme", -1);
        // With no "theme" saved, the older "mode" key picks scheme 1 when it is 1, else scheme 0.
        if (theme < 0) theme = UiUtils.prefs.getInt("mode", 0) == 1 ? 1 : 0;
        // Each scheme is seven ints and six schemes fill 42 slots, so only 0 to 5 pass. Theme 5
        // gives 6 * 7 = 42 and slices 35 to 42, while theme 6 gives 49 and falls back to 0.
        int schemeIndex = theme >= 0 && (theme + 1) * 7 <= 42 ? theme : 0;
        int[] scheme = Arrays.copyOfRange(UiUtils.colorSchemes, schemeIndex * 7, (schemeIndex + 1) * 7);
        UiUtils.accentColor = scheme[0];
        UiUtils.surfaceColor = scheme[1];
        UiUtils.textColor = scheme[4];
        // Relative luminance of the accent colour by the sRGB/WCAG formula: channels are
        // linearised, then weighted 0.2126/0.7152/0.0722. Black gives 0 and dark mode, white gives
        // 1 and light mode; the cut is 0.4.
        float[] lum = {
                (UiUtils.accentColor >> 16 & 0xFF) / 255f,
                (UiUtils.accentColor >> 8 & 0xFF) / 255f,
                (UiUtils.accentColor & 0xFF) / 255f};
        for (int ch = 0; ch < 3; ++ch) {
            float v = lum[ch];
            lum[ch] = v <= 0.03928f ? v / 12.92f : (float) Math.pow((v + 0.055f) / 1.055f, 2.4);
        }
        UiUtils.darkMode = lum[0] * 0.2126f + lum[1] * 0.7152f + lum[2] * 0.0722f < 0.4f;
        // Slots 2, 3 and 5 may be zero, which means the colour is derived by blending accent and
        // text colour at the given fraction.
        UiUtils.rippleColor = scheme[2] != 0 ? scheme[2]
                : UiUtils.blendColors(UiUtils.accentColor, UiUtils.textColor, 0.14f);
        UiUtils.secondaryColor = scheme[3] != 0 ? scheme[3]
                : UiUtils.blendColors(UiUtils.accentColor, UiUtils.textColor, 0.22f);
        UiUtils.hintColor = scheme[5] != 0 ? scheme[5]
                : UiUtils.blendColors(UiUtils.textColor, UiUtils.accentColor, 0.22f);
        UiUtils.appContext = getApplicationContext();
        UiUtils.density = getResources().getDisplayMetrics().density;
        UiUtils.fontScale = UiUtils.getTextScalePercent() / 100f;
        // Recorded here so later configuration changes can be compared; until this runs,
        // onConfigurationChanged does nothing.
        configHash = configHash(getResources().getConfiguration());

        rootLayout = new FrameLayout(this);
        // The window background uses the accent colour, so any area the views leave uncovered
        // matches the theme.
        getWindow().setBackgroundDrawable(new ColorDrawable(UiUtils.accentColor));
        setContentView(rootLayout);
        updateSystemBars();
        rootLayout.setOnApplyWindowInsetsListener(new WindowInsetsListener(this, 1));

        homeLayout = new SlidePanelLayout(this);
        homePage = new HomeScreenView(this);
        homeLayout.contentView = homePage;
        // The home view and the slide layout fill the root.
        homeLayout.addView(homePage, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        rootLayout.addView(homeLayout, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

        // On API 33+ back is routed through the dispatcher callback; older versions reach
        // handleBack through onBackPressed.
        if (Build.VERSION.SDK_INT >= 33) {
            BackCallbackHelper.register(getOnBackInvokedDispatcher(), new BackInvokedCallback(this));
        }

        // A settings request carried over from recreate() takes priority over first-run setup.
        if (pendingAction != null) {
            pushPage(new MainSettingsPage(this));
            if (pendingAction.equals("theme")) pushPage(new IconPackPage(this));
            pendingAction = null;
        } else if (!UiUtils.prefs.getBoolean("setup", false)) {
            // The flag is written before the page is pushed, so the lock settings page opens only
            // on the first launch, even if the user backs out of it.
            UiUtils.putBoolean("setup", true);
            pushPage(new LockSettingsPage(this));
        }

        // One task runs once the main queue goes idle and another after 5 seconds, keeping both
        // out of the startup path.
        Looper.myQueue().addIdleHandler(new IdleRefreshHandler(this));
        rootLayout.postDelayed(new ActionRunnable(32, this, null), 5000);
    }

    /**
     * Bars are made transparent so content draws behind them, and light bar icons are requested
     * only when the theme is not dark. The status bar is hidden unless the "status_bar" pref is
     * set.
     */
    public final void updateSystemBars() {
        Window window = getWindow();
        boolean dark = UiUtils.darkMode;
        window.setStatusBarColor(Color.TRANSPARENT);
        window.setNavigationBarColor(Color.TRANSPARENT);
        if (Build.VERSION.SDK_INT >= 29) CompatHelper.disableNavBarContrastEnforced(window);
        if (Build.VERSION.SDK_INT >= 30) {
            WindowUtils.drawEdgeToEdge(window);
            WindowInsetsController controller = window.getInsetsController();
            WindowUtils.setBarsAppearance(controller, dark ? 0 : WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
                    | WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS);
            if (UiUtils.prefs.getBoolean("status_bar", false)) {
                controller.show(WindowInsets.Type.statusBars());
            } else {
                WindowUtils.setTransientBehavior(controller);
                controller.hide(WindowInsets.Type.statusBars());
            }
        } else {
            // Older releases use the deprecated visibility flags; the light icon flags exist from
            // API 23 for the status bar and from API 26 for the navigation bar.
            int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            if (!dark && Build.VERSION.SDK_INT >= 23) flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            if (!dark && Build.VERSION.SDK_INT >= 26) flags |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
            if (!UiUtils.prefs.getBoolean("status_bar", false))
                flags |= View.SYSTEM_UI_FLAG_FULLSCREEN;
            window.getDecorView().setSystemUiVisibility(flags);
        }
    }

    public final void updateGestureExclusion() {
        if (homePage != null) homePage.updateGestureExclusion();
        if (homeLayout != null && homeLayout.searchPanel != null) {
            AlphabetIndexView indexView = homeLayout.searchPanel.indexView;
            // System gesture exclusion rects are only available from API 29.
            if (Build.VERSION.SDK_INT >= 29) {
                MainActivity activity = indexView.owner.activity;
                // The index only keeps its exclusion while no page or dialog covers it
                indexView.setSystemGestureExclusionRects(activity.dialog == null && activity.pageStack.isEmpty()
                        ? indexView.exclusionRects : Collections.EMPTY_LIST);
            }
        }
    }

    /**
     * Records the launch if recent tracking is on, then starts the app, animating from the anchor
     * view when it is on screen.
     */
    public final void launchApp(AppEntry app, View anchor) {
        String key = app.key;
        if (UiUtils.prefs.getBoolean("recent", false)) {
            // recent_log holds up to 12 newline-separated key@millis entries, newest first. The
            // new entry goes first, older entries for the same key are dropped, and the rest are
            // copied until 12 are kept. Example: a log of a@1, b@2 becomes b@now, a@1 when b is
            // launched.
            String now = key + "@" + System.currentTimeMillis();
            StringBuilder sb = new StringBuilder(now);
            String existing = UiUtils.prefs.getString("recent_log", null);
            if (existing != null) {
                int count = 1;
                for (String line : existing.split("\n")) {
                    if (line.isEmpty()) continue;
                    // The key is everything before the last '@', so keys that contain '@' still
                    // match; a line without '@' yields an empty key and is kept.
                    if (line.substring(0, Math.max(0, line.lastIndexOf('@'))).equals(key)) continue;
                    // count starts at 1 for the new entry, so at most 11 older lines are copied.
                    if (count >= 12) break;
                    sb.append('\n').append(line);
                    count++;
                }
            }
            UiUtils.putOrRemoveString("recent_log", sb.toString());
        }
        UiUtils.performHapticFeedback(rootLayout);

        Bundle opts = null;
        Intent intent = new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER)
                .setComponent(app.component)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        Rect bounds = null;
        // Source bounds and the clip-reveal animation need the anchor's on-screen rectangle, so a
        // null or detached anchor launches without them. The reveal is also skipped when
        // animations are off.
        if (anchor != null && anchor.isAttachedToWindow()) {
            int[] pos = new int[2];
            anchor.getLocationOnScreen(pos);
            bounds = new Rect(pos[0], pos[1], pos[0] + anchor.getWidth(), pos[1] + anchor.getHeight());
            intent.setSourceBounds(bounds);
            if (UiUtils.scaleIfAnimationsEnabled(1) > 0) {
                opts = AnimationHelper.makeClipReveal(anchor,
                        anchor.getWidth() / 2, anchor.getPaddingTop()).toBundle();
            }
        }
        try {
            // Apps with a user handle start through LauncherApps with that user; the rest use the
            // plain intent.
            if (app.user != null)
                ((LauncherApps) getSystemService(LAUNCHER_APPS_SERVICE))
                        .startMainActivity(app.component, app.user, bounds, opts);
            else startActivity(intent, opts);
            // After a launch, an open panel is reset: the keyboard is hidden and the search text
            // cleared.
            if (homeLayout.open) {
                homeLayout.hideKeyboard();
                if (listPage != null) {
                    listPage.searchInput.setText("");
                    listPage.searchInput.clearFocus();
                }
            }
        } catch (Exception e) {
            IconPackManager.appListStale = true;
            refreshAppList();
        }
    }

    /**
     * Needs a non-empty stack. The page leaves pageStack before its exit animation, so other code
     * already sees the page below it as the top.
     */
    public final void popPage(boolean animate) {
        SwipeBackLayout page = pageStack.remove(pageStack.size() - 1);
        page.onPopped();
        // Runs after removal so the index view gets its exclusion back once the stack is empty.
        updateGestureExclusion();
        if (!pageStack.isEmpty()) pageStack.get(pageStack.size() - 1).refresh();
        // Animates only when animations are on and the page is attached. The page fades while
        // sliding 24dp toward the end side (right in LTR, left in RTL) over a scaled 160 ms, and
        // the end action receives the page; otherwise the page is removed at once.
        if (animate && UiUtils.scaleIfAnimationsEnabled(1) != 0 && page.isAttachedToWindow()) {
            page.animate().cancel();
            page.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            page.animate().alpha(0)
                    .translationX(page.getTranslationX()
                            + (UiUtils.isRtl() ? -UiUtils.dp(24) : UiUtils.dp(24)))
                    .setDuration(UiUtils.scaleIfAnimationsEnabled(160))
                    .setInterpolator(new AccelerateInterpolator())
                    .withEndAction(new ActionRunnable(30, this, page));
        } else {
            rootLayout.removeView(page);
        }
    }

    /**
     * Adds the page on top of both the view tree and the stack, then fades it in from 24dp toward
     * the end side over a scaled 200 ms. The hardware layer is only for the animation, and the end
     * action receives the page.
     */
    public final void pushPage(SwipeBackLayout page) {
        pageStack.add(page);
        rootLayout.addView(page, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        updateGestureExclusion();
        // The "b_act" pref adds one extra button to every pushed page.
        if (UiUtils.prefs.getBoolean("b_act", false))
            page.addButtons(new int[] {39}, new Runnable[] {new ActionRunnable(19, page.activity, null)});
        page.setAlpha(0);
        page.setTranslationX(UiUtils.isRtl() ? -UiUtils.dp(24) : UiUtils.dp(24));
        page.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        page.animate().alpha(1).translationX(0)
                .setDuration(UiUtils.scaleIfAnimationsEnabled(200))
                .setInterpolator(new DecelerateInterpolator())
                .withEndAction(new ActionRunnable(31, this, page));
        homeLayout.hideKeyboard();
    }

    /**
     * Does nothing on the fallback screen; otherwise the reload runs on IconPackManager's loader
     * executor.
     */
    public final void refreshAppList() {
        if (homePage == null) return;
        TaskRunnable task = new TaskRunnable(this, 2);
        IconPackManager.loadExecutor.execute(new BackgroundTask(0, this, task));
    }

    public final void showRenameDialog(AppEntry app, TaskRunnable onDone) {
        EditText input = new EditText(this);
        input.setSingleLine();
        input.setHint(UiUtils.getString(36));
        input.setTextColor(UiUtils.textColor);
        input.setHintTextColor(UiUtils.hintColor);
        // The field starts empty when the label equals app.defaultLabel, so the hint shows; otherwise it
        // holds the current label.
        input.setText(app.label.equals(app.defaultLabel) ? "" : app.label);
        input.setPadding(UiUtils.dp(24), UiUtils.dp(8), UiUtils.dp(24), UiUtils.dp(8));
        input.setImeOptions(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
        RenameTask apply = new RenameTask(this, input, app, onDone);
        BottomSheet sheet = new BottomSheet(this);
        sheet.addTitle(UiUtils.getString(35));
        sheet.sheetContent.addView(input);
        // The first button has no action. The second applies the rename, and so does the Done key
        // through the editor listener.
        sheet.addButtons(new CharSequence[] {UiUtils.getString(38), UiUtils.getString(37)},
                new Runnable[] {null, apply});
        input.setOnEditorActionListener(new EditorActionListener(sheet, apply, 1));
        sheet.present();
        input.requestFocus();
        // Focus is requested at once, and a task on the input follows 300 ms later.
        input.postDelayed(new BackgroundTask(3, this, input), 300);
    }

    @Override public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // pendingResult runs only on RESULT_OK but is cleared for any outcome of request 8, so a
        // cancelled request cannot fire later.
        if (requestCode == 8 && resultCode == RESULT_OK && pendingResult != null) pendingResult.run();
        if (requestCode == 8) pendingResult = null;
    }

    @Override public final void onBackPressed() { handleBack(); }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Zero means setupUi never computed the hash, for example on the fallback screen, so
        // nothing is rebuilt.
        if (configHash == 0) return;
        long hash = configHash(newConfig);
        // A changed hash recreates the activity, and an open page stack sets pendingAction so the
        // new instance reopens settings. An equal hash only re-applies insets.
        if (hash != configHash) {
            configHash = hash;
            if (!pageStack.isEmpty()) pendingAction = "settings";
            recreate();
        } else if (rootLayout != null) {
            rootLayout.requestApplyInsets();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shared preferences and the crash handler are static, so each is set up once per process;
        // the new handler chains to the previous default.
        if (UiUtils.prefs == null)
            UiUtils.prefs = getApplicationContext().getSharedPreferences("s", 0);
        if (!UiUtils.crashHandlerInstalled) {
            UiUtils.crashHandlerInstalled = true;
            Thread.UncaughtExceptionHandler prev = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(new CrashReporter(prev));
        }
        try {
            long now = System.currentTimeMillis();
            // Crash-loop guard: when crash_n is at least 2 and the last crash_t is under a minute
            // old, setupUi is skipped and the fallback screen is shown.
            if (now - UiUtils.prefs.getLong("crash_t", 0) < 60_000
                    && UiUtils.prefs.getInt("crash_n", 0) >= 2)
                throw new IllegalStateException("crash loop");
            setupUi();
        } catch (Throwable t) {
            UiUtils.logCrash(t);
            // A null homePage marks the fallback state; callbacks that need the UI check it and
            // return.
            homePage = null;
            float pad = getResources().getDisplayMetrics().density * 16f;
            LinearLayout fallback = new LinearLayout(this);
            fallback.setOrientation(LinearLayout.VERTICAL);
            fallback.setGravity(Gravity.CENTER);
            fallback.setPadding(Math.round(pad), Math.round(pad), Math.round(pad), Math.round(pad));
            fallback.setBackgroundColor(0xFF202020);
            TextView msg = new TextView(this);
            msg.setText(UiUtils.getString(24));
            msg.setTextColor(0xFFFFFFFF);
            msg.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            fallback.addView(msg);
            // The saved stack text from crash_s is shown in small print when present.
            String stack = UiUtils.prefs.getString("crash_s", null);
            if (stack != null) {
                TextView info = new TextView(this);
                info.setText(stack);
                info.setTextColor(0xFFBBBBBB);
                info.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                fallback.addView(info);
            }
            String[] labels = {UiUtils.getString(25), UiUtils.getString(26)};
            for (int i = 0; i < labels.length; ++i) {
                android.widget.Button btn = new android.widget.Button(this);
                btn.setText(labels[i]);
                btn.setMinHeight(Math.round(48 * getResources().getDisplayMetrics().density));
                btn.setStateListAnimator(null);
                // Each button passes its index i to the listener, which tells the two actions
                // apart.
                UiUtils.setClickListener(btn, new HomeOrResetListener(this, i, 0));
                fallback.addView(btn);
            }
            setContentView(fallback);
        }
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Resets only while the activity is already in front. A MAIN or reset-flagged intent then
        // pops every page and closes the panel, both without animation.
        if (homePage == null || !resumed) return;
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED) != 0
            || Intent.ACTION_MAIN.equals(intent.getAction())) {
            while (!pageStack.isEmpty()) popPage(false);
            if (homeLayout.open) homeLayout.setPanelOpen(false, false);
        }
    }

    @Override public final void onPause() { resumed = false; super.onPause(); }

    @Override
    public final void onResume() {
        super.onResume();
        // The first resume follows setupUi, which already applied the bars; later resumes re-apply
        // them.
        if (rootLayout != null && wasResumed) updateSystemBars();
        wasResumed = true;
        resumed = true;
        // The action label is shown only while this app is not the default home.
        if (homePage != null) homePage.actionLabel.setVisibility(
                UiUtils.isDefaultHome(homePage.activity) ? View.GONE : View.VISIBLE);
        if (homePage != null && !pageStack.isEmpty())
            pageStack.get(pageStack.size() - 1).refresh();
    }

    @Override
    public final void onStart() {
        super.onStart();
        if (homePage == null) return;
        // The callback is created once and reused, so onStop unregisters the same object.
        if (launcherCallback == null) launcherCallback = new AppChangeCallback(this);
        ((LauncherApps) getSystemService(LAUNCHER_APPS_SERVICE)).registerCallback(launcherCallback);

        int users = ((UserManager) getSystemService(USER_SERVICE)).getUserProfiles().size();
        // A profile count that changed since the last start marks the list stale; the first start
        // only records the count.
        if (userCount >= 0 && users != userCount) IconPackManager.appListStale = true;
        userCount = users;
        if (Build.VERSION.SDK_INT >= 26) {
            try {
                ChangedPackages changes = getPackageManager()
                        .getChangedPackages(packageSequence < 0 ? 0 : packageSequence);
                if (changes != null && packageSequence >= 0) IconPackManager.appListStale = true;
                packageSequence = changes != null ? changes.getSequenceNumber()
                        : (packageSequence < 0 ? 0 : packageSequence);
            } catch (RuntimeException ignored) {
                IconPackManager.appListStale = true;
            }
        }
        // Reloads only if an earlier list exists; without one, the first load builds it.
        if (IconPackManager.appListStale && IconPackManager.cachedApps != null) refreshAppList();
        // An open panel whose apps were dropped, for example by onTrimMemory, is reloaded here.
        if (listPage != null && !listPage.appsLoaded && homeLayout.open)
            listPage.loadApps();
        homePage.active = true;
        Context ctx = homePage.activity;
        // ACTION_BATTERY_CHANGED is sticky, so registerReceiver returns the latest battery intent,
        // which is applied at once instead of waiting for the next broadcast.
        ctx.registerReceiver(homePage.timeReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
        Intent battery = ctx.registerReceiver(homePage.batteryReceiver,
                new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery != null) homePage.onBatteryChanged(battery);
        homePage.updateDateProgress();
        // The hint animation starts only if the "hint" pref is unset and its container is visible.
        if (!UiUtils.prefs.getBoolean("hint", false)
                && homePage.hintContainer.getVisibility() == View.VISIBLE) homePage.hintView.start();
    }

    @Override
    public final void onStop() {
        super.onStop();
        if (homePage == null) return;
        Context ctx = homePage.activity;
        homePage.active = false;
        homePage.hintView.stop();
        // unregisterReceiver throws when the receiver is not registered, and the empty catches
        // absorb that.
        try { ctx.unregisterReceiver(homePage.timeReceiver); } catch (Exception ignored) {}
        try { ctx.unregisterReceiver(homePage.batteryReceiver); } catch (Exception ignored) {}
        if (launcherCallback != null)
            ((LauncherApps) getSystemService(LAUNCHER_APPS_SERVICE)).unregisterCallback(launcherCallback);
        // Before API 26 there is no package sequence to check, so every stop marks the list stale.
        if (Build.VERSION.SDK_INT < 26) IconPackManager.appListStale = true;
        // Pages are closed only when the device has a secure lock.
        if (!UiUtils.isDeviceSecure(this)) return;

        // On a secured device, closes option pages in mode 0 or 3 and everything above them
        outer:
        while (true) {
            // After each pop the scan restarts from the bottom, because popping changes the list
            // being iterated. Each match pops from the top down to and including that sheet.
            // Example: [A, sheet in mode 0, B] pops B and then the sheet, leaving A.
            for (SwipeBackLayout o : pageStack) {
                if (o instanceof OptionSheet) {
                    int mode = ((OptionSheet) o).mode;
                    if (mode != 0 && mode != 3) continue;
                    while (!pageStack.isEmpty()) {
                        SwipeBackLayout p = pageStack.get(pageStack.size() - 1);
                        popPage(false);
                        if (p == o) break;
                    }
                    continue outer;
                }
            }
            break;
        }
    }

    @Override
    public final void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Levels below 10 (running-low) are ignored. Traced: 10 to 19 clear the icon cache and
        // drop the search panel; 20 to 59 keep the cache, reset the overrides and stop; 60 and
        // above do everything, as 10 does.
        if (level < 10) return;
        boolean lowMem = level >= 20;
        if (!lowMem || level >= 60) IconPackManager.iconCache.evictAll();
        IconPackManager.usageLabels = new HashMap<>();
        IconPackManager.usageLoadTime = 0;

        if (lowMem && level < 60) return;
        if (homeLayout == null) return;
        AppSearchLayout panel = homeLayout.searchPanel;
        if (panel == null) return;
        // An open panel stays in place but loses its app data, so it must be reloaded later, which
        // onStart does by checking appsLoaded. A closed panel is removed and both references are
        // cleared.
        if (homeLayout.open) {
            panel.appsLoaded = false;
            panel.allApps = new ArrayList<>();
            panel.filteredApps.clear();
            if (panel.recentHeader != null) {
                panel.appList.removeHeaderView(panel.recentHeader);
                panel.recentHeader = null;
            }
            panel.adapter.notifyDataSetChanged();
            return;
        }
        // A running panel animation is cancelled before the panel view is detached.
        if (homeLayout.animator != null) homeLayout.animator.cancel();
        homeLayout.removeView(homeLayout.searchPanel);
        homeLayout.searchPanel = null;
        homeLayout.activity.listPage = null;
    }
}
