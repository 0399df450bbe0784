/*
 * Registered on a message queue, it calls refreshAppList on the next idle pass.
 */
package unnamed;

import android.os.MessageQueue;

import app.bravovio.MainActivity;

// Refreshes the app list once the main thread is idle.
public final class IdleRefreshHandler implements MessageQueue.IdleHandler {
    public final MainActivity activity;

    public IdleRefreshHandler(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean queueIdle() {
        activity.refreshAppList();
        // Returning false unregisters the handler after this single run.
        return false;
    }
}
