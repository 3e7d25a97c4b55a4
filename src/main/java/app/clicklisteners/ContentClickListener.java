/*
 * Click dispatcher keyed by kind, with target and payload cast per branch. Kind 0 forwards the
 * second channel of a list to a holder's block-channel callback, 1 opens the consent preferences
 * from the cookies/privacy activity, 2 opens a comment author's profile, and any other value marks
 * the bound notification read and opens its content with R.string.like.
 */
package app.clicklisteners;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.iubenda.iab.IubendaCMP;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.analytics.QualeBexAnalytics;
import it.qualebex.qualebex.core.models.Channel;
import it.qualebex.qualebex.core.models.Notification;
import it.qualebex.qualebex.core.models.comment.CommentAuthor;
import it.qualebex.qualebex.dataHolder.ChannelArticleHolder;
import it.qualebex.qualebex.ui.activities.ContentNotificationActivity;
import it.qualebex.qualebex.ui.activities.CookiesPrivacyActivity;
import it.qualebex.qualebex.ui.content.comments.CommentHolder;
import it.qualebex.qualebex.ui.notifications.NotificationsAdapter;

import java.util.List;

public final class ContentClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;
    public final Object payload;

    public ContentClickListener(int kind, Object target, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onClick(View v) {
        switch (kind) {
            case 0:
                final ChannelArticleHolder holder0 = (ChannelArticleHolder) target;
                final List<Channel> list = (List<Channel>) payload;

                // Uses index 1, so the list must hold at least two channels or get throws.
                holder0.clickListener.onBlockChannelClick(list.get(1));
                break;
            case 1:
                final CookiesPrivacyActivity activity1 = (CookiesPrivacyActivity) target;
                final QualeBexAnalytics analytics = (QualeBexAnalytics) payload;

                // Nothing happens until the consent SDK is initialized; a null analytics object
                // then skips only the opt-in tracking, not the preferences screen.
                if (IubendaCMP.isInitialized()) {
                    if(analytics != null) {
                        analytics.trackPrivacyOptIn();
                    }
                    IubendaCMP.openPreferences(activity1);
                }
                break;
            case 2:
                final CommentHolder holder2 = (CommentHolder) target;
                final CommentAuthor author = (CommentAuthor) payload;

                // Authors with a null or empty id are not clickable; only a non-empty id reaches
                // the profile callback.
                if (!(author.getId() == null || author.getId().isEmpty()))
                    holder2.clickListener.onProfileClick(author);
                break;
            default:
                final NotificationsAdapter.NotificationsHolder holder3 = (NotificationsAdapter.NotificationsHolder) target;
                final View view = (View) payload;

                final NotificationsAdapter.NotificationsHolder holder32 = holder3;
                final int position3 = holder3.getBindingAdapterPosition();
                // NO_POSITION means the holder is not bound to an item, so the click is dropped
                // instead of indexing the adapter's list with -1.
                if (position3 == RecyclerView.NO_POSITION) {
                    break;
                }
                final Notification notification3 = (Notification) holder32.adapter.items.get(position3);
                // Marking the item read and then notifying that one position makes the row rebind
                // with its read state before the activity starts.
                notification3.setRead(true);
                holder32.adapter.notifyItemChanged(position3);
                ContentNotificationActivity.start(view.getContext(), notification3.getTitle(), notification3.getContentId(), notification3.getDestinationCommentId(), R.string.like, notification3.getLink());
                break;
        }
    }
}
