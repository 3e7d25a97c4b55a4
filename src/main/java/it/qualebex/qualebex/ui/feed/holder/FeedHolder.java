package it.qualebex.qualebex.ui.feed.holder;

import android.view.ViewGroup;

import it.qualebex.qualebex.dataModels.FeedModel;
import it.qualebex.qualebex.ui.feed.adapter.FeedAdapter;
import it.qualebex.qualebex.ui.views.QualeBexTextView;

import listeners2.FeedNotificationClickListener;

/**
 * A content entry of the personal feed. It is drawn like a profile feed entry; its menu opens
 * the item's action sheet for the feed action (publish entries with the author's id).
 */
public class FeedHolder extends FeedProfileHolder {
    public final QualeBexTextView placeholderName;

    public FeedHolder(ViewGroup parent, FeedAdapter.OnFeedClickListener listener) {
        super(parent, listener);
        this.placeholderName = placeholderNameView;
    }

    public void bind(FeedModel model) {
        bind(model, false, false);
        if (listener != null) {
            topMenu.setOnClickListener(new FeedNotificationClickListener(this, model, 0));
        }
    }
}
