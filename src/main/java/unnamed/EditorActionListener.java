/*
 * Handles the keyboard's editor action for two kinds of field. Mode 0 launches the first filtered
 * app from an AppSearchLayout, but only when the list is non-empty and the typed text is not
 * blank. Other modes dismiss a BottomSheet and then run a RenameTask. The action is always
 * reported as handled.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import app.bravovio.MainActivity;

import java.util.ArrayList;

/** Listens for keyboard Enter presses. In mode 0 it launches the first visible search result; otherwise it dismisses the sheet and runs the given task. */
public final class EditorActionListener implements TextView.OnEditorActionListener {

    public final ViewGroup container;
    public final Object extra;
    public final int mode;

    public EditorActionListener(ViewGroup container, Object extra, int mode) {
        this.mode = mode;
        this.container = container;
        this.extra = extra;
    }

    @Override
    public boolean onEditorAction(TextView v, int id, KeyEvent event) {

        switch (mode) {
            case 0:
                AppSearchLayout page = (AppSearchLayout) container;
                MainActivity activity = (MainActivity) extra;
                ArrayList<AppEntry> list = page.filteredApps;
                if (!list.isEmpty() && !page.searchInput.getText().toString().trim().isEmpty())
                    activity.launchApp(list.get(0), null);
                break;

            default:
                ((BottomSheet) container).dismiss(true);
                ((RenameTask) extra).run();
                break;
        }
        return true;
    }
}
