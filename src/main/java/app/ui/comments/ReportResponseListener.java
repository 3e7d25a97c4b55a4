/*
 * Both callbacks show a long toast in the fragment's current context. Success shows the response
 * payload and failure shows the error message unchanged.
 */
package app.ui.comments;

import android.widget.Toast;

import it.qualebex.qualebex.ui.content.comments.CommentsFragment;
import it.qualebex.network.CoreController;

/** Shows the response to a comment report as a toast. */
public final class ReportResponseListener implements CoreController.ParsedResponse {

  public final CommentsFragment fragment;

  public ReportResponseListener(CommentsFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void onSuccess(Object response) {
    // The cast requires the success payload to be a String.
    String msg = (String) response;
    Toast.makeText(fragment.getContext(), msg, Toast.LENGTH_LONG).show();
  }

  @Override
  public final void onError(String msg) {
    Toast.makeText(fragment.getContext(), msg, Toast.LENGTH_LONG).show();
  }
}
