/*
 * Shows a user's public profile, or the signed-in user's own one, for the author id that
 * startActivity places under the "comment-author-id" extra. onCreate finds the views and builds
 * the controllers, then init reads the id. For the user's own profile, init asks only for the
 * author profile; for anyone else it sends the profile and the author's feed list together as one
 * combined request. It also places a PublicProfileFragment in the content frame. bindProfile fills
 * the header. Follow and block changes update followStatus, blockStatus, feedItems and the bottom
 * feed sheet together, and record the outcome with setResult for the caller.
 */
package it.qualebex.qualebex.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.VolleyError;

import it.qualebex.qualebex.MainAppLauncher;
import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.controllers.FeedCtrl;
import it.qualebex.qualebex.core.controllers.UserCtrl;
import it.qualebex.qualebex.core.models.comment.CommentAuthor;
import it.qualebex.qualebex.core.models.feed.Feed;
import it.qualebex.qualebex.dataModels.FeedModel;
import it.qualebex.qualebex.dataModels.UserModel;
import it.qualebex.qualebex.dialog.BottomFeedSheetDialog;
import it.qualebex.qualebex.dialog.BottomPlayerSheetDialog;
import it.qualebex.qualebex.service.LikeBroadcastReceiver;
import it.qualebex.qualebex.ui.feed.controller.FeedDialogViewCtrl;
import it.qualebex.qualebex.ui.listener.BottomPlayerSheetListener;
import it.qualebex.qualebex.ui.profile.PublicProfileFragment;
import it.qualebex.qualebex.ui.profile.UserUtils;
import it.qualebex.qualebex.ui.utils.AnimUtils;
import it.qualebex.qualebex.ui.utils.CNToolbar;
import it.qualebex.qualebex.ui.views.QualeBexTextView;
import it.qualebex.qualebex.ui.views.ImageViewWithMask;
import it.qualebex.qualebex.utils.QualeBexSession;
import it.qualebex.qualebex.utils.DisplayUtil;
import it.qualebex.qualebex.utils.ImageLoader;
import it.qualebex.network.MultipleCoreRequests;
import it.qualebex.network.rest.CoreResponseListener;
import it.qualebex.network.uielements.CoreActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class PublicProfileActivity extends CoreActivity implements LikeBroadcastReceiver.OnFeedContentEvent,
        LikeBroadcastReceiver.OnLikeChanged, BottomPlayerSheetListener {

    /**
     * Id of the profile on screen, read from the intent in init. Until then it stays empty, so
     * isPersonalProfile compares the session user's id with "".
     */
    public String authorId = "";
    /**
     * Replaced on every bindProfile; applyDescLayout writes the collapsed or expanded size into
     * it, and the params take effect only once they are set on the description view again.
     */
    public RelativeLayout.LayoutParams descLayoutParams;
    public LinearLayout followContainer;
    public QualeBexTextView followButton;
    public QualeBexTextView nameView;
    public PublicProfileFragment profileFragment;
    public boolean hasPendingAction;
    /**
     * Set only after a follow or unfollow request succeeds, so it reflects the server's answer
     * rather than the tap.
     */
    public boolean isFollowed;
    public View progressContainer;
    public ProgressBar progressBar;
    public View playerViewContainer;
    /**
     * Starts as NOT_FOLLOWABLE. onFollow acts only on UNFOLLOW or FOLLOW, so a tap before the
     * status has been set sends no request.
     */
    public FeedDialogViewCtrl.Follow followStatus = FeedDialogViewCtrl.Follow.NOT_FOLLOWABLE;
    public FeedDialogViewCtrl.Block blockStatus = FeedDialogViewCtrl.Block.NOT_BLOCKED;
    /**
     * Created once in onStart and unregistered in onDestroy.
     */
    public LikeBroadcastReceiver likeReceiver;

    public BottomPlayerSheetDialog playerSheetDialog;
    public BottomFeedSheetDialog feedSheetDialog;
    public FeedModel feedModel;
    /**
     * Menu entries handed to feedSheetDialog, rebuilt whenever the follow or block state changes.
     * onFollowView and the follow callbacks clear it before rebuilding it, so it must already be
     * set when they run.
     */
    public ArrayList<Feed> feedItems;
    public UserCtrl userCtrl;
    public FeedCtrl feedCtrl;
    public QualeBexSession session;

    /**
     * Extra keys of the result intent that onFollowView and setIsBlock pass to setResult, next to
     * "comment-author-id".
     */
    public static final String BLOCK_USER_REQUEST = "BLOCK_USER_REQUEST";
    public static final String FOLLOW_USER_REQUEST = "FOLLOW_USER_REQUEST";

    /**
     * Load listener of the profile picture; click listeners set inside it reach the activity
     * through it.
     */
    public abstract class ProfileAvatarLoader implements ImageLoader.ImageLoadListener {
        public final PublicProfileActivity activity = PublicProfileActivity.this;
    }

    /**
     * Puts the id under the same key that init requires; without that extra, init leaves the
     * screen at once.
     */
    public static void startActivity(Context ctx, String authorId) {
        Intent intent = new Intent(ctx, PublicProfileActivity.class);
        intent.putExtra("comment-author-id", authorId);
        ctx.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_view);
        progressContainer = findViewById(R.id.progress_container);
        View vBkg = findViewById(R.id.progress_bkg);
        progressBar = findViewById(R.id.progress);
        playerViewContainer = findViewById(R.id.player_view_container);

        // Created before init because init's early exit goes through onBackPressed, which asks
        // this dialog first.
        playerSheetDialog = new BottomPlayerSheetDialog(playerViewContainer, vBkg);

        // Both controllers must exist before init, which passes them to the profile and feed
        // requests.
        userCtrl = new UserCtrl(this);
        feedCtrl = new FeedCtrl(this);
        init();
    }

    public final void init() {

        CNToolbar.build(this)
                .showBack()
                .setTitle(R.string.profile, CNToolbar.GRAVITY_CENTER);

        Intent intent = getIntent();

        // With no author id nothing can be loaded, so it backs out and returns before the session,
        // the requests or the fragment are set up.
        if (intent == null || !intent.hasExtra("comment-author-id")) {
            onBackPressed();
            return;
        }

        // The session must be set before isPersonalProfile is used below; that method returns
        // false while session is null.
        session = QualeBexSession.getInstance(getContext());

        // Set before the isPersonalProfile check, which compares this id with the session user's
        // id ignoring case.
        authorId = intent.getStringExtra("comment-author-id");
        // The progress overlay is shown before any request starts.
        progressContainer.setVisibility(View.VISIBLE);

        // The own profile needs only the profile data, so the feed list request is not sent.
        if (isPersonalProfile()) {
            userCtrl.getAuthorProfile(authorId, new PublicProfileResponse(this));
        } else {
            // Each CtrlRequest names a controller, a method name and its arguments: r1 asks for
            // the author profile, r2 for the list of type "user" for this author id.
            MultipleCoreRequests.CtrlRequest r1 = new MultipleCoreRequests.CtrlRequest<>(userCtrl, "getAuthorProfile", authorId);
            MultipleCoreRequests.CtrlRequest r2 = new MultipleCoreRequests.CtrlRequest<>(feedCtrl, "getListForObject", "", "user", authorId);

            MultipleCoreRequests multipleRequests =
                    new MultipleCoreRequests(
                            r1,
                            r2
                    );
            // The handler gets both requests along with the activity, so the two results arrive
            // through one callback.
            multipleRequests.start(new ProfileLoadHandler(this, r1, r2));
        }

        // The fragment is told whether this is the user's own profile, with the same check used
        // for the requests.
        profileFragment = PublicProfileFragment.newInstance(authorId, isPersonalProfile());
        LinearLayout footerView = findViewById(R.id.bottom_sheet_dialog_container);

        // The sheet is built empty here; its entries come later from feedItems through setData.
        feedSheetDialog = new BottomFeedSheetDialog(footerView);
        FeedDialogViewCtrl dialogViewCtrl = new FeedDialogViewCtrl(this);

        dialogViewCtrl.setViewBackground(progressContainer);

        // replace, rather than add, leaves a single tagged profile fragment in the frame.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.frame_content, profileFragment, "PublicProfileFragment")
                .commit();
    }

    /**
     * A null profile returns before any view is looked up, so nameView, followButton and
     * followContainer stay unset. getUserName, onFollowView and setIsBlock depend on those fields.
     */
    public final void bindProfile(final CommentAuthor profile) {
        if (profile == null) {
            return;
        }
        final AppCompatImageView image = findViewById(R.id.profile_image);
        final QualeBexTextView placeHolder = findViewById(R.id.profile_placeholder_name);

        nameView = findViewById(R.id.fragment_profile_name);
        final QualeBexTextView placeView = findViewById(R.id.fragment_profile_place);
        final QualeBexTextView zoneView = findViewById(R.id.fragment_profile_zone);
        final QualeBexTextView yearView = findViewById(R.id.public_profile_year);
        final QualeBexTextView creationView = findViewById(R.id.fragment_profile_creation);
        final RelativeLayout descContainer = findViewById(R.id.fragment_profile_desc_container);
        final QualeBexTextView descView = findViewById(R.id.fragment_profile_desc);
        followButton = findViewById(R.id.fragment_profile_follow_btn);
        final ImageView calendar = findViewById(R.id.calendar);
        AppCompatImageView menuButton = findViewById(R.id.fragment_profile_top_menu);
        final AppCompatImageView descExpand = findViewById(R.id.fragment_profile_desc_expand);
        followContainer = findViewById(R.id.fragment_profile_follow_btn_container);
        LinearLayout instagramLayout = findViewById(R.id.public_profile_instagram);
        LinearLayout twitterLayout = findViewById(R.id.public_profile_Twitter);

        // There is no menu on the user's own profile.
        menuButton.setVisibility(isPersonalProfile() ? View.GONE : View.VISIBLE);
        menuButton.setOnClickListener(new ProfileMenuClickListener(this));
        followContainer.setOnClickListener(new app.listeners.ViewClickListener(this, 1));

        // The session user is read only in the own-profile branch below.
        final UserModel user = session.getUser();

        this.descLayoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );

        // The own profile takes its text from the session user rather than from the loaded author.
        if (isPersonalProfile()) {
            descView.setText(user.getBiography());
            nameView.setText(user.getDisplayName());
            placeView.setText(user.getCity());
            // The zone is blank when hidden. Otherwise "%s %s" puts a dash before it only when
            // there is a city: with city non-empty and zone Z it shows "- Z"; with an empty city
            // it shows " Z" with a leading space.
            zoneView.setText(user.isHideZone() ? "" : String.format("%s %s", user.getCity().isEmpty() ? "" : "-", user.getZone()));
            // The year appears only when showYear is set and the year is not "0"; the calendar
            // icon follows the same rule.
            yearView.setText(user.isShowYear() && !user.getYear().equalsIgnoreCase("0") ? user.getYear() : "");
            calendar.setVisibility(user.isShowYear() && !user.getYear().equalsIgnoreCase("0") ? View.VISIBLE : View.GONE);

            if (descView.getText() != null && !descView.getText().toString().isEmpty()) {
                descView.setVisibility(View.VISIBLE);
            } else {
                descView.setVisibility(View.GONE);
                descExpand.setVisibility(View.GONE);
            }

            // The session user's image is loaded only when isHasImage is set; otherwise a
            // placeholder from the display name is shown.
            if (user.isHasImage()) {
                String url = user.getImage();

                ImageLoader.loadUrlWithMask(url, R.drawable.placeholder_mask_80, (ImageViewWithMask) image, new ProfileAvatarLoader() {
                    @Override
                    public void onSuccess() {
                        placeHolder.setVisibility(View.GONE);
                        image.setVisibility(View.VISIBLE);
                        // Inside the loader, this is the ProfileAvatarLoader, not the activity;
                        // its activity field gives the listener the enclosing activity.
                        image.setOnClickListener(new DispatchClickListener(0, this, profile));

                    }

                    @Override
                    public void onError() {
                        placeHolder.setText(UserUtils.getAuthorPlaceholder(user.getDisplayName()));
                        image.setVisibility(View.GONE);
                        placeHolder.setVisibility(View.VISIBLE);
                    }
                });
            } else {
                placeHolder.setText(UserUtils.getAuthorPlaceholder(user.getDisplayName()));
                image.setVisibility(View.GONE);
                placeHolder.setVisibility(View.VISIBLE);
            }
        } else {
            // Another user's profile takes every header field from the loaded author.
            descView.setText(profile.getBiography());
            nameView.setText(profile.getTitle());
            placeView.setText(profile.getCity());
            // The zone gets a " - " prefix only when it is non-empty, independent of the city.
            zoneView.setText(profile.getZone().isEmpty() ? "" : String.format(" - %s", profile.getZone()));
            // The year is blanked when it is empty, "0" or the literal text "null"; the calendar
            // visibility below uses the same three tests.
            yearView.setText(profile.getYear().isEmpty()
                    || profile.getYear().equals("0")
                    || profile.getYear().equals("null")
                    ? "" : profile.getYear()
            );
            calendar.setVisibility(profile.getYear().isEmpty()
                    || profile.getYear().equals("0")
                    || profile.getYear().equals("null")
                    ? View.GONE : View.VISIBLE);
        }

        // This runs for both branches, so on the own profile the author's picture is also
        // requested into the same image view after the session user's image.
        if (profile.isHasPicture() && profile.getPictureUrl() != null) {
            ImageLoader.loadUrlWithMask(profile.getPictureUrl(), R.drawable.placeholder_mask_80, (ImageViewWithMask) image, new ProfileAvatarLoader() {
                @Override
                public void onSuccess() {
                    placeHolder.setVisibility(View.GONE);
                    image.setVisibility(View.VISIBLE);
                    image.setOnClickListener(new DispatchClickListener(0, this, profile));

                }

                @Override
                public void onError() {
                    placeHolder.setText(UserUtils.getAuthorPlaceholder(profile.getTitle()));
                    image.setVisibility(View.GONE);
                    placeHolder.setVisibility(View.VISIBLE);
                }
            });
        } else {
            placeHolder.setText(UserUtils.getAuthorPlaceholder(profile.getTitle()));
            image.setVisibility(View.GONE);
            placeHolder.setVisibility(View.VISIBLE);
        }

        // The creation date is shown as the full Italian month name followed by a four-digit year,
        // whatever the device locale.
        creationView.setText(new SimpleDateFormat("MMMM yyyy", Locale.ITALY).format(profile.getCreated_at()));

        // The description check is repeated after the branches because only the own-profile branch
        // checked it before; for other users this is where the description is shown or hidden.
        if (descView.getText() != null && !descView.getText().toString().isEmpty()) {
            descView.setVisibility(View.VISIBLE);
        } else {
            descView.setVisibility(View.GONE);
            descExpand.setVisibility(View.GONE);
        }

        // Tapping the description container is handled through the expand arrow's listener setup.
        descContainer.setOnClickListener(new DescContainerClickListener(descExpand));

        descExpand.setOnClickListener(new ClickHandler(0, this, descView));

        // the line count is only known once the description has been laid out
        if (descView.getLayout() == null) {
            // A pre-draw listener defers the line-count check until the text has a layout.
            descView.getViewTreeObserver().addOnPreDrawListener(new PublicProfileLayoutListener(this, descExpand, descView));
        } else {
            // More than two lines need the arrow: 3 lines show it, 2 hide it. The text then starts
            // collapsed at the fixed 45dp height, with the arrow unrotated.
            boolean showExpand = descView.getLineCount() > 2;
            descExpand.setVisibility(showExpand ? View.VISIBLE : View.GONE);
            applyDescLayout(descLayoutParams, false);
            descView.setLayoutParams(descLayoutParams);
            descExpand.setRotation(0f);
        }
    }

    @Override
    public void onComment(String itemId, int totalComments) {
        if (profileFragment != null) profileFragment
                .getProfileFeedFragment()
                .onUpdateItemComment(itemId, totalComments);
    }

    @Override
    public void onLike(String itemId, boolean like, int totalLikes) {
        if (profileFragment != null) profileFragment
                .getProfileFeedFragment()
                .onUpdateItemLike(itemId, like, totalLikes);
    }

    @Override
    public void onFeedItemRemove(String feedId) {
        profileFragment.getProfileFeedFragment().onFeedItemRemove(feedId);
    }

    @Override
    public void onFeedBlockUser(String feedId) {
    }

    /**
     * Both branches set the same margins (10dp top, 26dp right, 0 elsewhere). forward true lets
     * the height wrap the full text; false clips it to 45dp. The passed params are changed in
     * place.
     */
    public static void applyDescLayout(RelativeLayout.LayoutParams params, boolean forward) {
        if (forward) {
            params.topMargin = DisplayUtil.dpToPx(10);
            params.leftMargin = DisplayUtil.dpToPx(0);
            params.rightMargin = DisplayUtil.dpToPx(26);
            params.bottomMargin = DisplayUtil.dpToPx(0);
            params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        } else {
            params.topMargin = DisplayUtil.dpToPx(10);
            params.leftMargin = DisplayUtil.dpToPx(0);
            params.rightMargin = DisplayUtil.dpToPx(26);
            params.bottomMargin = DisplayUtil.dpToPx(0);
            params.height = DisplayUtil.dpToPx(45);
        }
    }

    /**
     * Returns the login state at once. When the user is signed out, it also opens SignActivity for
     * request 1234 with both flags false, so the caller must stop when this returns false.
     */
    public boolean isSign() {
        boolean isLogged = session.isLoggedIn();

        if (!isLogged) {
            // Assumes getContext returns this activity.
            Activity a = (Activity) getContext();

            Intent intent = new Intent(getContext(), SignActivity.class);
            intent.putExtra("navigation_key", false);
            intent.putExtra("login_key", false);

            Bundle b = new Bundle();
            ActivityCompat.startActivityForResult(a, intent, 1234, b);
        }
        return isLogged;
    }

    public String getAuthorId() {
        return authorId;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {


        // Request 1234 only logs; any other request goes to the superclass.
        switch (requestCode) {
            case 1234:
                Log.d("Login", "userLoggedIn");
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The null check keeps a single receiver registered if onStart runs again; it listens for
        // the "ContentActivity" action on the local broadcast manager.
        if (likeReceiver == null) {
            likeReceiver = new LikeBroadcastReceiver(this, this, this, null, null);
            LocalBroadcastManager.getInstance(this).registerReceiver(likeReceiver, new IntentFilter("ContentActivity"));
        }
    }

    public BottomPlayerSheetDialog getBottomPlayerSheetDialog() {
        return playerSheetDialog;
    }

    @Override
    public void onDestroy() {
        // Undoes the single registration made in onStart.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(likeReceiver);
        super.onDestroy();
    }

    @Override
    public void onPlaying(boolean show) {
        // The show flag is ignored: the player area is always made visible. runOnUiThread lets
        // this callback arrive on any thread.
        runOnUiThread(() -> {
            playerViewContainer.setVisibility(View.VISIBLE);
        });
    }

    @Override
    public void onPlayerStop() {
        runOnUiThread(() -> {
            // The dialog's onStop result is used directly as the container visibility.
            playerViewContainer.setVisibility(playerSheetDialog.onStop());
        });
    }

    @Override
    public void onLikeChanged(Activity a, String itemId) {

    }

    /**
     * Requires bindProfile to have run with a non-null profile, since nameView is assigned there.
     */
    public String getUserName() {
        return nameView.getText().toString();
    }

    /**
     * False when there is no session, no user or no user id. Otherwise it compares the ids
     * ignoring case.
     */
    public boolean isPersonalProfile() {
        return session != null && session.getUser() != null && session.getUser().getId() != null &&
                session.getUser().getId().equalsIgnoreCase(authorId);
    }

    public FeedDialogViewCtrl.Follow getFollowStatus() {
        return followStatus;
    }

    public void setFollowStatus(FeedDialogViewCtrl.Follow followStatus) {
        this.followStatus = followStatus;
    }

    public BottomFeedSheetDialog getFeedSheetDialog() {
        return feedSheetDialog;
    }

    /**
     * feedModel is never assigned in this class, so it must be set before this or getObjectName is
     * called.
     */
    public String getObjectId() {
        return feedModel.getObject().getId();
    }

    /**
     * UNFOLLOW means the user does not follow yet, so it subscribes; FOLLOW removes the
     * subscription; NOT_FOLLOWABLE sends nothing. Both calls pass the USER feed type with the
     * item's object id and name.
     */
    public void onFollow(FeedModel item) {
        if (followStatus.equals(FeedDialogViewCtrl.Follow.UNFOLLOW)) {
            feedCtrl.onFollowSubscription(
                    "",
                    FeedModel.getFeedType(FeedModel.FeedType.USER),
                    item.getObject().getId(),
                    item.getObject().getName(),
                    new CoreResponseListener<String>() {

                        @Override
                        public void onSuccess(String res) {
                            // onFollowView(true) below sets the status again and rebuilds the
                            // sheet list, so the list is replaced twice on success.
                            setFollowStatus(FeedDialogViewCtrl.Follow.FOLLOW);
                            { // send the data to the feed dialogs
                                feedItems.clear();
                                feedItems = Feed.getUserTypeItemList(getContext(), true);
                                feedSheetDialog.setData(feedItems);
                            }
                            isFollowed = true;
                            onFollowView(true);
                        }

                        @Override
                        public void onError(VolleyError error) {
                            // On failure only a toast appears; the status and the button keep
                            // their previous state.
                            Toast.makeText(PublicProfileActivity.this.getContext(), R.string.server_error, Toast.LENGTH_SHORT).show();
                        }
                    });
        } else if (followStatus.equals(FeedDialogViewCtrl.Follow.FOLLOW)) {
            feedCtrl.onRemoveSubscription(
                    "",
                    FeedModel.getFeedType(FeedModel.FeedType.USER),
                    item.getObject().getId(),
                    item.getObject().getName(),
                    new CoreResponseListener<String>() {

                        @Override
                        public void onSuccess(String res) {
                            setFollowStatus(FeedDialogViewCtrl.Follow.UNFOLLOW);
                            { // send the data to the feed dialogs
                                feedItems.clear();
                                feedItems = Feed.getUserTypeItemList(getContext(), false);
                                feedSheetDialog.setData(feedItems);
                            }
                            isFollowed = false;
                            onFollowView(false);
                        }

                        @Override
                        public void onError(VolleyError error) {
                            Toast.makeText(PublicProfileActivity.this.getContext(), R.string.server_error, Toast.LENGTH_SHORT).show();
                        }
                    });
        }
    }

    /**
     * isFollow true means the user now follows: inverted card, "unfollow" text and FOLLOW status.
     * false gives the plain card, "follow" text and UNFOLLOW status.
     */
    public void onFollowView(boolean isFollow) {
        followContainer.setVisibility(View.VISIBLE);
        followContainer.setBackground(
                ContextCompat.getDrawable(getContext(), isFollow ? R.drawable.card_category_inverted : R.drawable.card_category)
        );
        followButton.setTextColor(
                ContextCompat.getColor(getContext(), isFollow ? R.color.onboarding_category_text_color : R.color.onboarding_category_text_color_selected)
        );
        followButton.setText(getString(isFollow ? R.string.tag_unfollow : R.string.tag_follow));

        // The bounce runs on every call, including the repeat from the follow callbacks.
        AnimUtils.bounce(followContainer);
        setFollowStatus(isFollow ? FeedDialogViewCtrl.Follow.FOLLOW : FeedDialogViewCtrl.Follow.UNFOLLOW);
        feedItems.clear();
        feedItems = Feed.getUserTypeItemList(getContext(), isFollow);
        feedSheetDialog.setData(feedItems);

        Intent intent = new Intent();
        intent.putExtra("comment-author-id", authorId);
        intent.putExtra(BLOCK_USER_REQUEST, false);
        intent.putExtra(FOLLOW_USER_REQUEST, isFollow);
        // The result says no block and carries the new follow state. It replaces any earlier
        // setResult, so the last follow or block action decides what the caller receives.
        setResult(Activity.RESULT_OK, intent);
    }

    @Override
    public void onBackPressed() {
        // A dialog returning false has handled the back press itself; the activity closes only
        // when both dialogs return true, the player sheet being asked first.
        if (!playerSheetDialog.onBackPressed()) return;
        if (!feedSheetDialog.onBackPressed()) return;
        super.onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
        // When the player dialog reports it is still active, the area is shown again. Otherwise it
        // is set INVISIBLE, which keeps its space, unlike GONE.
        if (playerSheetDialog.onResume()) {
            runOnUiThread(() -> {
                playerViewContainer.setVisibility(View.VISIBLE);
            });
        } else {
            playerViewContainer.setVisibility(View.INVISIBLE);
        }
    }

    public String getObjectName() {
        return feedModel.getObject().getName();
    }

    /**
     * Both branches reset followStatus to UNFOLLOW. Blocking switches the button to the warning
     * style with "ignore" text and the block menu. Unblocking restores the plain "follow" button
     * and the not-followed menu.
     */
    public void setIsBlock(boolean isBlock) {
        if (isBlock) {
            blockStatus = FeedDialogViewCtrl.Block.BLOCKED;
            setFollowStatus(FeedDialogViewCtrl.Follow.UNFOLLOW);
            followContainer.setBackground(
                    ContextCompat.getDrawable(getContext(), R.drawable.button_warning)
            );
            followButton.setTextColor(
                    ContextCompat.getColor(getContext(), R.color.light_white)
            );
            followButton.setText(getString(R.string.tag_ignore));
            feedItems = Feed.getBlockUserTypeItemList(getContext());
        } else {
            blockStatus = FeedDialogViewCtrl.Block.NOT_BLOCKED;
            setFollowStatus(FeedDialogViewCtrl.Follow.UNFOLLOW);
            followContainer.setBackground(
                    ContextCompat.getDrawable(getContext(), R.drawable.card_category)
            );
            followButton.setTextColor(
                    ContextCompat.getColor(getContext(), R.color.onboarding_category_text_color_selected)
            );
            followButton.setText(getString(R.string.tag_follow));
            feedItems = Feed.getUserTypeItemList(getContext(), false);
        }
        // Unlike the follow paths, feedItems is replaced here without being cleared first.
        feedSheetDialog.setData(feedItems);
        followContainer.setVisibility(View.VISIBLE);

        // Needs profileFragment, which init creates once it has an author id.
        profileFragment.setIsBlock(isBlock);

        Intent intent = new Intent();
        intent.putExtra("comment-author-id", authorId);
        intent.putExtra(BLOCK_USER_REQUEST, isBlock);
        // This result carries the block flag but no FOLLOW_USER_REQUEST extra.
        setResult(Activity.RESULT_OK, intent);

        ((MainAppLauncher) getApplicationContext())
                .getAnalytics()
                .trackEvent(
                        8
                        , isBlock ? 44 : 45
                        , ""
                );
    }
}
