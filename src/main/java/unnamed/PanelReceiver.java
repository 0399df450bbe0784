/*
 * Forwards a received broadcast to the home screen, chosen by kind. Kind 0 calls
 * updateDateProgress without the intent; any other kind passes the intent to onBatteryChanged.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class PanelReceiver extends BroadcastReceiver {
    public final HomeScreenView owner;

    public final int kind;

    public PanelReceiver(HomeScreenView owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        switch (kind) {
            default:
                owner.onBatteryChanged(intent);
                return;
            case 0:
                owner.updateDateProgress();
        }
    }
}
