package events;

import it.qualebex.qualebex.dialog.BottomCommentSheetDialog;
import it.qualebex.qualebex.utils.KeyboardUtil;

/**
 * Keeps the comment sheet's keyboardShown flag in step with the soft keyboard.
 */
public final class CommentKeyboardListener implements KeyboardUtil.OnKeyboardActionListener {

    public final BottomCommentSheetDialog dialog;

    public CommentKeyboardListener(BottomCommentSheetDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onKeyboard(boolean show, int keyboardSize) {
        dialog.keyboardShown = show;
    }
}
