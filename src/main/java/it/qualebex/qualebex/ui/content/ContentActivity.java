/*
 * Opens and shows one content screen. The static helpers build the launching Intent with the URL,
 * flags, position and optional comment extras, and onCreate reads them back, wires the toolbar and
 * calls loadContent. loadContent fetches the body, then loadExtras sends three counted requests
 * plus one for the reaction, and the last of the three to answer builds ContentAdapter on the
 * pager and hides the progress. The like state lives in reaction, liked and likes, which
 * showReaction keeps in step with the toolbar. Liking needs a signed-in session, and a successful
 * sign-in started from here recreates the activity.
 */
package it.qualebex.qualebex.ui.content;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.viewpager2.widget.ViewPager2;

import app.content.listeners.LikeResponseListener;
import app.content.listeners.UnlikeResponseListener;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.controllers.AdCtrl;
import it.qualebex.qualebex.core.controllers.CommentsCtrl;
import it.qualebex.qualebex.core.controllers.ContentCtrl;
import it.qualebex.qualebex.core.controllers.FeedCtrl;
import it.qualebex.qualebex.core.models.AdResponse;
import it.qualebex.qualebex.core.models.ContentId;
import it.qualebex.qualebex.core.models.Reaction;
import it.qualebex.qualebex.core.models.comment.CommentsOptions;
import it.qualebex.qualebex.core.models.content.ContentBody;
import it.qualebex.qualebex.core.models.content.ContentDetails;
import it.qualebex.qualebex.dataModels.FeedModel;
import it.qualebex.qualebex.dialog.BottomFeedSheetDialog;
import it.qualebex.qualebex.dialog.BottomPlayerSheetDialog;
import it.qualebex.qualebex.ui.activities.SignActivity;
import it.qualebex.qualebex.ui.common.ImpressionsViewCtrl;
import it.qualebex.qualebex.ui.content.scroll.ScrollContentActivity;
import it.qualebex.qualebex.ui.likedislike.LikesViewCtrl;
import it.qualebex.qualebex.ui.listener.BottomPlayerSheetListener;
import it.qualebex.qualebex.utils.KeyboardUtil;
import it.qualebex.qualebex.utils.QualeBexSession;
import it.qualebex.network.CoreController;

import java.util.ArrayList;
import java.util.List;

/**
 * The article screen. It loads the content from its API URL, then its comment options, its ads and
 * its followable tags, and shows it through ContentAdapter: one page per screen when the content
 * is paginated, else one scrolling list. The toolbar carries back, heart, comments and share.
 */
public class ContentActivity extends ScrollContentActivity implements LikesViewCtrl.LikesContainer, BottomPlayerSheetListener
{
    /**
     * Intent extra keys; URL, FLAGS and the comment extras are read back in onCreate and
     * onExtraLoaded, so a renamed key must change on both sides.
     */
    public static final String URL_KEY = "URL";
    public static final String FLAGS_KEY = "FLAGS";
    public static final String POSITION_KEY = "POSITION";
    public static final String SOURCE_TYPE_KEY = "SOURCE_TYPE";
    public static final String COMMENT_ID_KEY = "COMMENT_ID";
    public static final String EDIT_COMMENT_KEY = "EDIT_COMMENT";
    public static final String OPEN_COMMENTS_KEY = "OPEN_COMMENTS";
    public static final String FEED_CONTENT_KEY = "FEED_CONTENT";
    /** Flag of the contents opened from the feed. */
    public static final int FROM_FEED_FLAGS = 11;

