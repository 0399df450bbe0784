/*
 * Holds one launchable activity and the key that identifies it in stored sets and preferences. The
 * LauncherActivityInfo constructor keeps the user and appends the profile serial to the key, for
 * example com.example/com.example.Main@0. The ResolveInfo constructor leaves user null and omits
 * the suffix. defaultLabel takes the label argument, and label and lowerLabel are not set here.
 */
package unnamed;

import android.content.ComponentName;
import android.content.pm.ApplicationInfo;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.UserHandle;

/** Data model for one launchable app: its label, component name, UserHandle, and a stable storage key. */
public final class AppEntry {

    public final String defaultLabel;
    public final ComponentName component;
    public final UserHandle user;
    public final String key;
    public final boolean suspended;

    public String label;
    public String lowerLabel;

    public AppEntry(LauncherActivityInfo info, UserHandle user, long serial, String label) {
        this.user = user;
        this.suspended = (info.getApplicationInfo().flags & ApplicationInfo.FLAG_SUSPENDED) != 0;
        this.defaultLabel = label;
        component = info.getComponentName();
        key = component.getPackageName() + "/" + component.getClassName() + "@" + serial;
    }

    public AppEntry(ResolveInfo ri, String label) {
        this.defaultLabel = label;
        this.user = null;
        this.suspended = (ri.activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SUSPENDED) != 0;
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
