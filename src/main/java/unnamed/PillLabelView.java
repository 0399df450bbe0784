/*
 * A TextView that draws an optional rounded "pill" containing label near its end edge. onMeasure
 * adds end padding wide enough for the pill plus an 8dp gap, so the TextView's own text never runs
 * under it. onDraw places the pill at the same end offset that onMeasure reserved.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import static unnamed.UiUtils.dp;
import static unnamed.UiUtils.fontScale;

public final class PillLabelView extends TextView {
    public final Paint paint;
    public boolean wideStart;
    public String label;

    public PillLabelView(Context context) {
        super(context);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        label = "";
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        String text = label;
        // An empty label draws no pill. onMeasure then reserves only the minimum end padding.
        if (text.isEmpty()) return;
        float sp = fontScale;
        Resources res = getResources();
        float size = sp * 12.0f;
        // 12sp times the app font scale, converted to pixels. onMeasure uses the same size, so the
        // measured and drawn widths agree.
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, res.getDisplayMetrics());
        Paint p = paint;
        p.setTextSize(textSize);
        int textWidth = Math.round(p.measureText(text));
        int pillWidth = textWidth + dp(16);
        int pillHeight = Math.round(p.descent() - p.ascent()) + dp(6);
        // The pill sits at the end side, vertically centred
        float pillLeft = getLayoutDirection() == View.LAYOUT_DIRECTION_RTL ? dp(wideStart ? 16.0f : 74.0f) : getWidth() - dp(wideStart ? 16.0f : 74.0f) - pillWidth;
        float centerY = getHeight() / 2.0f;
        p.setColor(UiUtils.rippleColor);
        // A corner radius of half the height gives fully rounded ends.
        float radius = pillHeight / 2.0f;
        canvas.drawRoundRect(pillLeft, centerY - radius, pillLeft + pillWidth, centerY + radius, radius, radius, p);
        p.setColor(UiUtils.textColor);
        p.setTextAlign(Paint.Align.CENTER);
        // Subtracting the average of ascent and descent centres the glyphs vertically on centerY.
        canvas.drawText(text, pillLeft + (pillWidth / 2.0f), centerY - ((p.ascent() + p.descent()) / 2.0f), p);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        String s = label;
        float sp = fontScale;
        Resources res = getResources();
        float size = sp * 12.0f;
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, res.getDisplayMetrics());
        Paint p = paint;
        p.setTextSize(textSize);
        int startPadding = wideStart ? dp(74.0f) : dp(30.0f);
        // The reserved width is the pill (text width plus 16dp) plus an 8dp gap. For example, a
        // 40px label with dp = 1 gives 40 + 16 + 8 = 64.
        int pillSpace = s.isEmpty() ? 0 : Math.round(p.measureText(s)) + dp(16) + dp(8);
        int pillOffset = pillSpace == 0 ? 0 : dp(wideStart ? 16.0f : 74.0f);
        // End padding is at least 30dp or 62dp, or the pill width plus its end offset if that is
        // larger. With wideStart false, the 64 above plus 74 gives 138.
        int endPadding = Math.max(dp(wideStart ? 30.0f : 62.0f), pillSpace + pillOffset);
        if (getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            // Padding is mirrored in RTL so the pill space stays on the end side.
            setPadding(endPadding, 0, startPadding, 0);
        } else {
            setPadding(startPadding, 0, endPadding, 0);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
