/*
 * Handles a pick from the comment sheet's menu by comparing the chosen label, ignoring case, with
 * the localized strings for copy, edit, report and not-ignore. The first match runs its action on
 * the sheet dialog, and a label that matches none of them does nothing. Edit stores the comment
 * and its list position on the dialog.
 */
package events;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.ArrayAdapter;

import app.dialog.events.BlockCommentListener;
import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.models.comment.Comment;
import it.qualebex.qualebex.dialog.BottomCommentSheetDialog;

/**
 * An entry of the sheet's comment menu, matched by its label: copy puts the text on the
 * clipboard, edit loads the comment into the input for editing, report opens the report reasons,
 * and not-ignore blocks the comment's author.
 */
public final class CommentLongClickListener implements DialogInterface.OnClickListener {

    public final BottomCommentSheetDialog dialog;
    public final ArrayAdapter<String> adapter;
    public final Context context;
    public final Comment comment;
    public final int position;

    public CommentLongClickListener(BottomCommentSheetDialog dialog, ArrayAdapter<String> adapter, Context context, Comment comment, int position) {
        this.dialog = dialog;
        this.adapter = adapter;
        this.context = context;
        this.comment = comment;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // which indexes the adapter that filled the menu, so the label and not a fixed position
        // picks the action, and a menu that leaves out entries still works.
        String label = adapter.getItem(which);
        if (label == null) return;
        if (label.equalsIgnoreCase(context.getString(R.string.comment_copy))) {
            ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("Copied Text", comment.getContent()));
        } else if (label.equalsIgnoreCase(context.getString(R.string.comment_edit))) {
            // Records which comment and list position are being edited, then puts its text in the
            // input and opens the keyboard.
            dialog.editingComment = comment;
            dialog.editingIndex = position;
            dialog.commentEdit.setText(comment.getContent());
            dialog.showKeyboard(true);
        } else if (label.equalsIgnoreCase(context.getString(R.string.report))) {
            dialog.onReportClick(comment);
        } else if (label.equalsIgnoreCase(context.getString(R.string.tag_not_ignore)) && comment.getAuthor() != null && comment.getAuthor().getId() != null) {
            // Blocking needs an author id, so a comment without an author or an id makes this
            // entry do nothing.
            String id = comment.getAuthor().getId();
            dialog.viewController.blockCommentAuthor(id, new BlockCommentListener(dialog, id));
        }
    }
}
