package callbacks;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import it.qualebex.qualebex.ui.utils.CNToolbar;

/**
 * Submits the toolbar search, from the keyboard's action button or from the Enter key: hides the
 * keyboard and hands the text to the search listener once it reaches the minimum length.
 */
public final class SearchEditorActionListener implements TextView.OnEditorActionListener, View.OnKeyListener {

    public final CNToolbar toolbar;

    public SearchEditorActionListener(CNToolbar toolbar) {
        this.toolbar = toolbar;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        submit();
        return true;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_ENTER) return false;
        // Only the key release submits, so one press sends one search.
        if (event.getAction() == KeyEvent.ACTION_UP) submit();
        return true;
    }

    private void submit() {
        String text = toolbar.searchEdit.getText() != null ? toolbar.searchEdit.getText().toString() : "";
        toolbar.keyboardUtil.hideKeyboard();
        if (toolbar.searchListener != null && text.length() >= toolbar.minSearchLength) toolbar.searchListener.onSubmit(text);
    }
}
