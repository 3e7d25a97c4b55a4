/*
 * Drives the bottom-sheet action menu for feed items, comments and profiles, and routes the chosen
 * action to the matching flow: like, follow, block, report, delete, or starting new content. The
 * constructor takes its controllers and sheet dialog from whichever of three host activities it
 * receives. It listens for like broadcasts in two of them and registers itself as the sheet's
 * listener. A top-menu click stores the target `ContentId` and builds the item list, either
 * directly or after a server lookup in `loadUserMenu`, and opens the sheet. The picked item comes
 * back through `onItemSelect`, which reads that stored id together with `liked`, `followStatus`,
 * `userName` and `objectId`. The remaining callbacks open content or comments, log analytics, and
 * forward like and comment counts to the current `FeedFragment`.
 */
package it.qualebex.qualebex.ui.feed.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.room.ReportSentToastRunnable;

import it.qualebex.qualebex.MainAppLauncher;
import it.qualebex.qualebex.R;
import it.qualebex.qualebex.analytics.QualeBexWebAnalytics;
import it.qualebex.qualebex.core.controllers.CommentsCtrl;
import it.qualebex.qualebex.core.controllers.ContentCtrl;
import it.qualebex.qualebex.core.controllers.FeedCtrl;
import it.qualebex.qualebex.core.controllers.LikeCtrl;
import it.qualebex.qualebex.core.models.ContentId;
import it.qualebex.qualebex.core.models.feed.Feed;
import it.qualebex.qualebex.core.rest.APICtrl;
import it.qualebex.qualebex.dataModels.FeedModel;
import it.qualebex.qualebex.dialog.BottomFeedSheetDialog;
import it.qualebex.qualebex.service.LikeBroadcastReceiver;
import it.qualebex.qualebex.ui.activities.MainActivity;
import it.qualebex.qualebex.ui.activities.NewContentActivity;
import it.qualebex.qualebex.ui.activities.NewDiscussionActivity;
import it.qualebex.qualebex.ui.activities.NewEventUploadActivity;
import it.qualebex.qualebex.ui.activities.NewProductActivity;
import it.qualebex.qualebex.ui.activities.PublicProfileActivity;
import it.qualebex.qualebex.ui.content.ContentActivity;
import it.qualebex.qualebex.ui.feed.FeedFragment;
import it.qualebex.qualebex.ui.feed.adapter.FeedAdapter;
import it.qualebex.qualebex.ui.listener.BottomFeedSheetListener;
import it.qualebex.network.CoreController;

import java.util.ArrayList;
import java.util.List;

import app.feed.callbacks.FeedItemRemoveResponse;
import app.feed.callbacks.BottomSheetStateCallback;
import app.feed.callbacks.LikeStatusResponse;
import app.feed.callbacks.ClearFlagResponse;
import app.feed.callbacks.SetFlagResponse;
import app.feed.callbacks.ReportReasonListener;
import app.feed.callbacks.ReportContentListener;
import app.feed.callbacks.DialogTouchListener;

public class FeedDialogViewCtrl implements BottomFeedSheetListener, FeedAdapter.OnFeedClickListener, LikeBroadcastReceiver.OnFeedContentEvent {

    /**
     * Choices shown in both report dialogs (`onItemSelect` cases 7 and 9); the adapter built from
     * this array is passed to the report listeners.
     */
    public final String[] reportReasons = { "Contenuto inappropriato",
                                             "Contenuto che incita al razzismo",
                                             "Contenuto che incita alla violenza",
                                             "Contenuto sessualmente esplicito",
                                             "Materiale protetto da copyright", "Spam o scam/truffa",
                                             "Contenuto non attinente", "Altro motivo" };

    public FeedAdapter.OnFeedClickListener onFeedClickListener = this;
    public LikeCtrl         likeCtrl;
    public CommentsCtrl     commentsCtrl;
    public FeedCtrl         feedCtrl;
    public ArrayList<Feed> feedItems;

