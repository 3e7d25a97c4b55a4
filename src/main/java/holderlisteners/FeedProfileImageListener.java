package holderlisteners;

import android.view.View;

import it.qualebex.qualebex.ui.feed.holder.FeedProfileHolder;
import it.qualebex.qualebex.ui.profile.UserUtils;
import it.qualebex.qualebex.utils.ImageLoader;

/**
 * Avatar load of a feed profile row: a loaded image hides the initials; a failed one shows the
 * initials of authorName (empty for the newsroom avatar) instead.
 */
public final class FeedProfileImageListener implements ImageLoader.ImageLoadListener {
    public final FeedProfileHolder holder;
    public final String authorName;

    public FeedProfileImageListener(FeedProfileHolder holder, String authorName) {
        this.holder = holder;
        this.authorName = authorName;
    }

    @Override
    public void onError() {
        holder.placeholderNameView.setText(UserUtils.getAuthorPlaceholder(authorName));
        holder.profileImage.setVisibility(View.GONE);
        holder.placeholderNameView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSuccess() {
        holder.placeholderNameView.setVisibility(View.GONE);
        holder.profileImage.setVisibility(View.VISIBLE);
    }
}
