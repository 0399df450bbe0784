/*
 * Gives press feedback by dimming and shrinking a target on touch down and animating it back on
 * release, and schedules a long-press action while the finger stays down.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public final class PressFeedbackListener implements View.OnTouchListener {
    public final View target;
    public final float pressedAlpha;
    public final float pressedScale;
    public final TaskRunnable longPressAction;

    public PressFeedbackListener(View target, float pressedAlpha, float pressedScale, TaskRunnable longPressAction) {
        this.target = target;
        this.pressedAlpha = pressedAlpha;
        this.pressedScale = pressedScale;
        this.longPressAction = longPressAction;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        int action = event.getActionMasked();
        View target = this.target;
        TaskRunnable longPressAction = this.longPressAction;
        if (action == MotionEvent.ACTION_DOWN) {
            target.animate().cancel();
            // Views wider than 120 dp shrink toward their leading edge, the right in RTL and the
            // left otherwise, instead of the default pivot.
            if (target.getWidth() > UiUtils.dp(120)) {
                boolean rtl = UiUtils.isRtl();
                float pivotX = rtl ? target.getWidth() : 0;
                target.setPivotX(pivotX);
                target.setPivotY((float) target.getHeight() / 2);
            }
            target.setAlpha(this.pressedAlpha);
            target.setScaleX(this.pressedScale);
            target.setScaleY(this.pressedScale);
            if (v.isLongClickable()) {
                int timeout = ViewConfiguration.getLongPressTimeout();
                // The action runs after the system long-press timeout unless an up or cancel
                // arrives first; move events do not cancel it.
                v.postDelayed(longPressAction, timeout);
            }
        } else if (action == MotionEvent.ACTION_UP
                || action == MotionEvent.ACTION_CANCEL) {
            v.removeCallbacks(longPressAction);
            long duration = UiUtils.scaleIfAnimationsEnabled(100);
            target.animate().alpha(1).scaleX(1).scaleY(1).setDuration(duration);
        }
        // Returns false so the view's own click and long-click handling still receives every
        // event.
        return false;
    }
}
