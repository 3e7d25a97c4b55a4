/*
 * Holds one row of the follow-editing list, showing a FeedModel's title, a follow/unfollow button
 * pair and optionally a picture. showPictures, fixed at construction, picks the picture mode. In
 * one mode the feed's avatar is loaded, falling back to a text placeholder built from the title.
 * In the other, a fixed masked image is shown only for feeds in the TODAY_DOMAIN. Picture and
 * placeholder visibility is set by the image-load callbacks, which also attach the picture's click
 * listeners.
 */
package it.qualebex.qualebex.ui.feed.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.FeedProfileAndCommentClickListener;

import helpers.ViewInflater;
import app.listeners.MultiClickListener;

import app.clicklisteners.ChannelFollowClickListener;
import app.clicklisteners.EditFollowProfileClickListener;
import app.clicklisteners.EditZoneInfoClickListener;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.rest.APICtrl;
import it.qualebex.qualebex.dataModels.FeedModel;
import it.qualebex.qualebex.ui.feed.adapter.EditFollowSearchAdapter;
import it.qualebex.qualebex.ui.profile.UserUtils;
import it.qualebex.qualebex.ui.views.QualeBexTextView;
import it.qualebex.qualebex.ui.views.ImageViewWithMask;
import it.qualebex.qualebex.utils.ImageLoader;

public class EditFollowHolder extends RecyclerView.ViewHolder
{
    public final View profilePictureContainer;
    public final ImageView magazinePicturePlaceholderEmpty;
    public final AppCompatImageView profilePicturePlaceholderEmpty;
    public final AppCompatImageView profilePicture;
    public final AppCompatImageView magazinePicture;
    public final QualeBexTextView placeholderName;
    public final QualeBexTextView          title;
    public final LinearLayout     followContainer;
    public final LinearLayout     unfollowContainer;
    /**
     * Holds the feed's real subscription state as of the last bind, separate from which button
     * setSubscribed() is showing.
     */
    public       boolean                   subscribed;
    /**
     * Fixed for the holder's lifetime, so every row bound by one holder uses the same picture
     * mode.
     */
    public final boolean                   showPictures;

    public final EditFollowSearchAdapter.OnFollowClickListener clickListener;

    public EditFollowHolder(ViewGroup parent, EditFollowSearchAdapter.OnFollowClickListener clickListener, boolean showPictures)
    {
        super(ViewInflater.inflate(parent, R.layout.item_follow, parent, false));

        this.profilePictureContainer = this.itemView.findViewById(R.id.item_follow_profile_picture_container);
        this.title = this.itemView.findViewById(R.id.item_follow_title);
        this.followContainer = this.itemView.findViewById(R.id.item_follow_btn_container);
        this.unfollowContainer = this.itemView.findViewById(R.id.item_unfollow_btn_container);
        this.magazinePicturePlaceholderEmpty = this.itemView.findViewById(R.id.item_follow_magazine_picture_placeholder_empty);
        this.profilePicturePlaceholderEmpty = this.itemView.findViewById(R.id.item_follow_profile_picture_placeholder_empty);
        this.profilePicture = this.itemView.findViewById(R.id.item_follow_profile_picture);
        this.magazinePicture = this.itemView.findViewById(R.id.item_follow_magazine_picture);
        this.placeholderName = this.itemView.findViewById(R.id.item_follow_placeholder_name);
        this.clickListener = clickListener;
        this.showPictures = showPictures;
    }