    /**
     * Set only by `onItemSelect` cases 13, 14 and 15; this class never clears them.
     */
    public boolean hideRequested;
    public boolean blockRequested;
    public boolean reportRequested;
    /**
     * Chooses between removing and adding a like in `onItemSelect` case 1; this class only reads
     * it.
     */
    public boolean liked;

    /**
     * `userName`, `objectId` and `followStatus` come from `loadUserMenu`'s reply, or from the
     * profile activity in case 2; `contentId` is set by each top-menu click and replaced in cases
     * 3, 4 and 16.
     */
    public String        objectId;
    public Follow        followStatus = Follow.NOT_FOLLOWABLE;
    public Block         blockStatus  = Block.NOT_BLOCKED;
    public String        userName;
    public ContentId contentId;
    public BottomFeedSheetDialog feedSheetDialog;

    public final Activity activity;

    /**
     * Handles only `MainActivity`, `PublicProfileActivity` and `ContentActivity`. The sheet dialog
     * is required after the branches, so any other host fails when the callbacks are attached.
     */
    public FeedDialogViewCtrl(Activity activity) {
        if (activity instanceof MainActivity) {
            likeCtrl = new LikeCtrl((MainActivity) activity);
            commentsCtrl = new CommentsCtrl((MainActivity) activity);
            feedCtrl = new FeedCtrl((MainActivity) activity);
            feedSheetDialog = ((MainActivity) activity).getFeedSheetDialog();
            LikeBroadcastReceiver likeBroadcastReceiver = new LikeBroadcastReceiver(activity, null, this, null, null);
            // Only the `MainActivity` and `ContentActivity` hosts register for local broadcasts
            // with the "ContentActivity" action; the profile host gets no like or comment updates
            // this way.
            LocalBroadcastManager.getInstance(activity).registerReceiver(likeBroadcastReceiver, new IntentFilter("ContentActivity"));
            // Without this, the receiver would stay registered with the local broadcast manager
            // after the activity is destroyed.
            unregisterOnDestroy(activity, likeBroadcastReceiver);
        }

        if (activity instanceof PublicProfileActivity) {
            likeCtrl = new LikeCtrl((PublicProfileActivity) activity);
            commentsCtrl = new CommentsCtrl((PublicProfileActivity) activity);
            feedCtrl = new FeedCtrl((PublicProfileActivity) activity);
            feedSheetDialog = ((PublicProfileActivity) activity).getFeedSheetDialog();
        }

        if (activity instanceof ContentActivity) {

            likeCtrl = new LikeCtrl(((ContentActivity) activity));
            commentsCtrl = new CommentsCtrl(((ContentActivity) activity));
            feedCtrl = new FeedCtrl(((ContentActivity) activity));
            feedSheetDialog = ((ContentActivity) activity).getFeedSheetDialog();
            LikeBroadcastReceiver likeBroadcastReceiver = new LikeBroadcastReceiver(activity, null, this, null, null);
            LocalBroadcastManager.getInstance(activity).registerReceiver(likeBroadcastReceiver, new IntentFilter("ContentActivity"));
            unregisterOnDestroy(activity, likeBroadcastReceiver);

        }

        this.activity = activity;
        // Hooks sheet state changes and item selections back to this controller; `feedSheetDialog`
        // must be non-null here.
        feedSheetDialog.getBottomSheetBehavior().addBottomSheetCallback(new BottomSheetStateCallback(this));
        feedSheetDialog.setOnBottomFeedListener(this);
    }

    private void unregisterOnDestroy(Activity host, LikeBroadcastReceiver receiver) {
        // Hosts that are not a `LifecycleOwner` get no observer, so their receiver is never
        // unregistered by this class.
        if (host instanceof LifecycleOwner) {
            ((LifecycleOwner) host).getLifecycle().addObserver((LifecycleEventObserver) (owner, event) -> {
                if (event == Lifecycle.Event.ON_DESTROY)
                    LocalBroadcastManager.getInstance(host).unregisterReceiver(receiver);
            });
        }
    }

