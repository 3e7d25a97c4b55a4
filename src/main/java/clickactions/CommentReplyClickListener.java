package clickactions;

import android.app.AlertDialog;
import android.view.View;

import app.clicklisteners.ChannelDialogClickListener;
import app.clicklisteners.DeleteAccountClickListener;
import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.models.comment.Comment;
import it.qualebex.qualebex.dataAdapters.NewContentAdapter;
import it.qualebex.qualebex.dataModels.NewContent;
import it.qualebex.qualebex.ui.activities.DeleteAccountActivity;
import it.qualebex.qualebex.ui.content.comments.CommentHolder;
import it.qualebex.qualebex.ui.views.QualeBexTextView;

/**
 * Click handler chosen by kind: 1 NewContentAdapter.ContentFormHolder (form button: reports the
 * row's content type), 3 DeleteAccountActivity (confirm: asks once more in a dialog whose confirm
 * button deletes the account), 5 CommentHolder (reply to the row's comment).
 */
public final class CommentReplyClickListener implements View.OnClickListener {

    public final Object target;
    public final int kind;

    public CommentReplyClickListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        switch (kind) {
            case 1:
                NewContentAdapter.ContentFormHolder formHolder = (NewContentAdapter.ContentFormHolder) target;
                formHolder.formListener.onItemSelected((NewContent.ContentType) formHolder.itemView.getTag());
                break;
            case 3:
                DeleteAccountActivity activity = (DeleteAccountActivity) target;
                // A password account needs the password typed first.
                if (activity.hasPassword && activity.isPasswordEmpty) return;
                activity.hideKeyboard();
                AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
                // Shown before the content is set, as DialogActivity does, so the custom view is
                // not replaced by the dialog's own layout.
                alertDialog.show();
                View dialogView = activity.getLayoutInflater().inflate(R.layout.view_dialog, null);
                alertDialog.getWindow().setContentView(dialogView);
                ((QualeBexTextView) dialogView.findViewById(R.id.dialog_title)).setText(R.string.row_delete_account);
                ((QualeBexTextView) dialogView.findViewById(R.id.dialog_desc)).setText(R.string.delete_account_question);
                QualeBexTextView confirm = dialogView.findViewById(R.id.dialog_confirm_btn);
                confirm.setText(activity.confirmButton.getText());
                confirm.setOnClickListener(new DeleteAccountClickListener(1, activity, alertDialog));
                QualeBexTextView skip = dialogView.findViewById(R.id.dialog_skip);
                skip.setText(R.string.cancel);
                skip.setOnClickListener(new ChannelDialogClickListener(1, alertDialog, null));
                break;
            default:
                CommentHolder commentHolder = (CommentHolder) target;
                commentHolder.clickListener.onReplyClick((Comment) commentHolder.itemView.getTag());
                break;
        }
    }
}
