/*
 * Shows a content item's landscape header image at mid quality and makes it clickable. When the
 * details have no image, the view and its click listener are left as they were.
 */
package it.qualebex.qualebex.ui.feed.controller;

import android.view.View;
import android.widget.ImageView;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.models.content.ContentDetails;
import it.qualebex.qualebex.core.models.content.multimedia.ContentImage;
import it.qualebex.qualebex.utils.ImageLoader;

import app.feed.callbacks.MultiActionClickListener;

public class FeedImageViewController
{
    public final ImageView headImage;

    public FeedImageViewController(View root)
    {
        this.headImage = root.findViewById(R.id.feed_head_image);
    }

    public void load(ContentDetails details)
    {
        // With no image, a recycled view keeps whatever image and listener an earlier load() set.
        if (details.getImage() != null)
        {
            //it load the mid quality of image
            final String url = details.getImage().getLandscape(ContentImage.Quality.MID);
            ImageLoader.load(url, this.headImage);
            this.headImage.setOnClickListener(new MultiActionClickListener(details, 0));
        }
    }
}
