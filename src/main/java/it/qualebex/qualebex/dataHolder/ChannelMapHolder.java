/*
 * Wires the map card of the channel list. Its first column (image container, subtitle,
 * description) opens the map with the whole section list. Its second column opens the neighborhood
 * channel found in that list. bind attaches listeners only and sets no text or images.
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

public class ChannelMapHolder extends RecyclerView.ViewHolder {

	public static final int VIEW_TYPE = 0;

	//Views
	public final ChannelsAdapter.OnChannelClickListener clickListener;
	public final QualeBexTextView desc1, desc2, subtitle1, subtitle2;
	public final View imageContainer1, imageContainer2;

	public ChannelMapHolder(ViewGroup parent,
							@NonNull ChannelsAdapter.OnChannelClickListener clickListener){

		//Populating the list item
		super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_channel_map, parent, false));

		//Retrieving the views
		this.imageContainer1 = itemView.findViewById(R.id.channel_map_image_container_1);
		this.imageContainer2 = itemView.findViewById(R.id.channel_map_image_container_2);
		this.subtitle1 = itemView.findViewById(R.id.channel_map_subtitle_1);
		this.subtitle2 = itemView.findViewById(R.id.channel_map_subtitle_2);
		this.desc1 = itemView.findViewById(R.id.channel_map_desc_1);
		this.desc2 = itemView.findViewById(R.id.channel_map_desc_2);

		//Initializing the default onClickListener
		this.clickListener = clickListener;
	}

	public void bind(List<Channel> mapSectionChannels){
		// The default is a fresh Channel, so with no neighborhood entry the second column still
		// reports a non-null channel, one built by the no-argument constructor.
		Channel neighborhoodChannel = new Channel();

		// The loop does not break, so when several channels have type "neighborhood" in any letter
		// case, the last one wins.
		for(Channel mChannel : mapSectionChannels) {
			if(mChannel.getType().equalsIgnoreCase("neighborhood"))
				neighborhoodChannel = mChannel;
		}

		//Effectively final reference to the selected channel for the click listeners
		final Channel selectedNeighborhood = neighborhoodChannel;

		//Adding the on click listeners
		this.imageContainer1.setOnClickListener(v ->
				clickListener.onChannelMapClick(mapSectionChannels));

		// Each column's three views share one target, so any tap in the right column opens
		// selectedNeighborhood and any tap in the left one opens the map.
		this.imageContainer2.setOnClickListener(v ->
				clickListener.onNeighborhoodClick(selectedNeighborhood));

		this.subtitle1.setOnClickListener(v ->
				clickListener.onChannelMapClick(mapSectionChannels));

		this.subtitle2.setOnClickListener(v ->
				clickListener.onNeighborhoodClick(selectedNeighborhood));

		this.desc1.setOnClickListener(v ->
				clickListener.onChannelMapClick(mapSectionChannels));

		this.desc2.setOnClickListener(v ->
				clickListener.onNeighborhoodClick(selectedNeighborhood));
	}
}