    public void bind(final FeedModel feed)
    {
        title.setText(feed.getTitle());
        // setSubscribed takes the inverse of the subscription: a subscribed feed passes false,
        // which hides followContainer and shows unfollowContainer.
        setSubscribed(!feed.isSubscribe());
        subscribed = feed.isSubscribe();

        followContainer.setOnClickListener(new ChannelFollowClickListener(this, feed, 1));
        unfollowContainer.setOnClickListener(new MultiClickListener(3, this, feed));

        if (this.showPictures)
        {
            // The avatar is loaded only when the feed says it has one and the URL is non-null and
            // non-empty; anything else goes straight to the text placeholder.
            if (feed.isHasPicture() && feed.getAvatar() != null && !feed.getAvatar().isEmpty())
            {
                // The anonymous subclass of EditFollowImageListener carries the holder, so inside
                // the callbacks this is the listener, not the row.
                ImageLoader.loadUrlWithMask(feed.getAvatar(), R.drawable.placeholder_mask_40, (ImageViewWithMask) this.profilePicture, new EditFollowImageListener(this)
                {
                    @Override
                    public void onSuccess()
                    {
                        profilePicture.setVisibility(View.VISIBLE);
                        magazinePicture.setVisibility(View.INVISIBLE);
                        placeholderName.setVisibility(View.GONE);

                        // The picture becomes clickable only after a successful load; this
                        // listener gets the image listener, which reaches the row through
                        // editFollowHolder.
                        profilePicture.setOnClickListener(new EditZoneInfoClickListener(this, feed, 1));
                    }

                    @Override
                    public void onError()
                    {
                        // On a failed load the row falls back to the same title-based placeholder
                        // as a feed without an avatar.
                        String name = UserUtils.getAuthorPlaceholder(feed.getTitle());
                        placeholderName.setText(name);

                        profilePicture.setVisibility(View.INVISIBLE);
                        profilePicturePlaceholderEmpty.setVisibility(View.VISIBLE);
                        magazinePicturePlaceholderEmpty.setVisibility(View.GONE);
                        placeholderName.setVisibility(View.VISIBLE);

                        profilePicturePlaceholderEmpty.setOnClickListener(new EditFollowProfileClickListener(this, feed, 1));
                    }
                });
            }
            else
            {
                String name = UserUtils.getAuthorPlaceholder(feed.getTitle());
                placeholderName.setText(name);
                placeholderName.setVisibility(View.VISIBLE);

                profilePicture.setVisibility(View.INVISIBLE);
                profilePicturePlaceholderEmpty.setVisibility(View.VISIBLE);
                magazinePicturePlaceholderEmpty.setVisibility(View.GONE);

                // Here this is the holder itself, passed with action code 4, because the code is
                // not inside an image callback.
                profilePicturePlaceholderEmpty.setOnClickListener(new FeedProfileAndCommentClickListener(4, this, feed));
            }
        }
        else
        {
            // Without pictures, only a TODAY_DOMAIN feed, matched ignoring case, shows the picture
            // area; for other domains the container is hidden and no image is loaded.
            profilePictureContainer.setVisibility(feed.getDomain().equalsIgnoreCase(APICtrl.TODAY_DOMAIN) ? View.VISIBLE : View.GONE);

            final String imageUrl = "https://assets.example/~shared/images/v2015/avatars/today.png";

            if (feed.getDomain().equalsIgnoreCase(APICtrl.TODAY_DOMAIN))
            {
                ImageLoader.loadUrlWithMask(imageUrl, R.drawable.placeholder_mask_25, (ImageViewWithMask) this.magazinePicture, new ImageLoader.ImageLoadListener()
                {
                    @Override
                    public void onSuccess()
                    {
                        magazinePicture.setVisibility(View.VISIBLE);
                        profilePicture.setVisibility(View.INVISIBLE);
                        placeholderName.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError()
                    {
                        // On failure the name text is cleared, so only the empty profile
                        // placeholder is visible.
                        placeholderName.setText("");

                        magazinePicture.setVisibility(View.INVISIBLE);
                        profilePicture.setVisibility(View.INVISIBLE);
                        profilePicturePlaceholderEmpty.setVisibility(View.VISIBLE);
                        magazinePicturePlaceholderEmpty.setVisibility(View.GONE);
                        placeholderName.setVisibility(View.VISIBLE);
                    }
                });
            }
        }
    }

    /**
     * The parameter means "show the follow button": true shows followContainer, false shows
     * unfollowContainer, and the hidden one is GONE so it takes no space.
     */
    public final void setSubscribed(boolean subscribed)
    {
        this.followContainer.setVisibility(!subscribed ? View.GONE :  View.VISIBLE);
        this.unfollowContainer.setVisibility(!subscribed ? View.VISIBLE : View.GONE);
    }

    /**
     * Image-load listener of a row's avatar; click listeners set inside it reach the row through
     * editFollowHolder.
     */
    public abstract static class EditFollowImageListener implements ImageLoader.ImageLoadListener
    {
        public final EditFollowHolder editFollowHolder;

        public EditFollowImageListener(EditFollowHolder editFollowHolder)
        {
            this.editFollowHolder = editFollowHolder;
        }
    }
}
