/*
 * One-shot pre-draw hook that starts a BottomSheet's open animation once its content has a
 * measured height.
 */
package unnamed;

import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;

/** Slides the sheet content up from below on its first draw unless it is being dismissed. */
public final class SlideInOnPreDraw implements ViewTreeObserver.OnPreDrawListener {
    public final BottomSheet target;

    public SlideInOnPreDraw(BottomSheet t) {
        this.target = t;
    }

    @Override
    public boolean onPreDraw() {
        View v = target.sheetContent;
        // Removed first, so the check runs on the first pre-draw only, even when the sheet is
        // dismissing.
        v.getViewTreeObserver().removeOnPreDrawListener(this);
        if (target.dismissing) return true;
        // Offsetting the content by its own height puts it just below its laid-out spot before it
        // slides back to zero.
        v.setTranslationY(v.getHeight());
        v.animate().translationY(0f).setDuration(UiUtils.scaleIfAnimationsEnabled(220)).setInterpolator(new DecelerateInterpolator()).start();
        return true;
    }
}
