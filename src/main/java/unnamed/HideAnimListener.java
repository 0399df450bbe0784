/*
 * Finishes a slide-panel animation. Unless it was cancelled, it snaps the content to the final
 * value, then either resets the hidden search panel or shows the keyboard for an open one.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.widget.EditText;

public final class HideAnimListener extends AnimatorListenerAdapter {
    public HideAnimListener(SlidePanelLayout panel, float finalValue) {
        this.panel = panel;
        this.finalValue = finalValue;
    }
    public final SlidePanelLayout panel;
    public final float finalValue;
    public boolean cancelled;

    @Override
    public final void onAnimationCancel(Animator animation) { cancelled = true; }

    @Override
    public final void onAnimationEnd(Animator animation) {
        if (cancelled) return;
        panel.moveContent(finalValue);
        if (!panel.open) {
            panel.searchPanel.setVisibility(View.GONE);
            AppSearchLayout host = panel.searchPanel;
            EditText searchInput = host.searchInput;
            // Clearing text, focus and scroll position means the next opening starts with an empty
            // search at the top of the list.
            searchInput.setText("");
            searchInput.clearFocus();
            host.appList.setSelection(0);
        } else {
            panel.searchPanel.showKeyboard();
        }
    }
}
