/*
 * Shows the outcome of a comment report as a long toast, using the fragment's context. The toast
 * shows the error message on failure, or the success payload on success.
 */
package it.qualebex.qualebex.ui.content.scroll;

import android.widget.Toast;

import it.qualebex.network.CoreController;

public final class CommentReportResponseListener implements CoreController.ParsedResponse
{
    public final ScrollContentAndCommentsFragment fragment;

    public CommentReportResponseListener(ScrollContentAndCommentsFragment scrollContentAndCommentsFragment) {
        this.fragment = scrollContentAndCommentsFragment;
    }

    @Override
    public final void onError(String str)
    {
        Toast.makeText(this.fragment.getContext(), str, 1).show();
    }

    @Override
    public final void onSuccess(Object obj)
    {
        // The parsed success value is cast to String and shown as the message text.
        Toast.makeText(this.fragment.getContext(), (String) obj, 1).show();
    }
}
