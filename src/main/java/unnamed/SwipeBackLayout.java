/*
 * Builds a vertical settings page: a title row, a weighted ScrollView holding a vertical
 * column that subclasses fill through addSectionHeader, and button rows that addButtons places
 * below the scroll area. Every touch passes through dispatchTouchEvent, which records the down
 * point. Once a mostly horizontal rightward drag passes twice the touch slop, it cancels the
 * children's gesture and routes the rest of the stream to onTouchEvent. onTouchEvent slides the
 * whole page with the finger and, on release, either calls activity.handleBack past 30% of the
 * width or animates back. Drags that start on a SeekBar never become swipes.
 */
package unnamed;

import android.os.Build;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import app.bravovio.MainActivity;

public abstract class SwipeBackLayout extends LinearLayout {

    public final MainActivity activity;
    public final LinearLayout titleRow;
    public final ScrollView scrollView;
    public final LinearLayout column;

    /**
     * Raw screen coordinates are kept because the page itself moves through setTranslationX, which
     * would shift view-relative coordinates during the drag.
     */
    public float downRawX;
    public float downRawY;
    public boolean swiping;
    /**
     * Set on ACTION_DOWN when the touch starts on a SeekBar; while true, no swipe can begin for
     * that gesture.
     */
    public boolean touchOnSeekBar;

    public void onPopped() {
    }

    public void refresh() {
    }

    public SwipeBackLayout(final MainActivity activity, final int titleId) {
        super(activity);
        this.activity = activity;

        setOrientation(VERTICAL);
        setBackgroundColor(UiUtils.accentColor);
        setClickable(true);

        titleRow = UiUtils.createHeader(activity, UiUtils.getString(titleId), new ActionRunnable(19, activity, null));
        addView(titleRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        scrollView = new ScrollView(activity);
        scrollView.setVerticalFadingEdgeEnabled(false);
        scrollView.setOverScrollMode(OVER_SCROLL_NEVER);

        column = UiUtils.createVerticalLayout(activity);
        column.setPadding(0, 0, 0, UiUtils.dp(30));

        scrollView.setClipToPadding(false);
        scrollView.addView(column);
        // Height 0 with weight 1 (set just below) makes the scroll area take all height left after
        // the title row and any later button rows.
        addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, 0));

        // The params object is the one attached by addView, so changing it here still takes effect
        // at the next layout.
        final LayoutParams scrollLp = (LayoutParams) scrollView.getLayoutParams();
        scrollLp.weight = 1;
        scrollLp.topMargin = UiUtils.dp(32);

