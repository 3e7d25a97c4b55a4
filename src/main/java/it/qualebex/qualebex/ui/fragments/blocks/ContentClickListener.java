/*
 * Click listener that builds a content URL from a news item's base URL and id and opens it in
 * ContentActivity, passing the item's list position.
 */
package it.qualebex.qualebex.ui.fragments.blocks;

import android.view.View;

import it.qualebex.qualebex.core.controllers.ContentCtrl;
import it.qualebex.qualebex.core.models.homeitems.BlockItemNews;
import it.qualebex.qualebex.ui.content.ContentActivity;

public final class ContentClickListener implements View.OnClickListener {
    public final BlockItemNews newsItem;
    public final int position;
    public final View anchorView;

    public ContentClickListener(View anchorView, BlockItemNews newsItem, int position) {
        this.newsItem = newsItem;
        this.position = position;
        this.anchorView = anchorView;
    }

    @Override
    public final void onClick(View v) {
        String contentUrl = ContentCtrl.getContentUrl(newsItem.getBaseUrl(), newsItem.getId());
        // The clicked view v is not used: the context comes from anchorView, captured at
        // construction, and 0 is passed unchanged as the second argument.
        ContentActivity.openUrl(contentUrl, 0, position, anchorView.getContext());
    }
}