    /**
     * URL from the launching intent; the body is fetched from it, and until the body arrives it is
     * also the source of the content id.
     */
    public String url;
    public int flags;
    /**
     * Null until loadContent succeeds, which is why share and the getters check it.
     */
    public ContentBody contentBody;
    /**
     * Stays null when the options request fails; that hides the comments button and skips opening
     * on comments.
     */
    public CommentsOptions commentsOptions;
    /**
     * Both lists start empty, so a failed ads or tags request still hands the adapter a list.
     */
    public List<AdResponse> ads = new ArrayList<>();
    public List<FeedModel> feedModels = new ArrayList<>();
    /**
     * Extras requests still unanswered: loadExtras sets it to 3 and each answer counts it down in
     * onExtraLoaded.
     */
    public int pendingRequests;
    /**
     * Loaded reaction, null until getReaction succeeds; onLikeClick does nothing while it is null,
     * and the response listeners get it.
     */
    public Reaction reaction;
    /**
     * Like state as shown in the toolbar, flipped by onLikeClick before the server answers.
     */
    public boolean liked;
    public int likes;

    public ContentCtrl contentCtrl;
    public CommentsCtrl commentsCtrl;
    public AdCtrl adCtrl;
    public FeedCtrl feedCtrl;
    public QualeBexSession session;
    public LikesViewCtrl likesViewCtrl;
    public ImpressionsViewCtrl impressionsViewCtrl;
    public ToolbarViewController toolbarViewController;
    public KeyboardUtil keyboardUtil;
    public BottomPlayerSheetDialog playerSheetDialog;
    public BottomFeedSheetDialog feedSheetDialog;
    public ContentAdapter adapter;
    public ViewPager2 viewPager;
    public View progressContainer;
    public View progressBar;
    public View playerViewContainer;
    /**
     * Set by isSign when it launches sign-in, so onActivityResult reacts only to a sign-in this
     * activity started.
     */
    public boolean awaitingSignIn;

    // ----------------------------------------------------------------------

    public static void openUrl(String url, int flags, Context context)
    {
        // Delegates with position 0 and, through the next overload, source type 0.
        openUrl(url, flags, 0, context);
    }

    public static void openUrl(String url, int flags, int position, Context context)
    {
        openUrl(url, flags, position, 0, context);
    }

    /**
     * Every URL opener ends here; the source type is added on top of the common extras from
     * intent.
     */
    public static void openUrl(String url, int flags, int position, int sourceType, Context context)
    {
        context.startActivity(intent(url, flags, position, context).putExtra(SOURCE_TYPE_KEY, sourceType));
    }

    public static void open(ContentDetails details, int flags, Context context)
    {
        // Builds the API URL from the details' base URL and id, then opens it at position 0.
        openUrl(ContentCtrl.getContentUrl(details.getBaseUrl(), details.getId()), flags, context);
    }

    /**
     * Opens the content on its comments; commentId, when set, is the comment to show, or to edit
     * when editComment is true.
     */
    public static void openComment(String url, int flags, int position, String commentId, boolean editComment, Context context)
    {
        context.startActivity(intent(url, flags, position, context)
                .putExtra(OPEN_COMMENTS_KEY, true)
                .putExtra(COMMENT_ID_KEY, commentId)
                .putExtra(EDIT_COMMENT_KEY, editComment));
    }

    /**
     * Opens a content of the feed; feedContent shows it in the feed's style.
     */
    public static void openFromFeed(String url, int flags, int position, boolean feedContent, String commentId, Context context)
    {
        context.startActivity(intent(url, flags, position, context)
                .putExtra(FEED_CONTENT_KEY, feedContent)
                .putExtra(COMMENT_ID_KEY, commentId));
    }

    public static Intent intent(String url, int flags, int position, Context context)
    {
        // Common extras for every launch: URL, flags and position.
        Intent intent = new Intent(context, ContentActivity.class)
                .putExtra(URL_KEY, url)
                .putExtra(FLAGS_KEY, flags)
                .putExtra(POSITION_KEY, position);
        // Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not an
        // Activity, such as the application context.
        if (!(context instanceof Activity))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    // ----------------------------------------------------------------------

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content);

        url = getIntent().getStringExtra(URL_KEY);
        // A missing flags extra reads as 0, which never matches FROM_FEED_FLAGS.
        flags = getIntent().getIntExtra(FLAGS_KEY, 0);
        session = QualeBexSession.getInstance(this);
        contentCtrl = new ContentCtrl(this);
        commentsCtrl = new CommentsCtrl(this);
        adCtrl = new AdCtrl(this);
        feedCtrl = new FeedCtrl(this);
        likesViewCtrl = new LikesViewCtrl(this);
        keyboardUtil = new KeyboardUtil(this);

