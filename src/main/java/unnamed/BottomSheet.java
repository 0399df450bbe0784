/*
 * Builds a modal sheet that slides up from the bottom of the activity's root layout over a scrim.
 * Callers fill sheetContent with a title, a message, items or buttons, then call present. present
 * replaces any sheet already on screen and records this one as the activity's dialog. dismiss
 * undoes that registration, restores accessibility on the pages behind and removes the view, with
 * or without a slide-down animation. show builds and presents a titled list of actions in one
 * call.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.bravovio.MainActivity;

public final class BottomSheet extends FrameLayout {
    public final MainActivity activity;
    public final AlphaBackgroundView scrim;
    public final SlidingDismissLayout sheetContent;
    public final int touchSlop;
    public VelocityTracker velocityTracker;
    public float downRawY;
    /**
     * True once an item has been added since the last title or message; show reads it so that
     * dividers go only between consecutive items.
     */
    public boolean hasItems;
    /**
     * Set by the first dismiss call and never cleared, so every later dismiss returns at once.
     */
    public boolean dismissing;

    public BottomSheet(MainActivity activity) {
        super(activity);
        this.activity = activity;
        touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
        scrim = new AlphaBackgroundView(activity);
        scrim.setBackgroundColor(0x4d000000);
        // The scrim covers the whole sheet behind the content and routes taps to a
        // ToggleClickListener with no action attached.
        scrim.setOnClickListener(new ToggleClickListener(this, null, 0));
        addView(scrim, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        sheetContent = new SlidingDismissLayout(this, activity);
        sheetContent.setOrientation(LinearLayout.VERTICAL);
        float radius = UiUtils.dp(16);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(UiUtils.surfaceColor);
        // Radii come as x/y pairs from top-left clockwise, so only the two top corners are
        // rounded.
        bg.setCornerRadii(new float[] {radius, radius, radius, radius, 0, 0, 0, 0});
        sheetContent.setBackground(bg);
        // Clickable content consumes its own taps, so they do not fall through to the scrim behind
        // it.
        sheetContent.setClickable(true);
        sheetContent.setPadding(0, UiUtils.dp(16), 0, UiUtils.dp(16));
        addView(sheetContent, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        setOnApplyWindowInsetsListener(new WindowInsetsListener(this, 0));
    }

    /**
     * labels and actions are parallel arrays, and actions must be at least as long as labels or
     * the loop throws ArrayIndexOutOfBoundsException. With a title and three labels the content
     * becomes title, 8dp spacer, item, divider, item, divider, item.
     */
    public static void show(MainActivity activity, CharSequence title,
            CharSequence[] labels, Runnable[] actions) {
        BottomSheet sheet = new BottomSheet(activity);
        sheet.addTitle(title);
        if (title != null) {
            View spacer = new View(activity);
            sheet.sheetContent.addView(spacer, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, UiUtils.dp(8)));
        }
        for (int i = 0; i < labels.length; i++) {
            CharSequence label = labels[i];
            Runnable action = actions[i];
            // addTitle clears hasItems, so the first item gets no divider and each later item
            // does.
            if (sheet.hasItems) {
                View divider = new View(activity);
                divider.setBackgroundColor(UiUtils.rippleColor);
                divider.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                LinearLayout.MarginLayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, UiUtils.dp(1));
                lp.setMargins(UiUtils.dp(32), 0, UiUtils.dp(32), 0);
                sheet.sheetContent.addView(divider, lp);
            }
            TextView item = UiUtils.createTextView(activity, label, 16, UiUtils.textColor);
            item.setGravity(Gravity.CENTER_VERTICAL);
            item.setMinHeight(UiUtils.dp(48));
            item.setPadding(UiUtils.dp(32), UiUtils.dp(16), UiUtils.dp(32), UiUtils.dp(16));
            UiUtils.makePressable(item);
            UiUtils.setClickListener(item, new ToggleClickListener(sheet, action, 0));
            sheet.sheetContent.addView(item);
            sheet.hasItems = true;
        }
        sheet.present();
    }

    /**
     * A null title adds nothing and leaves hasItems as it was.
     */
    public final void addTitle(CharSequence title) {
        if (title != null) {
            View titleRow = UiUtils.createHeader(activity, title, new ToggleClickListener(this, null, 0));
            titleRow.setPadding(titleRow.getPaddingLeft(), 0, titleRow.getPaddingRight(), UiUtils.dp(8));
            // Pane titles exist only from API 28, so older releases get just the visible row.
            if (Build.VERSION.SDK_INT >= 28)
                sheetContent.setAccessibilityPaneTitle(title);
            sheetContent.addView(titleRow);
            hasItems = false;
        }
    }

    /**
     * Order matters here. The previous sheet is dismissed while it is still activity.dialog, so
     * its dismiss clears that field before this sheet claims it.
     */
    public final void present() {
        MainActivity mainActivity = this.activity;
        if (mainActivity.dialog != null) mainActivity.dialog.dismiss(false);
        mainActivity.dialog = this;
        mainActivity.updateGestureExclusion();
        mainActivity.rootLayout.addView(this, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Hides the home layout and every stacked page from accessibility, and moves focus into
        // the content.
        setAccessibilityHidden(true);
        setPadding(UiUtils.insetLeft, 0, UiUtils.insetRight, UiUtils.insetBottom);
        scrim.setAlpha(0f);
        // The scrim fades from 0 to 1 over 220 ms, passed through
        // UiUtils.scaleIfAnimationsEnabled.
        scrim.animate().alpha(1f).setDuration(UiUtils.scaleIfAnimationsEnabled(220)).start();
        // SlideInOnPreDraw runs after the next layout pass and before drawing, when the content's
        // size is known.
        sheetContent.getViewTreeObserver().addOnPreDrawListener(new SlideInOnPreDraw(this));
    }

    /**
     * Buttons sit right-aligned in one row, and only the last label becomes the accent button. For
     * example, with labels {Cancel, OK} only OK gets the accent text colour and the alternate
     * background. Arrays follow the same length rule as show.
     */
    public final void addButtons(CharSequence[] labels, Runnable[] actions) {
        LinearLayout row = UiUtils.createHorizontalRow(activity);
        row.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        row.setPadding(UiUtils.dp(16), UiUtils.dp(4), UiUtils.dp(16), UiUtils.dp(4));
        for (int i = 0; i < labels.length; i++) {
            boolean accent = i == labels.length - 1;
            TextView button = UiUtils.createTextView(activity, labels[i], 14,
                    accent ? UiUtils.accentColor : UiUtils.textColor);
            button.setGravity(Gravity.CENTER);
            button.setMinHeight(UiUtils.dp(48));
            // The inset trims 4dp from the top and bottom, so the rounded background is shorter
            // than the 48dp touch height.
            button.setBackground(new InsetDrawable(UiUtils.createRoundedBackground(
                    accent ? UiUtils.textColor : UiUtils.secondaryColor, 20), 0, UiUtils.dp(4), 0, UiUtils.dp(4)));
            button.setPadding(UiUtils.dp(18), UiUtils.dp(8), UiUtils.dp(18), UiUtils.dp(8));
            UiUtils.addPressAnimation(button, button, 0.85f, 0.97f);
            UiUtils.setClickListener(button, new ToggleClickListener(this, actions[i], 0));
            LinearLayout.MarginLayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.setMarginStart(UiUtils.dp(8));
            row.addView(button, lp);
        }
        sheetContent.addView(row);
    }

    /**
     * Resets hasItems, so an item added after the message starts without a divider.
     */
    public final void addMessage(String text) {
        TextView messageView = UiUtils.createTextView(activity, text, 14, UiUtils.hintColor);
        messageView.setPadding(UiUtils.dp(32), 0, UiUtils.dp(32), UiUtils.dp(12));
        sheetContent.addView(messageView);
        hasItems = false;
    }

    public final void dismiss(boolean animated) {
        if (dismissing) return;
        dismissing = true;
        ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(getWindowToken(), 0);
        // Clears the activity's dialog slot only if it still points here, so a sheet registered
        // later is left in place.
        if (activity.dialog == this) {
            activity.dialog = null;
            activity.updateGestureExclusion();
        }
        setAccessibilityHidden(false);
        // A detached sheet has nothing on screen to slide, so it is removed at once instead.
        if (animated && isAttachedToWindow()) {
            scrim.animate().alpha(0f).setDuration(UiUtils.scaleIfAnimationsEnabled(180)).start();
            // Slides the content down by its height plus 8dp over 180 ms on an accelerating curve,
            // and hands the end to ActionRunnable.
            sheetContent.animate()
                    .translationY(sheetContent.getHeight() + UiUtils.dp(8))
                    .setDuration(UiUtils.scaleIfAnimationsEnabled(180))
                    .setInterpolator(new AccelerateInterpolator())
                    .withEndAction(new ActionRunnable(30, activity, this)).start();
        } else {
            activity.rootLayout.removeView(this);
        }
    }

    public final void setAccessibilityHidden(boolean hidden) {
        int importance = hidden ? View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS
                : View.IMPORTANT_FOR_ACCESSIBILITY_AUTO;
        activity.homeLayout.setImportantForAccessibility(importance);
        for (SwipeBackLayout page : activity.pageStack)
            page.setImportantForAccessibility(importance);
        if (hidden) sheetContent.requestFocus();
    }
}
