package app.dialog.events;

import android.view.View;

import it.qualebex.qualebex.dialog.BottomCommentSheetDialog;
import it.qualebex.qualebex.ui.likedislike.EditorialPrefsActivity;
import it.qualebex.qualebex.ui.tooltip.WalkthroughDialog;

/**
 * Click handler chosen by kind: 0 BottomCommentSheetDialog (send the typed comment, or the edit of
 * editingComment), 2 EditorialPrefsActivity ("not now": leaves as back does), 3 WalkthroughDialog
 * (closes the step and tells the walkthrough's event listener).
 */
public final class ContinueClickListener implements View.OnClickListener {

    public final Object target;
    public final int kind;

    public ContinueClickListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        switch (kind) {
            case 0:
                BottomCommentSheetDialog dialog = (BottomCommentSheetDialog) target;
                String text = dialog.commentEdit.getText().toString();
                // An empty message is not sent.
                if (text.trim().isEmpty()) return;
                if (dialog.editingComment != null) {
                    dialog.viewController.update(dialog.editingComment.getId(), dialog.options, dialog.editingComment, text,
                            new CommentEditListener(dialog, dialog.editingComment, text, dialog.editingIndex));
                } else {
                    dialog.viewController.create(dialog.options, dialog.replyTarget, text, new CommentPostListener(dialog, v.getContext()));
                }
                break;
            case 2:
                ((EditorialPrefsActivity) target).onBackPressed();
                break;
            default:
                ((WalkthroughDialog) target).dismiss();
                if (WalkthroughDialog.event != null) WalkthroughDialog.event.onDismiss();
                break;
        }
    }
}
