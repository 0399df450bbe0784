/*
 * Turns a pinch-out into an action. Scale factors multiply over the gesture, so 1.1 then 1.2 gives
 * 1.32. A total above 1.25, with the panel closed, 'pinch' enabled and no pages stacked, runs
 * ActionRunnable 5.
 */
package unnamed;

import android.view.ScaleGestureDetector;

import app.bravovio.MainActivity;

public final class PinchListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
    public PinchListener(SlidePanelLayout panel) { this.panel = panel; }
    public final SlidePanelLayout panel;

    @Override
    public final boolean onScale(ScaleGestureDetector detector) {
        panel.scale *= detector.getScaleFactor();
        return true;
    }

    @Override
    public final void onScaleEnd(ScaleGestureDetector detector) {
        MainActivity activity = panel.activity;
        if (panel.scale > 1.25f && !panel.open && UiUtils.prefs.getBoolean("pinch", true)
                && activity.pageStack.isEmpty())
            new ActionRunnable(5, activity, null).run();
        // Reset after every gesture, so the next one starts from 1.
        panel.scale = 1f;
    }
}
