/*
 * Keeps the launcher's app list and app icons in static state shared by the UI thread and two
 * single-thread executors. getAppList serves the cached list and, when it is stale, either reloads
 * it or queues a reload while handing back the old list. loadAppList builds the list from launcher
 * activities, work-profile activities, the label cache and per-app custom names. getAppIcon draws
 * each icon into a fixed-size bitmap and caches it, taking it from the chosen pack through
 * loadPackIcon and loadAppFilter when one is set, and drops results that belong to an older
 * cacheGeneration.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;
import android.content.pm.LauncherUserInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Looper;
import android.os.UserHandle;
import android.os.UserManager;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public abstract class IconPackManager {
    /**
     * Intent actions used to find installed icon packs; the icon pack page queries each in order
     * and keeps one entry per package.
     */
    public static final String[]
            themeIntentActions = {
            "org.adw.launcher.THEMES",
            "com.novalauncher.THEME",
            "com.anddoes.launcher.THEME"
    };

    // ── shared app list ───────────────────────────────────────────────────────

    // Accessed off the UI thread by the load executor; must be volatile.
    public static volatile ArrayList<AppEntry> cachedApps = null;
    /**
     * Starts true so the first call loads; writers such as RenameTask set it back to true to force
     * a rebuild.
     */
    public static volatile boolean appListStale = true;

    /**
     * No core threads, at most one thread and an unbounded queue: tasks run one at a time in
     * submit order, and the thread exits after one idle second.
     */
    public static final ThreadPoolExecutor loadExecutor = new ThreadPoolExecutor(
            0, 1, 1, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());

    /**
     * Same one-at-a-time setup as loadExecutor, but a separate queue, so its tasks never wait
     * behind list reloads.
     */
    public static final ThreadPoolExecutor backgroundExecutor = new ThreadPoolExecutor(
            0, 1, 1, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());

    /**
     * A fresh cache is returned as is; a stale cache on the main thread is returned at once while
     * a reload is queued; with no cache, or off the main thread, the list loads synchronously and
     * blocks the caller.
     */
    public static List<AppEntry> getAppList(Context context) {
        ArrayList<AppEntry> current = cachedApps;
        if (current != null && !appListStale) {
            return current;
        }
        if (current != null && Looper.myLooper() == Looper.getMainLooper()) {
            Context appContext = context.getApplicationContext();
            loadExecutor.execute(new TaskRunnable(appContext, 0));
            return current;
        }
        return loadAppList(context);
    }

    /**
     * Synchronized and rechecked, so a caller that waited on another thread's load returns that
     * result instead of loading again.
     */
    public static synchronized List<AppEntry> loadAppList(Context context) {
        if (cachedApps == null || appListStale) {
            // Cleared before loading, so a stale mark set while the load runs survives and forces
            // the next reload.
            appListStale = false;
            try {
                PackageManager pm = context.getPackageManager();
                Intent intent = new Intent(Intent.ACTION_MAIN)
                        .addCategory(Intent.CATEGORY_LAUNCHER);
                ArrayList<AppEntry> apps = new ArrayList<>();
                LabelCache labelCache = new LabelCache(context);
                for (ResolveInfo ri : pm.queryIntentActivities(intent, 0)) {
                    ComponentName cn = new ComponentName(
                            ri.activityInfo.packageName, ri.activityInfo.name);
                    // Label cache key package/class, e.g. com.example/com.example.Main; profile
                    // entries append @serial so the same activity in two users keeps separate
                    // labels.
                    String cacheKey = cn.getPackageName() + '/' + cn.getClassName();
                    String cached = labelCache.getCachedLabel(cacheKey,
                            ri.activityInfo.applicationInfo.sourceDir);
                    String label = cached != null
                            ? cached
                            : labelCache.putLabel(ri.loadLabel(pm).toString());
                    apps.add(new AppEntry(ri, label));
                }
                addProfileApps(context, apps, labelCache);
                // Saved once, after both main and profile apps are added, so one write covers
                // every new label.
                labelCache.save();
                for (AppEntry e : apps) {
                    // A name stored under r: plus the entry key overrides the default; RenameTask
                    // writes that key.
                    String customLabel = UiUtils.prefs.getString(
                            "r:" + e.key,
                            null);
                    e.label = customLabel != null ? customLabel : e.defaultLabel;
                    e.lowerLabel = e.label.toLowerCase();
                }
                Collections.sort(apps, new LabelComparator());
                cachedApps = apps;
            } catch (RuntimeException e) {
                appListStale = true;
                throw e;
            }
        }
        return cachedApps;
    }

    // ── icon cache ──────────────────────────────────────────────────────────

    public static final BitmapLruCache iconCache = new BitmapLruCache(3 * 1024 * 1024);

    // Compared before caching so stale icon loads are discarded.
    public static volatile int cacheGeneration = 0;

    /**
     * Falls back in order: pack icon, then the badged profile icon or the activity icon, then the
     * system default on any exception. The result is rendered into a square bitmap dp(36) pixels
     * wide and cached.
     */
    public static Drawable getAppIcon(Context context, AppEntry entry) {
        Drawable cached = iconCache.get(entry.key);
        if (cached != null) {
            return cached;
        }
        // Read before loading: if cacheGeneration changes during the load, the icon is still
        // returned but not cached.
        int gen = cacheGeneration;
        String pack = UiUtils.prefs.getString("pack", null);
        Drawable d = pack != null ? loadPackIcon(context, entry, pack) : null;
        if (d == null) {
            try {
                if (entry.user != null) {
                    LauncherApps la = (LauncherApps) context.getSystemService(Context.LAUNCHER_APPS_SERVICE);
                    LauncherActivityInfo lai = la.resolveActivity(
                            new Intent().setComponent(entry.component), entry.user);
                    if (lai != null) {
                        // Density 0 requests the icon at the device's default density.
                        d = lai.getBadgedIcon(0);
                    } else {
                        d = context.getPackageManager().getDefaultActivityIcon();
                    }
                } else {
                    d = context.getPackageManager().getActivityIcon(entry.component);
                }
            } catch (Exception e) {
                d = context.getPackageManager().getDefaultActivityIcon();
            }
        }
        // Render into a fixed-size bitmap so every icon has the same size.
        int iconPx = UiUtils.dp(36);
        // ARGB_8888 takes 4 bytes per pixel, so if dp(36) gives 108 px one icon costs 108 × 108 ×
        // 4 = 46,656 bytes of the 3,145,728 given to the cache.
        Bitmap bmp = Bitmap.createBitmap(iconPx, iconPx, Bitmap.Config.ARGB_8888);
        d.setBounds(0, 0, iconPx, iconPx);
        d.draw(new Canvas(bmp));
        Drawable result = new BitmapDrawable(context.getResources(), bmp);
        // Locked on the class so the generation check and the put happen together.
        synchronized (IconPackManager.class) {
            if (gen == cacheGeneration) {
                iconCache.put(entry.key, result);
            }
        }
        return result;
    }

    public static ArrayList<AppEntry> getVisibleApps(Context context) {
        // Gives an empty list before any load instead of starting one from here.
        if (cachedApps == null) return new ArrayList<>();
        HashSet<String> hidden = UiUtils.getStringSet("hidden");
        ArrayList<AppEntry> visible = new ArrayList<>();
        for (AppEntry e : getAppList(context)) {
            if (!hidden.contains(e.key)) visible.add(e);
        }
        return visible;
    }

    /**
     * Adds launcher activities from each other profile of this user, each label followed by string
     * 21. A profile that throws is skipped while the rest continue, and a failure getting the
     * services or profile list adds nothing.
     */
    public static void addProfileApps(Context context, ArrayList<AppEntry> apps, LabelCache labelCache) {
        try {
            LauncherApps la = (LauncherApps) context.getSystemService(Context.LAUNCHER_APPS_SERVICE);
            UserManager um = (UserManager) context.getSystemService(Context.USER_SERVICE);
            UserHandle current = android.os.Process.myUserHandle();
            for (UserHandle userHandle : um.getUserProfiles()) {
                if (userHandle.equals(current)) continue;
                try {
                    // On API 35 and above, profiles whose launcher info names another user type
                    // are skipped; a null info, and any profile on older versions, is included.
                    if (Build.VERSION.SDK_INT >= 35) {
                        LauncherUserInfo lui = la.getLauncherUserInfo(userHandle);
                        // Only managed (work) profiles are listed.
                        if (lui != null) {
                            String type = lui.getUserType();
                            if (!"android.os.usertype.profile.MANAGED".equals(type)) continue;
                        }
                    }
                    long serial = um.getSerialNumberForUser(userHandle);
                    for (LauncherActivityInfo lai : la.getActivityList(null, userHandle)) {
                        String cacheKey = lai.getComponentName().getPackageName()
                                + '/' + lai.getComponentName().getClassName()
                                + '@' + serial;
                        String cached = labelCache.getCachedLabel(cacheKey,
                                lai.getApplicationInfo().sourceDir);
                        String label = cached != null
                                ? cached
                                : labelCache.putLabel(lai.getLabel() + UiUtils.getString(21));
                        apps.add(new AppEntry(lai, userHandle, serial, label));
                    }
                } catch (Exception ignored) {
                }
            }
        } catch (Exception ignored) {
        }
    }

    // ── icon pack loading ───────────────────────────────────────────────────

    public static HashMap<String, String> iconMap;
    public static Resources packResources;
    public static String packName;

    /**
     * Reads the pack's appfilter from res/xml when present, else from assets, and maps the text
     * between braces of each item's component to its drawable name. For example,
     * ComponentInfo{com.example/com.example.Main} gives the key com.example/com.example.Main.
     * Items lacking either attribute, or a { before a }, are skipped.
     */
    public static synchronized void loadAppFilter(Context appCtx, String pack)
            throws PackageManager.NameNotFoundException, IOException, XmlPullParserException {
        // Map and pack name are set before parsing, so after a throw the partial map stays tied to
        // this pack and loadPackIcon does not reload it.
        iconMap = new HashMap<>();
        packName = pack;
        packResources = appCtx.getPackageManager().getResourcesForApplication(pack);
        XmlPullParser p;
        InputStream is = null;
        int id = packResources.getIdentifier("appfilter", "xml", pack);
        if (id != 0) {
            p = packResources.getXml(id);
        } else {
            is = packResources.getAssets().open("appfilter.xml");
            p = Xml.newPullParser();
            p.setInput(is, null);
        }
        try {
            for (int event = p.getEventType(); event != XmlPullParser.END_DOCUMENT;
                    event = p.next()) {
                if (event == XmlPullParser.START_TAG && "item".equals(p.getName())) {
                    String component = p.getAttributeValue(null, "component");
                    String drawable = p.getAttributeValue(null, "drawable");
                    if (component != null && drawable != null) {
                        int start = component.indexOf('{');
                        int end = component.indexOf('}');
                        if (start >= 0 && end > start) {
                            iconMap.put(component.substring(start + 1, end), drawable);
                        }
                    }
                }
            }
        } finally {
            if (p instanceof XmlResourceParser) {
                ((XmlResourceParser) p).close();
            }
            if (is != null) is.close();
        }
    }

    public static volatile boolean usageRefreshing;
    public static volatile long usageLoadTime;
    public static long loadStartTime, loadEndTime;

    /**
     * Returns null, letting getAppIcon use the normal icon, for profile apps, unlisted components,
     * names the pack lacks and any exception.
     */
    public static synchronized Drawable loadPackIcon(Context appCtx, AppEntry entry, String pack) {
        try {
            // Reloads the appfilter on first use and whenever the selected pack differs from the
            // loaded one.
            if (iconMap == null || !pack.equals(packName)) {
                loadAppFilter(appCtx, pack);
            }
            // Checked after the filter load, so even a profile app's lookup loads the selected
            // pack's map.
            if (entry.user != null) return null; // profile apps use default icon
            String iconName = iconMap.get(entry.flattenComponent());
            if (iconName == null || packResources == null) return null;
            int id = packResources.getIdentifier(iconName, "drawable", pack);
            if (id == 0) return null;
            return packResources.getDrawable(id, null);
        } catch (Exception e) {
            return null;
        }
    }

    public static final HashMap<String, String> badgeLabelCache = new HashMap<>();
    public static final HashMap<String, String> customLabels = new HashMap<>();
    public static volatile HashMap<String, String> usageLabels = new HashMap<>();
}
