package it.qualebex.qualebex.ui.activities;

import android.view.View;

import it.qualebex.qualebex.core.models.ContentId;
import it.qualebex.qualebex.dataModels.FeedModel;
import it.qualebex.qualebex.ui.feed.holder.FeedCommentHolder;

/**
 * Top-menu click of a feed row. Kind 2 is the menu of a FeedCommentHolder: it opens the item's
 * action sheet through the holder's listener, with the object id and the feed item id.
 */
public final class MenuClickHandler implements View.OnClickListener {
    public final int kind;
    public final Object target;
    public final Object data;

    public MenuClickHandler(int kind, Object target, Object data) {
        this.kind = kind;
        this.target = target;
        this.data = data;
    }

    @Override
    public void onClick(View v) {
        if (kind == 2) {
            FeedCommentHolder holder = (FeedCommentHolder) target;
            FeedModel model = (FeedModel) data;
            holder.listener.onTopMenuClick(model.getFeedApi(), new ContentId(model.getObject().getId(), model.getId()));
        }
    }
}
