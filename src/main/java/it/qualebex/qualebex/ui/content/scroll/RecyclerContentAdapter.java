/*
 * Maps each ScrollItem to a view type, builds the matching holder and binds the item to it,
 * passing shared LinkRedirectCtrl, FeedCtrl and TagsViewController instances to the holders that
 * need them. The constructor attaches the adapter to the list at once. Embed rows also get attach
 * and detach calls. selectAd and unselectedAd keep at most one ad holder selected, calling
 * onSelect and onUnselect on it. onFocusMediaItem finds the embed row whose HTML mentions a media
 * id.
 */
package it.qualebex.qualebex.ui.content.scroll;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import it.qualebex.qualebex.core.controllers.FeedCtrl;
import it.qualebex.qualebex.core.controllers.LinkRedirectCtrl;
import it.qualebex.qualebex.ui.content.ContentActivity;
import it.qualebex.qualebex.ui.content.tags.TagsViewController;
import it.qualebex.qualebex.ui.feed.holder.FeedAuthorHolder;
import it.qualebex.qualebex.ui.feed.holder.FeedEventHolder;
import it.qualebex.qualebex.ui.feed.holder.FeedPriceHolder;
import it.qualebex.qualebex.ui.feed.holder.FeedTagsHolder;
import it.qualebex.qualebex.ui.feed.holder.FeedTextBodyHolder;
import it.qualebex.qualebex.ui.feed.holder.FeedTextHolder;
import it.qualebex.qualebex.ui.feed.holder.FeedVideoHolder;

/**
 * Shows the rows built by ScrollPresenter, one holder kind per row kind, and sets itself on the
 * list. It also tracks which ad row is selected, so its time on screen is counted.
 */
