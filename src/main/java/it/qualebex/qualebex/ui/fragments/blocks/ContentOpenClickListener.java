/*
 * Click listener that opens a news item's content URL in ContentActivity and also passes a source
 * type along with the item's position.
 */
package it.qualebex.qualebex.ui.fragments.blocks;

import android.view.View;

import it.qualebex.qualebex.core.controllers.ContentCtrl;
import it.qualebex.qualebex.core.models.homeitems.BlockItemNews;
import it.qualebex.qualebex.ui.content.ContentActivity;

public final class ContentOpenClickListener implements View.OnClickListener {
    public final BlockItemNews newsItem;
    public final int position;
    public final int sourceType;
    public final View anchorView;

    public ContentOpenClickListener(BlockItemNews newsItem, int position, int sourceType, View anchorView) {
        this.newsItem = newsItem;
        this.position = position;
        this.sourceType = sourceType;
        this.anchorView = anchorView;
    }

    @Override
    public final void onClick(View v) {
        String contentUrl = ContentCtrl.getContentUrl(newsItem.getBaseUrl(), newsItem.getId());
        // Calls the openUrl overload that takes sourceType; the clicked view is ignored and
        // anchorView supplies the context, so the listener can sit on a child of that view.
        ContentActivity.openUrl(contentUrl, 0, position, sourceType, anchorView.getContext());
    }
}
