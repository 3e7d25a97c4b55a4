/*
 * Fills the news card of the channel list with a fixed title and the first two national channels,
 * each shown as a subtitle and a mid-quality landscape image. A tap on either subtitle or image
 * opens that channel through the adapter's listener. A tap on the button area passes the whole
 * local channel list instead. Views are looked up once in the constructor, and bind only sets
 * text, images and listeners.
 */
package it.qualebex.qualebex.dataHolder;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.models.Channel;
import it.qualebex.qualebex.core.models.content.multimedia.ContentImage;
import it.qualebex.qualebex.dataAdapters.ChannelsAdapter;
import it.qualebex.qualebex.ui.views.QualeBexTextView;
import it.qualebex.qualebex.utils.ImageLoader;

import java.util.List;

public class ChannelArticleHolder extends RecyclerView.ViewHolder {

	public static final int VIEW_TYPE = 0;

	//Views
	public final ChannelsAdapter.OnChannelClickListener clickListener;
	public final QualeBexTextView title, subtitle1, subtitle2;
	public final ImageView image1, image2;
	public final LinearLayout buttonContainer;

	public ChannelArticleHolder(ViewGroup parent,
								@NonNull ChannelsAdapter.OnChannelClickListener clickListener){

		//Populating the list item
		super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_channel_articles, parent, false));

		//Retrieving the views
		this.title = itemView.findViewById(R.id.channel_events_title);
		this.image1 = itemView.findViewById(R.id.channel_events_image_1);
		this.image2 = itemView.findViewById(R.id.channel_events_image_2);
		this.subtitle1 = itemView.findViewById(R.id.channel_events_subtitle_1);
		this.subtitle2 = itemView.findViewById(R.id.channel_events_subtitle_2);
		this.buttonContainer = itemView.findViewById(R.id.channel_events_btn_container);

		//Initializing the default onClickListener
		this.clickListener = clickListener;
	}

	/**
	 * With fewer than two national channels only the title is set, and the subtitles, images and
	 * click listeners keep whatever an earlier bind put on this recycled view.
	 */
	public void bind(List<Channel> nationalSectionChannels, List<Channel> localSectionChannels){
		//Updating the views with the data
		this.title.setText(R.string.nazionalNews);

		if(nationalSectionChannels.size() >= 2){

			//Updating the views with the data
			this.subtitle1.setText(nationalSectionChannels.get(0).getTitle());
			this.subtitle2.setText(nationalSectionChannels.get(1).getTitle());

			//Pre-building the content images
			String imageUrl1 = new ContentImage(nationalSectionChannels.get(0).getImageUrl())
					.getLandscape(ContentImage.Quality.MID);
			// Each image URL is derived by wrapping the channel's raw image URL in ContentImage
			// and asking for its landscape form at MID quality, which ImageLoader then loads into
			// the matching view.
			String imageUrl2 = new ContentImage(nationalSectionChannels.get(1).getImageUrl())
					.getLandscape(ContentImage.Quality.MID);

			//Updating the views with the content images
			ImageLoader.load(imageUrl1, this.image1);
			ImageLoader.load(imageUrl2, this.image2);

			// The button container hands over localSectionChannels rather than the national list,
			// and it is only wired when at least two national channels exist.
			this.buttonContainer.setOnClickListener(v ->
					clickListener.onLocalEventClick(localSectionChannels));

			//Passing events to the adapter
			this.subtitle1.setOnClickListener(v ->
					clickListener.onChannelClick(nationalSectionChannels.get(0)));

			this.subtitle2.setOnClickListener(v ->
					clickListener.onChannelClick(nationalSectionChannels.get(1)));

			this.image1.setOnClickListener(v ->
					clickListener.onChannelClick(nationalSectionChannels.get(0)));

			this.image2.setOnClickListener(v ->
					clickListener.onChannelClick(nationalSectionChannels.get(1)));
		}
	}
}
