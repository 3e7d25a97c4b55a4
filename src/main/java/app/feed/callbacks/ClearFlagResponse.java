/*
 * Handles the server reply to clearing a content flag. On success the shared controller's liked
 * state becomes false; on error the message is only logged and liked stays unchanged.
 */
package app.feed.callbacks;

import android.util.Log;

import it.qualebex.qualebex.ui.feed.controller.FeedDialogViewCtrl;
import it.qualebex.network.CoreController;

/**
 * Reply listener to handle the status of clearing a flag
 */
public final class ClearFlagResponse implements CoreController.ParsedResponse<String> {

	public final FeedDialogViewCtrl controller;

	public ClearFlagResponse(final FeedDialogViewCtrl controller) {
		this.controller = controller;
	}

	@Override
	public void onSuccess(final String string) {

		controller.liked = false;

	}

	@Override
	public void onError(final String string) {
		Log.e(ClearFlagResponse.class.getSimpleName(), string);
	}
}
