package dropdown;

import android.view.View;
import android.widget.AutoCompleteTextView;

/**
 * Keeps a dropdown field's end icon in step with its suggestion popup: the icon is shown
 * activated while the popup is open. popupShowing holds the last state applied.
 */
public final class DropdownPopupDelegate {

    public final AutoCompleteTextView autoCompleteTextView;
    public final View endIconView;
    public boolean popupShowing;

    public DropdownPopupDelegate(AutoCompleteTextView autoCompleteTextView, View endIconView) {
        this.autoCompleteTextView = autoCompleteTextView;
        this.endIconView = endIconView;
    }

    /**
     * Updates the icon when showing differs from the state last applied.
     */
    public void applyPopupShowing(boolean showing) {
        if (showing != popupShowing) endIconView.setActivated(showing);
    }
}
