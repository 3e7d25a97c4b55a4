/*
 * Wires the events card of the channel list so that its two columns open the first and second
 * events channel through the adapter's listener. Each column is made of an image container, a
 * subtitle and a description. Text and images are not set here, and bind only attaches click
 * listeners.
 */
package it.qualebex.qualebex.dataHolder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.models.Channel;
import it.qualebex.qualebex.dataAdapters.ChannelsAdapter;
import it.qualebex.qualebex.ui.views.QualeBexTextView;

import java.util.List;

public class ChannelEventHolder extends RecyclerView.ViewHolder {

	public static final int VIEW_TYPE = 0;

	//Views
	public final ChannelsAdapter.OnChannelClickListener clickListener;
	public final QualeBexTextView desc1, desc2, subtitle1, subtitle2;
	public final View imageContainer1, imageContainer2;

	public ChannelEventHolder(ViewGroup parent,
							  @NonNull ChannelsAdapter.OnChannelClickListener clickListener){

		//Populating the list item
		super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_channel_events, parent, false));

		//Retrieving the views
		this.imageContainer1 = itemView.findViewById(R.id.channel_events_image_container_1);
		this.imageContainer2 = itemView.findViewById(R.id.channel_events_image_container_2);
		this.subtitle1 = itemView.findViewById(R.id.channel_events_subtitle_1);
		this.subtitle2 = itemView.findViewById(R.id.channel_events_subtitle_2);
		this.desc1 = itemView.findViewById(R.id.channel_events_desc_1);
		this.desc2 = itemView.findViewById(R.id.channel_events_desc_2);

		//Initializing the default onClickListener
		this.clickListener = clickListener;
	}

	/**
	 * The list needs at least two entries. Indexes 0 and 1 are read only when a view is tapped,
	 * not during bind, so a shorter list binds without error and fails only on a tap in the column
	 * with no channel.
	 */
	public void bind(List<Channel> eventsSectionChannels){
		//Passing events to the adapter
		this.subtitle1.setOnClickListener(v ->
				clickListener.onChannelClick(eventsSectionChannels.get(0)));

		this.subtitle2.setOnClickListener(v ->
				clickListener.onChannelClick(eventsSectionChannels.get(1)));

		// Each listener captures the list passed to this bind, so rebinding with a new list
		// replaces all six targets at once.
		this.desc1.setOnClickListener(v ->
				clickListener.onChannelClick(eventsSectionChannels.get(0)));

		this.desc2.setOnClickListener(v ->
				clickListener.onChannelClick(eventsSectionChannels.get(1)));

		this.imageContainer1.setOnClickListener(v ->
				clickListener.onChannelClick(eventsSectionChannels.get(0)));

		this.imageContainer2.setOnClickListener(v ->
				clickListener.onChannelClick(eventsSectionChannels.get(1)));
	}
}
