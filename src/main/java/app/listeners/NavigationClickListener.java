/*
 * Handles navigation-style clicks for many screens, picking the branch by the type fixed at
 * construction and casting the single target to the class that branch needs. Most branches read
 * the item from the row view's tag or from the adapter position and hand it to a listener or open
 * a screen. The default branch centres the channel map on either a default point or the device's
 * location. Each type must be paired with a target of the right class, or the cast throws.
 */
package app.listeners;

import android.view.View;

import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;

import it.qualebex.qualebex.core.models.Channel;
import it.qualebex.qualebex.core.models.comment.Comment;
import it.qualebex.qualebex.core.models.content.ContentDetails;
import it.qualebex.qualebex.dataAdapters.NewContentAdapter;
import it.qualebex.qualebex.dataAdapters.NewEventAdapter;
import it.qualebex.qualebex.dataHolder.ChannelDetailHolder;
import it.qualebex.qualebex.dataModels.NewContent;
import it.qualebex.qualebex.recommendations.RecommendationsLauncher;
import it.qualebex.qualebex.ui.content.ContentActivity;
import it.qualebex.qualebex.ui.content.comments.CommentHolder;
import it.qualebex.qualebex.ui.feed.controller.FeedAuthorViewController;
import it.qualebex.qualebex.ui.feed.controller.FeedAuthorViewController.AuthorClickHandler;
import it.qualebex.qualebex.ui.filtered.content.SearchContentsAdapter;
import it.qualebex.qualebex.ui.fragments.SignInWithEmailFragment;
import it.qualebex.qualebex.ui.map.ChannelMapFragment;

public final class NavigationClickListener implements View.OnClickListener {
    public final int type;
    public final Object target;
    public NavigationClickListener(Object target, int type) {
        this.type = type;
        this.target = target;
    }


    @Override
    public final void onClick(View v) {
        Object object = this.target;
        switch (this.type) {
            // The row's tag holds the ContentType that is reported to the form listener.
            case 0:
                int i = NewContentAdapter.ContentMapHolder.defaultTag;
                NewContent.ContentType type = (NewContent.ContentType) ((NewContentAdapter.ContentLabelHolder) object).itemView.getTag();
                ((NewContentAdapter.ContentLabelHolder) object).formListener.onItemSelected(type);
                return;
            // Always reports the GPS content type, whatever view was clicked.
            case 1:
                int k = NewEventAdapter.ContentMapHolder.defaultCode;
                ((NewEventAdapter.NewEventFormListener) object).onItemSelected(NewContent.ContentType.GPS);
                return;
            // The channel and comment branches need the row's tag to hold its Channel or Comment,
            // since that object is what the listener receives.
            case 2:
                Channel channel = (Channel) ((ChannelDetailHolder) object).itemView.getTag();
                ((ChannelDetailHolder) object).clickListener.onChannelClick(channel);
                return;
            case 3:
                Comment comment = (Comment) ((CommentHolder) object).itemView.getTag();
                ((CommentHolder) object).clickListener.onReportClick(comment);
                return;
            case 4:
                // Opens the author's URL in an external browser, using the profile image only as a
                // source of context.
                FeedAuthorViewController feedAuthorViewController = ((AuthorClickHandler) object).controller;
                RecommendationsLauncher.openInExternalBrowser(feedAuthorViewController.profileImage.getContext(), feedAuthorViewController.author.getAuthorUrl());
                return;
            case 5:
                SearchContentsAdapter.ContentHolder contentHolder = (SearchContentsAdapter.ContentHolder) object;
                SearchContentsAdapter adapter = (SearchContentsAdapter) contentHolder.outer;
                // -1 is NO_POSITION, returned for a row not currently in the adapter. Adapter
                // positions run one ahead of the contents list, so the row at position 3 opens
                // contents item 2.
                int contentPosition = contentHolder.getAbsoluteAdapterPosition();
                if (contentPosition == -1) {
                    return;
                }
                ContentActivity.open((ContentDetails)SearchContentsAdapter.contentsOf(adapter).get(contentPosition - 1), 1, contentHolder.itemView.getContext());
                return;
            case 6:
                SignInWithEmailFragment fragment = ((SignInWithEmailFragment.SignInWithEmailAdapter) object).outer;
                // Nothing happens until a phone number has been stored. Only digits and dots of
                // the prefix are kept before the number is appended, so prefix (+12) with number
                // 3456789 signs in with 123456789.
                if (fragment.phoneNumber != null)  {
                    fragment.listener.signInWithPassword(fragment.prefixView.getText().toString().replaceAll("[^0-9.]","") + fragment.phoneNumber);
                }
                return;
            default:
                // With GPS off, the dialog is shown and searchLatLng gets a fresh copy of the
                // default point. With GPS on, the last known location is requested only while the
                // fragment has an activity, and the result goes to a listener that holds the
                // fragment.
                ChannelMapFragment channelMapFragment = (ChannelMapFragment) object;
                if (!channelMapFragment.permissionListener.isGpsEnabled()) {
                    channelMapFragment.permissionListener.showGpsDialog(null);
                    LatLng latLng = channelMapFragment.defaultLatLng;
                    channelMapFragment.searchLatLng = new LatLng(latLng.latitude, latLng.longitude);
                } else {
                    if (channelMapFragment.getActivity() != null) {
                        LocationServices.getFusedLocationProviderClient(channelMapFragment.getActivity())
                                .getLastLocation()
                                .addOnSuccessListener(channelMapFragment.getActivity(), new com.google.android.exoplayer2.ChannelMapLocationVideoPathListener(channelMapFragment));
                    }
                }
                // This runs right away in both branches and does not wait for the location
                // request, so it animates to whatever searchLatLng holds at this moment.
                channelMapFragment.animateToLocation(channelMapFragment.searchLatLng);
        }
    }
}
