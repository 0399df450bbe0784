/*
 * Accessibility service that only exposes its running instance through a static field, set on
 * connect and cleared on unbind; every event and interrupt is ignored.
 */
package app.bravovio;

import android.accessibilityservice.AccessibilityService;
import android.content.Intent;
import android.view.accessibility.AccessibilityEvent;

public class LockService extends AccessibilityService {

    /**
     * Null before connect and after unbind, so callers must check it.
     */
    public static LockService instance;

    @Override
    public final void onServiceConnected() { instance = this; }

    @Override
    public final boolean onUnbind(Intent intent) {
        instance = null;
        return super.onUnbind(intent);
    }

    @Override public final void onInterrupt() {}
    @Override public final void onAccessibilityEvent(AccessibilityEvent event) {}
}
