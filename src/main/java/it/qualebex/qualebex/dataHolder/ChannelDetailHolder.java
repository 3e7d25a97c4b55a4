/*
 * Shows one channel's title as a list row. The click listener is set once in the constructor and
 * reads the channel from the row's tag at tap time, so bind only needs to update the tag and the
 * text.
 */
package it.qualebex.qualebex.dataHolder;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.models.Channel;
import it.qualebex.qualebex.dataAdapters.ChannelsAdapter;

public class ChannelDetailHolder extends RecyclerView.ViewHolder {

	public static final int VIEW_TYPE = 0;

	//Views
	public final ChannelsAdapter.OnChannelClickListener clickListener;
	public final TextView channelText;

	public ChannelDetailHolder(ViewGroup parent,
							   @NonNull ChannelsAdapter.OnChannelClickListener clickListener){

		//Populating the list item
		super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_channel, parent, false));

		//Retrieving the views
		this.channelText = itemView.findViewById(R.id.channel_list_item);

		//Initializing the default onClickListener
		this.clickListener = clickListener;
		itemView.setOnClickListener(v -> clickListener.onChannelClick((Channel) itemView.getTag()));
	}

	public void bind(Channel channel){
		// The tag must be refreshed on every bind, because the constructor's listener casts it to
		// Channel when the row is tapped.
		itemView.setTag(channel);

		//Updating the views with the data
		this.channelText.setText(channel.getTitle());

	}

}