        viewPager = findViewById(R.id.pager);
        // Hands the pager to the base class as its primary view.
        primaryView = viewPager;
        progressContainer = findViewById(R.id.progress_container);
        progressBar = findViewById(R.id.progress);
        impressionsViewCtrl = new ImpressionsViewCtrl((FrameLayout) findViewById(R.id.block_impression));
        feedSheetDialog = new BottomFeedSheetDialog(findViewById(R.id.bottom_sheet_dialog_container));
        feedSheetDialog.onBottomSheetBehavior(progressContainer);
        playerViewContainer = findViewById(R.id.player_view_container);
        playerSheetDialog = new BottomPlayerSheetDialog(playerViewContainer, progressContainer);

        toolbarViewController = new ToolbarViewController(this);
        toolbarViewController.likeButton.setOnClickListener(v -> onLikeClick());
        toolbarViewController.commentsLayout.setOnClickListener(v -> {
            // The adapter is null until all extras have answered, so a tap on comments before then
            // does nothing.
            if (adapter != null)
                adapter.focusCommentsPage();
        });
        toolbarViewController.shareButton.setOnClickListener(v -> {
            // Title and link come from the body, so share is ignored until it has loaded.
            if (contentBody == null)
                return;
            Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain")
                    .putExtra(Intent.EXTRA_SUBJECT, getArticleTitle())
                    .putExtra(Intent.EXTRA_TEXT, getArticleUri());
            startActivity(Intent.createChooser(share, getArticleTitle()));
        });

