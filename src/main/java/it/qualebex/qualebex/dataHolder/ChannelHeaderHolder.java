/*
 * Shows the header card of the channel list: the channel's last item title as the subtitle, its
 * image in landscape at mid quality, and a pulsing accent-coloured icon. A tap on the touch space,
 * or on the image, which forwards to it, opens the channel stored in the row's tag.
 */
package it.qualebex.qualebex.dataHolder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.models.Channel;
import it.qualebex.qualebex.core.models.content.multimedia.ContentImage;
import it.qualebex.qualebex.dataAdapters.ChannelsAdapter;
import it.qualebex.qualebex.ui.views.QualeBexTextView;
import it.qualebex.qualebex.utils.ImageLoader;

public class ChannelHeaderHolder extends RecyclerView.ViewHolder {

	public static final int VIEW_TYPE = 0;

	//Views
	public final ChannelsAdapter.OnChannelClickListener clickListener;
	public final QualeBexTextView subtitle;
	public final ImageView headerImage;

	public ChannelHeaderHolder(ViewGroup parent,
							   @NonNull ChannelsAdapter.OnChannelClickListener clickListener){

		//Populating the list item
		super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_channel_header, parent, false));

		//Retrieving the views
		View touchSpace = itemView.findViewById(R.id.channel_touch_space);
		this.headerImage = itemView.findViewById(R.id.channel_latest_header_image);
		this.subtitle = itemView.findViewById(R.id.channel_header_subtitle);

		//Initializing the default onClickListener
		this.clickListener = clickListener;

		// The listener reads the tag at tap time, so it follows whatever channel the latest bind
		// stored.
		touchSpace.setOnClickListener(v -> clickListener.onChannelClick((Channel) itemView.getTag()));
		//Clicks on the image are forwarded to the touch space
		this.headerImage.setOnClickListener(v -> touchSpace.performClick());
	}

	public void bind(Channel headerChannel){
		this.itemView.setTag(headerChannel);

		// url holds the last item title, which becomes the subtitle text. Only imageUrl is used to
		// load an image.
		String url = headerChannel.getLastItemTitle();
		String imageUrl = headerChannel.getImageUrl();

		//Updating the views with the data
		this.subtitle.setText(url);

		Context context = this.itemView.getContext();
		View rootView = this.itemView;

		//Setting the animated icon
		rootView.findViewById(R.id.channel_header_icon_container).setVisibility(View.VISIBLE);
		ImageView img = rootView.findViewById(R.id.channel_header_icon);
		img.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.oval_stroke_white));
		img.setColorFilter(ContextCompat.getColor(context, R.color.colorAccent));
		// The animation is loaded fresh and started on every bind, so a rebind restarts the pulse
		// on the animated copy while the static ring keeps the same accent tint.
		Animation pulse = AnimationUtils.loadAnimation(context, R.anim.fade_in_out_infinite);
		ImageView imgAnim = rootView.findViewById(R.id.channel_header_icon_animated);
		imgAnim.setVisibility(View.VISIBLE);
		imgAnim.setColorFilter(ContextCompat.getColor(context, R.color.colorAccent));
		imgAnim.startAnimation(pulse);

		//Updating the image views with the content images
		ImageLoader.load(new ContentImage(imageUrl)
				.getLandscape(ContentImage.Quality.MID), headerImage);
	}
}
