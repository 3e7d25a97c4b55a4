/*
 * Handles the reply to setting a content flag. On success the shared controller's liked state
 * becomes true; errors are logged and leave it unchanged.
 */
package app.feed.callbacks;

import android.util.Log;

import it.qualebex.qualebex.ui.feed.controller.FeedDialogViewCtrl;
import it.qualebex.network.CoreController;

/**
 * Reply listener to handle the status of setting a content flag
 */
public final class SetFlagResponse implements CoreController.ParsedResponse<String> {

	public final FeedDialogViewCtrl controller;

	public SetFlagResponse(final FeedDialogViewCtrl controller) {
		this.controller = controller;
	}

	@Override
	public void onSuccess(final String string) {

		controller.liked = true;

	}

	@Override
	public void onError(final String string) {
		Log.e(SetFlagResponse.class.getSimpleName(), string);
	}
}
