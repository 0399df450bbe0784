/*
 * Hosts the home content and a lazily created search panel side by side, and slides them
 * horizontally as one strip. When closed, the panel sits one width to the right, off-screen, with
 * the content at zero; when open, the panel is at zero and the content is one width to the left.
 * dispatchTouchEvent watches each gesture and can take it over as a horizontal drag, moving both
 * views directly through moveContent. On release it calls setPanelOpen, which animates to the
 * chosen side. The gesture fields (downX, downY, swiping, touchBlocked, velocityTracker) carry
 * state between the events of one touch sequence.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import app.bravovio.MainActivity;

public final class SlidePanelLayout extends FrameLayout {
    public final MainActivity activity;
    public final ScaleGestureDetector scaleDetector;
    public final GestureDetector gestureDetector;
    /**
     * Minimum travel in pixels before a move can count as a drag or a shade pull.
     */
    public final int touchSlop;

    /**
     * Holds the requested state, which setPanelOpen sets at once, even while a slide animation is
     * still running.
     */
    public boolean open;

    public AppSearchLayout searchPanel;

    public HomeScreenView contentView;

    public float scale = 1f;
    public ValueAnimator animator;
    public VelocityTracker velocityTracker;
    public float downX, downY;
    /**
     * swiping is true once a horizontal drag owns the gesture; touchBlocked stops the rest of the
     * gesture from starting a drag or a second shade pull.
     */
    public boolean swiping, touchBlocked;


    public SlidePanelLayout(MainActivity activity) {
        super(activity);

        this.activity = activity;
        this.touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
        this.gestureDetector = new GestureDetector(activity, new DoubleTapListener(this, activity));
        this.scaleDetector = new ScaleGestureDetector(activity, new PinchListener(this));
    }

    /**
     * Builds the panel on first use, registers it with the activity, and parks it hidden one width
     * to the right; if width is still zero here, onSizeChanged repositions it later.
     */
    public final AppSearchLayout getSearchPanel() {
        if(searchPanel == null) {
            searchPanel = new AppSearchLayout(activity);
            activity.listPage = searchPanel;
            addView(searchPanel, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            searchPanel.setVisibility(View.GONE);
            searchPanel.setTranslationX(getWidth());
        }

        return searchPanel;
    }

    public final void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindowToken(), 0);
    }

    /**
     * Closing before any panel exists only hides the keyboard and returns at the null check;
     * opening always creates the panel first.
     */
    public final void setPanelOpen(boolean isOpen, boolean animate) {
        this.open = isOpen;
        activity.updateGestureExclusion();

        final int width = getWidth();

        if(isOpen) {
            getSearchPanel().onShown();
            searchPanel.setVisibility(VISIBLE);
        } else {
            hideKeyboard();
        }

        if(searchPanel == null) return;

        // The target is the panel's translation: 0 when open, the full width when closed.
        final float targetX = isOpen ? 0 : width;

        if(!animate) {
            if(animator != null) animator.cancel();
            moveContent(targetX);
            if(!isOpen) {
                searchPanel.setVisibility(GONE);
                final EditText input = searchPanel.searchInput;
                input.setText("");
                input.clearFocus();
                searchPanel.appList.setSelection(0);
            } else {
                searchPanel.showKeyboard();
            }
        } else {
            if(animator != null) animator.cancel();

            // Starts from the panel's current offset, so a drag released at 300 on a 1080-wide
            // view animates from 300 to 0 rather than jumping.
            animator = ValueAnimator.ofFloat(searchPanel.getTranslationX(), targetX);
            animator.setDuration(UiUtils.scaleIfAnimationsEnabled(250));
            animator.setInterpolator(new DecelerateInterpolator());
            animator.addUpdateListener(animation -> moveContent((float) animation.getAnimatedValue()));
            animator.addListener(new HideAnimListener(this, targetX));
            animator.start();
        }
    }

    /**
     * Keeps the content exactly one width to the left of the panel. With width 1080, x 1080 puts
     * the content at 0; x 0 puts it at -1080.
     */
    public final void moveContent(float x) {
        if(searchPanel != null) {
            searchPanel.setTranslationX(x);
        }
        if(contentView != null) {
            contentView.setTranslationX(x - getWidth());
        }
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        // Both detectors see every event, including multi-finger ones, before routing decides
        // anything.
        gestureDetector.onTouchEvent(ev);
        scaleDetector.onTouchEvent(ev);

        // Multi-pointer events never reach the children. Without an active drag, they also block
        // the rest of this gesture from becoming one.
        if(ev.getPointerCount() > 1) {
            if(!swiping) touchBlocked = true;
            return true;
        }

        final int width = getWidth();
        switch(ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                swiping = false;
                touchBlocked = false;

                if(velocityTracker != null) velocityTracker.recycle();
                velocityTracker = VelocityTracker.obtain();

                // The down event always goes to the children, and this view returns true so that
                // it keeps receiving the later events of the gesture.
                super.dispatchTouchEvent(ev);
                return true;

            case MotionEvent.ACTION_MOVE:
                if(velocityTracker != null) velocityTracker.addMovement(ev);

                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;

                if(!swiping && !touchBlocked) {
                    // Only a swipe toward the closed/open side starts dragging the panel
                    final boolean horizontal = open ? dx > 0 : dx < 0;

                    // With a slop of 24, a move of dx -40 and dy 20 on the closed home screen
                    // passes all three tests (40 > 24, 40 > 30, leftward), so the drag starts.
                    if(Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy) * 1.5f && horizontal) {
                        swiping = true;
                        if(animator != null) animator.cancel();

                        // A cancel copy ends any press or click in the children once the drag
                        // takes the gesture.
                        final MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();

                        getSearchPanel().onShown();
                        searchPanel.setVisibility(VISIBLE);
                        activity.updateGestureExclusion();
                    } else if(!open && dy > touchSlop * 4 && dy > Math.abs(dx) * 2) {
                        // A long downward swipe on the home screen pulls down the notification shade
                        touchBlocked = true;

                        if(UiUtils.prefs.getBoolean("shade", true)) UiUtils.expandNotificationPanel(activity);
                    }
                }

                if(swiping) {
                    // Clamped to the range 0 to width. When closed, dx -300 at width 1080 gives
                    // 780; when open, dx 200 gives 200.
                    moveContent(Math.min(width, open ? Math.max(0f, dx) : Math.max(0f, width + dx)));
                    return true;
                }

                return super.dispatchTouchEvent(ev);

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if(swiping) {
                    velocityTracker.addMovement(ev);
                    velocityTracker.computeCurrentVelocity(1000);

                    // A fast fling decides the direction, otherwise the panel snaps to the nearer side
                    final float velocityX = velocityTracker.getXVelocity();
                    // Velocity is in pixels per second. -1000 opens and +900 closes; -300 with the
                    // panel at 500 (under 540) opens.
                    final boolean isOpen = velocityX < -800 || (!(velocityX > 800) && searchPanel.getTranslationX() < width / 2f);

                    swiping = false;
                    setPanelOpen(isOpen, true);
                    return true;
                }

                return super.dispatchTouchEvent(ev);
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    public final void onSizeChanged(int w, int h, int ow, int oh) {
        // Translations are in pixels, so a new width needs the views placed again for the current
        // state.
        moveContent(open ? 0 : w);
    }
}
