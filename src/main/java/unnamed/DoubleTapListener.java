/*
 * Locks the screen on a double tap while the panel is closed and the 'dtl' preference, on by
 * default, allows it; the tap is always reported as handled.
 */
package unnamed;

import android.view.GestureDetector;
import android.view.MotionEvent;

import app.bravovio.MainActivity;

public final class DoubleTapListener extends GestureDetector.SimpleOnGestureListener {
    public DoubleTapListener(SlidePanelLayout panel, MainActivity activity) { this.panel = panel; this.activity = activity; }
    public final SlidePanelLayout panel;
    public final MainActivity activity;

    @Override
    public final boolean onDoubleTap(MotionEvent event) {
        if (!panel.open && UiUtils.prefs.getBoolean("dtl", true))
            UiUtils.lockScreen(activity, true);
        return true;
    }
}
