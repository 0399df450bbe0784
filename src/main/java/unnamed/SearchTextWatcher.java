/*
 * Keeps an OptionSheet's filter query in step with a text field. After every edit it stores the
 * trimmed, lower-cased text in the sheet's query and then calls the sheet's refresh.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

/** Updates the option sheet's search query after each edit and refreshes the sheet. */
public final class SearchTextWatcher implements TextWatcher {

    public final OptionSheet owner;

    public SearchTextWatcher(OptionSheet owner) {
        this.owner = owner;
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
    public void onTextChanged(CharSequence s, int start, int before, int count) {}

    @Override
    public void afterTextChanged(Editable s) {
        owner.query = s.toString().trim().toLowerCase();
        owner.refresh();
    }
}