    @Override
    public void onItemSelect(Feed.ActionType actionType) {

        FeedCtrl feedCtrl = this.feedCtrl;

        Context context = this.activity;

        // Cases follow the declaration order of Feed.ActionType
        switch (actionType.ordinal()) {
            // New-discussion item: it launches only when the host is `MainActivity` showing a
            // `FeedFragment`, but the analytics event is sent in every host. That requires the
            // application object to be a `MainAppLauncher`.
            case 0 -> {
                if (context instanceof MainActivity) {
                    Fragment fragment = ((MainActivity) context).getCurrentFragment();
                    if (fragment instanceof FeedFragment) {
                        Intent launchIntent = new Intent(context, NewDiscussionActivity.class);
                        ((FeedFragment) fragment).startActivityForResult.launch(launchIntent);
                    }
                }

                QualeBexWebAnalytics analytics = ((MainAppLauncher) context.getApplicationContext()).getAnalytics();
                analytics.trackEvent(9, 26, "general_discussions_start");
            }
            // Cases 10, 11 and 12 follow the same pattern as case 0, each with its own activity
            // and analytics action (category 9, actions 27 to 29).
            case 10 -> {
                if (context instanceof MainActivity) {
                    Fragment fragment = ((MainActivity) context).getCurrentFragment();
                    if (fragment instanceof FeedFragment) {
                        Intent launchIntent = new Intent(context, NewContentActivity.class);
                        ((FeedFragment) fragment).startActivityForResult.launch(launchIntent);
                    }
                }

                QualeBexWebAnalytics analytics = ((MainAppLauncher) context.getApplicationContext()).getAnalytics();
                analytics.trackEvent(9, 27, "general_reports_start");
            }
            case 11 -> {
                if (context instanceof MainActivity) {
                    Fragment fragment = ((MainActivity) context).getCurrentFragment();
                    if (fragment instanceof FeedFragment) {
                        Intent launchIntent = new Intent(context, NewProductActivity.class);
                        ((FeedFragment) fragment).startActivityForResult.launch(launchIntent);
                    }
                }
                QualeBexWebAnalytics analytics = ((MainAppLauncher) context.getApplicationContext()).getAnalytics();
                analytics.trackEvent(9, 28, "general_ads_and_deals_start");
            }
            case 12 -> {
                if (context instanceof MainActivity) {
                    Fragment fragment = ((MainActivity) context).getCurrentFragment();
                    if (fragment instanceof FeedFragment) {
                        Intent launchIntent = new Intent(context, NewEventUploadActivity.class);
                        ((FeedFragment) fragment).startActivityForResult.launch(launchIntent);
                    }
                }
                QualeBexWebAnalytics analytics = ((MainAppLauncher) context.getApplicationContext()).getAnalytics();
                analytics.trackEvent(9, 29, "general_events_start");
            }

            // Report dialog: nothing happens without a stored id. Picking a reason hands the
            // adapter and the id to `ReportReasonListener`, while cancel only dismisses.
            case 7 -> {

                if (contentId == null) {
                    return;
                }

                TextView tv = new TextView(context);
                tv.setText(R.string.report_title);
                tv.setPadding(15, 15, 15, 10);
                tv.setGravity(Gravity.START);
                tv.setTextSize(18);

                AlertDialog.Builder alert = new AlertDialog.Builder(context);

                alert.setCustomTitle(tv);

                if (context != null) {

                    ArrayAdapter<String> adapter = new ArrayAdapter<>(context,
                            android.R.layout.simple_selectable_list_item, reportReasons);

                    alert.setAdapter(adapter,
                            new ReportReasonListener(this, adapter, contentId));
                }

                alert.setNegativeButton(R.string.cancel, null);

                alert.show();
            }

            // No request is sent; a toast runnable is posted to the main looper after 1200 ms. In
            // a profile host this happens only when `isSign()` is true.
            case 8 -> {
                if (context instanceof PublicProfileActivity && !((PublicProfileActivity) context).isSign()) {
                    return;
                }
                new Handler(Looper.getMainLooper()).postDelayed(new ReportSentToastRunnable(this, 7), 1200L);
            }

            // Same dialog as case 7, but with the content-report title and
            // `ReportContentListener`.
            case 9 -> {

                if (contentId == null) {
                    return;
                }

                TextView tv = new TextView(context);
                tv.setText(R.string.content_report_title);
                tv.setPadding(15, 15, 15, 10);
                tv.setGravity(Gravity.START);
                tv.setTextSize(18);

                AlertDialog.Builder alert = new AlertDialog.Builder(context);

                alert.setCustomTitle(tv);

                if (context != null) {

                    ArrayAdapter<String> adapter = new ArrayAdapter<>(context,
                            android.R.layout.simple_selectable_list_item, reportReasons);

                    alert.setAdapter(adapter, new ReportContentListener(this, adapter,
                            contentId));
                }

                alert.setNegativeButton(R.string.cancel, null);

                alert.show();
            }

            // Toggles the like on the stored id and domain; `contentId` must be non-null, which it
            // is after any top-menu click.
            case 1 -> {
                if (liked) {
                    likeCtrl.removeLike(contentId.getId(), contentId.getDomain(), new ClearFlagResponse(this));
                } else {
                    likeCtrl.addLike(contentId.getId(), contentId.getDomain(), new SetFlagResponse(this));
                }
            }
            // In a profile host, it requires `isSign()` and refreshes name, status and object id
            // from the activity; elsewhere it uses the values left by `loadUserMenu`. `UNFOLLOW`
            // (not subscribed) subscribes and `FOLLOW` unsubscribes. `NOT_FOLLOWABLE` or an empty
            // or null name does nothing.
            case 2 -> {

                if (context instanceof PublicProfileActivity) {
                    if (!((PublicProfileActivity) context).isSign()) {
                        return;
                    }

                    userName = ((PublicProfileActivity) context).getUserName();
                    followStatus = ((PublicProfileActivity) context).getFollowStatus();
                    objectId = ((PublicProfileActivity) context).getObjectId();

                }

                if (userName != null && !userName.isEmpty()) {
                    if (followStatus.equals(Follow.UNFOLLOW)) {
                        feedCtrl.onFollowSubscription("",
                                FeedModel.getFeedType(FeedModel.FeedType.USER),
                                objectId,
                                userName, new FollowListener(this));
                    } else if (followStatus.equals(Follow.FOLLOW)) {
                        feedCtrl.onRemoveSubscription("", FeedModel.getFeedType(FeedModel.FeedType.USER), objectId, userName, new UnfollowListener(this));
                    }
                }

            }
            // Only records the request; a profile host also requires `isSign()`.
            case 13 -> {
                if (context instanceof PublicProfileActivity && !((PublicProfileActivity) context).isSign()) {
                    return;
                }
                hideRequested = true;
            }
            case 14 -> blockRequested = true;
            case 15 -> reportRequested = true;
            // Block: a profile host rebuilds the id from the activity's author id and user name;
            // other hosts block the id stored by the last top-menu click.
            case 3 -> {
                if (context instanceof PublicProfileActivity) {
                    contentId = new ContentId(((PublicProfileActivity) context)
                            .getAuthorId(), ((PublicProfileActivity) context).getUserName());
                }
                feedCtrl.addIgnoreUserList(contentId.getId(), new BlockUserListener(this));
            }
            // Unblock mirrors case 3, sending the id to `removeIgnoreUserList` instead.
            case 4 -> {
                if (context instanceof PublicProfileActivity) {
                    contentId = new ContentId(((PublicProfileActivity) context)
                            .getAuthorId(), ((PublicProfileActivity) context).getUserName());
                }

                feedCtrl.removeIgnoreUserList(contentId.getId(), new UnblockUserListener(this));
            }
            // Delete: a `ContentActivity` host takes the id from the activity with an empty
            // domain. A `MainActivity` host rebuilds the stored `ContentId` from its domain and
            // id, in that order. The resulting `getId()` is sent for deletion.
            case 16 -> {
                if (context instanceof ContentActivity) {
                    contentId = new ContentId(((ContentActivity) context).getContentId(), "");
                }

                if (context instanceof MainActivity) {
                    contentId = new ContentId(contentId.getDomain(), contentId.getId());
                }

                feedCtrl.deleteUserItem(contentId.getId(), new FeedItemRemoveResponse(this));
            }
            // Opens the comments for the stored id, using the base URL for a null domain and the
            // flag set to true.
            case 17 -> {
                if (context != null) {
                    ContentActivity.openComment(ContentCtrl.getContentUrl(
                            APICtrl.getBaseUrlFromDomain(null), contentId.getId()), 11, 0,
                            contentId.getDomain(),
                            true, activity);
                }
            }
            default -> {
            }
        }
    }

