/*
 * Opens the feed sheet dialog once the like status of the controller's content is known. The
 * status is stored in liked and is used to build the magazine item list.
 */
package app.feed.callbacks;

import android.util.Log;

import it.qualebex.qualebex.core.models.Like;
import it.qualebex.qualebex.core.models.feed.Feed;
import it.qualebex.qualebex.ui.feed.controller.FeedDialogViewCtrl;
import it.qualebex.network.CoreController;

/**
 * Reply listener to handle the status of a like
 */
public final class LikeStatusResponse implements CoreController.ParsedResponse<Like> {

	public final FeedDialogViewCtrl controller;

	public LikeStatusResponse(final FeedDialogViewCtrl controller) {
		this.controller = controller;
	}

	@Override
	public void onSuccess(final Like like) {

		final boolean status = like.isEnabled();
		controller.liked = status;
		controller.feedItems = Feed.getMagazineTypeItemList(controller.activity, status);
		controller.feedSheetDialog.setData(controller.feedItems);
		controller.feedSheetDialog.onOpenDialog();

	}

	@Override
	public void onError(final String string) {
		Log.e(LikeStatusResponse.class.getSimpleName(), String.format("Error fetching id %s : %s ", controller.contentId.getId(), string));

		// On failure the list is built as if the content were not liked and the dialog still
		// opens, so a menu is always shown; liked itself is left as it was.
		controller.feedItems = Feed.getMagazineTypeItemList(controller.activity, false);
		controller.feedSheetDialog.setData(controller.feedItems);
		controller.feedSheetDialog.onOpenDialog();

	}
}
