/*
 * API 30 window helpers: edge-to-edge drawing and system bar appearance and behaviour.
 */
package unnamed;

import android.view.Window;
import android.view.WindowInsetsController;

public abstract class WindowUtils {
    public static void drawEdgeToEdge(Window window) {
        window.setDecorFitsSystemWindows(false);
    }

    // The mask covers both bars, so an appearance of 0 clears both light flags.
    public static void setBarsAppearance(WindowInsetsController controller, int appearance) {
        controller.setSystemBarsAppearance(appearance, WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
                | WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS);
    }

    public static void setTransientBehavior(WindowInsetsController controller) {
        controller.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
    }
}
