package callbacks;

import android.view.View;

import it.qualebex.qualebex.ui.utils.CNToolbar;

/**
 * Hides the keyboard when the toolbar's search field loses focus.
 */
public final class SearchFocusListener implements View.OnFocusChangeListener {

    public final CNToolbar toolbar;

    public SearchFocusListener(CNToolbar toolbar) {
        this.toolbar = toolbar;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) toolbar.keyboardUtil.hideKeyboard();
    }
}
