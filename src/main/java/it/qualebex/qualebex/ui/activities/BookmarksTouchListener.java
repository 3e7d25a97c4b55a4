/*
 * On every touch, fires the touched view's click, closes the activity's feed sheet dialog, and
 * consumes the event only while the progress container is visible.
 */
package it.qualebex.qualebex.ui.activities;

import android.view.MotionEvent;
import android.view.View;

public final class BookmarksTouchListener implements View.OnTouchListener {

	public final BookmarksActivity activity;

	public BookmarksTouchListener(BookmarksActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (v != null) v.performClick();
		activity.feedSheetDialog.onCloseDialog();
		// Consume touches while the progress container is shown
		return activity.progressContainer.getVisibility() == View.VISIBLE;
	}
}
