package it.qualebex.qualebex.ui.listener;

import it.qualebex.qualebex.dataModels.FeedModel;

/**
 * Opens the list of followed items of one kind.
 */
public interface SettingsFollowListener {
    void showEditFollow(FeedModel.FeedType type);
}
