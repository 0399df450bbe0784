package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

/** Click listener that dismisses a sheet, applies an icon pack, or expands/collapses a section, depending on mode. */
public final class ToggleClickListener implements View.OnClickListener {

    public final ViewGroup container;
    public final Object extra;
    public final int mode;

    public ToggleClickListener(ViewGroup container, Object extra, int mode) {
        this.mode = mode;
        this.container = container;
        this.extra = extra;
    }

    @Override
    public void onClick(View v) {
        switch (mode) {
            case 0:
                ((BottomSheet) container).dismiss(true);
                if (extra != null)
                    ((Runnable) extra).run();
                break;
            case 1:
                // A null pack name removes the setting, while a non-null one also sets the icons
                // flag.
                UiUtils.putOrRemoveString("pack", (String) extra);
                if (extra != null)
                    UiUtils.putBoolean("icons", true);
                // The class lock keeps the generation bump and the clearing of the cache and
                // loaded pack data together as one step for any code synchronizing on
                // IconPackManager.
                synchronized (IconPackManager.class) {
                    IconPackManager.cacheGeneration++;
                    IconPackManager.iconCache.evictAll();
                    IconPackManager.packName = null;
                    IconPackManager.iconMap = null;
                    IconPackManager.packResources = null;
                }
                ((IconPackPage) container).activity.refreshList();
                ((IconPackPage) container).activity.homePage.rebuildShortcuts();
                ((IconPackPage) container).populateIconPacks();
                break;
            default:
                LinearLayout section = (LinearLayout) container;
                ImageView arrow = (ImageView) extra;
                // A visible section becomes GONE with the arrow at 0 degrees; a hidden one becomes
                // VISIBLE with the arrow turned 180 degrees.
                boolean visible = section.getVisibility() == View.VISIBLE;
                section.setVisibility(visible ? View.GONE : View.VISIBLE);
                arrow.setRotation(visible ? 0 : 180);
                break;
        }
    }
}
