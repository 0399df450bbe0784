/*
 * Runs one small deferred task on a target, chosen by code: 0 loads the app list for a Context,
 * 1 runs one spinner sweep, 2 refreshes the activity's list, home shortcuts and top page, 3
 * refreshes an OptionSheet after a rename, 4 dismisses a sheet and 5 undoes a view's press look.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;

import app.bravovio.MainActivity;

public final class TaskRunnable implements Runnable {
    public final Object target;
    public final int code;

    public TaskRunnable(Object target, int code) {
        this.target = target;
        this.code = code;
    }

    @Override
    public final void run() {
        switch (code) {
            case 0:
                IconPackManager.loadAppList((Context) target);
                break;
            case 1:
                SpinnerView view = (SpinnerView) target;
                // One sweep over 1800 units, which AnimUpdater maps to progress 0 to 1.
                ValueAnimator animator = ValueAnimator.ofFloat(0f, 1800f);
                animator.setDuration(1800);
                animator.addUpdateListener(new AnimUpdater(view, 0));
                animator.addListener(new SpinnerAnimListener(view));
                view.animator = animator;
                animator.start();
                break;
            case 2:
                MainActivity act = (MainActivity) target;
                act.refreshList();
                act.homePage.rebuildShortcuts();
                // The page on top re-reads the reloaded list, as on resume.
                if (!act.pageStack.isEmpty())
                    act.pageStack.get(act.pageStack.size() - 1).refresh();
                break;
            case 3:
                ((OptionSheet) target).refresh();
                break;
            case 4:
                ((BottomSheet) target).dismiss(true);
                break;
            default:
                // Only the press look is undone; the view's own long click still fires.
                ((View) target).animate().alpha(1).scaleX(1).scaleY(1)
                        .setDuration(UiUtils.scaleIfAnimationsEnabled(100));
                break;
        }
    }
}
