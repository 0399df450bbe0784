/*
 * Feeds the host's filteredApps to a list, reading that list on every call so rows show its
 * current contents. Recycled views are reused as PillLabelView and rebound through the host.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public final class ItemAdapter extends BaseAdapter {
    public ItemAdapter(AppSearchLayout host) { this.host = host; }
    public final AppSearchLayout host;

    @Override
    public final int getCount() { return host.filteredApps.size(); }

    @Override
    public final Object getItem(int position) { return host.filteredApps.get(position); }

    /**
     * IDs are just positions, so they change whenever the filtered list changes.
     */
    @Override
    public final long getItemId(int position) { return position; }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        PillLabelView row = (PillLabelView) view;
        if (row == null) row = host.createRow();
        host.bindRow(row, host.filteredApps.get(position));
        return row;
    }
}
