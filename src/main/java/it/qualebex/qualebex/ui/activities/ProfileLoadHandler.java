/*
 * Serves two unrelated callbacks, and what the three fields hold depends on which one runs. As a
 * measure listener, source is a ContentImage, primary an ImageView and secondary an image load
 * listener. As a multi-request listener, source is a PublicProfileActivity, and primary and
 * secondary are its profile and feed requests. onAllFinished binds the profile and hides progress,
 * then uses the feed list to set the follow state and the look of the follow button.
 */
package it.qualebex.qualebex.ui.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.models.comment.CommentAuthor;
import it.qualebex.qualebex.core.models.content.multimedia.ContentImage;
import it.qualebex.qualebex.core.models.feed.Feed;
import it.qualebex.qualebex.dataModels.FeedModel;
import it.qualebex.qualebex.ui.feed.controller.FeedDialogViewCtrl;
import it.qualebex.qualebex.ui.utils.MeasureView;
import it.qualebex.qualebex.utils.ImageLoader;
import it.qualebex.network.MultipleCoreRequests;

import java.util.List;

public final class ProfileLoadHandler implements MultipleCoreRequests.MultipleCoreRequestsResponse,
        MeasureView.OnMeasureListener {

    public final Object source;
    public final Object primary;
    public final Object secondary;

    public ProfileLoadHandler(Object source, Object primary, Object secondary) {
        this.source = source;
        this.primary = primary;
        this.secondary = secondary;
    }

    /**
     * Asks for an image URL sized to the measured width and height, then loads it into the view
     * with the given listener.
     */
    @Override
    public void onMeasure(int width, int height) {
        ImageLoader.load(
                ((ContentImage)source).getOptimizedUrl(width, height),
                (ImageView)primary,
                ((ImageLoader.ImageLoadListener)secondary));
    }

    @Override
    public void onAllFinished(boolean apiUso) {
        MultipleCoreRequests.CtrlRequest request1 =
                ((MultipleCoreRequests.CtrlRequest)primary);
        MultipleCoreRequests.CtrlRequest request2 =
                ((MultipleCoreRequests.CtrlRequest)secondary);
        PublicProfileActivity target = ((PublicProfileActivity)source);
        String REQ_BLOCK_USER = PublicProfileActivity.BLOCK_USER_REQUEST;
        // A missing profile shows an error toast and finishes the activity, but the method still
        // goes on to hide progress and read the feed result.
        if (request1.getResult() != null) {
            target.bindProfile((CommentAuthor)request1.getResult());
        } else {
            Toast.makeText(target.getContext(), R.string.error_loading, Toast.LENGTH_SHORT).show();
            target.finish();
        }
        target.progressContainer.setVisibility(View.GONE);
        target.progressBar.setVisibility(View.GONE);

        if (request2.getResult() != null) {
            List<FeedModel> response = (List<FeedModel>)request2.getResult();
            // The first subscribable feed sets the follow state and ends the loop; if none is
            // subscribable, followStatus keeps the value it already had.
            for (FeedModel feedModel : response) {
                if (!feedModel.isNotSubscribable()) {
                    target.feedModel = feedModel;
                    target.followStatus = target.feedModel.isSubscribe()
                            ? FeedDialogViewCtrl.Follow.FOLLOW
                            : FeedDialogViewCtrl.Follow.UNFOLLOW;
                    break;
                }
            }
            // NOT_FOLLOWABLE marks the user as blocked and leaves the follow button untouched.
            if (target.followStatus.equals(FeedDialogViewCtrl.Follow.NOT_FOLLOWABLE)) {
                target.setIsBlock(true);
            } else {
                target.isFollowed = target.followStatus.equals(FeedDialogViewCtrl.Follow.FOLLOW);
                // The sheet items are built from the same follow flag, so they match the button
                // state set below.
                target.feedItems = Feed.getUserTypeItemList(
                        target.getContext(),
                        target.followStatus.equals(FeedDialogViewCtrl.Follow.FOLLOW));
                target.feedSheetDialog.setData(target.feedItems);
                target.followContainer.setVisibility(View.VISIBLE);
                // Followed gives the inverted card, the plain text color and the unfollow label;
                // not followed gives the normal card, the selected text color and the follow
                // label.
                target.followContainer.setBackground(ContextCompat.getDrawable(target.getContext(),
                        target.isFollowed
                                ? R.drawable.card_category_inverted
                                : R.drawable.card_category));
                target.followButton.setTextColor(ContextCompat.getColor(target.getContext(),
                        target.isFollowed
                                ? R.color.onboarding_category_text_color
                                : R.color.onboarding_category_text_color_selected));
                target.followButton.setText(target.getString(target.isFollowed
                        ? R.string.tag_unfollow
                        : R.string.tag_follow));
            }
        }
    }
}
