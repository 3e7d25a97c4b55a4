package app.content.listeners;

import it.qualebex.qualebex.ui.content.ContentAdapter;
import it.qualebex.qualebex.utils.KeyboardUtil;

/**
 * Forwards keyboard show/hide on the article pager to the page that holds the comments, when
 * there is one.
 */
public final class KeyboardActionListener implements KeyboardUtil.OnKeyboardActionListener {

    public final ContentAdapter adapter;

    public KeyboardActionListener(ContentAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onKeyboard(boolean show, int keyboardSize) {
        if (adapter.commentableFragment != null) {
            ((ContentAdapter.CommentableItem) adapter.commentableFragment).onKeyboardAction(show, keyboardSize);
        }
    }
}
