/*
 * Runs the callback, which closes the sheet, and opens the row's url.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.bravovio.MainActivity;

/**
 * On click the optional callback runs before the launch, so it runs even when the launch fails; a
 * null callback is skipped, and any exception from starting the ACTION_VIEW intent, such as no app
 * handling the url, is swallowed.
 */
public final class LinkClickListener implements View.OnClickListener {
    public final Runnable callback;
    public final MainActivity activity;
    public final String url;

    public LinkClickListener(Runnable callback, MainActivity activity, String url) {
        this.callback = callback;
        this.activity = activity;
        this.url = url;
    }

    @Override
    public final void onClick(View v) {
        if (callback != null) callback.run();
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception ignored) {}
    }
}
