/*
 * Reacts to the outcome of loading an author's profile image in a feed author view. On success the
 * image replaces the text placeholder; on failure a placeholder text derived from the author name
 * is shown instead. Only the visibility and text of the controller's two views are changed.
 */
package app.feed.callbacks;

import android.view.View;

import it.qualebex.qualebex.ui.feed.controller.FeedAuthorViewController;
import it.qualebex.qualebex.ui.profile.UserUtils;
import it.qualebex.qualebex.utils.ImageLoader;

/**
 * ImageLoadListener to handle the author fallback
 */
public final class AuthorImageLoadListener implements ImageLoader.ImageLoadListener {

	public final FeedAuthorViewController controller;
	public final String                   authorName;

	public AuthorImageLoadListener(final FeedAuthorViewController controller, final String authorName) {
		this.controller = controller;
		this.authorName = authorName;

	}

	@Override
	public void onSuccess() {

		controller.placeholderName.setVisibility(View.GONE);
		controller.profileImage.setVisibility(View.VISIBLE);

	}

	@Override
	public void onError() {

		// The placeholder text is computed only on error, from the author name stored at
		// construction.
		String authorPlaceholder = UserUtils.getAuthorPlaceholder(authorName);

		controller.placeholderName.setText(authorPlaceholder);
		controller.profileImage.setVisibility(View.GONE);
		controller.placeholderName.setVisibility(View.VISIBLE);

	}
}
