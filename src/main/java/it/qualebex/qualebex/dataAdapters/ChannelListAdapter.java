/*
 * Binds the explorer's normal channels to ChannelHolder rows; each holder takes the shared channel
 * click listener when it is created.
 */
package it.qualebex.qualebex.dataAdapters;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import it.qualebex.qualebex.core.models.Channel;
import it.qualebex.qualebex.dataHolder.ChannelHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * The normal channels of the explorer, one ChannelHolder row each.
 */
public class ChannelListAdapter extends RecyclerView.Adapter<ChannelHolder> {
    public List<Channel> items = new ArrayList<>();
    public ChannelsAdapter.OnChannelClickListener clickListener;

    /**
     * Holders read the listener only when they are constructed, so set it before the list is first
     * laid out.
     */
    public void setOnChannelClickListener(ChannelsAdapter.OnChannelClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Keeps the given list itself and redraws every row, so a new list shows at once.
     */
    public void setData(List<Channel> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ChannelHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ChannelHolder(parent, clickListener);
    }

    @Override
    public void onBindViewHolder(@NonNull ChannelHolder holder, int position) {
        holder.bind(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
