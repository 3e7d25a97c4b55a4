/*
 * Holds one entry of the head pager: a video with its thumbnail, a plain image, or an image that
 * links to an external URL. It also holds the player and view that the pager adapter attaches to
 * it. Each constructor fills only the fields that match the media passed in. The listener is fixed
 * at creation so the adapter can report clicks back to its owner.
 */
package it.qualebex.qualebex.ui.content.head;

import android.view.View;

import it.qualebex.qualebex.core.models.content.multimedia.ContentImage;
import it.qualebex.qualebex.core.models.content.multimedia.ContentVideo;
import it.qualebex.qualebex.ui.utils.videoplayer.AutoVideoPlayer;

public final class HeadItem
{
    public ContentVideo video;
    public ContentImage image;
    public String externalUrl;
    public boolean vertical;
    public final ItemClickListener listener;
    public AutoVideoPlayer player;
    public View playerView;

    /**
     * Leaves every media field null and vertical false; the other constructors start from here.
     */
    public HeadItem(final ItemClickListener listener)
    {
        this.listener = listener;
    }

    public HeadItem(final ItemClickListener listener, final String externalUrl, final ContentImage contentImage)
    {
        this(listener);
        this.image = contentImage;
        this.externalUrl = externalUrl;
    }

    public HeadItem(final ItemClickListener listener, final ContentImage image)
    {
        this(listener);
        // A null image fails both instanceof tests, so image and video both stay null.
        if (image instanceof ContentImage)
        {
            this.image = image;
        }
        else
        if ((Object) image instanceof ContentVideo)
        {
            this.video = (ContentVideo) (Object) image;
            this.image = video.getThumb();
        }
    }

    public HeadItem(final ItemClickListener listener, final ContentVideo video, final boolean vertical)
    {
        this(listener);
        if ((Object) video instanceof ContentImage)
        {
            this.image = (ContentImage) (Object) video;
        }
        else
        if (video instanceof ContentVideo)
        {
            this.video = video;
            this.image = video.getThumb();
            this.vertical = vertical;
        }
    }

    public interface ItemClickListener
    {
        void onClick(final HeadItem item, final boolean isVertical);
    }
}
