/*
 * Switches a feed row between its profile image and placeholder text. On error, the placeholder is
 * filled from the author name and the image is set to GONE (8). On success, the image is made
 * VISIBLE (0) and the placeholder is hidden.
 */
package listeners2;

import it.qualebex.qualebex.ui.feed.holder.FeedHolder;
import it.qualebex.qualebex.ui.profile.UserUtils;
import it.qualebex.qualebex.utils.ImageLoader;

public final class FeedImageListener implements ImageLoader.ImageLoadListener {
    public final FeedHolder holder;
    public final String authorName;

    @Override
    public final void onError() {
        this.holder.placeholderName.setText(UserUtils.getAuthorPlaceholder(this.authorName));
        this.holder.profileImage.setVisibility(8);
        this.holder.placeholderName.setVisibility(0);
    }

    @Override
    public final void onSuccess() {
        this.holder.placeholderName.setVisibility(8);
        this.holder.profileImage.setVisibility(0);
    }

    public FeedImageListener(FeedHolder feedHolder, String str) {
        this.holder = feedHolder;
        this.authorName = str;
    }
}
