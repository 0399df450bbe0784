/*
 * Runs one settings menu action picked by actionId. Actions 0 and 1 open dialogs on the host page,
 * action 2 opens the system share chooser with a plain-text message, and any other value shows a
 * bottom sheet with a title, a version message and link rows.
 */
package unnamed;

import android.content.Intent;

import app.bravovio.R;

public final class MenuActionRunnable implements Runnable {
    public final int actionId;
    public final MainSettingsPage host;

    public MenuActionRunnable(MainSettingsPage host, int actionId) {
        this.actionId = actionId;
        this.host = host;
    }

    @Override
    public final void run() {
        switch (actionId) {
            case 0:
                host.showDialog(124, UiUtils.getString(125));
                break;
            case 1:
                host.showDialog(134, UiUtils.getString(49) + host.getVersionSuffix());
                break;
            case 2:
                // The shared text comes from a string resource. Passing null as the chooser title
                // leaves the choice of title to the system.
                host.activity.startActivity(Intent.createChooser(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, host.activity.getString(R.string.share_text)), null));
                break;
            default: {
                BottomSheet sheet = new BottomSheet(host.activity);
                sheet.addTitle(UiUtils.getString(91));
                sheet.addMessage(UiUtils.getString(49) + host.getVersionSuffix());
                // Each link row gets a TaskRunnable bound to this sheet, and the rows are added in
                // the order returned before the sheet is presented.
                var items = UiUtils.createLinkItems(host.activity, new TaskRunnable(sheet, 4), 32);
                for (var item : items) {
                    sheet.sheetContent.addView(item);
                }
                sheet.present();
            }
        }
    }
}
