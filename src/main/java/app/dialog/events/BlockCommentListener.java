/*
 * Marks a user's comments as blocked in the open comment sheet once the block request succeeds.
 */
package app.dialog.events;

import com.android.volley.VolleyError;

import it.qualebex.qualebex.dialog.BottomCommentSheetDialog;
import it.qualebex.network.rest.CoreResponseListener;

public final class BlockCommentListener extends CoreResponseListener {

    public final BottomCommentSheetDialog dialog;
    public final String userId;

    public BlockCommentListener(BottomCommentSheetDialog dialog, String userId)
    {
        this.dialog = dialog;
        this.userId = userId;
    }

    @Override
    public void onSuccess(Object response)
    {
        // The adapter is updated only on success. On error the list is left as it was.
        dialog.commentAdapter.onBlockComment(userId, true);
    }

    @Override
    public void onError(VolleyError error) {}
}
