/*
 * Closes the feed sheet dialog on every touch, and reports the touch as consumed only while the
 * target view is visible.
 */
package app.feed.callbacks;

import android.view.MotionEvent;
import android.view.View;

import it.qualebex.qualebex.ui.feed.controller.FeedDialogViewCtrl;

/**
 * Touch listener to handle the feed sheet dialog closing
 */
public final class DialogTouchListener implements View.OnTouchListener {

	public final FeedDialogViewCtrl dialog;
	public final View               target;

	public DialogTouchListener(FeedDialogViewCtrl dialog, View target) {
		this.dialog = dialog;
		this.target = target;

	}

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {

		// The touch is forwarded as a click so that click handling and accessibility still see it.
		if (view != null) {
			view.performClick();
		}
		dialog.feedSheetDialog.onCloseDialog();

		return target.getVisibility() == View.VISIBLE;

	}
}
