/*
 * Records system bar, cutout and keyboard insets into shared UiUtils fields and pads the
 * activity's views with them. Mode 0 only re-applies the stored left, right and bottom values to a
 * bottom sheet, so it relies on an earlier pass in another mode having filled them. Any other mode
 * recomputes the insets and repads the home page, the list page, every stacked page and an open
 * dialog. The insets are returned unconsumed, so other listeners and children still receive them.
 */
package unnamed;

import android.graphics.Insets;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowInsets;

import app.bravovio.MainActivity;

/** Adjusts view padding when system window insets change, such as keyboard visibility or navigation bar appearance. */
public final class WindowInsetsListener implements View.OnApplyWindowInsetsListener {

    public final KeyEvent.Callback target;
    public final int mode;
    public WindowInsetsListener(KeyEvent.Callback target, int mode) {
        this.target = target;
        this.mode = mode;
    }

    @Override
    public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
        switch (mode) {
            case 0:
                ((BottomSheet) target).setPadding(UiUtils.insetLeft, 0, UiUtils.insetRight, UiUtils.insetBottom);
                break;

            default:
                MainActivity act = (MainActivity) target;
                int bottom;
                // API 30 and later read bars, cutout and IME together. Older releases fall back to
                // the system window insets.
                if (Build.VERSION.SDK_INT >= 30) {
                    Insets bars = insets.getInsets(WindowInsets.Type.systemBars() | WindowInsets.Type.displayCutout() | WindowInsets.Type.ime());
                    UiUtils.insetLeft = bars.left;
                    UiUtils.insetTop = bars.top;
                    UiUtils.insetRight = bars.right;
                    bottom = bars.bottom;
                } else {
                    UiUtils.insetLeft = insets.getSystemWindowInsetLeft();
                    UiUtils.insetTop = insets.getSystemWindowInsetTop();
                    UiUtils.insetRight = insets.getSystemWindowInsetRight();
                    bottom = insets.getSystemWindowInsetBottom();
                }
                UiUtils.insetBottom = bottom;

                // on wide screens, pad both sides so the content stays 480dp wide
                int swDp = act.getResources().getConfiguration().screenWidthDp;
                if (swDp >= 600) {
                    // For example, swDp 800 at density 2 gives (800 - 480) / 2 * 2 = 320 px added
                    // to each side.
                    int hPad = Math.round((swDp - 480) / 2f * act.getResources().getDisplayMetrics().density);
                    UiUtils.insetLeft += hPad;
                    UiUtils.insetRight += hPad;
                }

                // Nothing is repadded until the home page exists, but the stored insets are still
                // updated for later passes.
                if (act.homePage != null) {
                    int pad = UiUtils.dp(32);
                    act.homePage.setPadding(UiUtils.insetLeft + pad, UiUtils.dp(32) + UiUtils.insetTop, UiUtils.insetRight + pad, UiUtils.insetBottom);
                    if (act.listPage != null)
                        act.listPage.setPadding(UiUtils.insetLeft, UiUtils.insetTop, UiUtils.insetRight, UiUtils.insetBottom);
                    for (SwipeBackLayout page : act.pageStack)
                        page.applyPadding();
                    if (act.dialog != null)
                        act.dialog.setPadding(UiUtils.insetLeft, 0, UiUtils.insetRight, UiUtils.insetBottom);
                }
                break;
        }
        return insets;
    }
}
