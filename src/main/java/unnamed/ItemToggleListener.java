/*
 * Click handler for an OptionSheet list: the tapped AppEntry's key is flipped in the "hidden" set
 * when the sheet's mode is 3, and otherwise in the "home" set.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import app.bravovio.MainActivity;

/** OptionSheet item click: toggles the app in the "hidden" (mode 3) or "home" set. */
public final class ItemToggleListener implements AdapterView.OnItemClickListener {
    public final OptionSheet owner;

    public ItemToggleListener(OptionSheet owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> p, View v, int pos, long id) {
        AppEntry app = (AppEntry) owner.items.get(pos);
        MainActivity ma = owner.activity;
        String nk;
        if (owner.mode == 3) nk = "hidden";
        else nk = "home";
        var defaultSet = UiUtils.getStringSet(nk);
        var defaultKey = app.key;
        boolean current = defaultSet.contains(defaultKey);
        UiUtils.setStringSetMember(nk, app.key, !current);
        // After the flip, the activity's list, the home page and the sheet itself are refreshed,
        // in that order.
        ma.refreshList();
        var h = ma.homePage;
        h.rebuildShortcuts();
        owner.onAfterSwipe();
    }
}
