package it.qualebex.qualebex.ui.listener;

import it.qualebex.qualebex.core.models.feed.Feed;

/**
 * Told about the choice made in the feed options sheet.
 */
public interface BottomFeedSheetListener {
    void onItemSelect(Feed.ActionType actionType);

    void onItemClose();
}