        loadContent();
    }

    public final void loadContent()
    {
        showProgress(true);
        contentCtrl.getContent(url, new CoreController.ParsedResponse<ContentBody>()
        {
            @Override
            public void onSuccess(ContentBody body)
            {
                // Stored before loadExtras, because onExtraLoaded builds the adapter from it.
                contentBody = body;
                loadExtras(body.getDetails());
            }

            @Override
            public void onError(String message)
            {
                // With no body there is nothing to show: a toast, then the screen closes.
                showProgress(false);
                Toast.makeText(getContext(), R.string.error_loading, Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }

    /**
     * Comment options, ads and tags are asked together; the content is shown when all three have
     * answered. A failed one leaves comments off, no ads or no tags.
     */
    public final void loadExtras(ContentDetails details)
    {
        // Set before the three requests go out; each success or error calls onExtraLoaded once.
        // Example: options fail, ads and tags succeed; the count goes 3, 2, 1, 0 and the adapter
        // is built on the third answer with commentsOptions null.
        pendingRequests = 3;
        commentsCtrl.getOptions(details.getBaseUrl(), details.getId(), new CoreController.ParsedResponse<CommentsOptions>()
        {
            @Override public void onSuccess(CommentsOptions options) {commentsOptions = options; onExtraLoaded();}
            @Override public void onError(String message) {onExtraLoaded();}
        });
        adCtrl.getItem(details.getBaseUrl(), details.getId(), new CoreController.ParsedResponse<List<AdResponse>>()
        {
            @Override public void onSuccess(List<AdResponse> result) {ads = result; onExtraLoaded();}
            @Override public void onError(String message) {onExtraLoaded();}
        });
        // Tags are asked with type "item" for the content's domain and id.
        feedCtrl.getListForObject(new ContentId(details).getDomain(), "item", details.getId(), new CoreController.ParsedResponse<List<FeedModel>>()
        {
            @Override public void onSuccess(List<FeedModel> result) {feedModels = result; onExtraLoaded();}
            @Override public void onError(String message) {onExtraLoaded();}
        });
        // Not counted in pendingRequests: the heart fills in whenever this answers, and a failure
        // leaves reaction null so the heart stays inert.
        likesViewCtrl.getReaction(details.getId(), new CoreController.ParsedResponse<Reaction>()
        {
            @Override public void onSuccess(Reaction result) {showReaction(result);}
            @Override public void onError(String message) {}
        });
    }

    public final void onExtraLoaded()
    {
        // Pre-decrement, so only the answer that brings the count to 0 goes on; after a start of
        // 3, the first two answers leave 2 and 1 and return. isFinishing stops building views for
        // a screen that is already closing.
        if (--pendingRequests > 0 || isFinishing())
            return;
        final Intent intent = getIntent();
        // Comment id, edit and feed-style extras go straight to the adapter; flags equal to
        // FROM_FEED_FLAGS is passed as a boolean.
        adapter = new ContentAdapter(this, contentBody, feedModels, feedModels, ads,
                intent.getStringExtra(COMMENT_ID_KEY),
                intent.getBooleanExtra(EDIT_COMMENT_KEY, false),
                intent.getBooleanExtra(FEED_CONTENT_KEY, false),
                flags == FROM_FEED_FLAGS,
                commentsOptions, viewPager);
        // No options means no comments button.
        toolbarViewController.commentsLayout.setVisibility(commentsOptions != null ? View.VISIBLE : View.GONE);
        updateCommentsCount(contentBody.getDetails().getCommentsCount());
        // Opening on comments needs options; the keyboard is wanted only when the launch asked to
        // edit a comment.
        if (commentsOptions != null && intent.getBooleanExtra(OPEN_COMMENTS_KEY, false))
        {
            adapter.keyboardFocusPending = intent.getBooleanExtra(EDIT_COMMENT_KEY, false);
            // Posted to the pager, so the focus runs on a later pass of the main loop, after this
            // callback has finished setting up.
            viewPager.post(() -> adapter.focusCommentsPage());
        }
        showProgress(false);
    }

    // ----------------------------------------------------------------------

    public final void showReaction(Reaction reaction)
    {
        // Kept for onLikeClick, which hands it to the response listeners.
        this.reaction = reaction;
        showReaction(reaction.isReaction(), reaction.getReactions());
    }

    public final void showReaction(boolean liked, int likes)
    {
        this.liked = liked;
        this.likes = likes;
        // The count is hidden at zero: likes 0 shows the heart with no number, likes 3 shows "3".
        toolbarViewController.likeImage.setImageResource(liked ? R.drawable.bitmap_comment_like_filled : R.drawable.bitmap_comment_like);
        toolbarViewController.likeCount.setText(String.valueOf(likes));
        toolbarViewController.likeCount.setVisibility(likes > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * The heart flips at once; the response listeners put the loaded state back if the server
     * refuses.
     */
    public final void onLikeClick()
    {
        // No loaded reaction means the click does nothing; a signed-out user is sent to sign-in by
        // isSign and the click is dropped.
        if (reaction == null || !isSign())
            return;
        final String contentId = getContentId();
        // The current state picks the request: liked removes the reaction, not liked adds it.
        if (liked)
            likesViewCtrl.removeItemReaction(contentId, new UnlikeResponseListener(toolbarViewController, contentId, reaction));
        else
            likesViewCtrl.addItemReaction(contentId, new LikeResponseListener(toolbarViewController, contentId, reaction));
        // Example: liked false and likes 4 becomes a filled heart with 5; liked true and likes 5
        // becomes an empty heart with 4.
        showReaction(!liked, likes + (liked ? -1 : 1));
    }

    public void updateCommentsCount(int commentsCount)
    {
        toolbarViewController.updateCommentsCount(commentsCount);
    }

    // ----------------------------------------------------------------------

    public String getContentId()
    {
        // Before the body loads, the id is taken from the URL.
        return contentBody != null ? contentBody.getDetails().getId() : ContentCtrl.getContentId(url);
    }

    public String getArticleUri()
    {
        // Empty string until the body loads; the same holds for the title below.
        return contentBody != null ? contentBody.getDetails().getWebPageURl() : "";
    }

    public String getArticleTitle()
    {
        return contentBody != null ? contentBody.getDetails().getTitle() : "";
    }

    public ContentAdapter getAdapter()
    {
        return adapter;
    }

    public ImpressionsViewCtrl getImpressionsViewCtrl()
    {
        return impressionsViewCtrl;
    }

    public BottomPlayerSheetDialog getBottomPlayerSheetDialog()
    {
        return playerSheetDialog;
    }

    public BottomFeedSheetDialog getFeedSheetDialog()
    {
        return feedSheetDialog;
    }

    @Override
    public LikesViewCtrl getLikesViewCtrl()
    {
        return likesViewCtrl;
    }

    public KeyboardUtil getUtils()
    {
        return keyboardUtil;
    }

    /**
     * Height the like footer takes at the end of a page, measured on the footer layout at the
     * pager's width.
     */
    public int getFooterHeight()
    {
        // Inflated with the pager's parent only for its layout params and not attached, so nothing
        // is added to the screen.
        View footer = LayoutInflater.from(this).inflate(R.layout.view_like_footer, (ViewGroup) viewPager.getParent(), false);
        // Width at most the display width, height unconstrained, so the measured height is what
        // the footer needs at that width.
        footer.measure(View.MeasureSpec.makeMeasureSpec(getResources().getDisplayMetrics().widthPixels, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return footer.getMeasuredHeight();
    }

    public void showProgress(boolean showProgress)
    {
        progressContainer.setVisibility(showProgress ? View.VISIBLE : View.GONE);
        progressBar.setVisibility(showProgress ? View.VISIBLE : View.GONE);
    }

    /**
     * Returns whether the user is logged in. If not, it opens SignActivity with request 1234.
     */
    public boolean isSign()
    {
        boolean isSign = session.isLoggedIn();
        if (!isSign)
        {
            // Marked before the launch so onActivityResult can tell this result apart.
            awaitingSignIn = true;
            Intent goToSign = new Intent(this, SignActivity.class);
            goToSign.putExtra(SignActivity.NAVIGATION_KEY, false);
            goToSign.putExtra(SignActivity.IS_LOGIN_KEY, false);
            ActivityCompat.startActivityForResult(this, goToSign, 1234, new Bundle());
        }
        return isSign;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Back from a sign-in that succeeded: the content is loaded again for the signed-in user.
        if (requestCode == 1234 && awaitingSignIn)
        {
            // Cleared first, so a later result with the same code is not taken for this one; a
            // sign-in that ends signed out leaves the screen as it was.
            awaitingSignIn = false;
            if (session.isLoggedIn())
                recreate();
        }
        else
            super.onActivityResult(requestCode, resultCode, data);
    }

    // ----------------------------------------------------------------------

    @Override
    public void onBackPressed()
    {
        // Back goes to the player sheet first, then to the feed sheet; a false answer from either
        // stops there, and the activity closes only when both return true.
        if (!playerSheetDialog.onBackPressed())
            return;
        if (!feedSheetDialog.onBackPressed())
            return;
        super.onBackPressed();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // The player container follows what the player sheet's onResume returns; INVISIBLE keeps
        // its space in the layout, unlike the GONE used in onPlayerStop.
        if (playerSheetDialog.onResume())
            playerViewContainer.setVisibility(View.VISIBLE);
        else
            playerViewContainer.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onDestroy()
    {
        // Helpers are torn down and requests cancelled before the base class's teardown.
        likesViewCtrl.destroy();
        keyboardUtil.disable();
        cancelAllRequests();
        super.onDestroy();
    }

    @Override
    public void onPlaying(boolean isPlaying)
    {
        // View changes must run on the main thread, so they are posted there whatever thread
        // calls; the container is shown whatever the value of isPlaying.
        runOnUiThread(() -> playerViewContainer.setVisibility(View.VISIBLE));
    }

    @Override
    public void onPlayerStop()
    {
        runOnUiThread(() -> playerViewContainer.setVisibility(View.GONE));
    }
}
