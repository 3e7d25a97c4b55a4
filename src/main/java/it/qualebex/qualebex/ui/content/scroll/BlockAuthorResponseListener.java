/*
 * Handles the server reply to a request to block a comment author. On success it tells the
 * fragment's comment adapter to block the stored author id. On error it does nothing, so the list
 * is left as it was.
 */
package it.qualebex.qualebex.ui.content.scroll;

import com.android.volley.VolleyError;

import it.qualebex.network.rest.CoreResponseListener;

public final class BlockAuthorResponseListener extends CoreResponseListener
{
    public final ScrollContentAndCommentsFragment fragment;
    public final String authorId;

    public BlockAuthorResponseListener(ScrollContentAndCommentsFragment scrollContentAndCommentsFragment, String str) {
        this.fragment = scrollContentAndCommentsFragment;
        this.authorId = str;
    }

    @Override
    public final void onError(VolleyError volleyError) {}

    @Override
    public final void onSuccess(Object obj)
    {
        ScrollContentAndCommentsFragment scrollContentAndCommentsFragment = this.fragment;
        String str = this.authorId;
        String response = (String) obj;
        // true asks the adapter to apply the block, the same flag the activity-result path passes
        // from BLOCK_USER_REQUEST.
        scrollContentAndCommentsFragment.adapter.onBlockComment(str, true);
    }
}
