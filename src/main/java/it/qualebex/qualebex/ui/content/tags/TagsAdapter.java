/*
 * Shows a list of tag items, each row holding a title, an optional profile picture and follow or
 * unfollow controls. The adapter holds the item list and gives the login flag and the click
 * listener to each holder when it is created, and bind then fills the row from a FeedModel. The
 * click listener must be set before rows are created, because holders keep the listener they were
 * built with. Items must be followed by a notify call, because setItems does not notify.
 */
package it.qualebex.qualebex.ui.content.tags;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.rest.APICtrl;
import it.qualebex.qualebex.dataModels.FeedModel;
import it.qualebex.qualebex.ui.views.QualeBexTextView;
import it.qualebex.qualebex.ui.views.ImageViewWithMask;
import it.qualebex.qualebex.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import helpers.ViewInflater;
import listeners.BottomSheetClickListener;
import listeners.FeedActionClickListener;
import listeners.ItemClickListener;

public class TagsAdapter extends RecyclerView.Adapter<TagsAdapter.TagViewHolder> {

    public final boolean loggedIn;
    /**
     * Passed into each TagViewHolder at creation, so changing it later affects only holders
     * created afterwards.
     */
    public OnTagClickListener tagClickListener;
    public List<FeedModel> items = new ArrayList<>();

    public TagsAdapter(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    @NonNull
    public TagViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TagViewHolder(parent, loggedIn, tagClickListener);
    }

    @Override
    public void onBindViewHolder(TagViewHolder holder, int position) {
        FeedModel content = items.get(position);
        holder.bind(content);
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so the stable ids that TagsViewController turns on follow
        // positions, not items.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position is its own view type, so a holder is reused only for the same position
        // and each new position inflates a new row.
        return position;
    }

    public void setItems(List<FeedModel> items) {
        // Replaces the list reference without notifying; the caller must call
        // notifyDataSetChanged, as TagsViewController does.
        this.items = items;
    }

    public void setOnClickListener(OnTagClickListener onTagClickListener) {
        this.tagClickListener = onTagClickListener;
    }

    public interface OnTagClickListener {
        void onTagClick(@NonNull FeedModel content);

        void onFollow(@NonNull FeedModel content);
    }

    public static final class TagViewHolder extends RecyclerView.ViewHolder {

        public final View profilePictureContainer;
        public final QualeBexTextView titleView;
        public final LinearLayout followContainer;
        public final LinearLayout unfollowContainer;
        public final AppCompatImageView profilePicture;
        public final ImageView profilePicturePlaceholder;
        public final boolean loggedIn;
        public boolean subscribed;
        public final OnTagClickListener tagClickListener;

        public TagViewHolder(ViewGroup parent, boolean loggedIn, OnTagClickListener tagClickListener) {
            super(ViewInflater.inflate(parent, R.layout.item_content_tags, parent, false));

            // Every child view is looked up once here, so bind only has to set their state.
            profilePictureContainer = itemView.findViewById(R.id.tag_profile_picture_container);
            titleView = itemView.findViewById(R.id.tag_title);
            followContainer = itemView.findViewById(R.id.tag_btn_follow_container);
            unfollowContainer = itemView.findViewById(R.id.tag_btn_unfollow_container);
            profilePicturePlaceholder = itemView.findViewById(R.id.tag_profile_picture_placeholder_empty);
            profilePicture = itemView.findViewById(R.id.tag_profile_picture);
            this.loggedIn = loggedIn;
            this.tagClickListener = tagClickListener;
        }

        private void bind(@NonNull FeedModel content) {
            // The picture container and the image load apply only to items whose domain equals
            // APICtrl.TODAY_DOMAIN, ignoring case. getDomain must not return null, or
            // equalsIgnoreCase throws.
            profilePictureContainer.setVisibility(content.getDomain().equalsIgnoreCase(APICtrl.TODAY_DOMAIN) ? View.VISIBLE : View.GONE);
            if (content.getDomain().equalsIgnoreCase(APICtrl.TODAY_DOMAIN)) {
                ImageLoader.loadUrlWithMask("https://static.example/~shared/images/v2015/avatars/default-avatar.png", R.drawable.placeholder_mask_25, (ImageViewWithMask) profilePicture, new TagImageListener(this));
            }
            titleView.setText(content.getTitle());
            titleView.setOnClickListener(new ItemClickListener(this, content, 0));
            // Example: an unsubscribed item gives true, which shows the follow container and hides
            // the unfollow one; a subscribed item gives the reverse.
            boolean isFollow = !content.isSubscribe();
            this.updateFollowButtons(isFollow);
            subscribed = content.isSubscribe();
            BottomSheetClickListener followTap = new BottomSheetClickListener(this, content, 0);
            followContainer.setOnClickListener(followTap);
            FeedActionClickListener unfollowTap = new FeedActionClickListener(this, content, 0);
            unfollowContainer.setOnClickListener(unfollowTap);
        }

        public final void updateFollowButtons(boolean showUnfollow) {
            // True shows followContainer and hides unfollowContainer; false does the opposite.
            followContainer.setVisibility(!showUnfollow ? View.GONE : View.VISIBLE);
            unfollowContainer.setVisibility(!showUnfollow ? View.VISIBLE : View.GONE);
        }
    }
}
