/*
 * Shows either the profile image or a placeholder on a profile comment row, depending on whether
 * the image load failed or succeeded. On failure the image is set to GONE (8) and the placeholder
 * to VISIBLE (0); on success it is the reverse.
 */
package listeners2;

import it.qualebex.qualebex.ui.feed.holder.FeedProfileCommentHolder;
import it.qualebex.qualebex.ui.profile.UserUtils;
import it.qualebex.qualebex.utils.ImageLoader;

public final class FeedProfileCommentImageListener implements ImageLoader.ImageLoadListener {
    public final FeedProfileCommentHolder holder;
    public final String authorName;

    @Override
    public final void onError() {
        this.holder.placeholderNameView.setText(UserUtils.getAuthorPlaceholder(this.authorName));
        this.holder.profileImage.setVisibility(8);
        this.holder.placeholderNameView.setVisibility(0);
    }

    @Override
    public final void onSuccess() {
        this.holder.placeholderNameView.setVisibility(8);
        this.holder.profileImage.setVisibility(0);
    }

    /**
     * The author name is used only when building the placeholder on error.
     */
    public FeedProfileCommentImageListener(FeedProfileCommentHolder feedProfileCommentHolder, String str) {
        this.holder = feedProfileCommentHolder;
        this.authorName = str;
    }
}