    /**
     * Maps the feed model to an analytics category; for example, `PRODUCT` gives 20, and any type
     * other than the four listed gives 21.
     */
    public static int getEventCategory(FeedModel.FeedModelType feedModel) {
        return switch (feedModel) {
            case DISCUSSION -> 17;
            case CONTENT -> 18;
            case PRODUCT -> 20;
            case EVENT -> 19;
            default -> 21;
        };
    }

    @Override
    public void onShowComment(FeedModel.FeedAction feedAction, FeedModel.FeedModelType feedModel, String contentId, String contentValue, String contentDomain) {
        Context context = this.activity;
        if (context != null) {
            ContentActivity.openComment(ContentCtrl.getContentUrl(APICtrl.getBaseUrlFromDomain(contentId), contentValue), 11, 0, contentDomain,
                    false, this.activity);
            QualeBexWebAnalytics analytics = ((MainAppLauncher) context.getApplicationContext()).getAnalytics();
            analytics.trackEvent(6, getEventCategory(feedModel), feedAction.equals(FeedModel.FeedAction.COMMENT) ? "from_comment" : "from_feed");

        }

    }

    @Override
    public void onShowContent(FeedModel.FeedAction feedAction, FeedModel.FeedModelType feedModel, String contentId, String contentValue, String contentDomain) {
        Context context = this.activity;
        if (context != null) {
            ContentActivity.openFromFeed(ContentCtrl.getContentUrl(APICtrl.getBaseUrlFromDomain(contentId), contentValue), 11, 0, false,
                    contentDomain, this.activity);
            QualeBexWebAnalytics analytics = ((MainAppLauncher) context.getApplicationContext()).getAnalytics();
            analytics.trackEvent(6, getEventCategory(feedModel), feedAction.equals(FeedModel.FeedAction.COMMENT) ? "from_comment" : "from_feed");
        }

    }

