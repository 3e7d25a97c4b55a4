/*
 * Passes a Reaction result or an error message straight to the wrapped raw ParsedResponse.
 * LikesViewCtrl.getReaction wraps the caller's listener in it before calling LikeCtrl.
 */
package it.qualebex.qualebex.ui.likedislike;

import it.qualebex.qualebex.core.models.Reaction;
import it.qualebex.network.CoreController;

public final class ReactionResponseWrapper implements CoreController.ParsedResponse<Reaction> {
    private final CoreController.ParsedResponse delegate;

    public ReactionResponseWrapper(CoreController.ParsedResponse delegate) {
        this.delegate = delegate;
    }


    @Override
    public final void onSuccess(Reaction result) {
        delegate.onSuccess(result);
    }


    @Override
    public final void onError(String message) {
        delegate.onError(message);
    }
}
