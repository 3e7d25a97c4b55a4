package events;

import it.qualebex.qualebex.MainAppLauncher;
import it.qualebex.qualebex.ui.fragments.blocks.VerticalVideoFragment;
import it.qualebex.qualebex.ui.utils.videoplayer.VerticalVideoPlayer;

/**
 * Tracks a vertical video starting to play in the web analytics: the item's article link and
 * title, with the played source, at 0%. Nothing is sent while the fragment is detached. kind is
 * the caller's branch id (5) and picks nothing else.
 */
public final class PlayerEventListener implements VerticalVideoPlayer.SocialVideoListener {

    public final VerticalVideoFragment fragment;

    public PlayerEventListener(VerticalVideoFragment fragment, int kind) {
        this.fragment = fragment;
    }

    @Override
    public void trackSocialVideoPlay(String socialVideoId) {
        if (fragment.getContext() == null || fragment.newsItem == null) return;
        ((MainAppLauncher) fragment.getContext().getApplicationContext()).getAnalytics()
                .trackSocialVideoPlay(fragment.newsItem.getArticleUri(), fragment.newsItem.getTitle(), socialVideoId, 0);
    }
}
