/*
 * Applies a successful content delete to whichever screen hosts the feed dialog, chosen by the
 * type of the controller's activity. The removed id comes from the controller's contentId. The
 * main feed and the public profile remove the item directly, while broadcasts named after activity
 * classes carry a delete flag and the id to other screens. Errors are only logged.
 */
package app.feed.callbacks;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import it.qualebex.qualebex.ui.activities.MainActivity;
import it.qualebex.qualebex.ui.activities.PublicProfileActivity;
import it.qualebex.qualebex.ui.content.ContentActivity;
import it.qualebex.qualebex.ui.feed.FeedFragment;
import it.qualebex.qualebex.ui.feed.controller.FeedDialogViewCtrl;
import it.qualebex.network.CoreController;

import org.json.JSONObject;

/**
 * Reply listener to handle the result of a delete content
 */
public final class FeedItemRemoveResponse implements CoreController.ParsedResponse<JSONObject> {

	public final FeedDialogViewCtrl controller;

	public FeedItemRemoveResponse(final FeedDialogViewCtrl controller) {
		this.controller = controller;

	}

	@Override
	public void onSuccess(final JSONObject jsonObject) {

		final Activity activity = controller.activity;

		// The update happens only when the main activity's current fragment is the feed; with any
		// other fragment nothing is changed.
		if (activity instanceof MainActivity && ((MainActivity) activity).getCurrentFragment() instanceof FeedFragment) {
			((FeedFragment) ((MainActivity) activity).getCurrentFragment()).onFeedItemRemove(controller.contentId.getId());
		}

		if (activity instanceof PublicProfileActivity) {
			((PublicProfileActivity) activity).onFeedItemRemove(controller.contentId.getId());
			// Also broadcasts on the MainActivity action so that receivers there can drop the same
			// id.
			LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent(MainActivity.class.getSimpleName()).putExtra("FEED_CONTENT_DELETE", true).putExtra("FOLLOW_CONTENT_ID", controller.contentId.getId()));
		}

		if (activity instanceof ContentActivity) {
			LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent(ContentActivity.class.getSimpleName()).putExtra("FEED_CONTENT_DELETE", true).putExtra("FOLLOW_CONTENT_ID", controller.contentId.getId()));
			// The content screen notifies both its own receivers and the main screen, then
			// finishes because the content it showed is gone.
			LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent(MainActivity.class.getSimpleName()).putExtra("FEED_CONTENT_DELETE", true).putExtra("FOLLOW_CONTENT_ID", controller.contentId.getId()));
			activity.finish();
		}

	}

	@Override
	public void onError(final String string) {
		Log.e(FeedItemRemoveResponse.class.getSimpleName(), "Content delete failed: " + string);
	}
}
