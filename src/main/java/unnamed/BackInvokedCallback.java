/*
 * Sends a back gesture to MainActivity.handleBack.
 */
package unnamed;

import android.window.OnBackInvokedCallback;

import app.bravovio.MainActivity;

/**
 * Holds the activity it was built with and forwards each onBackInvoked to its handleBack, which
 * closes a dialog first, then the top page.
 */
public final class BackInvokedCallback implements OnBackInvokedCallback {
    public final MainActivity activity;

    public BackInvokedCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onBackInvoked() {
        activity.handleBack();
    }
}
