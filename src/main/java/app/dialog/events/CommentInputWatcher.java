/*
 * Enables the comment sheet's send button only while the input has text.
 */
package app.dialog.events;

import android.text.Editable;
import android.text.TextWatcher;

import it.qualebex.qualebex.dialog.BottomCommentSheetDialog;

public final class CommentInputWatcher implements TextWatcher
{
    public final BottomCommentSheetDialog dialog;

    public CommentInputWatcher(BottomCommentSheetDialog dialog) { this.dialog = dialog; }

    @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
    @Override public void onTextChanged(CharSequence s, int start, int before, int count) {}

    @Override
    public void afterTextChanged(Editable s) {
        // Empty input dims the button to 40 percent opacity and makes it unclickable. One or more
        // characters restore full opacity.
        dialog.sendButton.setAlpha(s.length() == 0 ? 0.4f : 1.0f);
        dialog.sendButton.setClickable(s.length() != 0);
    }
}
