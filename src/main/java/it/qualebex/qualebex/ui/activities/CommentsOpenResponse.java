/*
 * Receives the parsed comments options for ContentNotificationActivity and, on success, adds a
 * CommentsFragment built from them into the comments container; on failure it shows the error as a
 * short toast.
 */
package it.qualebex.qualebex.ui.activities;

import android.widget.Toast;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.models.comment.CommentsOptions;
import it.qualebex.qualebex.ui.content.comments.CommentsFragment;
import it.qualebex.network.CoreController;

public final class CommentsOpenResponse implements CoreController.ParsedResponse {

    public final ContentNotificationActivity activity;

    public CommentsOpenResponse(ContentNotificationActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onError(String error) {
        Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public final void onSuccess(Object data) {
        CommentsOptions commentsOptions = (CommentsOptions) data;
        // The comment id from the launching intent is passed along with the fixed value 100; if
        // the extra is absent, getStringExtra gives null.
        CommentsFragment commentsFragment = CommentsFragment.getInstance(commentsOptions, 100, activity.intent.getStringExtra("KEY_COMMENT_ID"));
        // The fragment is added rather than replaced, so each successful reply adds another
        // fragment to the container.
        activity.getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.comments_fragment_container, commentsFragment)
                .commit();
    }
}
