/*
 * Lets a BottomSheet be swiped down. It intercepts a downward drag, moves itself with the finger
 * while fading the sheet's scrim, and on release either dismisses the sheet or animates back into
 * place. The drag origin and the velocity tracker live on the sheet, so interception and touch
 * handling share them.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.LinearLayout;

import app.bravovio.MainActivity;

/** Sheet content that follows downward drags and dismisses its sheet after a long or fast swipe. */
public final class SlidingDismissLayout extends LinearLayout {

    public final BottomSheet sheet;

    public SlidingDismissLayout(BottomSheet sheet, MainActivity act) {
        super(act);
        this.sheet = sheet;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        int action = e.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // The raw Y of the press is the origin for every later offset. Any previous
                // tracker is recycled before a new one is obtained.
                sheet.downRawY = e.getRawY();
                if (sheet.velocityTracker != null) sheet.velocityTracker.recycle();
                sheet.velocityTracker = VelocityTracker.obtain();
                sheet.velocityTracker.addMovement(e);
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = e.getRawY() - sheet.downRawY;
                if (sheet.velocityTracker != null) sheet.velocityTracker.addMovement(e);
                // Only downward movement past the touch slop takes over the gesture; upward or
                // small moves stay with the children.
                if (dy > sheet.touchSlop) return true;
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        final View v = sheet.scrim;
        if (sheet.velocityTracker != null) sheet.velocityTracker.addMovement(e);
        float velY = 0;
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                setTranslationY(Math.max(0, e.getRawY() - sheet.downRawY));
                // Scrim alpha falls linearly with distance: 150 px on a 600 px view gives 0.75.
                // Using max(1, height) avoids dividing by zero.
                v.setAlpha(1f - Math.min(1f, getTranslationY() / Math.max(1, getHeight())));
                return true;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (sheet.velocityTracker != null) {
                    sheet.velocityTracker.computeCurrentVelocity(1000);
                    velY = sheet.velocityTracker.getYVelocity();
                    sheet.velocityTracker.recycle();
                    sheet.velocityTracker = null;
                }
                break;
            default:
                return true;
        }
        // A release dismisses the sheet if it is past a third of the height or moving faster than
        // 1500 px/s downward. A cancel always snaps back unless the sheet is already dismissing.
        if (e.getActionMasked() == MotionEvent.ACTION_UP
                && (getTranslationY() > getHeight() / 3f || velY > 1500)) {
            sheet.dismiss(true);
        } else if (!sheet.dismissing) {
            animate().translationY(0).setDuration(UiUtils.scaleIfAnimationsEnabled(150)).start();
            v.animate().alpha(1f).setDuration(UiUtils.scaleIfAnimationsEnabled(150)).start();
        }
        return true;
    }
}
