/*
 * Rebuilds the feed bottom sheet's item list whenever the sheet collapses. Three request flags on
 * the shared FeedDialogViewCtrl decide which follow-up list to show. With no flag set, the current
 * items are put back; with a flag set, the matching list replaces them, the flags are cleared and
 * the dialog is reopened.
 */
package app.feed.callbacks;

import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import it.qualebex.qualebex.core.models.feed.Feed;
import it.qualebex.qualebex.ui.feed.controller.FeedDialogViewCtrl;

/**
 * Listener to handle bottom sheet dialog with feed data
 */
public final class BottomSheetStateCallback extends BottomSheetBehavior.BottomSheetCallback {

	public final FeedDialogViewCtrl controller;

	public BottomSheetStateCallback(FeedDialogViewCtrl controller) {
		this.controller = controller;

	}

	@Override
	public void onStateChanged(@NonNull View bottomSheet, int newState) {

		if (newState == BottomSheetBehavior.STATE_COLLAPSED) {

			// On a plain collapse, items are re-applied only when they are non-null and non-empty,
			// and the dialog is not reopened.
			if (!controller.reportRequested && !controller.hideRequested && !controller.blockRequested) {

				if (controller.feedItems != null && !controller.feedItems.isEmpty()) {
					controller.feedSheetDialog.setData(controller.feedItems);
				}

			} else {

				if (controller.reportRequested) {
					controller.feedItems = Feed.getUserConfirmItemList(controller.activity);
					controller.feedSheetDialog.setData(controller.feedItems);
				}

				if (controller.hideRequested) {
					controller.feedItems = Feed.getBlockUserTypeItemList(controller.activity);
					controller.feedSheetDialog.setData(controller.feedItems);
				}

				if (controller.blockRequested) {
					controller.feedItems = Feed.getDeleteUserItem(controller.activity);
					controller.feedSheetDialog.setData(controller.feedItems);
				}

				// The flags are cleared before reopening so the next collapse counts as a plain
				// one. If several flags were set, each branch runs in turn and the block list, set
				// last, is the one kept.
				controller.reportRequested = false;
				controller.hideRequested = false;
				controller.blockRequested = false;

				controller.feedSheetDialog.onOpenDialog();

			}

		}

	}

	@Override
	public void onSlide(@NonNull View bottomSheet, float slideOffset) {}
}
