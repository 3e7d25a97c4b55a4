package com.google.android.exoplayer2.ui;

import android.view.View;

import it.qualebex.qualebex.dataModels.NewContent;
import it.qualebex.qualebex.dataAdapters.NewContentAdapter;
import it.qualebex.qualebex.ui.feed.holder.FeedEventHolder;

/**
 * Click listener with two uses: kind 2 opens the picker of a read-only new-content field (position
 * or pop-up), any other kind opens directions to the place of a feed event.
 */
public final class ContentFieldEventDirectionsClickListener implements View.OnClickListener {

    public final Object target;
    public final int kind;

    public ContentFieldEventDirectionsClickListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        if (kind == 2) {
            NewContentAdapter.ContentFormHolder holder = (NewContentAdapter.ContentFormHolder) target;
            holder.formListener.onItemSelected((NewContent.ContentType) holder.itemView.getTag());
        } else {
            FeedEventHolder holder = (FeedEventHolder) target;
            holder.openMapDirections(holder.currentItem.eventInfo, holder.currentItem.location);
        }
    }
}
