package com.google.android.material.snackbar;

import android.view.View;

import it.qualebex.qualebex.dataModels.FeedModel;
import it.qualebex.qualebex.ui.feed.holder.EditFollowHolder;
import it.qualebex.qualebex.ui.feed.holder.FeedProfileCommentHolder;

/**
 * Click listener for two feed rows; kind picks the holder type: 4 is the picture placeholder of a
 * followed profile (opens that profile), any other kind is the comment of a profile comment row
 * (opens the comment on its content).
 */
public final class FeedProfileAndCommentClickListener implements View.OnClickListener {

    public final int kind;
    public final Object holder;
    public final FeedModel model;

    public FeedProfileAndCommentClickListener(int kind, Object holder, FeedModel model) {
        this.kind = kind;
        this.holder = holder;
        this.model = model;
    }

    @Override
    public void onClick(View v) {
        if (kind == 4) {
            ((EditFollowHolder) holder).clickListener.onProfileClick(model.getDataId());
        } else {
            ((FeedProfileCommentHolder) holder).listener.onShowComment(model.getFeedApi(), model.getFeedModel(), model.getDomain(), model.getObject().getId(), model.getId());
        }
    }
}
