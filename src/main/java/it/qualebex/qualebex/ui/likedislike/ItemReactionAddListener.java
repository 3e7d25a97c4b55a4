/*
 * Forwards each success string and Volley error unchanged to the wrapped listener, including any
 * JSONException it throws. LikesViewCtrl.addItemReaction wraps the caller's listener in it before
 * passing it to LikeCtrl.
 */
package it.qualebex.qualebex.ui.likedislike;

import com.android.volley.VolleyError;

import it.qualebex.network.rest.CoreResponseListener;

import org.json.JSONException;

public final class ItemReactionAddListener extends CoreResponseListener<String> {

    private final CoreResponseListener<String> delegate;

    public ItemReactionAddListener(CoreResponseListener<String> delegate) {
        this.delegate = delegate;
    }

    @Override
    public final void onSuccess(String result) throws JSONException {
        delegate.onSuccess(result);
    }

    @Override
    public final void onError(VolleyError error) {
        delegate.onError(error);
    }

}
