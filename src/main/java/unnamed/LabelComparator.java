/*
 * Orders apps by label, ignoring case.
 */
package unnamed;

import java.util.Comparator;

public final class LabelComparator implements Comparator<AppEntry> {
    @Override
    public final int compare(AppEntry a, AppEntry b) {
        return a.label.compareToIgnoreCase(b.label);
    }
}
