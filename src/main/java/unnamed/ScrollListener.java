/*
 * Fades the scroll-to-top button in once the list scrolls past its first screenful, and fades it out
 * when the list scrolls back.
 */
package unnamed;

import android.view.View;
import android.widget.AbsListView;

public final class ScrollListener implements AbsListView.OnScrollListener {
    public ScrollListener(AppSearchLayout host) { this.host = host; }
    public final AppSearchLayout host;

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {}

    @Override
    public final void onScroll(AbsListView view, int first, int count, int total) {
        // past is true when the first visible index exceeds the visible row count. With 8 rows
        // visible, a first index of 9 counts as past.
        boolean past = first > count;
        // Acts only when the wanted state differs from the current one, and cancels any running
        // fade so the new fade replaces it.
        if (past == (host.scrollTopButton.getVisibility() == View.VISIBLE))
            return;
        host.scrollTopButton.animate().cancel();
        if (past) {
            host.scrollTopButton.setVisibility(View.VISIBLE);
            host.scrollTopButton.setAlpha(0f);
            host.scrollTopButton.animate().alpha(1f).setDuration(UiUtils.scaleIfAnimationsEnabled(150));
        } else {
            host.scrollTopButton.animate().alpha(0f).setDuration(UiUtils.scaleIfAnimationsEnabled(120))
                    .withEndAction(new PanelTask(host, 1));
        }
    }
}
