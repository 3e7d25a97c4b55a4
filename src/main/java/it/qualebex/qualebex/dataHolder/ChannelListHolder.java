/*
 * Hosts a nested list of ordinary channels inside one row of the channel list. The nested
 * ChannelListAdapter is created once per holder and gets the same click listener, so taps inside
 * it reach the outer listener directly.
 */
package it.qualebex.qualebex.dataHolder;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.models.Channel;
import it.qualebex.qualebex.dataAdapters.ChannelListAdapter;
import it.qualebex.qualebex.dataAdapters.ChannelsAdapter;

import java.util.ArrayList;
import java.util.List;

public class ChannelListHolder extends RecyclerView.ViewHolder {

	public static final int VIEW_TYPE = 0;

	//Views
	public final ChannelsAdapter.OnChannelClickListener clickListener;
	public final ChannelListAdapter channelListAdapter;

	public ChannelListHolder(ViewGroup parent,
							 @NonNull ChannelsAdapter.OnChannelClickListener clickListener){

		//Populating the list item
		super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_channel_list, parent, false));

		//Retrieving the views
		RecyclerView recyclerView = itemView.findViewById(R.id.channel_list_recycler);

		this.channelListAdapter = new ChannelListAdapter();
		this.channelListAdapter.setOnChannelClickListener(clickListener);

		recyclerView.setAdapter(channelListAdapter);

		//Initializing the default onClickListener
		this.clickListener = clickListener;

		this.itemView.setOnClickListener(v -> clickListener.onChannelClick((Channel) itemView.getTag()));
	}

	/**
	 * A new list is built on every bind and handed to setData, so the caller's list is left
	 * unchanged.
	 */
	public void bind(List<Channel> channelListSection){

		//Filtering out the special channel sections
		List<Channel> mItems = new ArrayList<>();

		for(Channel channel : channelListSection){
			// A channel is kept only if its channel type is none of LATEST, MAP, EVENTS or FILMS,
			// its type is not "neighborhood" in any letter case, and isToday is false. Example:
			// [latest, news A, neighborhood, news B] gives the nested adapter [news A, news B], in
			// the original order.
			if(channel.getChannelType() != Channel.ChannelTypes.LATEST_CHANNEL &&
					channel.getChannelType() != Channel.ChannelTypes.MAP_CHANNEL &&
					channel.getChannelType() != Channel.ChannelTypes.EVENTS_CHANNEL &&
					channel.getChannelType() != Channel.ChannelTypes.FILMS_CHANNEL &&
					!channel.getType().equalsIgnoreCase("neighborhood") &&
					!channel.isToday()
			){
				mItems.add(channel);
			}
		}

		//Updating the data model
		channelListAdapter.setData(mItems);
	}
}
