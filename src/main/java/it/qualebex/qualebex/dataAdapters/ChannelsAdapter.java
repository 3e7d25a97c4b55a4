/*
 * Turns the first BlockChannel's channels, plus a separate featured list, into up to five explorer
 * rows whose kinds are kept in rows. updateRows rebuilds that list on each setData or
 * setFeatureChannel call, and getItemViewType, getItemCount and binding all read it. Each view
 * type has its own holder, and every holder gets the shared click listener. Binding looks channels
 * up by kind again each time instead of caching them.
 */
package it.qualebex.qualebex.dataAdapters;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import it.qualebex.qualebex.core.models.BlockChannel;
import it.qualebex.qualebex.core.models.Channel;
import it.qualebex.qualebex.dataHolder.ChannelArticleHolder;
import it.qualebex.qualebex.dataHolder.ChannelEventHolder;
import it.qualebex.qualebex.dataHolder.ChannelHeaderHolder;
import it.qualebex.qualebex.dataHolder.ChannelListHolder;
import it.qualebex.qualebex.dataHolder.ChannelMapHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * The channel explorer: a header previewing the latest news, the events and films row, the map
 * row, the featured national items with the local channels, then the list of normal channels.
 * Rows whose channels are missing are left out.
 */
public class ChannelsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * These view types are also the values stored in rows; their numbers rise in display order,
     * but updateRows alone decides the order.
     */
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_EVENTS = 1;
    public static final int TYPE_MAP = 2;
    public static final int TYPE_ARTICLES = 3;
    public static final int TYPE_LIST = 4;

    /**
     * Only the first block's channels and news are read; any later blocks are kept but never
     * shown.
     */
    public List<BlockChannel> data = new ArrayList<>();
    public List<Channel> featuredChannels = new ArrayList<>();
    /**
     * Row i shows view type rows.get(i); updateRows rebuilds the whole list.
     */
    public final List<Integer> rows = new ArrayList<>();
    public OnChannelClickListener clickListener;

    /**
     * The first channel of the given kind, or null.
     */
    @Nullable
    public static Channel getChannel(List<Channel> channels, Channel.ChannelTypes type) {
        // Scans in list order, so when two channels share a kind the earlier one wins; a null list
        // yields null.
        if (channels != null) {
            for (Channel channel : channels) {
                if (channel.getChannelType() == type) return channel;
            }
        }
        return null;
    }

    public void setOnChannelClickListener(OnChannelClickListener listener) {
        this.clickListener = listener;
    }

    public void setData(List<BlockChannel> data) {
        this.data = data;
        updateRows();
    }

    public void setFeatureChannel(List<Channel> featured) {
        this.featuredChannels = featured;
        updateRows();
    }

    public List<Channel> getChannels() {
        // If the block list is empty or its first block has no channels, this returns a new empty
        // list, so callers can iterate without null checks.
        return data.isEmpty() || data.get(0).getChannels() == null ? new ArrayList<>() : data.get(0).getChannels();
    }

    private void updateRows() {
        List<Channel> channels = getChannels();
        // Clearing first means each call builds the rows from scratch. For example, channels of
        // only the LATEST and MAP kinds with one featured channel give rows HEADER, MAP, LIST and
        // a count of 3.
        rows.clear();
        if (getChannel(channels, Channel.ChannelTypes.LATEST_CHANNEL) != null) rows.add(TYPE_HEADER);
        // The events row needs both an events channel and a films channel, because it binds them
        // as a pair.
        if (getChannel(channels, Channel.ChannelTypes.EVENTS_CHANNEL) != null
                && getChannel(channels, Channel.ChannelTypes.FILMS_CHANNEL) != null) rows.add(TYPE_EVENTS);
        if (getChannel(channels, Channel.ChannelTypes.MAP_CHANNEL) != null) rows.add(TYPE_MAP);
        // The featured row needs at least two featured channels; a null list counts as none.
        if (featuredChannels != null && featuredChannels.size() >= 2) rows.add(TYPE_ARTICLES);
        if (!channels.isEmpty()) rows.add(TYPE_LIST);
    }

    @Override
    public int getItemViewType(int position) {
        return rows.get(position);
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_HEADER:
                return new ChannelHeaderHolder(parent, clickListener);
            case TYPE_EVENTS:
                return new ChannelEventHolder(parent, clickListener);
            case TYPE_MAP:
                return new ChannelMapHolder(parent, clickListener);
            case TYPE_ARTICLES:
                return new ChannelArticleHolder(parent, clickListener);
            default:
                return new ChannelListHolder(parent, clickListener);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        List<Channel> channels = getChannels();
        switch (getItemViewType(position)) {
            case TYPE_HEADER:
                // The header previews the newest item of the latest contents.
                Channel latest = getChannel(channels, Channel.ChannelTypes.LATEST_CHANNEL);
                // Copies the first block's news title and image URL onto the latest channel object
                // itself, so the change stays on that shared channel after binding; without news,
                // the channel keeps its own values.
                if (!data.isEmpty() && data.get(0).getNews() != null) {
                    latest.lastItemTitle = data.get(0).getNews().getTitle();
                    if (data.get(0).getNews().getImage() != null) {
                        latest.imageUrl = data.get(0).getNews().getImage().url;
                    }
                }
                ((ChannelHeaderHolder) holder).bind(latest);
                break;
            case TYPE_EVENTS:
                // Events come first and films second; the holder receives them in this order.
                List<Channel> events = new ArrayList<>();
                events.add(getChannel(channels, Channel.ChannelTypes.EVENTS_CHANNEL));
                events.add(getChannel(channels, Channel.ChannelTypes.FILMS_CHANNEL));
                ((ChannelEventHolder) holder).bind(events);
                break;
            case TYPE_MAP:
                ((ChannelMapHolder) holder).bind(channels);
                break;
            case TYPE_ARTICLES:
                ((ChannelArticleHolder) holder).bind(featuredChannels, channels);
                break;
            default:
                ((ChannelListHolder) holder).bind(channels);
                break;
        }
    }

    /**
     * Clicks of the explorer rows. The map, neighbourhood and local-events rows end in
     * onChannelClick with the channel they stand for.
     */
    public interface OnChannelClickListener {
        void onChannelClick(@NonNull Channel channel);

        void onBlockChannelClick(@NonNull Channel channel);

        /**
         * Resolves the channel by kind with getChannel, so it passes on the first map channel in
         * the list.
         */
        default void onChannelMapClick(List<Channel> channels) {
            onChannelClick(getChannel(channels, Channel.ChannelTypes.MAP_CHANNEL));
        }

        default void onNeighborhoodClick(Channel channel) {
            onChannelClick(channel);
        }

        /**
         * Like the map click, this passes on the first channel of the events kind.
         */
        default void onLocalEventClick(List<Channel> channels) {
            onChannelClick(getChannel(channels, Channel.ChannelTypes.EVENTS_CHANNEL));
        }
    }
}
