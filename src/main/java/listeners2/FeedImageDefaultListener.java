/*
 * Switches a feed row between its profile image and placeholder text according to the image load
 * result. Visibility 8 hides a view and 0 shows it.
 */
package listeners2;

import it.qualebex.qualebex.ui.feed.holder.FeedHolder;
import it.qualebex.qualebex.ui.profile.UserUtils;
import it.qualebex.qualebex.utils.ImageLoader;

public final class FeedImageDefaultListener implements ImageLoader.ImageLoadListener {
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

    public FeedImageDefaultListener(FeedHolder feedHolder) {
        this.holder = feedHolder;
        // A fixed empty name, so every error builds the placeholder from an empty author.
        this.authorName = "";
    }
}
