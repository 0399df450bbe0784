/*
 * Returns the spinner to idle when its animation ends. Unless the run was cancelled or the spinner
 * was stopped, it schedules the next tick 4000 ms later.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public final class SpinnerAnimListener extends AnimatorListenerAdapter {
    public SpinnerAnimListener(SpinnerView view) { this.view = view; }
    public final SpinnerView view;
    /**
     * Needed because onAnimationEnd is also called after a cancel.
     */
    public boolean cancelled;

    @Override
    public final void onAnimationStart(Animator animation) { cancelled = false; }

    @Override
    public final void onAnimationCancel(Animator animation) { cancelled = true; }

    @Override
    public final void onAnimationEnd(Animator animation) {
        view.progress = -1f;
        view.invalidate();
        if (!cancelled && view.running) view.postDelayed(view.tick, 4000);
    }
}
