/*
 * Draws a rounded horizontal bar with a grey track and a filled part covering progress times the
 * width, so a value of 1 fills it.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import app.bravovio.MainActivity;
import app.bravovio.R;

public final class ProgressBarView extends View {
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF bounds = new RectF();
    public final int fillColor;
    public float progress;

    public ProgressBarView(MainActivity activity) {
        super(activity);
        fillColor = activity.getResources().getColor(R.color.progress_fill);
    }

    public final void setProgress(float progress) {
        // Skips the redraw when the filled width rounds to the same pixel, e.g. width 200 going
        // from 0.500 to 0.502 gives 100 both times; with width 0 it always redraws.
        boolean skip = Math.round(getWidth()
                * progress) == Math.round(getWidth() * this.progress)
                && getWidth() > 0;
        this.progress = progress;
        if (!skip) {
            invalidate();
        }
    }

    @Override
    public final void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        float radius = UiUtils.dp(3);
        bounds.set(0, 0, w, h);
        paint.setColor(UiUtils.secondaryColor);
        canvas.drawRoundRect(bounds, radius, radius, paint);
        bounds.set(0, 0, w * progress, h);
        // A fill colour with alpha 0 would be invisible, so the text colour is used instead.
        paint.setColor((fillColor >>> 24 == 0) ? UiUtils.textColor : fillColor);
        canvas.drawRoundRect(bounds, radius, radius, paint);
    }
}