    @Override
    public void onTopMenuClick(FeedModel.FeedAction contentActionType, ContentId contentId) {
        this.contentId = contentId;

        Activity context = this.activity;

        // Cases follow the declaration order of FeedModel.FeedAction
        switch (contentActionType.ordinal()) {
            case 2 -> {
                if (isPersonal()) {
                    feedItems = Feed.getPersonalCommentTypeItemList(context);
                } else {
                    feedItems = Feed.getCommentTypeItemList(context);
                }
            }
            case 3 -> {
                if (isPersonal()) {
                    feedItems = Feed.getPersonalCommentTypeItemList(context);
                } else {
                    loadUserMenu(false);
                    return;
                }
            }
            case 1, 4, 6 -> {
                if (isPersonal()) {
                    feedItems = Feed.getPersonalTypeItemList(context);
                } else {
                    loadUserMenu(true);
                    return;
                }
            }
            default -> {
                likeCtrl.fetchId(this.contentId, new LikeStatusResponse(this));
                return;
            }
        }
        // Reached only by the branches that built `feedItems` synchronously; lookup branches open
        // the sheet from `loadUserMenu`'s reply instead.
        BottomFeedSheetDialog feedSheetDialog = this.feedSheetDialog;
        feedSheetDialog.setData(feedItems);
        feedSheetDialog.onOpenDialog();

    }


