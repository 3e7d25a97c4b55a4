/*
 * Binds one row of an ignore/follow list: a title, two action containers of which one is visible
 * at a time, and, for users, an avatar or a name placeholder. The constructor inflates item_ignore
 * and caches the child views once; either bind overload then sets the views it touches for the
 * current row. For a user with a picture, the avatar loads asynchronously through ImageLoader, and
 * the load callback decides which of the picture, the empty placeholder and the placeholder name
 * end up visible and clickable.
 */
package it.qualebex.qualebex.ui.feed.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import app.clicklisteners.FeedWizardClickListener;
import app.clicklisteners.IgnoreOptionClickListener;
import app.clicklisteners.WizardFollowClickListener;
import helpers.ViewInflater;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.dataModels.User;
import it.qualebex.qualebex.ui.activities.ClickHandler;
import it.qualebex.qualebex.ui.content.scroll.ContentTypeClickListener;
import it.qualebex.qualebex.ui.feed.adapter.EditFollowSearchAdapter;
import it.qualebex.qualebex.ui.likedislike.DislikeAdapter;
import it.qualebex.qualebex.ui.profile.UserUtils;
import it.qualebex.qualebex.ui.views.QualeBexTextView;
import it.qualebex.qualebex.ui.views.ImageViewWithMask;
import it.qualebex.qualebex.utils.ImageLoader;

import listeners2.DislikeRowClickListener;
import listeners2.EditUserProfileClickListener;

public class EditUserDislikeHolder extends RecyclerView.ViewHolder {
    public final EditFollowSearchAdapter.OnFollowClickListener listener;
    /**
     * Read by bind(User): false shows the not-ignore container, true shows the ignore container.
     */
    public boolean ignored;

    public final QualeBexTextView itemTitle;
    public final LinearLayout notIgnoreContainer;
    public final LinearLayout ignoreContainer;

    public final ImageView profilePlaceholder;
    public final AppCompatImageView profilePlaceholderEmpty;
    public final AppCompatImageView profilePicture;
    public final AppCompatImageView magazinePicture;
    public final QualeBexTextView placeholderName;

    /**
     * Inflates item_ignore without attaching it to parent, as a RecyclerView holder view must be,
     * and keeps listener for the click listeners built later.
     */
    public EditUserDislikeHolder(@NonNull ViewGroup parent, EditFollowSearchAdapter.OnFollowClickListener listener) {
        super(ViewInflater.inflate(parent, R.layout.item_ignore, parent, false));
        this.listener = listener;
        itemTitle = itemView.findViewById(R.id.item_ignore_title);
        notIgnoreContainer = itemView.findViewById(R.id.tag_btn_not_ignore_container);
        ignoreContainer = itemView.findViewById(R.id.tag_btn_ignore_container);
        profilePlaceholder = itemView.findViewById(R.id.item_ignore_profile_picture_placeholder);
        profilePlaceholderEmpty = itemView.findViewById(R.id.item_ignore_profile_picture_placeholder_empty);
        profilePicture = itemView.findViewById(R.id.item_ignore_profile_picture);
        magazinePicture = itemView.findViewById(R.id.item_ignore_magazine_picture);
        placeholderName = itemView.findViewById(R.id.item_ignore_placeholder_name);
    }

    /**
     * Load listener of a user's avatar; click listeners set inside it reach the row through it.
     */
    public abstract class EditUserDislikeHolderListener implements ImageLoader.ImageLoadListener {
        public final EditUserDislikeHolder holder = EditUserDislikeHolder.this;
    }

    /**
     * Sets only the title and the two containers' click listeners; container visibility and the
     * avatar views keep whatever state they already had.
     */
    public void bind(DislikeAdapter.DislikeRow dislikeRow) {
        itemTitle.setText(dislikeRow.getTitle());
        notIgnoreContainer.setOnClickListener(new DislikeRowClickListener(this, dislikeRow, 0));
        ignoreContainer.setOnClickListener(new FeedWizardClickListener(this, dislikeRow, 1));
    }

    public void bind(User item) {
        itemTitle.setText(item.getName());

        // Picks the visible action container from the holder's ignored flag before any listener is
        // set.
        toggleContainers(!ignored);

        notIgnoreContainer.setOnClickListener(new WizardFollowClickListener(this, item, 1));
        ignoreContainer.setOnClickListener(new IgnoreOptionClickListener(2, this, item));

        // A picture is loaded only when the user has one and the URL is non-null and non-empty;
        // for example hasPicture true with an empty image string takes the placeholder branch
        // below.
        if(item.isHasPicture() && item.getImage() != null && !item.getImage().isEmpty()) {
            // The cast requires profilePicture to be an ImageViewWithMask. Inside the anonymous
            // callbacks this is the load listener, not the holder, so the click listeners created
            // there receive the listener and reach the row through its holder field.
            ImageLoader.loadUrlWithMask(item.getImage(), R.drawable.placeholder_mask_40, (ImageViewWithMask) profilePicture, new EditUserDislikeHolderListener() {
                @Override
                public void onError() {
                    // A failed load falls back to the same views as the no-picture branch, but the
                    // empty placeholder's click goes to a ContentTypeClickListener instead.
                    placeholderName.setText(UserUtils.getAuthorPlaceholder(item.getName()));
                    profilePicture.setVisibility(View.INVISIBLE);
                    profilePlaceholderEmpty.setVisibility(View.VISIBLE);
                    profilePlaceholder.setVisibility(View.GONE);
                    placeholderName.setVisibility(View.VISIBLE);
                    profilePlaceholderEmpty.setOnClickListener(new ContentTypeClickListener(this, item, 1));
                }

                @Override
                public void onSuccess() {
                    // On success only the picture becomes clickable; the magazine picture is made
                    // INVISIBLE so it still holds its space.
                    profilePicture.setVisibility(View.VISIBLE);
                    magazinePicture.setVisibility(View.INVISIBLE);
                    placeholderName.setVisibility(View.GONE);
                    profilePicture.setOnClickListener(new ClickHandler(1, this, item));
                }
            });
        } 
        else { 
            // Without a picture, the text from UserUtils.getAuthorPlaceholder is shown over the
            // empty placeholder, and the picture is made INVISIBLE rather than GONE so the layout
            // does not shift.
            placeholderName.setText(UserUtils.getAuthorPlaceholder(item.getName()));
            placeholderName.setVisibility(View.VISIBLE);
            profilePicture.setVisibility(View.INVISIBLE);
            profilePlaceholderEmpty.setVisibility(View.VISIBLE);
            profilePlaceholder.setVisibility(View.GONE);
            profilePlaceholderEmpty.setOnClickListener(new EditUserProfileClickListener(this, item));
        }
    }

    /**
     * Exactly one container is visible at a time; the other is INVISIBLE, not GONE, so both keep
     * their space and toggling never changes the row's layout.
     */
    public final void toggleContainers(boolean showNotIgnoredContainer) {
        notIgnoreContainer.setVisibility(showNotIgnoredContainer ? View.VISIBLE : View.INVISIBLE);
        ignoreContainer.setVisibility(showNotIgnoredContainer ? View.INVISIBLE  : View.VISIBLE);
    }
}
