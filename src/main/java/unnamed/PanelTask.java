/*
 * Runs a deferred action on the search panel, chosen by kind. Kind 0 refreshes the list,
 * re-filtering when recentHeader exists and otherwise notifying the adapter. Any other kind hides
 * scrollTopButton.
 */
package unnamed;

import android.view.View;

public final class PanelTask implements Runnable {
    public final AppSearchLayout owner;

    public final int kind;

    public PanelTask(AppSearchLayout owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (kind) {
            default:
                owner.scrollTopButton.setVisibility(View.GONE);
                return;
            case 0:
                if(owner.recentHeader != null) {
                    owner.filterApps();
                } else {
                    owner.adapter.notifyDataSetChanged();
                }
        }
    }
}
