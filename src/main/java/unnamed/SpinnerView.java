/*
 * Draws an icon at the left and, while progress is between 0 and 1, a dot that travels left toward
 * it along a faint line. A negative progress means idle, and then only the icon is drawn, at full
 * opacity. start and stop set running and manage the tick callback. AnimUpdater writes progress
 * during a sweep, and SpinnerAnimListener resets it to idle at the end.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.view.View;

import app.bravovio.MainActivity;

public final class SpinnerView extends View {
    public SpinnerView(MainActivity activity) {
        super(activity);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(UiUtils.dp(2));
    }
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final float trackLength = UiUtils.dp(96);
    public final float dotSize = UiUtils.dp(9);
    /**
     * -1 marks idle; values from 0 to 1 give the position within one sweep.
     */
    public float progress = -1f;
    public ValueAnimator animator;
    public boolean running;
    public final TaskRunnable tick = new TaskRunnable(this, 1);
    public final IconDrawable drawable = new IconDrawable(5);

    public final void start() {
        running = true;
        removeCallbacks(tick);
        int duration = 1800;
        // When animation scaling turns the duration into 0, the spinner stays idle and no tick is
        // scheduled.
        if (UiUtils.scaleIfAnimationsEnabled(duration) == 0) {
            progress = -1f;
            invalidate();
            return;
        }
        postDelayed(tick, 800);
    }

    public final void stop() {
        running = false;
        removeCallbacks(tick);
        if (animator != null) animator.cancel();
        progress = -1f;
        invalidate();
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Always 156 by 48 dp, whatever the parent asks.
        setMeasuredDimension(UiUtils.dp(156), UiUtils.dp(48));
    }

    @Override
    public final void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        float cy = h / 2f;
        float dotCenter = w - dotSize - UiUtils.dp(2);
        int color = UiUtils.textColor;
        float iconAlpha;
        float lineAlpha;
        float dotRadius;
        if (progress < 0f) {
            iconAlpha = 1f;
        } else {
            // The dot moves between progress 0.12 and 0.62. At 0.37 smoothStep gives 0.5, so the
            // dot sits 48dp left of its start.
            float travel = smoothStep(0.12f, 0.62f, progress);
            float cx = dotCenter - trackLength * travel;
            float inAlpha = smoothStep(0f, 0.1f, progress);
            float outAlpha = 1f - smoothStep(0.78f, 0.9f, progress);
            lineAlpha = inAlpha * outAlpha;
            // The icon rises from alpha 0.3 to full between progress 0.45 and 0.65, then drops
            // back to 0.3 from 0.88 to 1.
            float iconFade = 0.3f + 0.7f * smoothStep(0.45f, 0.65f, progress) * (1f - smoothStep(0.88f, 1f, progress));
            float popIn = 0.65f + 0.35f * smoothStep(0f, 0.1f, progress);
            // The dot grows from 65% to full size in the first tenth of the sweep, then shrinks to
            // 75% while it fades out.
            float shrink = 1f - 0.25f * smoothStep(0.78f, 0.9f, progress);
            dotRadius = dotSize * popIn * shrink;
            paint.setColor(color);
            // 56.1 is 22% of 255, so the line stays faint while the dot reaches full opacity.
            paint.setAlpha((int) (lineAlpha * 56.1f));
            canvas.drawLine(dotCenter, cy, cx, cy, paint);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(color);
            paint.setAlpha((int) (lineAlpha * 255));
            canvas.drawCircle(cx, cy, dotRadius, paint);
            iconAlpha = iconFade;
        }
        // The icon is a 40dp square against the left edge, centred vertically.
        int iconTop = (h - UiUtils.dp(40)) / 2;
        int iconBottom = (h + UiUtils.dp(40)) / 2;
        drawable.setBounds(0, iconTop, UiUtils.dp(40), iconBottom);
        drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        drawable.setAlpha((int) (iconAlpha * 255));
        drawable.draw(canvas);
    }

    public static float smoothStep(float start, float end, float value) {
        // Clamps the fraction to [0, 1], then applies the cubic t*t*(3 - 2t), which starts and
        // ends with zero slope.
        float t = Math.max(0f, Math.min(1f, (value - start) / (end - start)));
        return t * t * (3f - 2f * t);
    }
}
