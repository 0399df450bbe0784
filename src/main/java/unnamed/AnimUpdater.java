/*
 * Forwards each animation frame to a view chosen by kind: kind 0 sets the spinner's progress, and
 * any other kind moves the slide panel's content.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.view.View;

public final class AnimUpdater implements ValueAnimator.AnimatorUpdateListener {
    public AnimUpdater(View view, int kind) {
        this.kind = kind;
        this.view = view;
    }
    public final View view;
    public final int kind;

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        float value = (float) animation.getAnimatedValue();
        switch (kind) {
            case 0:
                // normalize the animated value to [0, 1)
                ((SpinnerView) view).progress = (value % 1800f) / 1800f;
                view.invalidate();
                break;
            default:
                ((SlidePanelLayout) view).moveContent(value);
                break;
        }
    }
}
