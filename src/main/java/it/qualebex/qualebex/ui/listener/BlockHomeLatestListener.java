package it.qualebex.qualebex.ui.listener;

/**
 * Host of the latest-news list, told when the "today" switch changes.
 */
public interface BlockHomeLatestListener {
    void onShowToday(boolean showToday);
}