    @Override
    public void onShowComment(FeedModel.FeedType feedAction, FeedModel.FeedModelType feedModel, String contentId, String contentValue, String contentDomain) {
        Context context = this.activity;
        if (context != null) {
            ContentActivity.openComment(ContentCtrl.getContentUrl(APICtrl.getBaseUrlFromDomain(contentId), contentValue), 11, 0, contentDomain,
                    false, this.activity);
            QualeBexWebAnalytics analytics = ((MainAppLauncher) context.getApplicationContext()).getAnalytics();
            analytics.trackEvent(6,
                    getEventCategory(feedModel), feedAction.equals(FeedModel.FeedType.COMMENT) ? "from_comment" : "from_feed");

        }
    }

    @Override
    public void onShowContent(FeedModel.FeedType feedAction, FeedModel.FeedModelType feedModel, String contentId, String contentValue, String contentDomain) {
        Context context = this.activity;
        if (context != null) {
            ContentActivity.openFromFeed(ContentCtrl.getContentUrl(APICtrl.getBaseUrlFromDomain(contentId), contentValue), 11, 0, true,
                    contentDomain, this.activity);
            QualeBexWebAnalytics analytics = ((MainAppLauncher) context.getApplicationContext()).getAnalytics();
            analytics.trackEvent(6, getEventCategory(feedModel), feedAction.equals(FeedModel.FeedType.COMMENT) ? "from_comment" : "from_feed");
        }

    }

    @Override
    public void onTopMenuClick(FeedModel.FeedType contentActionType, ContentId contentId) {
        this.contentId = contentId;

        Activity context = this.activity;

        BottomFeedSheetDialog feedSheetDialog = this.feedSheetDialog;

        // Cases follow the declaration order of FeedModel.FeedType
        switch (contentActionType.ordinal()) {
            case 7 -> {
                if (isPersonal()) {
                    feedItems = Feed.getPersonalCommentTypeItemList(context);
                    feedSheetDialog.setData(feedItems);
                } else {
                    feedItems = Feed.getCommentTypeItemList(context);
                    feedSheetDialog.setData(feedItems);
                }

            }
            case 1 -> {
                if (isPersonal()) {
                    feedItems = Feed.getPersonalTypeItemList(context);
                    feedSheetDialog.setData(feedItems);
                } else {
                    loadUserMenu(true);
                    return;
                }
            }
            default -> likeCtrl.fetchId(this.contentId, new LikeStatusResponse(this));
        }

        feedSheetDialog.onOpenDialog();
    }

    /**
     * Asynchronous: the sheet opens only in the reply. `showHide` chooses the content item list
     * over the comment one; `contentId` must already be set.
     */
    public final void loadUserMenu(boolean showHide) {
        String id  = contentId.getId();

        CoreController.ParsedResponse requestListener = new CoreController.ParsedResponse() {
            @Override
            public void onSuccess(Object response) {
                List<FeedModel> data = (List<FeedModel>) response;

                // Later subscribable entries overwrite earlier ones, so the last one wins; with
                // none, the user stays NOT_FOLLOWABLE.
                followStatus = Follow.NOT_FOLLOWABLE;
                blockStatus = Block.NOT_BLOCKED;
                for (FeedModel feedModel : data) {
                    if (!feedModel.isNotSubscribable()) {
                        userName = feedModel.getTitle();
                        objectId = feedModel.getObject().getId();
                        followStatus = feedModel.isSubscribe() ? Follow.FOLLOW : Follow.UNFOLLOW;
                    }
                }

                // No subscribable entry means the user is treated as blocked. Example: an empty
                // reply leaves `NOT_FOLLOWABLE`, which sets `BLOCKED` and selects the block-user
                // list.
                if (followStatus.equals(Follow.NOT_FOLLOWABLE)) {
                    blockStatus = Block.BLOCKED;
                }

                // `blockStatus` holds exactly one of the two values here, so exactly one of these
                // branches assigns `feedItems`.
                if (blockStatus.equals(Block.NOT_BLOCKED)) {
                    feedItems = showHide ? Feed.getUserContentTypeItemList(activity, followStatus.equals(Follow.FOLLOW)) :
                            Feed.getUserContentCommentItemList(activity, followStatus.equals(Follow.FOLLOW));
                }
                if (blockStatus.equals(Block.BLOCKED)) {
                    feedItems = Feed.getBlockUserTypeItemList(activity);
                }

                // An empty item list leaves the sheet closed.
                if (!feedItems.isEmpty()) {
                    ArrayList<Feed>   personalItemList = feedItems;

                    BottomFeedSheetDialog feedSheetDialog = FeedDialogViewCtrl.this.feedSheetDialog;
                    feedSheetDialog.setData(personalItemList);
                    feedSheetDialog.onOpenDialog();
                }

            }

            @Override
            public void onError(String message) {
                // On failure the error is only logged and no sheet opens; the status fields keep
                // their earlier values.
                Log.e(getClass().getSimpleName(), message);
            }
        };

        // Asks for the "user" object list for the stored id; the reply handler above fills the
        // status fields before building the menu.
        feedCtrl.getListForObject("", "user", id, requestListener);
    }

