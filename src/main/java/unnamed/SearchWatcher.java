/*
 * Refilters the host's apps on every text change. When the 'auto' preference is on and exactly one
 * app matches non-blank text, it posts an AutoApplyTask for that app.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import app.bravovio.MainActivity;

import java.util.ArrayList;

public final class SearchWatcher implements TextWatcher {
    public SearchWatcher(AppSearchLayout host, MainActivity activity) { this.host = host; this.activity = activity; }
    public final AppSearchLayout host;
    public final MainActivity activity;

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        EditText input = host.searchInput;
        host.filterApps();
        ArrayList<AppEntry> filtered = host.filteredApps;
        // Whitespace-only input never triggers. Posting defers the launch so that AutoApplyTask
        // can recheck the result after this change has finished.
        if (filtered.size() == 1 && !input.getText().toString().trim().isEmpty()
                && UiUtils.prefs.getBoolean("auto", false)) {
            AppEntry entry = filtered.get(0);
            input.post(new AutoApplyTask(this, entry, activity));
        }
    }

    @Override
    public final void afterTextChanged(Editable s) {}
}
