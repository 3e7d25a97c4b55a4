/*
 * Lists a channel's sub-channels in the given order as ChannelDetailHolder rows; each holder
 * receives the shared channel click listener when it is created.
 */
package it.qualebex.qualebex.dataAdapters;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import it.qualebex.qualebex.core.models.Channel;
import it.qualebex.qualebex.dataHolder.ChannelDetailHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * The sub-channels of a channel, one ChannelDetailHolder row each; the caller notifies changes.
 */
public class ChannelDetailAdapter extends RecyclerView.Adapter<ChannelDetailHolder> {
    public List<Channel> items = new ArrayList<>();
    public ChannelsAdapter.OnChannelClickListener clickListener;

    /**
     * Uses the explorer's listener type, so a row's tap lands in the same handlers as the main
     * channel list; set it before rows are created.
     */
    public void setOnChannelClickListener(ChannelsAdapter.OnChannelClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Stores the list itself, not a copy.
     */
    public void setData(List<Channel> items) {
        this.items = items;
    }

    @NonNull
    @Override
    public ChannelDetailHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ChannelDetailHolder(parent, clickListener);
    }

    @Override
    public void onBindViewHolder(@NonNull ChannelDetailHolder holder, int position) {
        holder.bind(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