        applyPadding();
    }

    public final void applyPadding() {
        setPadding(UiUtils.insetLeft, UiUtils.insetTop, UiUtils.insetRight, UiUtils.insetBottom);
        // Top padding shrinks as UiUtils.insetTop grows and is clamped at 0; for example, with
        // dp(50) = 150 px and insetTop 20 it is 130 px.
        titleRow.setPaddingRelative(titleRow.getPaddingStart(), Math.max(0, UiUtils.dp(50) - UiUtils.insetTop), titleRow.getPaddingEnd(), 0);
    }

    // Returns true if the given point (in the view's coordinates) lies on a SeekBar inside the hierarchy.
    public static boolean isPointInSeekBar(View view, float x, float y) {
        if (view instanceof SeekBar) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                // Converts the point into the child's coordinates using only the group's scroll
                // offset and the child's left and top, so child transforms are not taken into
                // account.
                float cx = x + group.getScrollX() - child.getLeft();
                float cy = y + group.getScrollY() - child.getTop();
                // Invisible or gone children and points outside a child's bounds are skipped.
                if (child.getVisibility() == View.VISIBLE && cx >= 0 && cy >= 0 && cx < child.getWidth() && cy < child.getHeight()) {
                    if (isPointInSeekBar(child, cx, cy)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public final boolean dispatchTouchEvent(final MotionEvent e) {
        int action = e.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            downRawX = e.getRawX();
            downRawY = e.getRawY();
            swiping = false;
            // Tests from this view's own coordinates, so the whole hierarchy is searched for a
            // SeekBar under the finger.
            touchOnSeekBar = isPointInSeekBar(this, e.getX(), e.getY());
        } else if (action == MotionEvent.ACTION_MOVE && !swiping && !touchOnSeekBar) {
            float dx = e.getRawX() - downRawX;
            float dy = Math.abs(e.getRawY() - downRawY);
            // Both conditions must hold: with a slop of 24 px, dx must exceed 48 px, and with dy =
            // 20 it must also exceed 40 px. Leftward drags give a negative dx and never start a
            // swipe.
            if (dx > ViewConfiguration.get(activity).getScaledTouchSlop() * 2 && dx > dy * 2) {
                swiping = true;
                // Sending a copy as ACTION_CANCEL through the normal dispatch lets children drop
                // pressed states and the ScrollView drop its drag before this view takes over.
                MotionEvent cancel = MotionEvent.obtain(e);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.dispatchTouchEvent(cancel);
                cancel.recycle();
            }
        }

        if (swiping) {
            // From here until ACTION_UP or ACTION_CANCEL, events bypass the children entirely.
            onTouchEvent(e);
            return true;
        }
        return super.dispatchTouchEvent(e);
    }

    @Override
    public final boolean onTouchEvent(final MotionEvent e) {
        // Clamped at 0 so dragging back past the start point never moves the page left.
        float dx = Math.max(0, e.getRawX() - downRawX);
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (swiping) {
                    setTranslationX(dx);
                }
                break;
            case MotionEvent.ACTION_UP:
                // The release threshold is 30% of the width, for example 324 px on a 1080 px wide
                // page.
                if (swiping && dx > getWidth() * 0.3f) {
                    UiUtils.performHapticFeedback(this);
                    activity.handleBack();
                } else {
                    animate().translationX(0).setDuration(UiUtils.scaleIfAnimationsEnabled(120));
                }
                swiping = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                animate().translationX(0).setDuration(UiUtils.scaleIfAnimationsEnabled(120));
                swiping = false;
                break;
        }
        // Always consumes the event, so an unhandled tap or drag on the page ends here rather than
        // reaching views behind it.
        return true;
    }

    public final void addSectionHeader(String text) {
        TextView textView = UiUtils.createTextView(activity, text, 14, UiUtils.hintColor);
        textView.setPadding(UiUtils.dp(32), UiUtils.dp(8), UiUtils.dp(32), UiUtils.dp(8));
        // Goes into the scrolling column, unlike addButtons, which adds to the outer layout below
        // the ScrollView.
        column.addView(textView);
    }

    public static void applyToggleState(LinearLayout row, boolean enabled) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // State descriptions exist only from API 30, so older versions get only the delegate
            // below. The two string ids are chosen by enabled.
            row.setStateDescription(UiUtils.getString(enabled ? 70 : 71));
        }
        row.setAccessibilityDelegate(new SwitchAccessibilityDelegate(enabled));
    }

    /**
     * actions must have at least as many elements as labelResIds, or indexing it throws
     * ArrayIndexOutOfBoundsException.
     */
    public final void addButtons(int[] labelResIds, Runnable[] actions) {
        LinearLayout buttonRow = UiUtils.createHorizontalRow(activity);
        buttonRow.setGravity(Gravity.CENTER);
        buttonRow.setPadding(UiUtils.dp(14), 0, UiUtils.dp(14), 0);

        for (int i = 0; i < labelResIds.length; i++) {
            TextView button = UiUtils.createTextView(activity, UiUtils.getString(labelResIds[i]), 13, UiUtils.textColor);
            button.setGravity(Gravity.CENTER);
            button.setSingleLine();
            button.setMinHeight(UiUtils.dp(48));
            button.setPadding(UiUtils.dp(2), UiUtils.dp(8), UiUtils.dp(2), UiUtils.dp(8));
            button.setBackground(UiUtils.createRoundedBackground(UiUtils.surfaceColor, 8));

            Runnable action = actions[i];
            UiUtils.addPressAnimation(button, button, 0.85f, 0.97f);
            UiUtils.setRunnableClickListener(button, action);

            // Width 0 with weight 1 gives every button an equal share of the row.
            buttonRow.addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT));
            ((LayoutParams) button.getLayoutParams()).weight = 1;
            ((LayoutParams) button.getLayoutParams()).setMargins(UiUtils.dp(2), UiUtils.dp(4), UiUtils.dp(2), UiUtils.dp(4));
        }

        addView(buttonRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

}
