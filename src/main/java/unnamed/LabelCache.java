/*
 * Keeps app labels across restarts in its own preferences file, each stored with the APK path it
 * was loaded from, so a reload skips loadLabel until the app is updated. Only the entries used
 * in one load are written back, so removed apps drop out.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

public final class LabelCache {
    public final SharedPreferences store;
    public final HashMap<String, String> used = new HashMap<>();
    public boolean dirty;
    public String pendingKey;
    public String pendingSource;

    public LabelCache(Context context) {
        store = context.getSharedPreferences("labels", Context.MODE_PRIVATE);
    }

    // Returns the stored label when it was loaded from the same APK path, else null, remembering
    // the key for putLabel.
    public final String getCachedLabel(String key, String sourceDir) {
        String value = store.getString(key, null);
        String prefix = sourceDir + "\n";
        if (value != null && value.startsWith(prefix)) {
            used.put(key, value);
            return value.substring(prefix.length());
        }
        pendingKey = key;
        pendingSource = sourceDir;
        return null;
    }

    public final String putLabel(String label) {
        used.put(pendingKey, pendingSource + "\n" + label);
        dirty = true;
        return label;
    }

    public final void save() {
        if (!dirty && used.size() == store.getAll().size()) return;
        SharedPreferences.Editor editor = store.edit().clear();
        for (Map.Entry<String, String> e : used.entrySet()) editor.putString(e.getKey(), e.getValue());
        editor.apply();
    }
}
