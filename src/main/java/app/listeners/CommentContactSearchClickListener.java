/*
 * Dispatches one click handler by action to seven kinds of target: a calendar row, the
 * contact-user screen, the comment box of the content-and-comments screen, settings, email
 * sign-up, the block screen's tab bar and the toolbar search. The constructor stores the target as
 * a plain Object, and each case casts it to the type that action expects, so a mismatched target
 * and action pair throws ClassCastException only when the view is tapped. Only action 2 does more
 * than one call: it sends or edits a comment and then records an analytics event.
 */
package app.listeners;

import android.view.View;

import it.qualebex.qualebex.MainAppLauncher;
import it.qualebex.qualebex.analytics.QualeBexWebAnalytics;
import it.qualebex.qualebex.core.models.comment.Comment;
import it.qualebex.qualebex.core.models.content.ContentDetails;
import it.qualebex.qualebex.dataAdapters.NewEventAdapter;
import it.qualebex.qualebex.ui.activities.ContactUserActivity;
import it.qualebex.qualebex.ui.activities.MainActivity;
import it.qualebex.qualebex.ui.content.ContentActivity;
import it.qualebex.qualebex.ui.content.scroll.CommentUpdateResponseListener;
import it.qualebex.qualebex.ui.content.scroll.ScrollContentAndCommentsFragment;
import it.qualebex.qualebex.ui.fragments.SettingsFragment;
import it.qualebex.qualebex.ui.fragments.SignUpWithEmailFragment;
import it.qualebex.qualebex.ui.fragments.blocks.BlockFragment;
import it.qualebex.qualebex.ui.settings.ContactUsActivity;
import it.qualebex.qualebex.ui.utils.CNToolbar;

public final class CommentContactSearchClickListener implements View.OnClickListener {
    /**
     * Fixed at construction; values 0 to 5 have their own case, and every other value falls
     * through to the toolbar's endSearch.
     */
    public final int action;
    public final Object target;

    public CommentContactSearchClickListener(Object obj, int i) {
        this.action = i;
        this.target = obj;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                NewEventAdapter.ContentCalendarHolder contentCalendarHolder = (NewEventAdapter.ContentCalendarHolder) this.target;
                // Re-fires the holder's own button, so a tap here runs whatever that button's
                // click listener does.
                contentCalendarHolder.button.callOnClick();
                return;
            case 1:
                ContactUserActivity contactUserActivity = (ContactUserActivity) this.target;
                int i2 = ContactUserActivity.MAX_MESSAGE_LENGTH;
                // 8 is View.GONE, so the tapped view is hidden whether or not the activity then
                // closes.
                view.setVisibility(8);
                // The activity finishes only while isSending is true; otherwise hiding the view is
                // the whole effect.
                if (contactUserActivity.isSending) {
                    contactUserActivity.finish();
                    return;
                }
                return;
            case 2:
                ScrollContentAndCommentsFragment scrollContentAndCommentsFragment = (ScrollContentAndCommentsFragment) this.target;
                // awaitingEdit picks between posting the typed text as a new comment and replacing
                // the text of editedComment at editCommentPosition.
                if (!scrollContentAndCommentsFragment.awaitingEdit) {
                    scrollContentAndCommentsFragment.sendComment(scrollContentAndCommentsFragment.commentEditText.getText().toString());
                } else {
                    Comment comment = scrollContentAndCommentsFragment.editedComment;
                    String obj = scrollContentAndCommentsFragment.commentEditText.getText().toString();
                    int i3 = scrollContentAndCommentsFragment.editCommentPosition;
                    ContentActivity contentActivity = scrollContentAndCommentsFragment.contentActivity;
                    // Without a ContentActivity the update request is not sent at all, yet the
                    // analytics below still run.
                    if (contentActivity != null) {
                        contentActivity.showProgress(true);
                        // The update is keyed by the comment's id; the response listener carries
                        // the same comment, new text and list position for when the reply arrives.
                        scrollContentAndCommentsFragment.commentsCtrl.update(comment.getId(), scrollContentAndCommentsFragment.commentsOptions, comment, obj, new CommentUpdateResponseListener(scrollContentAndCommentsFragment, comment, obj, i3));
                    }
                }
                // Analytics are reached through the application context, so a detached fragment
                // skips tracking even though the comment was already handed on.
                if (scrollContentAndCommentsFragment.getContext() != null) {
                    // Feed content is counted by its content model; other content is counted by
                    // whether the screen was opened from the feed.
                    if (scrollContentAndCommentsFragment.feedContent) {
                        QualeBexWebAnalytics analytics = ((MainAppLauncher) scrollContentAndCommentsFragment.getContext().getApplicationContext()).getAnalytics();
                        ContentDetails.Model model = scrollContentAndCommentsFragment.contentModel;
                        String str;
                        // For example, a COMMUNITY_EVENT model records events_total_comments, and
                        // any model not listed here records total_comments.
                        switch (model) {
                            case COMMUNITY_DISCUSSION:
                                str = "discussions_total_comments";
                                break;
                            case COMMUNITY_REPORTS:
                                str = "reports_total_comments";
                                break;
                            case COMMUNITY_PRODUCT:
                                str = "ads_and_deals_total_comments";
                                break;
                            case COMMUNITY_EVENT:
                                str = "events_total_comments";
                                break;
                            default:
                                str = "total_comments";
                                break;
                        }
                        analytics.trackEvent(5, 15, str);
                        return;
                    }
                    QualeBexWebAnalytics analytics2 = ((MainAppLauncher) scrollContentAndCommentsFragment.getContext().getApplicationContext()).getAnalytics();
                    String str2;
                    if (scrollContentAndCommentsFragment.fromFeed) {
                        str2 = "from_feed";
                    } else {
                        str2 = "from_general";
                    }
                    analytics2.trackEvent(2, 11, str2);
                    return;
                }
                return;
            case 3:
                SettingsFragment settingsFragment = (SettingsFragment) this.target;
                int i4 = SettingsFragment.SIGN_OUT_ACTION_RESULT;
                // ContactUsActivity.start needs a context, so a fragment without one ignores the
                // tap.
                if (settingsFragment.getContext() != null) {
                    ContactUsActivity.start(settingsFragment.getContext());
                    return;
                }
                return;
            case 4:
                ((SignUpWithEmailFragment) this.target).signEventListener.onSkipButton();
                return;
            case 5:
                BlockFragment blockFragment = (BlockFragment) this.target;
                int i5 = BlockFragment.THEME_DARK;
                ((MainActivity) blockFragment.getActivity()).getBottomBarHandler().setSelectedIndex(1, true);
                return;
            default:
                ((CNToolbar) this.target).endSearch();
                return;
        }
    }
}
