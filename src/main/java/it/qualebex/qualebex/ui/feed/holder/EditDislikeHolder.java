/*
 * Holds one row of the ignore list, with a title, optional picture views and a pair of buttons of
 * which setIgnored() shows only one. It binds either a User or a DislikeAdapter.DislikeRow, and
 * each click listener gets this holder plus the bound item. For a dislike in the TODAY_DOMAIN it
 * loads a fixed masked image, and the load callbacks choose which picture or placeholder views are
 * visible.
 */
package it.qualebex.qualebex.ui.feed.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import helpers.ViewInflater;
import app.listeners.HolderActionClickListener;
import app.listeners.FragmentActionClickListener;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.rest.APICtrl;
import it.qualebex.qualebex.dataModels.User;
import it.qualebex.qualebex.ui.feed.adapter.EditFollowSearchAdapter;
import it.qualebex.qualebex.ui.likedislike.DislikeAdapter;
import it.qualebex.qualebex.ui.views.QualeBexTextView;
import it.qualebex.qualebex.ui.views.ImageViewWithMask;
import it.qualebex.qualebex.utils.ImageLoader;

import listeners.FeedActionClickListener;

import listeners2.TypedHolderClickListener;

public class EditDislikeHolder extends RecyclerView.ViewHolder
{
    public final ImageView profilePicturePlaceholder;
    public final AppCompatImageView profilePicturePlaceholderEmpty;
    public final View profilePictureContainer;
    public final AppCompatImageView profilePicture;
    public final AppCompatImageView magazinePicture;
    public final QualeBexTextView placeholderName;
    public final QualeBexTextView          title;
    public final LinearLayout     notIgnoreContainer;
    public final LinearLayout     ignoreContainer;
    /**
     * The shown code never reads or writes this flag.
     */
    public       boolean                   selected;

    public final EditFollowSearchAdapter.OnFollowClickListener clickListener;

    public EditDislikeHolder(ViewGroup parent, EditFollowSearchAdapter.OnFollowClickListener clickListener)
    {
        super(ViewInflater.inflate(parent, R.layout.item_ignore, parent, false));

        this.profilePictureContainer = this.itemView.findViewById(R.id.item_ignore_profile_picture_container);
        this.title = this.itemView.findViewById(R.id.item_ignore_title);
        this.notIgnoreContainer = this.itemView.findViewById(R.id.tag_btn_not_ignore_container);
        this.ignoreContainer = this.itemView.findViewById(R.id.tag_btn_ignore_container);
        this.profilePicturePlaceholder = this.itemView.findViewById(R.id.item_ignore_profile_picture_placeholder);
        this.profilePicturePlaceholderEmpty = this.itemView.findViewById(R.id.item_ignore_profile_picture_placeholder_empty);
        this.profilePicture = this.itemView.findViewById(R.id.item_ignore_profile_picture);
        this.magazinePicture = this.itemView.findViewById(R.id.item_ignore_magazine_picture);
        this.placeholderName = this.itemView.findViewById(R.id.item_ignore_placeholder_name);
        this.clickListener = clickListener;
    }

    /**
     * Binding a User sets only the title and the two listeners; the picture views keep whatever
     * state an earlier bind left.
     */
    public void bind(User user)
    {
        title.setText(user.getName());

        notIgnoreContainer.setOnClickListener(new FeedActionClickListener(this, user, 1));
        ignoreContainer.setOnClickListener(new TypedHolderClickListener(this, user, 0));
    }

    /**
     * The picture area is only for TODAY_DOMAIN dislikes.
     */
    public void bind(final DislikeAdapter.DislikeRow row)
    {
        String name = row.getTitle();
        title.setText(name);

        profilePictureContainer.setVisibility(View.GONE);
        // The domain check ignores case, so any capitalisation of TODAY_DOMAIN shows the container
        // and every other domain hides it.
        profilePictureContainer.setVisibility(row.getDislike().getDomain().equalsIgnoreCase(APICtrl.TODAY_DOMAIN) ? View.VISIBLE : View.GONE);

        final String imageUrl = "https://assets.example/~shared/images/v2015/avatars/today.png";

        if (row.getDislike().getDomain().equalsIgnoreCase(APICtrl.TODAY_DOMAIN))
        {
            // magazinePicture is cast to ImageViewWithMask, so the layout must declare it as that
            // view, or this throws ClassCastException.
            ImageLoader.loadUrlWithMask(imageUrl, R.drawable.placeholder_mask_25, (ImageViewWithMask) this.magazinePicture, new ImageLoader.ImageLoadListener()
            {
                @Override
                public void onSuccess()
                {
                    magazinePicture.setVisibility(View.VISIBLE);
                    // INVISIBLE keeps the profile picture's space in the layout, so the container
                    // does not change size when the image arrives.
                    profilePicture.setVisibility(View.INVISIBLE);
                    placeholderName.setVisibility(View.GONE);
                }

                @Override
                public void onError()
                {
                    // On failure the placeholder name is shown but left empty, so only the
                    // empty-placeholder image is visible.
                    placeholderName.setText("");

                    magazinePicture.setVisibility(View.INVISIBLE);
                    profilePicture.setVisibility(View.INVISIBLE);
                    profilePicturePlaceholderEmpty.setVisibility(View.VISIBLE);
                    profilePicturePlaceholder.setVisibility(View.GONE);
                    placeholderName.setVisibility(View.VISIBLE);
                }
            });
        }

        // The two buttons get different listener classes; the first argument is an action code, 3
        // for the not-ignore button and 2 for the ignore button.
        notIgnoreContainer.setOnClickListener(new HolderActionClickListener(3, this, row));
        ignoreContainer.setOnClickListener(new FragmentActionClickListener(2, this, row));
    }

    /**
     * true shows notIgnoreContainer and hides ignoreContainer; INVISIBLE rather than GONE keeps
     * the row layout fixed while the buttons swap.
     */
    public final void setIgnored(boolean ignored)
    {
        this.notIgnoreContainer.setVisibility(ignored ? View.VISIBLE : View.INVISIBLE);
        this.ignoreContainer.setVisibility(ignored ? View.INVISIBLE : View.VISIBLE);
    }
}
