/*
 * Switches a comment row's avatar area according to the image load outcome. On failure it shows
 * placeholder text built from the author name and hides the image. On success it does the reverse.
 * Visibility 8 is View.GONE and 0 is View.VISIBLE.
 */
package listeners2;

import it.qualebex.qualebex.ui.feed.holder.FeedCommentHolder;
import it.qualebex.qualebex.ui.profile.UserUtils;
import it.qualebex.qualebex.utils.ImageLoader;

public final class FeedCommentImageListener implements ImageLoader.ImageLoadListener {
    public final FeedCommentHolder holder;
    public final String authorName;

    @Override
    public final void onError() {
        this.holder.profilePlaceholderName.setText(UserUtils.getAuthorPlaceholder(this.authorName));
        this.holder.profileImage.setVisibility(8);
        this.holder.profilePlaceholderName.setVisibility(0);
    }

    @Override
    public final void onSuccess() {
        this.holder.profilePlaceholderName.setVisibility(8);
        this.holder.profileImage.setVisibility(0);
    }

    public FeedCommentImageListener(FeedCommentHolder feedCommentHolder, String str) {
        this.holder = feedCommentHolder;
        this.authorName = str;
    }
}
