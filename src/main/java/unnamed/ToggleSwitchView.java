/*
 * Draws a fixed 30 × 18 dp on/off switch: a pill-shaped track with a round knob at the right end
 * when checked and at the left end otherwise.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

public final class ToggleSwitchView extends View {
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF bounds = new RectF();
    public boolean checked;

    public ToggleSwitchView(Context context, boolean checked) {
        super(context);
        this.checked = checked;
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(UiUtils.dp(30), UiUtils.dp(18));
    }

    @Override
    public final void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        bounds.set(0, 0, w, h);
        int trackColor = checked ? UiUtils.textColor : UiUtils.secondaryColor;
        paint.setColor(trackColor);
        float radius = h / 2;
        canvas.drawRoundRect(bounds, radius, radius, paint);
        int knobColor = checked ? UiUtils.accentColor : UiUtils.hintColor;
        paint.setColor(knobColor);
        // The knob sits 3 dp inside the track; at density 1, radius 9 gives knob radius 6, centred
        // at x 21 when checked and at 9 when not.
        float margin = UiUtils.dp(3);
        float knobR = radius - margin;
        float knobX = checked ? w - radius : radius;
        canvas.drawCircle(knobX, radius, knobR, paint);
    }
}
