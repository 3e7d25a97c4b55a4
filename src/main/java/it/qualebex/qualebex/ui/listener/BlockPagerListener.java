package it.qualebex.qualebex.ui.listener;

/**
 * A home tab page, driven by the home pager.
 */
public interface BlockPagerListener {
    void getHome();

    boolean goToFirstItem();

    boolean isFirstItem();

    boolean isNotEmpty();

    boolean isScrollEnabled();

    void setScrollEnabled(boolean enabled);

    void onPauseVideoPlayer();

    void onResumeVideoPlayer();

    void onPlayWebPlayer(boolean show);
}
