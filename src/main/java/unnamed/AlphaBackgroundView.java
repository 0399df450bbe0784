/*
 * Passes the view's alpha to its background drawable, which must be set, and returns true so the
 * framework applies no alpha of its own.
 */
package unnamed;

import android.content.Context;
import android.view.View;

/** Applies alpha changes to its background drawable. */
public final class AlphaBackgroundView extends View {

    public AlphaBackgroundView(Context ctx) { super(ctx); }

    @Override
    public boolean onSetAlpha(int alpha) {
        getBackground().setAlpha(alpha);
        return true;
    }
}
