/*
 * Robolectric tests that install fake launcher activities in the shadow package manager, start
 * MainActivity and check the home screen, panel search, app menu, settings pages, locking, icon
 * packs, back handling, recreation and crash recovery. Before each test, reset clears the
 * launcher's statics and marks setup as done. install registers an app, and load rebuilds the app
 * list, applies it and drains the main looper so posted UI work has run before assertions. Each
 * test writes to the same "s" preferences file the launcher reads, so a preference put here
 * changes what the next action or start shows.
 */
package app.bravovio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.HashSet;
import java.util.List;

import unnamed.ActionRunnable;
import unnamed.AppEntry;
import unnamed.BackInvokedCallback;
import unnamed.CrashReporter;
import unnamed.EntryClickListener;
import unnamed.IconPackManager;
import unnamed.IconPackPage;
import unnamed.FontSizeListener;
import unnamed.ItemToggleListener;
import unnamed.LockSettingsPage;
import unnamed.MainSettingsPage;
import unnamed.MenuActionRunnable;
import unnamed.OptionSheet;
import unnamed.PillLabelView;
import unnamed.RenameTask;
import unnamed.ThemeChangeTask;
import unnamed.UiUtils;

/** Drives each job of the launcher through MainActivity as Robolectric hosts it. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    /**
     * The Robolectric application, fresh for each test, whose package manager the install helper
     * fills.
     */
    Application app;
    /**
     * The "s" file; the tests write preferences here and then watch the launcher react, so it must
     * be the launcher's own file.
     */
    SharedPreferences prefs;

    @Before
    public void reset() {
        // The app keeps its state in statics that outlive one test's application.
        UiUtils.prefs = null;
        // Dropping the cached list means no entry from an earlier test's packages survives into
        // this one.
        IconPackManager.cachedApps = null;
        IconPackManager.appListStale = false;
        // A leftover "theme" from the theme test would make the next start reopen settings pages.
        MainActivity.pendingAction = null;
        // With no service instance, lock and lock-page tests see the no-service path until a test
        // connects one.
        LockService.instance = null;
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences("s", 0);
        // A true "setup" keeps first run from pushing LockSettingsPage, so page stack counts start
        // at zero; firstRunOpensLockSettingsOnce clears it to test that push.
        prefs.edit().putBoolean("setup", true).commit();
    }

    /**
     * Builds and resumes a new activity on each call, so a second call shows what a previous run
     * left in preferences.
     */
    MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    void install(String pkg, String label) {
        ComponentName cn = new ComponentName(pkg, pkg + ".Main");
        // The shadow activity's nonLocalizedLabel becomes the app's label, the text later asserted
        // in rows and shortcuts.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(cn).nonLocalizedLabel = label;
        // Without the MAIN and LAUNCHER filter the activity would not count as a launchable app
        // and never reach the list.
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(cn, filter);
    }

    /** Loads the app list as the refresh task does, then runs what it posts. */
    List<AppEntry> load(MainActivity act) {
        // Marking the list stale makes the load pick up apps installed since the previous load, as
        // the 16-shortcut check relies on.
        IconPackManager.appListStale = true;
        List<AppEntry> apps = IconPackManager.loadAppList(act);
        // Action 29 is the one the "icons" switch runs, which applies the fresh list to the views;
        // idling then runs what it posted.
        new ActionRunnable(29, act, null).run();
        shadowOf(Looper.getMainLooper()).idle();
        return apps;
    }

    /**
     * Linear search by package name; a missing app fails the test with the package name as the
     * message.
     */
    AppEntry entry(List<AppEntry> apps, String pkg) {
        for (AppEntry e : apps) if (e.component.getPackageName().equals(pkg)) return e;
        throw new AssertionError(pkg);
    }

    /**
     * Throws on an empty stack, so call it only after a page has been pushed.
     */
    Object top(MainActivity act) {
        return act.pageStack.get(act.pageStack.size() - 1);
    }

    @Test
    public void homeScreenShowsClockBatteryProgressAndFavourites() {
        install("com.example.mail", "Mail");
        MainActivity act = start();
        assertEquals(View.VISIBLE, act.homePage.timeClock.getVisibility());
        assertEquals(View.VISIBLE, act.homePage.yearProgress.getVisibility());
        assertTrue(act.homePage.dayProgress.progress >= 0 && act.homePage.dayProgress.progress <= 1);
        // Level 37 on a scale of 50 is 37 × 100 / 50 = 74 percent, the value the battery icon must
        // show.
        act.homePage.onBatteryChanged(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra("level", 37).putExtra("scale", 50));
        assertEquals(74, act.homePage.batteryIcon.progress);

        AppEntry mail = entry(load(act), "com.example.mail");
        // A one-key "home" set makes Mail the only favourite, and "h_time" false hides the clock
        // once applied.
        prefs.edit().putStringSet("home", new HashSet<>(java.util.Collections.singleton(mail.key)))
                .putBoolean("h_time", false).commit();
        load(act);
        // Action 15, the one the header switches run, rebuilds the home page from the reloaded
        // list and preferences.
        new ActionRunnable(15, act, null).run();
        assertEquals(1, act.homePage.shortcutContainer.getChildCount());
        assertEquals("Mail", ((TextView) act.homePage.shortcutContainer.getChildAt(0)).getText().toString());
        assertEquals(View.GONE, act.homePage.timeClock.getVisibility());

        // Many favourites scroll between the header and the call button.
        for (int i = 0; i < 14; i++) install("com.example.app" + i, "App " + i);
        HashSet<String> home = new HashSet<>();
        // The set holds every listed app: the 14 new ones, Mail and the launcher itself, hence 16
        // shortcuts below.
        for (AppEntry e : load(act)) home.add(e.key);
        prefs.edit().putStringSet("home", home).commit();
        load(act);
        new ActionRunnable(15, act, null).run();
        // A second of idle time lets layout and delayed posts finish before view bounds are
        // compared.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(16, act.homePage.shortcutContainer.getChildCount());
        assertTrue(act.homePage.scrollView.getBottom() <= act.homePage.callButton.getTop());
    }

    @Test
    public void clockOpensAlarmsAndCallButtonOpensDialer() {
        MainActivity act = start();
        act.homePage.timeClock.performClick();
        // getNextStartedActivity hands back started intents in order, so each assertion sees the
        // intent from the click just before it.
        assertEquals("android.intent.action.SHOW_ALARMS", shadowOf(act).getNextStartedActivity().getAction());
        act.homePage.callButton.performClick();
        assertEquals(Intent.ACTION_DIAL, shadowOf(act).getNextStartedActivity().getAction());
    }

    void touch(MainActivity act, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // A single-pointer event with equal down and event times; it is recycled after dispatch
        // since obtain takes it from a pool.
        MotionEvent ev = MotionEvent.obtain(now, now, action, x, y, 0);
        act.homeLayout.dispatchTouchEvent(ev);
        ev.recycle();
    }

    @Test
    public void gesturesOpenPanelSettingsAndLockChoice() {
        // The "kb_open" switch, read live, makes opening the panel focus the search field, which
        // is checked after the swipe.
        prefs.edit().putBoolean("kb_open", true).commit();
        MainActivity act = start();
        float w = act.homeLayout.getWidth();
        // A drag from 10 px inside the right edge across to x = 10 opens the panel.
        touch(act, MotionEvent.ACTION_DOWN, w - 10, 500);
        touch(act, MotionEvent.ACTION_MOVE, w - 300, 510);
        touch(act, MotionEvent.ACTION_MOVE, 10, 520);
        touch(act, MotionEvent.ACTION_UP, 10, 520);
        assertTrue(act.homeLayout.open);
        // Idling lets the slide finish and the keyboard focus be applied before it is checked.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertTrue(act.listPage.searchInput.isFocused());
        // Reopening during the close slide leaves the panel shown.
        act.homeLayout.setPanelOpen(false, true);
        act.homeLayout.setPanelOpen(true, true);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, act.listPage.getVisibility());
        act.homeLayout.setPanelOpen(false, false);

        // A long press on the home page pushes exactly one page, which is popped before the lock
        // check.
        act.homePage.performLongClick();
        assertEquals(1, act.pageStack.size());
        act.popPage(false);

        // The double tap locks; with no lock service or admin that is the choice dialog.
        new unnamed.DoubleTapListener(act.homeLayout, act).onDoubleTap(null);
        assertNotNull(act.dialog);
    }

    @Test
    public void panelSearchesRenamedAppsAndSkipsHidden() {
        install("com.example.mail", "Mail");
        install("com.example.maps", "Maps");
        install("com.example.notes", "Notes");
        MainActivity act = start();
        List<AppEntry> apps = load(act);
        // "r:" plus the key holds a rename, and the "hidden" set holds keys left out of the panel.
        prefs.edit().putString("r:" + entry(apps, "com.example.notes").key, "Memo")
                .putStringSet("hidden", new HashSet<>(java.util.Collections.singleton(entry(apps, "com.example.maps").key)))
                .commit();
        load(act);
        act.homeLayout.setPanelOpen(true, false);
        // The launcher lists itself too.
        assertEquals(3, act.listPage.filteredApps.size());
        // Lowercase "mem" matches "Memo" but not the original "Notes", so the search reads renamed
        // labels and ignores case.
        act.listPage.searchInput.setText("mem");
        assertEquals(1, act.listPage.filteredApps.size());
        assertEquals("Memo", act.listPage.filteredApps.get(0).label);
    }

    @Test
    public void imeGoLaunchesTheFirstMatchOnlyForTypedText() {
        install("com.example.mail", "Mail");
        MainActivity act = start();
        load(act);
        act.homeLayout.setPanelOpen(true, false);
        // With an empty query the GO action starts nothing.
        act.listPage.searchInput.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_GO);
        assertNull(shadowOf(act).getNextStartedActivity());
        act.listPage.searchInput.setText("mai");
        // "mai" narrows the list to Mail, so GO starts Mail.
        act.listPage.searchInput.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_GO);
        assertEquals("com.example.mail", shadowOf(act).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void recentLogKeepsNewestFirstWithoutRepeatsAndShowsTheHeader() {
        install("com.example.mail", "Mail");
        install("com.example.maps", "Maps");
        prefs.edit().putBoolean("recent", true).commit();
        MainActivity act = start();
        List<AppEntry> apps = load(act);
        AppEntry mail = entry(apps, "com.example.mail");
        AppEntry maps = entry(apps, "com.example.maps");
        // Mail, Maps, Mail: the repeat moves Mail to the front instead of adding a third line.
        act.launchApp(mail, null);
        act.launchApp(maps, null);
        act.launchApp(mail, null);
        // The log is newline-separated, each line the app key, "@" and more data.
        String[] log = prefs.getString("recent_log", "").split("\n");
        assertEquals(2, log.length);
        assertTrue(log[0].startsWith(mail.key + "@"));
        assertTrue(log[1].startsWith(maps.key + "@"));
        act.homeLayout.setPanelOpen(true, false);
        // With "recent" on and a non-empty log, opening the panel builds the recent header.
        assertNotNull(act.listPage.recentHeader);
    }

    @Test
    public void rowClickLaunchesTheApp() {
        install("com.example.mail", "Mail");
        MainActivity act = start();
        AppEntry mail = entry(load(act), "com.example.mail");
        act.homeLayout.setPanelOpen(true, false);
        // bindRow stores the entry as the row's tag, which the listener built with a null entry
        // reads on click.
        PillLabelView row = act.listPage.createRow();
        act.listPage.bindRow(row, mail);
        new EntryClickListener(act, null).onClick(row);
        Intent started = shadowOf(act).getNextStartedActivity();
        assertEquals(new ComponentName("com.example.mail", "com.example.mail.Main"), started.getComponent());
    }

    @Test
    public void appMenuRenamesHidesAndRevertsAnEmptyName() {
        install("com.example.mail", "Mail");
        MainActivity act = start();
        AppEntry mail = entry(load(act), "com.example.mail");
        act.showAppMenu(mail);
        assertNotNull(act.dialog);
        act.dialog.dismiss(false);

        EditText input = new EditText(act);
        input.setText(" Post ");
        // The name is trimmed, so " Post " is stored as "Post".
        new RenameTask(act, input, mail, null).run();
        assertEquals("Post", prefs.getString("r:" + mail.key, null));
        input.setText("   ");
        // A blank name after trimming removes the rename key instead of storing an empty label.
        new RenameTask(act, input, mail, null).run();
        assertNull(prefs.getString("r:" + mail.key, null));

        // Action 17 hides the AppEntry passed as its argument.
        new ActionRunnable(17, act, mail).run();
        assertTrue(UiUtils.getStringSet("hidden").contains(mail.key));
    }

    @Test
    public void optionSheetsListHomeAppsAndToggleHidden() throws Exception {
        install("com.example.mail", "Mail");
        MainActivity act = start();
        AppEntry mail = entry(load(act), "com.example.mail");
        new ActionRunnable(6, act, null).run();
        OptionSheet hidden = (OptionSheet) top(act);
        // Action 6 opens the hidden list in mode 0, empty here since nothing is hidden yet.
        assertEquals(0, hidden.mode);
        assertEquals(0, hidden.items.size());

        // Removing a rename drops its row once the reload has run.
        prefs.edit().putString("r:" + mail.key, "Post").commit();
        load(act);
        // Mode 2 lists renamed apps, so Post's one rename gives one row.
        OptionSheet renamed = new OptionSheet(act, 2);
        act.pushPage(renamed);
        assertEquals(1, renamed.items.size());
        java.util.concurrent.CountDownLatch gate = new java.util.concurrent.CountDownLatch(1);
        // A latch-blocked task holds loadExecutor, so the reload that the click queues cannot run
        // before the click returns.
        IconPackManager.loadExecutor.execute(() -> { try { gate.await(); } catch (InterruptedException e) { } });
        new unnamed.ItemClickListener(renamed, mail, 1).onClick(null);
        gate.countDown();
        // The empty task queues behind the reload; get returns once the executor has reached it,
        // relying on the executor running tasks in order, and idling then runs the posted refresh.
        IconPackManager.loadExecutor.submit(() -> { }).get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, renamed.items.size());
        // Takes Mail again from the cached list left by the reload before searching for it in the
        // next sheet.
        mail = entry(IconPackManager.cachedApps, "com.example.mail");

        OptionSheet search = new OptionSheet(act, 3);
        act.pushPage(search);
        int position = search.items.indexOf(mail);
        // The row position is passed as both position and id; the click toggles Mail into the
        // hidden set.
        new ItemToggleListener(search).onItemClick(search.list, null, position, position);
        assertTrue(UiUtils.getStringSet("hidden").contains(mail.key));
    }

    @Test
    public void authenticationOpensHiddenListOnInsecureDevice() {
        MainActivity act = start();
        // Robolectric has no secure lock set, so action 5 opens the hidden list straight away, in
        // mode 0.
        new ActionRunnable(5, act, null).run();
        assertEquals(0, ((OptionSheet) top(act)).mode);
    }

    @Test
    public void lockUsesTheServiceElseOffersTheChoice() {
        MainActivity act = start();
        // With no lock service and no active admin, locking falls back to the choice dialog.
        UiUtils.lockScreen(act, false);
        assertNotNull(act.dialog);
        act.dialog.dismiss(false);

        // "no_lock" keeps the dialog away from the gesture path.
        new ActionRunnable(24, act, null).run();
        UiUtils.lockScreen(act, true);
        assertNull(act.dialog);

        LockService service = Robolectric.setupService(LockService.class);
        // Calls onServiceConnected directly, as the system would on binding, so the service
        // becomes the one the launcher locks through.
        service.onServiceConnected();
        UiUtils.lockScreen(act, false);
        assertTrue(shadowOf(service).getGlobalActionsPerformed()
                .contains(android.accessibilityservice.AccessibilityService.GLOBAL_ACTION_LOCK_SCREEN));
    }

    @Test
    public void firstRunOpensLockSettingsOnce() {
        // Clearing every key drops "setup", so this start is a first run.
        prefs.edit().clear().commit();
        MainActivity act = start();
        assertTrue(top(act) instanceof LockSettingsPage);
        assertTrue(prefs.getBoolean("setup", false));
        LockSettingsPage page = (LockSettingsPage) top(act);
        // With the section header first, child 3 is the third row, action 22, which shows the lock
        // choice dialog.
        page.column.getChildAt(3).performClick();
        assertNotNull(act.dialog);
        // The first run wrote "setup", so a second start pushes no page.
        assertTrue(start().pageStack.isEmpty());
    }

    @Test
    public void mainSettingsTogglesApplyAndFontSizeRecreates() {
        // The controller is kept because recreate replaces the activity and only controller.get
        // returns the new one.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity act = controller.get();
        new ActionRunnable(3, act, null).run();
        MainSettingsPage page = (MainSettingsPage) top(act);
        // The first switch row is the clock's.
        View clockRow = page.toggleRows.get(0);
        // The click flips "h_time" from its default true to false and runs action 15, hiding the
        // clock; the second click restores it.
        clockRow.performClick();
        assertFalse(prefs.getBoolean("h_time", true));
        assertEquals(View.GONE, act.homePage.timeClock.getVisibility());
        clockRow.performClick();
        assertEquals(View.VISIBLE, act.homePage.timeClock.getVisibility());

        // The fourth menu button's action shows its sheet as act.dialog.
        new MenuActionRunnable(page, 3).run();
        assertNotNull(act.dialog);
        act.dialog.dismiss(false);

        SeekBar bar = null;
        for (int i = 0; i < page.column.getChildCount(); i++)
            if (page.column.getChildAt(i) instanceof SeekBar) bar = (SeekBar) page.column.getChildAt(i);
        // Progress 15 maps to 75 + 15 × 5 = 150 percent, the slider's top.
        bar.setProgress(15);
        // onStopTrackingTouch is called directly because setProgress from code starts no touch
        // tracking; it saves the percent and recreates.
        new FontSizeListener(page, new TextView(act)).onStopTrackingTouch(bar);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(150, prefs.getInt("font_pct", 0));
        // 150 percent gives a font scale of 1.5.
        assertEquals(1.5f, UiUtils.fontScale, 0.001f);
        // After recreation the settings page is on top again in the new activity.
        assertTrue(top(controller.get()) instanceof MainSettingsPage);
    }

    @Test
    public void themeChoiceRecreatesIntoTheThemePage() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity act = controller.get();
        new ActionRunnable(7, act, null).run();
        // Theme 2 is written to "theme" and "theme" set as the pending action before recreate.
        new ThemeChangeTask((IconPackPage) top(act), 2).onClick(null);
        shadowOf(Looper.getMainLooper()).idle();
        act = controller.get();
        assertEquals(2, prefs.getInt("theme", -1));
        // The accent after recreate is the scheme entry at index 14 for theme 2.
        assertEquals(UiUtils.colorSchemes[14], UiUtils.accentColor);
        assertTrue(top(act) instanceof IconPackPage);
        // The new activity consumes the pending action once it reopens the theme page.
        assertNull(MainActivity.pendingAction);
    }

    @Test
    public void iconPacksAreFoundChosenAndTheirAppfilterApplied() {
        ComponentName packActivity = new ComponentName("com.example.pack", "com.example.pack.Themes");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(packActivity);
        // An activity answering the "org.adw.launcher.THEMES" action is what marks a package as an
        // icon pack.
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(packActivity, new IntentFilter("org.adw.launcher.THEMES"));
        install("com.example.mail", "Mail");
        install("com.example.maps", "Maps");
        MainActivity act = start();
        List<AppEntry> apps = load(act);
        new ActionRunnable(8, act, null).run();
        IconPackPage page = (IconPackPage) top(act);
        // The no-pack row, then the one pack found; the title row keeps its back button.
        assertEquals(2, page.column.getChildCount());
        assertEquals(2, page.titleRow.getChildCount());
        // Picking the pack row stores its package and turns the "icons" switch on.
        page.column.getChildAt(1).performClick();
        assertEquals("com.example.pack", prefs.getString("pack", null));
        assertTrue(prefs.getBoolean("icons", false));

        // The launcher's own package carries the test appfilter in its assets.
        assertNotNull(IconPackManager.loadPackIcon(act, entry(apps, "com.example.mail"), "app.bravovio"));
        // Loading the launcher's appfilter fills iconMap with its two mappings.
        assertEquals(2, IconPackManager.iconMap.size());
        // Maps has no mapping, so no pack icon comes back for it.
        assertNull(IconPackManager.loadPackIcon(act, entry(apps, "com.example.maps"), "app.bravovio"));
    }

    @Test
    public void backClosesDialogThenPageThenPanel() {
        MainActivity act = start();
        act.homeLayout.setPanelOpen(true, false);
        new ActionRunnable(3, act, null).run();
        // Action 27 shows a dialog over the settings page, giving the stack dialog, page, panel.
        new ActionRunnable(27, act, null).run();
        BackInvokedCallback back = new BackInvokedCallback(act);
        // The first back only closes the dialog; the page stays.
        back.onBackInvoked();
        assertNull(act.dialog);
        assertEquals(1, act.pageStack.size());
        // The second back pops the page and leaves the panel open.
        back.onBackInvoked();
        assertTrue(act.pageStack.isEmpty());
        assertTrue(act.homeLayout.open);
        // The older onBackPressed path ends the chain by closing the panel.
        act.onBackPressed();
        assertFalse(act.homeLayout.open);
    }

    @Test
    public void configChangeRecreatesAndReopensSettings() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity act = controller.get();
        new ActionRunnable(3, act, null).run();
        android.content.res.Configuration config = new android.content.res.Configuration(act.getResources().getConfiguration());
        // Raising densityDpi by 40 makes the new configuration differ, so the activity recreates
        // instead of keeping its views.
        config.densityDpi += 40;
        act.onConfigurationChanged(config);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(controller.get() != act);
        // The recreated activity reopens the settings page that was on top.
        assertTrue(top(controller.get()) instanceof MainSettingsPage);
    }

    @Test
    public void textScaleReadsSavedPercentElseLegacyPreset() {
        start();
        // With no "font_pct", legacy preset 3 reads as 130 percent.
        prefs.edit().putInt("font", 3).commit();
        assertEquals(130, UiUtils.getTextScalePercent());
        prefs.edit().putInt("font_pct", 90).commit();
        // A saved "font_pct" wins over the legacy preset.
        assertEquals(90, UiUtils.getTextScalePercent());
        prefs.edit().putInt("font_pct", 400).commit();
        // 400 is clamped to the 150 percent top.
        assertEquals(150, UiUtils.getTextScalePercent());
    }

    @Test
    public void crashCountRestartsAfterAQuietMinute() {
        start();
        // The last crash was two minutes ago, so a new crash starts the count over at 1 instead of
        // making it 6.
        prefs.edit().putLong("crash_t", System.currentTimeMillis() - 120_000).putInt("crash_n", 5).commit();
        new CrashReporter(null).uncaughtException(Thread.currentThread(), new RuntimeException());
        assertEquals(1, prefs.getInt("crash_n", 0));
    }

    @Test
    public void crashLoopShowsFallbackUntilCleared() {
        CrashReporter reporter = new CrashReporter(null);
        MainActivity first = start();
        reporter.uncaughtException(Thread.currentThread(), new RuntimeException("one"));
        // Two crashes within a minute leave "crash_n" at 2.
        reporter.uncaughtException(Thread.currentThread(), new RuntimeException("two"));
        assertEquals(2, prefs.getInt("crash_n", 0));
        MainActivity act = start();
        // With that count, the next start shows the fallback screen and builds no home page.
        assertNull(act.homePage);
        // Action 32 clears the count, after which a start builds the home page again.
        new ActionRunnable(32, first, null).run();
        assertEquals(0, prefs.getInt("crash_n", 0));
        assertNotNull(start().homePage);
    }
}
