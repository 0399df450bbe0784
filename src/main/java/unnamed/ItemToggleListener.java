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
        AppEntry app = owner.items.get(pos);
        MainActivity activity = owner.activity;
        String setKey;
        if (owner.mode == 3) setKey = "hidden";
        else setKey = "home";
        boolean current = UiUtils.getStringSet(setKey).contains(app.key);
        UiUtils.setStringSetMember(setKey, app.key, !current);
        // After the flip, the activity's list, the home page and the sheet itself are refreshed,
        // in that order.
        activity.refreshList();
        activity.homePage.rebuildShortcuts();
        owner.refresh();
    }
}
