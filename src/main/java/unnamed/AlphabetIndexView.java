/*
 * Draws a vertical column of 27 index characters ('#' then A–Z). On touch, it scrolls the owner's
 * app list to the first filtered entry whose initial is at or after the touched character. Layout,
 * drawing and hit testing all take the row height from getLetterHeight, so they agree. From
 * Android Q, onLayout also excludes a band of the column from system gestures while no dialog or
 * page is shown.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;

import app.bravovio.MainActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class AlphabetIndexView extends View {

    private static final String LETTERS = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";

    public final AppSearchLayout owner;
    public final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final ArrayList<Rect> exclusionRects = new ArrayList<Rect>();
    public char lastLetter;
    public boolean rightSide;

    public AlphabetIndexView(final AppSearchLayout owner, final MainActivity activity) {
        super(activity);
        this.owner = owner;
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public final float getLetterHeight() {
        // Rows are capped at dp(19.1). For example, with density 3 and a height of 810 px, 810/27
        // = 30 px wins over 57.3 px.
        return Math.min(UiUtils.dp(19.1f), (float) getHeight() / LETTERS.length());
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            int h = UiUtils.dp(200);
            int height = bottom - top;
            // Half the height of the drawn column, so the band centres on the letters rather than
            // on the view when the column is shorter than the view.
            int minHalf = (int) ((LETTERS.length() * getLetterHeight()) / 2);
            int mid = Math.min(height / 2, minHalf);
            List<Rect> rects = exclusionRects;
            rects.clear();
            // A dp(200) tall band, full view width, centred on mid and clamped to the view. For
            // example, mid 773 and h 600 give 473 to 1073.
            rects.add(new Rect(0, Math.max(0, mid - h / 2), right - left, Math.min(height, mid + h / 2)));
            // The dialog and page checks run only during layout, so the exclusion reflects the
            // state at the last layout pass.
            setSystemGestureExclusionRects(owner.activity.dialog != null || !owner.activity.pageStack.isEmpty() ? Collections.<Rect>emptyList() : rects);
        }
    }

    @Override
    public final void onDraw(final Canvas canvas) {
        float letterHeight = getLetterHeight();
        textPaint.setTextSize(UiUtils.dp(11f) * UiUtils.fontScale);
        textPaint.setColor(UiUtils.textColor);
        for (int i = 0; i < LETTERS.length(); i++) {
            // The x position sits dp(15.5) from whichever edge rightSide selects. Adding a third
            // of the text size to the row centre approximates a baseline that centres each glyph
            // vertically.
            canvas.drawText(LETTERS, i, i + 1, rightSide ? getWidth() - UiUtils.dp(15.5f) : UiUtils.dp(15.5f), i * letterHeight + letterHeight / 2 + textPaint.getTextSize() / 3, textPaint);
        }
    }

    @Override
    public final boolean onTouchEvent(final MotionEvent e) {
        ArrayList<AppEntry> filteredApps = owner.filteredApps;
        // Resetting on down makes the first touched letter always trigger haptic feedback.
        if (e.getAction() == MotionEvent.ACTION_DOWN) lastLetter = 0;
        // Stops the parent from taking the gesture, so vertical drags keep moving through letters.
        if (e.getAction() == MotionEvent.ACTION_DOWN) getParent().requestDisallowInterceptTouchEvent(true);
        float letterHeight = getLetterHeight();
        // Clamped so touches above or below the column map to '#' or 'Z'. For example, y = 100
        // with 30 px rows gives index 3, 'C'.
        int idx = Math.max(0, Math.min(LETTERS.length() - 1, (int) (e.getY() / letterHeight)));
        char selectedLetter = LETTERS.charAt(idx);
        if (selectedLetter != lastLetter) {
            lastLetter = selectedLetter;
            UiUtils.performHapticFeedback(this);
        }
        // Jump to the first entry whose initial is at or after the touched letter.
        for (int i = 0; i < filteredApps.size(); i++) {
            AppEntry entry = filteredApps.get(i);
            char first = entry.label.isEmpty() ? '#' : Character.toUpperCase(entry.label.charAt(0));
            // Because '#' sorts below 'A', selecting '#' matches the first entry. If no entry
            // reaches the letter, the selection stays unchanged.
            if (first < 'A' || first > 'Z') first = '#';
            if (first >= selectedLetter) {
                // Header views come before the data rows in the list, so their count is added to
                // the position.
                owner.appList.setSelection(owner.appList.getHeaderViewsCount() + i);
                break;
            }
        }
        return true;
    }

}
