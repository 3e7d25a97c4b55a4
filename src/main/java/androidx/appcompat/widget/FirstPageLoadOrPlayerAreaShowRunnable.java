package androidx.appcompat.widget;

import android.view.View;

import it.qualebex.qualebex.ui.fragments.BlockPagerFragment;
import it.qualebex.qualebex.ui.settings.PreferenceActivity;

/**
 * Runnable with two uses: kind 5 sends the first-page request of a home feed (BlockPagerFragment,
 * blocks and ads together), any other kind shows the PreferenceActivity player area while playing.
 */
public final class FirstPageLoadOrPlayerAreaShowRunnable implements Runnable {

    public final Object target;
    public final int kind;

    public FirstPageLoadOrPlayerAreaShowRunnable(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 5) {
            BlockPagerFragment fragment = (BlockPagerFragment) target;
            fragment.loading = true;
            fragment.blockCtrl.getHomeBlocksWithAds(fragment.baseUrl, fragment.responseListener);
        } else {
            ((PreferenceActivity) target).playerViewContainer.setVisibility(View.VISIBLE);
        }
    }
}
