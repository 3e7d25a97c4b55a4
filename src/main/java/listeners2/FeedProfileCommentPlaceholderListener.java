/*
 * Switches a profile comment row between its image and a placeholder. Because no name is stored,
 * the placeholder text is always built from an empty author name. Visibility 8 hides a view and 0
 * shows it.
 */
package listeners2;

import it.qualebex.qualebex.ui.feed.holder.FeedProfileCommentHolder;
import it.qualebex.qualebex.ui.profile.UserUtils;
import it.qualebex.qualebex.utils.ImageLoader;

public final class FeedProfileCommentPlaceholderListener implements ImageLoader.ImageLoadListener {
    public final FeedProfileCommentHolder holder;

    @Override
    public final void onError() {
        this.holder.placeholderNameView.setText(UserUtils.getAuthorPlaceholder(""));
        this.holder.profileImage.setVisibility(8);
        this.holder.placeholderNameView.setVisibility(0);
    }

    @Override
    public final void onSuccess() {
        this.holder.placeholderNameView.setVisibility(8);
        this.holder.profileImage.setVisibility(0);
    }

    public FeedProfileCommentPlaceholderListener(FeedProfileCommentHolder feedProfileCommentHolder) {
        this.holder = feedProfileCommentHolder;
    }
}
