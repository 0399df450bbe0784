/*
 * Activity launch animation helper.
 */
package unnamed;

import android.app.ActivityOptions;
import android.view.View;

public abstract class AnimationHelper {
    // Reveals the launched activity from a point of the source view.
    public static ActivityOptions makeClipReveal(View source, int startX, int startY) {
        return ActivityOptions.makeClipRevealAnimation(source, startX, startY, 0, 0);
    }
}
