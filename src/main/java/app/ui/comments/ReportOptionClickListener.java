/*
 * The tapped position picks a reason string from the adapter. If the fragment has comment options
 * loaded, its controller sends the report for that content id. The outcome goes to a
 * ReportResponseListener.
 */
package app.ui.comments;

import android.content.DialogInterface;
import android.util.Log;
import android.widget.ArrayAdapter;

import it.qualebex.qualebex.core.models.comment.Comment;
import it.qualebex.qualebex.core.models.comment.CommentsOptions;
import it.qualebex.qualebex.ui.content.comments.CommentsFragment;

/** Triggers when user selects a reason in the report dialog and sends the report. */
public final class ReportOptionClickListener implements DialogInterface.OnClickListener {

  public final Comment comment;
  public final ArrayAdapter adapter;
  public final CommentsFragment fragment;

  public ReportOptionClickListener(CommentsFragment fragment, ArrayAdapter adapter, Comment comment) {
    this.fragment = fragment;
    this.adapter = adapter;
    this.comment = comment;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    Log.d("Choose", "" + which);
    // The cast requires the adapter to hold strings, and which must be a valid row index.
    String reason = (String) adapter.getItem(which);
    CommentsOptions options = fragment.options;
    // With no options loaded, nothing is sent and the chosen reason is dropped without feedback.
    if (options != null) {
      fragment.controller.report(
          options, options.getContentId(), comment, reason, new ReportResponseListener(fragment));
    }
  }
}
