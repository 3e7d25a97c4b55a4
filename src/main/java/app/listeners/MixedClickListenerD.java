/*
 * Handles clicks for seven actions chosen by the kind fixed at construction, casting the target to
 * the type each branch needs. Kinds 0 to 5 are explicit, and any other value opens notification
 * settings. The branches reset a content map row to its form, reuse an event form button, close
 * the player sheet, forward comment likes, open an event and start a forgotten-password flow. The
 * event row checks its adapter position before indexing, and the notifications branch needs a
 * non-null context.
 */
package app.listeners;

import android.view.View;

import it.qualebex.qualebex.core.models.comment.Comment;
import it.qualebex.qualebex.core.models.content.ContentDetails;
import it.qualebex.qualebex.dataAdapters.NewContentAdapter;
import it.qualebex.qualebex.dataAdapters.NewEventAdapter;
import it.qualebex.qualebex.dialog.BottomPlayerSheetDialog;
import it.qualebex.qualebex.ui.activities.NotificationSettingsActivity;
import it.qualebex.qualebex.ui.content.ContentActivity;
import it.qualebex.qualebex.ui.content.comments.CommentHolder;
import it.qualebex.qualebex.ui.filtered.events.EventsAdapter;
import it.qualebex.qualebex.ui.fragments.SignInWithPasswordFragment;
import it.qualebex.qualebex.ui.notifications.NotificationsFragment;

/** Shared click listener; {@code kind} selects which action runs on {@code target}. */
public final class MixedClickListenerD implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public MixedClickListenerD(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        int i = this.kind;
        Object obj = this.target;
        switch (i) {
            case 0:
                // The reverse of showing the map: the form becomes visible, the map is hidden, and
                // the value and form fields are cleared with empty strings.
                NewContentAdapter.ContentMapHolder contentMapHolder = (NewContentAdapter.ContentMapHolder) obj;
                contentMapHolder.formContainer.setVisibility(View.VISIBLE);
                contentMapHolder.mapContainer.setVisibility(View.GONE);
                contentMapHolder.formButton.setVisibility(View.VISIBLE);
                contentMapHolder.content.setValue("");
                contentMapHolder.setFormEdit("", "", null);
                return;
            case 1:
                ((NewEventAdapter.ContentMapHolder) obj).formButton.callOnClick();
                return;
            case 2:
                BottomPlayerSheetDialog bottomPlayerSheetDialog = (BottomPlayerSheetDialog) obj;
                // Playback is toggled only while the static isPlaying flag is set, so closing the
                // sheet never starts a player that was stopped.
                if (BottomPlayerSheetDialog.isPlaying) {
                    bottomPlayerSheetDialog.onPlayerToggle();
                }
                // In any sheet state other than 4 the sheet is marked as dismissed and hidden;
                // only in state 4 is the dialog finished.
                if (bottomPlayerSheetDialog.sheetBehavior.getState() != 4) {
                    bottomPlayerSheetDialog.isSheetDismissed = true;
                    bottomPlayerSheetDialog.hide();
                    return;
                } else {
                    bottomPlayerSheetDialog.finish();
                    return;
                }
            case 3:
                CommentHolder commentHolder = (CommentHolder) obj;
                Comment comment = (Comment) commentHolder.itemView.getTag();
                int position = commentHolder.getAbsoluteAdapterPosition();
                commentHolder.clickListener.onLikeClick(comment, commentHolder.likeButton, position);
                return;
            case 4:
                EventsAdapter.EventHolder eventHolder = (EventsAdapter.EventHolder) obj;
                int eventPosition = eventHolder.getAbsoluteAdapterPosition();
                // A position of -1 means the row has no adapter position, so the click is dropped
                // instead of indexing the list.
                if (eventPosition == -1) {
                    return;
                }
                // The item at that position is cast to ContentDetails and opened with 1 as the
                // second argument, using the row's own context.
                ContentActivity.open((ContentDetails) EventsAdapter.getContents(eventHolder.outer).get(eventPosition), 1, eventHolder.itemView.getContext());
                return;
            case 5:
                SignInWithPasswordFragment signInWithPasswordFragment = (SignInWithPasswordFragment) obj;
                signInWithPasswordFragment.listener.forgotPhoneNumberPassword(signInWithPasswordFragment.inputData);
                return;
            default:
                int i3 = NotificationsFragment.DEFAULT_PAGE;
                // getContext returns null when the fragment is detached, and in that case the
                // click does nothing.
                if (((NotificationsFragment) obj).getContext() != null) {
                    NotificationSettingsActivity.start(((NotificationsFragment) obj).getContext());
                    return;
                }
                return;
        }
    }
}
