/*
 * Draws a rounded bar with a small nub on its right, a fill clipped to the progress percent, and
 * an optional mark in the middle. onMeasure and onDraw use the same scale, density times 1.25, so
 * the drawing fits the measured box: at density 2 the view is 73 by 40 px, and the nub ends at 29
 * times the scale, 72.5 px. The mark is drawn twice per frame, once solid and once erased out of
 * the fill, so it shows as a hole over the filled part and as solid over the empty part.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.View;

import app.bravovio.MainActivity;

/**
 * Draws a frame with rounded corners, a fill as wide as the progress percentage and a small nub
 * on the right. An optional lightning-shaped mark or "!" shows in the middle.
 */
public final class CheckBadgeView extends View {

    /**
     * Shared by all instances; it erases layer pixels wherever the mark is drawn with it.
     */
    public static final PorterDuffXfermode CLEAR_MODE = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);

    /**
     * Cached for the mark and rebuilt in drawMark only when the scale differs from lastSize.
     */
    public CornerPathEffect cornerEffect;
    public float lastSize;
    // Draws a lightning-shaped mark
    public boolean showCheck;
    // Draws "!" while showCheck is off
    public boolean showWarning;

    /**
     * The paint, rect and path are reused on every draw, so each step sets the style, color and
     * size it needs.
     */
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF rect = new RectF();
    public final Path path = new Path();
    // Fill percentage (0-100)
    public int progress = 100;

    public CheckBadgeView(MainActivity ctx) {
        super(ctx);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A width of 29 units covers the 26-unit body, the 1-unit gap and the 2-unit nub; a height
        // of 16 units leaves 1 unit above and below the 14-unit body.
        float scale = getResources().getDisplayMetrics().density * 1.25f;
        setMeasuredDimension(Math.round(29f * scale), Math.round(scale * 16f));
    }

    @Override
    public final void onDraw(Canvas canvas) {
        float density = getResources().getDisplayMetrics().density;
        float scale = density * 1.25f;

        float height = 14 * scale;       // badge height
        float width = 26 * scale;        // badge width
        // At scale 2.5 in a 40 px view, the body is 35 px tall and starts at 2.5 px.
        float top = (getHeight() - height) / 2f;   // centred vertically
        float rx = UiUtils.dp(3.0f);

        int color = UiUtils.textColor;
        // The offscreen layer keeps the CLEAR pass below from erasing anything beneath this view.
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);

        // Outer frame
        float halfStroke = scale / 2f;
        // Inset by half the stroke width, so the stroke's outer edge meets the fill's bounds.
        rect.set(halfStroke, top + halfStroke, width - halfStroke, top + height - halfStroke);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(scale);
        paint.setColor(color);
        canvas.drawRoundRect(rect, rx, rx, paint);

        // Fill colour for the inner mark (warning or icon)
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(11 * scale);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        // Baseline for "!" sits 0.35 of the text size below the middle, which roughly centers the
        // glyph.
        float centerY = top + height / 2f + paint.getTextSize() * 0.35f;
        paint.setColor(UiUtils.textColor);
        drawMark(canvas, width / 2f, top + height / 2f, centerY, scale);

        // Fill: clipped to the progress percentage, with the mark cut out of it
        canvas.save();
        // At progress 50 and scale 2.5 the fill ends at 32.5 px; at progress 0 nothing is filled.
        rect.set(0, top, progress * width / 100.0f, top + height);
        canvas.clipRect(rect);

        paint.setColor(color);
        rect.set(0, top, width, top + height);
        canvas.drawRoundRect(rect, rx, rx, paint);
        // Inside the clip this erases both the fill and the first solid mark, leaving the mark's
        // shape transparent.
        paint.setXfermode(CLEAR_MODE);
        drawMark(canvas, width / 2f, top + height / 2f, centerY, scale);
        // Must be reset before the nub is drawn, or the nub would erase instead of paint.
        paint.setXfermode(null);
        canvas.restore();

        // The small nub on the right edge
        paint.setColor(color);
        float midY = getHeight() / 2f;
        float tipHalf = scale * 2.5f;
        // The nub starts one unit right of the body and is 2 units wide and 5 tall, centered on
        // the view's height.
        rect.set(width + scale, midY - tipHalf, width + 3 * scale, getHeight() / 2f + tipHalf);
        canvas.drawRoundRect(rect, scale, scale, paint);

        canvas.restoreToCount(layer);
    }

    /** Draws the lightning path turned 90° when showCheck is set, else "!" when showWarning is set. */
    public final void drawMark(Canvas canvas, float cx, float cy, float textY, float scale) {
        // The polygon spans 6 by 12 units of s around (cx, cy) and is turned 90 degrees about that
        // point, so it lies across the bar; showCheck wins over showWarning.
        if (showCheck) {
            float s = scale * 1.12f;
            float lx = cx - s * 3f;
            float ty = cy - s * 6f;
            path.reset();
            path.moveTo(lx + s * 4f, ty);
            path.lineTo(lx, cy + s * 1f);
            path.lineTo(lx + s * 3f, cy + s * 1f);
            path.lineTo(lx + s * 2f, cy + s * 6f);
            path.lineTo(lx + s * 6f, cy - s * 1f);
            path.lineTo(lx + s * 3f, cy - s * 1f);
            path.close();

            canvas.save();
            canvas.rotate(90, cx, cy);   // turned 90°
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeWidth(scale * 1.1f);
            if (cornerEffect == null || lastSize != scale) {
                cornerEffect = new CornerPathEffect(0.6f * scale);
                lastSize = scale;
            }
            paint.setPathEffect(cornerEffect);
            canvas.drawPath(path, paint);
            // Restores the effect, join and style, so the later fill and nub draws are neither
            // rounded nor stroked.
            paint.setPathEffect(null);
            paint.setStrokeJoin(Paint.Join.MITER);
            paint.setStyle(Paint.Style.FILL);
            canvas.restore();
        } else if (showWarning) {
            canvas.drawText("!", cx, textY, paint);
        }
    }
}
