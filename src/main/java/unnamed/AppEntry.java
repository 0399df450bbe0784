/*
 * Holds one launchable activity and the key that identifies it in stored sets and preferences. The
 * LauncherActivityInfo constructor keeps the user and appends the profile serial to the key, for
 * example com.example/com.example.Main@0. The ResolveInfo constructor leaves user null and omits
 * the suffix. tag takes the sec argument, and label and summary are not set here.
 */
package unnamed;

import android.content.ComponentName;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.UserHandle;

/** Data model for one launchable app: its label, component name, UserHandle, and a stable storage key. */
public final class AppEntry {

    public final String tag;
    public final ComponentName component;
    public final UserHandle user;
    public final String key;
    public final boolean flagged; // has FLAG_SUSPENDED bit.

    public String label;
    public String summary;

    public AppEntry(LauncherActivityInfo info, UserHandle user, long serial, String sec) {
        this.user = user;
        this.flagged = (info.getApplicationInfo().flags & 0x40000000) != 0; // FLAG_SUSPENDED
        this.tag = sec;
        component = info.getComponentName();
        key = component.getPackageName() + "/" + component.getClassName() + "@" + serial;
    }

    public AppEntry(ResolveInfo ri, String sec) {
        this.tag = sec;
        this.user = null;
        this.flagged = (ri.activityInfo.applicationInfo.flags & 0x40000000) != 0;
        component = new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name);
        key = component.getPackageName() + "/" + component.getClassName();
    }

    /**
     * Unlike key, this never includes the serial suffix.
     */
    public String flattenComponent() {
        return component.getPackageName() + "/" + component.getClassName();
    }
}
