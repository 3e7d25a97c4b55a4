/*
 * Dispatches seven click actions by the kind fixed at construction, casting the target to the type
 * each branch expects. Kinds 0 to 5 are explicit, and any other value opens the feed sheet for a
 * liked item. The branches report a form field's content type, open a user's public profile,
 * forward a comment press, select the first upload row, skip sign-up and open the year picker. The
 * user and like branches read the absolute adapter position and drop the click when it is -1.
 */
package app.listeners;

import android.view.View;

import it.qualebex.qualebex.core.models.comment.Comment;
import it.qualebex.qualebex.dataAdapters.NewContentAdapter;
import it.qualebex.qualebex.dataModels.NewContent;
import it.qualebex.qualebex.dialog.BottomFeedSheetDialog;
import it.qualebex.qualebex.ui.activities.PublicProfileActivity;
import it.qualebex.qualebex.ui.activities.UsersListActivity;
import it.qualebex.qualebex.ui.content.comments.CommentHolder;
import it.qualebex.qualebex.ui.fragments.NewProductUploadFragment;
import it.qualebex.qualebex.ui.fragments.SignUpFragment;
import it.qualebex.qualebex.ui.fragments.UserProfileFragment;
import it.qualebex.qualebex.ui.likedislike.LikeStatus;
import it.qualebex.qualebex.ui.profile.LikesFragment;
import it.qualebex.qualebex.ui.views.UserRowView;

/** Shared click listener; {@code kind} selects which action runs on {@code target}. */
public final class MixedClickListenerG implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public MixedClickListenerG(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        int i = this.kind;
        Object obj = this.target;
        switch (i) {
            case 0:
                NewContentAdapter.ContentMapHolder contentMapHolder = (NewContentAdapter.ContentMapHolder) obj;
                // Input type 0 (TYPE_NULL) stops text editing on the field; the content type comes
                // from the row's tag.
                contentMapHolder.formEdit.setInputType(0);
                contentMapHolder.formListener.onItemSelected((NewContent.ContentType) contentMapHolder.itemView.getTag());
                return;
            case 1:
                UsersListActivity.UserAdapter.UserViewHolder userViewHolder = (UsersListActivity.UserAdapter.UserViewHolder) obj;
                UsersListActivity.UserAdapter userAdapter = userViewHolder.outer;
                int userPosition = userViewHolder.getAbsoluteAdapterPosition();
                // A position of -1 means no bound row, so the users list is not indexed.
                if (userPosition == -1) {
                    return;
                }
                // Opens the profile of the user at that position, using the adapter's outer
                // activity as the context.
                PublicProfileActivity.startActivity(userAdapter.outer.getContext(), userAdapter.users.get(userPosition).getId());
                return;
            case 2:
                CommentHolder commentHolder = (CommentHolder) obj;
                Comment comment = (Comment) commentHolder.itemView.getTag();
                int position = commentHolder.getAbsoluteAdapterPosition();
                // Passes the comment from the row tag and the row's current position to
                // onLongClick.
                commentHolder.clickListener.onLongClick(comment, position);
                return;
            case 3:
                NewProductUploadFragment newProductUploadFragment = (NewProductUploadFragment) obj;
                // Index 0 is stored for the first row, then both rows are unchecked before the
                // first is checked, so exactly one radio ends up selected whatever the earlier
                // state was.
                newProductUploadFragment.selectedRowIndex.set(0);
                UserRowView userRowView = newProductUploadFragment.firstRow;
                userRowView.setRadioChecked(false);
                newProductUploadFragment.secondRow.setRadioChecked(false);
                userRowView.setRadioChecked(true);
                return;
            case 4:
                ((SignUpFragment) obj).listener.onSkipButton();
                return;
            case 5:
                UserProfileFragment userProfileFragment = (UserProfileFragment) obj;
                // The picker opens only while the year field is enabled; with the field disabled
                // the tap does nothing.
                if (userProfileFragment.yearInput.isEnabled()) {
                    userProfileFragment.showYearPicker();
                    return;
                }
                return;
            default:
                LikesFragment.LikesAdapter.LikeViewHolder likeViewHolder = (LikesFragment.LikesAdapter.LikeViewHolder) obj;
                LikesFragment.LikesAdapter likesAdapter = likeViewHolder.outer;
                int likePosition = likeViewHolder.getAbsoluteAdapterPosition();
                if (likePosition == -1) {
                    return;
                }
                // The tapped like is stored on the fragment before the sheet opens, so the sheet
                // acts on this item; when no sheet exists the status is still stored but nothing
                // opens.
                likesAdapter.outer.status = (LikeStatus) likesAdapter.items.get(likePosition);
                BottomFeedSheetDialog bottomFeedSheetDialog = likesAdapter.outer.feedSheetDialog;
                if (bottomFeedSheetDialog != null) {
                    bottomFeedSheetDialog.onOpenDialog();
                    return;
                }
                return;
        }
    }
}