public class RecyclerContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    public final ContentActivity activity;
    public final ScrollPresenter.ScrollItems items;
    public final RecyclerView list;
    public final LinkRedirectCtrl linkRedirectCtrl;
    public final FeedCtrl feedCtrl;
    /**
     * One controller shared by every tags row, both plain and feed-styled.
     */
    public final TagsViewController tagsViewController = new TagsViewController();
    /**
     * Adapter position of the ad holder that got onSelect, or -1 when none is selected.
     */
    public int selectedAd = -1;

    public RecyclerContentAdapter(ContentActivity activity, ScrollPresenter.ScrollItems items, RecyclerView recyclerView)
    {
        this.activity = activity;
        this.items = items;
        this.list = recyclerView;
        this.linkRedirectCtrl = new LinkRedirectCtrl(activity);
        this.feedCtrl = new FeedCtrl(activity);
        // Runs last, once every field above is set, so the list is only ever handed a fully built
        // adapter.
        recyclerView.setAdapter(this);
    }

    @Override
    public int getItemCount()
    {
        // Counts content items only; a subclass that adds rows would need to raise this count, and
        // onBindViewHolder skips positions past the items.
        return items.size();
    }

    public boolean isAd(int position)
    {
        // Checks the item rather than the holder, so it works for rows that are not on screen.
        return items.get(position) instanceof AdvHolder.AdvItem;
    }

    @Override
    public int getItemViewType(int position)
    {
        // Order matters: EventInfoItem extends FeedEventItem, so its check must stay above the
        // FeedEventItem check, or event info rows would get the feed event type and holder.
        ScrollPresenter.ScrollItem item = items.get(position);
        if (item instanceof TextHolder.TextItem) return TextHolder.TEXT_TYPE;
        if (item instanceof VideoHolder.VideoItem) return VideoHolder.VIDEO_TYPE;
        if (item instanceof WebContentHolder.WebContentItem) return WebContentHolder.WEB_CONTENT_TYPE;
        if (item instanceof TableContentHolder.TableContentItem) return TableContentHolder.TABLE_TEXT_TYPE;
        if (item instanceof TagsHolder.TagsItem) return TagsHolder.TAGS_TYPE;
        if (item instanceof ImageHolder.ImageItem) return ImageHolder.IMAGE_TYPE;
        if (item instanceof FeedImageHolder.ImageItem) return FeedImageHolder.IMAGE_TYPE;
        if (item instanceof AdvHolder.AdvItem) return AdvHolder.ADV_TYPE;
        if (item instanceof EventInfoHolder.EventInfoItem) return EventInfoHolder.EVENT_INFO_TYPE;
        if (item instanceof FilmCoverHolder.FilmCoverItem) return FilmCoverHolder.FILM_COVER_TYPE;
        if (item instanceof FilmTrailerHolder.FilmTrailerItem) return FilmTrailerHolder.FILM_TRAILER_TYPE;
        if (item instanceof FeedAuthorHolder.AuthorItem) return FeedAuthorHolder.AUTHOR_TYPE;
        if (item instanceof FeedEventHolder.FeedEventItem) return FeedEventHolder.FEED_EVENT_TYPE;
        if (item instanceof FeedPriceHolder.PriceItem) return FeedPriceHolder.FEED_PRICE_TYPE;
        if (item instanceof FeedTagsHolder.FeedTagsItem) return FeedTagsHolder.FEED_TAGS_TYPE;
        if (item instanceof FeedTextHolder.FeedTextItem) return FeedTextHolder.FEED_TEXT_TYPE;
        if (item instanceof FeedTextBodyHolder.FeedTextBodyItem) return FeedTextBodyHolder.FEED_TEXT_TYPE;
        // Any item not matched above gets the feed video type.
        return FeedVideoHolder.FEED_VIDEO_TYPE;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        // Each type creates the holder whose item getItemViewType paired with it, which is what
        // lets onBindViewHolder cast the item without checking it.
        if (viewType == TextHolder.TEXT_TYPE) return new TextHolder(parent);
        if (viewType == VideoHolder.VIDEO_TYPE) return new VideoHolder(parent);
        if (viewType == WebContentHolder.WEB_CONTENT_TYPE) return new WebContentHolder(parent);
        if (viewType == TableContentHolder.TABLE_TEXT_TYPE) return new TableContentHolder(parent);
        if (viewType == TagsHolder.TAGS_TYPE) return new TagsHolder(tagsViewController, feedCtrl, parent);
        if (viewType == ImageHolder.IMAGE_TYPE) return new ImageHolder(parent);
        if (viewType == FeedImageHolder.IMAGE_TYPE) return new FeedImageHolder(parent);
        if (viewType == AdvHolder.ADV_TYPE) return new AdvHolder(parent);
        if (viewType == EventInfoHolder.EVENT_INFO_TYPE) return new EventInfoHolder(parent, linkRedirectCtrl);
        if (viewType == FilmCoverHolder.FILM_COVER_TYPE) return new FilmCoverHolder(parent);
        if (viewType == FilmTrailerHolder.FILM_TRAILER_TYPE) return new FilmTrailerHolder(parent);
        if (viewType == FeedAuthorHolder.AUTHOR_TYPE) return new FeedAuthorHolder(parent, activity);
        if (viewType == FeedEventHolder.FEED_EVENT_TYPE) return new FeedEventHolder(parent, linkRedirectCtrl);
        if (viewType == FeedPriceHolder.FEED_PRICE_TYPE) return new FeedPriceHolder(parent);
        if (viewType == FeedTagsHolder.FEED_TAGS_TYPE) return new FeedTagsHolder(tagsViewController, feedCtrl, parent);
        if (viewType == FeedTextHolder.FEED_TEXT_TYPE) return new FeedTextHolder(parent);
        if (viewType == FeedTextBodyHolder.FEED_TEXT_TYPE) return new FeedTextBodyHolder(parent);
        return new FeedVideoHolder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position)
    {
        // Rows past the content (a subclass's own, like the comments footer) have nothing to bind here.
        if (position >= items.size())
            return;
        Object item = items.get(position);
        // Holders are tested in the same order as the items: EventInfoHolder extends
        // FeedEventHolder, so it is matched before the FeedEventHolder branch.
        if (holder instanceof TextHolder) ((TextHolder) holder).bind((TextHolder.TextItem) item, linkRedirectCtrl);
        else if (holder instanceof VideoHolder) ((VideoHolder) holder).bind((VideoHolder.VideoItem) item);
        else if (holder instanceof WebContentHolder) ((WebContentHolder) holder).bind((WebContentHolder.WebContentItem) item);
        else if (holder instanceof TableContentHolder) ((TableContentHolder) holder).bind((TableContentHolder.TableContentItem) item);
        else if (holder instanceof TagsHolder) ((TagsHolder) holder).bind((TagsHolder.TagsItem) item);
        else if (holder instanceof ImageHolder) ((ImageHolder) holder).bind((ImageHolder.ImageItem) item);
        else if (holder instanceof FeedImageHolder) ((FeedImageHolder) holder).bind((FeedImageHolder.ImageItem) item);
        else if (holder instanceof AdvHolder) ((AdvHolder) holder).bind((AdvHolder.AdvItem) item);
        else if (holder instanceof EventInfoHolder) ((EventInfoHolder) holder).bind((EventInfoHolder.EventInfoItem) item);
        else if (holder instanceof FilmCoverHolder) ((FilmCoverHolder) holder).bind((FilmCoverHolder.FilmCoverItem) item);
        else if (holder instanceof FilmTrailerHolder) ((FilmTrailerHolder) holder).bind((FilmTrailerHolder.FilmTrailerItem) item);
        else if (holder instanceof FeedAuthorHolder) ((FeedAuthorHolder) holder).bind((FeedAuthorHolder.AuthorItem) item);
        else if (holder instanceof FeedEventHolder) ((FeedEventHolder) holder).bind((FeedEventHolder.FeedEventItem) item);
        else if (holder instanceof FeedPriceHolder) ((FeedPriceHolder) holder).bind((FeedPriceHolder.PriceItem) item);
        else if (holder instanceof FeedTagsHolder) ((FeedTagsHolder) holder).bind((FeedTagsHolder.FeedTagsItem) item);
        else if (holder instanceof FeedTextHolder) ((FeedTextHolder) holder).bind((FeedTextHolder.FeedTextItem) item);
        else if (holder instanceof FeedTextBodyHolder) ((FeedTextBodyHolder) holder).bind((FeedTextBodyHolder.FeedTextBodyItem) item);
        else if (holder instanceof FeedVideoHolder) ((FeedVideoHolder) holder).bind((FeedVideoHolder.FeedVideoItem) item);
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder)
    {
        // getBindingAdapterPosition returns NO_POSITION (-1) while the holder has no settled
        // position, so the range check skips such holders as well as positions beyond a list that
        // has shrunk.
        int position = holder.getBindingAdapterPosition();
        if (holder instanceof WebContentHolder && position >= 0 && position < items.size())
            ((WebContentHolder) holder).onViewAttachedToWindow((WebContentHolder.WebContentItem) items.get(position));
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder)
    {
        int position = holder.getBindingAdapterPosition();
        // Same guard as on attach; only embed rows are told that they leave the window.
        if (holder instanceof WebContentHolder && position >= 0 && position < items.size())
            ((WebContentHolder) holder).onViewDetachedFromWindow((WebContentHolder.WebContentItem) items.get(position));
    }

    /**
     * Marks the ad at position as the one in sight and starts counting its time.
     */
    public void selectAd(int position)
    {
        // Releasing the previous ad first keeps at most one ad selected. Example: with 2 selected,
        // selectAd(5) calls onUnselect on 2 and sets -1, then calls onSelect on 5 if its holder is
        // an AdvHolder.
        unselectedAd();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, and a non-ad
        // row fails the check too; either way selectedAd stays -1.
        if (holder instanceof AdvHolder)
        {
            ((AdvHolder) holder).onSelect();
            selectedAd = position;
        }
    }

    /**
     * Stops counting the time of the selected ad, if any.
     */
    public void unselectedAd()
    {
        if (selectedAd < 0) return;
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(selectedAd);
        // If the ad row is no longer laid out, no holder is found and onUnselect is skipped, yet
        // the selection is still cleared.
        if (holder instanceof AdvHolder)
            ((AdvHolder) holder).onUnselect();
        selectedAd = -1;
    }

    /**
     * Position of the embed that plays mediaUid, or -1 when no row holds it.
     */
    public int onFocusMediaItem(String mediaUid)
    {
        for (int i = 0; i < items.size(); i++)
        {
            // mediaUid is matched as a substring of the embed HTML, and the first row found wins:
            // "ab" would match HTML containing "abc". A null mediaUid never matches, which gives
            // -1.
            if (items.get(i) instanceof WebContentHolder.WebContentItem && mediaUid != null
                    && ((WebContentHolder.WebContentItem) items.get(i)).getHtml().contains(mediaUid))
                return i;
        }
        return -1;
    }
}