    /**
     * A profile host answers from the activity. Elsewhere it compares the session user's id with
     * the stored content id, so a click must have set `contentId` first; with no session or user
     * it returns false.
     */
    public final boolean isPersonal() {
        boolean isProfilePersonal = false;
        Activity context = this.activity;

        if (context instanceof PublicProfileActivity) {
            isProfilePersonal = ((PublicProfileActivity) context).isPersonalProfile();
        } else {
            if (likeCtrl.getSession() != null && likeCtrl.getSession().getUser() != null) {
                isProfilePersonal = likeCtrl.getSession().getUser()
                        .getId()
                        .equals(this.contentId.getId());
            }
        }

        return isProfilePersonal;
    }

    /**
     * Opens the create-content menu; unlike the top-menu paths, it needs no stored id.
     */
    public void onAddContentMenu() {
        Context context = this.activity;
        ArrayList<Feed> personalItemList = Feed.getContentTypeItemList(context);
        BottomFeedSheetDialog feedSheetDialog = this.feedSheetDialog;
        feedSheetDialog.setData(personalItemList);
        feedSheetDialog.onOpenDialog();
    }


    @Override
    public void onComment(String contentId, int commentCount) {
        Context context = this.activity;
        if (context instanceof MainActivity) {
            Fragment fragment = ((MainActivity) context).getCurrentFragment();
            if (fragment instanceof FeedFragment) {
                ((FeedFragment) fragment).onUpdateItemComment(contentId, commentCount);
            }
        }
    }

    @Override
    public void onItemClose() {
        feedSheetDialog.onCloseDialog();
    }

    @Override
    public void onLike(String contentId, boolean liked, int like) {
        Context context = this.activity;
        if (context instanceof MainActivity) {
            Fragment fragment = ((MainActivity) context).getCurrentFragment();
            if (fragment instanceof FeedFragment) {
                ((FeedFragment) fragment).onUpdateItemLike(contentId, liked, like);
            }
        }
    }

    @Override
    public void onShowProfile(String profileId) {
        Context context = this.activity;
        if (profileId == null) {
            return;
        }
        Intent intent = new Intent(context, PublicProfileActivity.class);
        intent.putExtra("comment-author-id", profileId);
        context.startActivity(intent);
    }

    /**
     * Lets the sheet dialog attach its behaviour to the view, then routes touches on it to a
     * `DialogTouchListener` bound to this controller.
     */
    public void setViewBackground(View view) {
        BottomFeedSheetDialog feedSheetDialog = this.feedSheetDialog;
        feedSheetDialog.onBottomSheetBehavior(view);
        view.setOnTouchListener(new DialogTouchListener(this, view));
    }

    /**
     * `FOLLOW` means the reply marked the user as subscribed and `UNFOLLOW` means not subscribed;
     * `onItemSelect` case 2 subscribes on `UNFOLLOW` and unsubscribes on `FOLLOW`.
     */
    public enum Follow {
        NOT_FOLLOWABLE,
        FOLLOW,
        UNFOLLOW;

    }

    /**
     * `BLOCKED` is set only when `loadUserMenu` finds no followable entry; it then selects the
     * block-user menu.
     */
    public enum Block {
        BLOCKED,
        NOT_BLOCKED
    }
}
