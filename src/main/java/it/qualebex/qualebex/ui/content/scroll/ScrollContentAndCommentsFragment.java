/*
 * Shows a scrolling list of content items followed by their comments, and lets the user like,
 * reply to, report and post comments, plus a long-press menu for more actions. onCreate restores
 * the items, comment options and edit or focus flags from the arguments or from saved state.
 * onCreateView builds the adapter and snap helper, then makeRequest loads every comment through
 * CommentsCtrl and hands them to the adapter inside a CommentsPresenter. sendComment,
 * onKeyboardAction and the menu listeners all read the shared reply target (replyComment) and edit
 * fields (editedComment, editCommentPosition, awaitingEdit). The keyboard callbacks resize the
 * comments container and hide the activity toolbar while the user types.
 */
package it.qualebex.qualebex.ui.content.scroll;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.listeners.CommentContactSearchClickListener;

import app.content.listeners.LikeClickListener;
import callbacks.CommentInputCallback;

import app.dialog.events.ImageClickListener;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.controllers.CommentsCtrl;
import it.qualebex.qualebex.core.models.comment.Comment;
import it.qualebex.qualebex.core.models.comment.CommentAuthor;
import it.qualebex.qualebex.core.models.comment.CommentsOptions;
import it.qualebex.qualebex.core.models.content.ContentDetails;
import it.qualebex.qualebex.dataModels.UserModel;
import it.qualebex.qualebex.ui.activities.PublicProfileActivity;
import it.qualebex.qualebex.ui.content.ContentActivity;
import it.qualebex.qualebex.ui.content.ContentAdapter;
import it.qualebex.qualebex.ui.content.comments.CommentHolder;
import it.qualebex.qualebex.ui.content.comments.CommentsPresenter;
import it.qualebex.qualebex.ui.content.scroll.helpers.AdSnapHelper;
import it.qualebex.qualebex.ui.profile.UserUtils;
import it.qualebex.qualebex.ui.utils.AnimUtils;
import it.qualebex.qualebex.ui.views.QualeBexTextView;
import it.qualebex.qualebex.ui.views.ImageViewWithMask;
import it.qualebex.qualebex.utils.QualeBexSession;
import it.qualebex.qualebex.utils.DisplayUtil;
import it.qualebex.qualebex.utils.ImageLoader;
import it.qualebex.network.CoreController;
import it.qualebex.network.uielements.CoreFragment;

import java.util.List;

import org.json.JSONObject;

public class ScrollContentAndCommentsFragment extends CoreFragment implements CommentHolder.OnClickListener,
                                                                              ContentAdapter.CommentableItem
{
    // ----------------------------------------------------------------------

    public static final int NO_OFFSET = 0;

    /**
     * Labels shown, in this order, in the report dialog that onReportClick builds; the array
     * adapter over it is handed to CommentReportClickListener.
     */
    public final String[] reportReasons = {"Contenuto inappropriato", "Contenuto che incita al razzismo", "Contenuto che incita alla violenza", "Contenuto sessualmente esplicito", "Materiale protetto da copyright", "Spam o scam/truffa", "Contenuto non attinente", "Altro motivo"};

    // ----------------------------------------------------------------------

    public String                       commentAuthorId;
    public ContentDetails.Model         contentModel;
    public CommentsCtrl                 commentsCtrl;
    public CommentsOptions              commentsOptions;
    public EditText                     commentEditText;
    public boolean                      feedContent;
    public boolean                      fromFeed;
    public boolean                      isEditMode;
    /**
     * Last open state reported by onKeyboardAction; showKeyboard compares the requested state
     * against it before toggling the input method.
     */
    public boolean                      keyboardShown;
    /**
     * Largest bottom padding seen on the comments container, restored when the keyboard closes.
     */
    public int                          bottomPadding;
    /**
     * Count sent to the host and the broadcasts; replaced by the presenter's count after each load
     * and raised by one per successful send.
     */
    public int                          commentsCount;
    /**
     * Largest height seen for the comments container; while the keyboard is open the container is
     * sized from this value.
     */
    public int                          maxHeight;
    public RecyclerView                 commentsRecycler;
    public TextView                     replyTitle;
    public View                         commentsContainer;
    public View                         loginLockView;
    public View                         replyToolbar;
    public View                         sendButton;

    // ----------------------------------------------------------------------

    @Nullable
    public Comment replyComment;
    /**
     * editedComment, editCommentPosition and awaitingEdit are set together in makeRequest when an
     * edit target is found; null, -1 and false mean no edit is pending.
     */
    public Comment editedComment         = null;
    public int     editCommentPosition   = -1;
    public boolean awaitingEdit          = false;
    /**
     * Clears the edit fields and the input text, then asks for the keyboard to be hidden 700 ms
     * later. It needs onCreateView to have run, because commentEditText is dereferenced without a
     * check. With no view, the delayed hide is skipped.
     */
    public static void resetEditState(ScrollContentAndCommentsFragment fragment) {
        fragment.awaitingEdit = false;
        fragment.editCommentPosition = -1;
        fragment.editedComment = null;
        fragment.commentEditText.setText("");
        if(fragment.getView() != null) {
            // showKeyboard(false) does nothing when keyboardShown is already false, so this is
            // harmless if the keyboard was already closed.
            fragment.getView().postDelayed(() -> {
                fragment.showKeyboard(false);
            }, 700);
        }
    }

    // ----------------------------------------------------------------------

    public AdSnapHelper.VariableScrollSpeedLinearLayoutManager layoutManager;
    public ScrollContentAndCommentsAdapter                     adapter;
    public ScrollPresenter.ScrollItems                         scrollItems;

    // ----------------------------------------------------------------------

    public static ScrollContentAndCommentsFragment getInstance(ScrollPresenter.ScrollItems items,
                                                               CommentsOptions options,
                                                               String commentAuthorId,
                                                               boolean editMode,
                                                               int nComments,
                                                               boolean feedContent,
                                                               boolean fromFeed,
                                                               ContentDetails.Model model)
    {
        // The keys match those read in onCreate and written in onSaveInstanceState. ITEM_KEY holds
        // the content id and is only read back when reporting a failed restore. model.name() is
        // stored so onCreate can rebuild the enum with valueOf. options and model must be non-null
        // here.
        final Bundle bundle = new Bundle();
        bundle.putParcelable("ITEMS_KEY", items);
        bundle.putParcelable("COMMENTS_OPTIONS", options);
        bundle.putInt("COMMENTS_COUNT_KEY", nComments);
        bundle.putBoolean("edit-comment", editMode);
        bundle.putString("comment-author-id", commentAuthorId);
        bundle.putString("ITEM_KEY", options.getContentId());
        bundle.putString("CONTENT_MODEL", model.name());
        bundle.putBoolean("FEED_CONTENT", feedContent);
        bundle.putBoolean("IS_FROM_FEED", fromFeed);
        final ScrollContentAndCommentsFragment fragment = new ScrollContentAndCommentsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    // ----------------------------------------------------------------------

    public final ActivityResultLauncher<Intent> activityResultLauncher =
        registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            // If the profile screen finishes with RESULT_OK and an IS_FROM_FEED extra set to true,
            // the host activity is closed as well.
            if(getActivity() != null &&
               result.getResultCode() == Activity.RESULT_OK &&
               result.getData() != null &&
               result.getData().getBooleanExtra("IS_FROM_FEED", false)) {
                getActivity().finish();
            }
            // Runs for every result, including a cancel, so opening a profile drops any pending
            // edit and hides the keyboard.
            resetEditState(this);
        });

    // ----------------------------------------------------------------------

    @Override
    public void onCreate(@Nullable Bundle bundle)
    {
        super.onCreate(bundle);
        // Created before the fields are read, because the saved-state failure branch asks its
        // session for the login state.
        commentsCtrl = new CommentsCtrl(this);
        // Arguments take priority; the saved-state bundle is read only when there are no
        // arguments. A failure while reading arguments is only logged. A failure while reading
        // saved state is reported to Crashlytics and closes the activity.
        if(getArguments() != null) {
            try {
                scrollItems     = getArguments().getParcelable("ITEMS_KEY");
                commentsCount   = getArguments().getInt("COMMENTS_COUNT_KEY");
                commentsOptions = getArguments().getParcelable("COMMENTS_OPTIONS");
                isEditMode      = getArguments().getBoolean("edit-comment");
                commentAuthorId = getArguments().getString("comment-author-id");
                feedContent     = getArguments().getBoolean("FEED_CONTENT");
                fromFeed        = getArguments().getBoolean("IS_FROM_FEED");
                // valueOf throws on a null or unknown name; the catch below keeps whatever fields
                // were already assigned.
                contentModel    = ContentDetails.Model.valueOf(getArguments().getString("CONTENT_MODEL"));
            } catch (RuntimeException e) {
                Log.d("ContentActivity", String.valueOf(e.getMessage()));
            }
        }
        else {
            if(bundle != null) {
                try {
                    scrollItems     = bundle.getParcelable("ITEMS_KEY");
                    commentsCount   = bundle.getInt("COMMENTS_COUNT_KEY");
                    commentsOptions = bundle.getParcelable("COMMENTS_OPTIONS");
                    isEditMode      = bundle.getBoolean("edit-comment");
                    commentAuthorId = bundle.getString("comment-author-id");
                    feedContent     = bundle.getBoolean("FEED_CONTENT");
                    fromFeed        = bundle.getBoolean("IS_FROM_FEED");
                    contentModel    = ContentDetails.Model.valueOf(bundle.getString("CONTENT_MODEL"));
                } catch (RuntimeException e) {
                    FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
                    crashlytics.setCustomKey("URL", bundle.getString("ITEM_KEY"));
                    crashlytics.setCustomKey("LoggedUser", commentsCtrl.getSession().isLoggedIn());
                    crashlytics.recordException(new Throwable(e));
                    if(getActivity() != null)
                        getActivity().finish();
                }
            }
        }
        // Later steps such as setupCommentComposer and makeRequest read commentsOptions, so
        // without it the host activity is finished. This covers both missing arguments and a
        // failed read.
        if(commentsOptions == null && getActivity() != null)
            getActivity().finish();
    }

    // ----------------------------------------------------------------------

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        final View view = inflater.inflate(R.layout.fragment_scroll_content_and_comments, container, false);
        commentsContainer = view.findViewById(R.id.comments_main_container);
        commentsRecycler  = view.findViewById(R.id.comments_recycler);
        commentEditText   = view.findViewById(R.id.comment_edit);
        sendButton        = view.findViewById(R.id.comment_send_button);
        replyToolbar      = view.findViewById(R.id.reply_toolbar);
        replyTitle        = view.findViewById(R.id.reply_title);
        loginLockView     = view.findViewById(R.id.login_lock_view);
        // With change animations off, updateComment(position) after a like redraws the row in
        // place instead of cross-fading it.
        if(commentsRecycler.getItemAnimator() != null) {
            ((SimpleItemAnimator) commentsRecycler.getItemAnimator()).setSupportsChangeAnimations(false);
        }
        // The snap helper supplies the layout manager that sendComment later uses to scroll to a
        // new comment. listenSnap registers the adapter with it.
        AdSnapHelper adSnapHelper = new AdSnapHelper(commentsRecycler);
        layoutManager = adSnapHelper.getLayoutManager();
        // The host is cast to ContentActivity, so this fragment must be attached to one.
        adapter = new ScrollContentAndCommentsAdapter(((ContentActivity) getActivity()),
                                                      scrollItems,
                                                      commentsRecycler,
                                                      this,
                                                      commentsOptions,
                                                      feedContent);
        // The selection count is passed to the host only when it is a ScrollContentActivity.
        // The adapter reads the fragment back from this listener, so it must be a CommentInputCallback.
        adapter.setCommentSelectionListener(new CommentInputCallback(this));
        adapter.setCommentsHeaderAndInput(view.findViewById(R.id.comments_header), view.findViewById(R.id.comment_toolbar));
        adSnapHelper.listenSnap(adapter);
        // The passed-in count is shown until makeRequest replaces it with the presenter's count.
        adapter.setCommentsCount(commentsCount);
        // The load starts before the composer is set up. In edit mode its callback later calls
        // loadEditText, which runs setupCommentComposer again.
        makeRequest();
        setupCommentComposer(view);
        // Tapping the reply bar cancels the reply through onReplyClick(null) and hides the
        // keyboard.
        replyToolbar.setOnClickListener(v -> {
            onReplyClick(null);
            ContentActivity contentActivity = (ContentActivity) getActivity();
            if(contentActivity != null)
                contentActivity.getUtils().hideKeyboard();
        });
        // sendComment does nothing while this field is null, so it must be set before the user can
        // send.
        contentActivity = (ContentActivity) getActivity();
        return view;
    }

    // ----------------------------------------------------------------------

    public void makeRequest()
    {
        // Loads every comment for the content in commentsOptions. On success the list is wrapped
        // in a CommentsPresenter, which the adapter uses for rows and count. In edit mode the
        // comment to edit is located first; otherwise the comment with the stored id, if there is
        // one, is focused.
        commentsCtrl.getAll(commentsOptions, new CoreController.ParsedResponse() {
            @Override
            public void onError(String errorMessage)
            {
                // On failure the adapter keeps its loading flag and the count passed in at
                // creation.
                Toast.makeText(getContext(), getString(R.string.error_loading), Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onSuccess(Object object)
            {
                // Unchecked cast: the controller's success object is treated as a List of Comment.
                List<Comment> allComments = ((List<Comment>) object);
                // In edit mode commentAuthorId holds the id of the comment to edit. It is matched
                // case-insensitively against each comment's id.
                if(isEditMode) {
                    final String commentAuthorId = ScrollContentAndCommentsFragment.this.commentAuthorId;
                    CommentsPresenter presenter = new CommentsPresenter(allComments);
                    List<Comment> comments = presenter.getComments();
                    boolean found = false;
                    for(Comment comment : comments) {
                        if (comment.getId().equalsIgnoreCase(commentAuthorId)) {
                            found = true;
                            editedComment = comment;
                            awaitingEdit  = true;
                            // The adapter returns the comment's position, which is stored with the
                            // edit state. 700 ms later the comment is focused and its text is
                            // loaded into the input.
                            editCommentPosition = adapter.onFocusEditComment(comment);
                            View view = getView();
                            if(view != null) {
                                getView().postDelayed(() -> {
                                    adapter.onFocusComment(comment);
                                    loadEditText();
                                }, 700);
                            }
                            // Stops at the first match, so found stays true and the reply search
                            // below is skipped.
                            break;
                        }
                    }
                    // Replies are only searched when no top-level comment matched
                    if(!found) {
                        List<CommentsPresenter.IndentedComment> indentedComments = presenter.getIndentedComments();
                        for(CommentsPresenter.IndentedComment indentedComment : indentedComments) {
                            if (indentedComment.comment.getId().equalsIgnoreCase(commentAuthorId)) {
                                editedComment = indentedComment.comment;
                                awaitingEdit  = true;
                                editCommentPosition = adapter.onFocusEditComment(editedComment);
                                View view = getView();
                                if(view != null) {
                                    getView().postDelayed(() -> {
                                        adapter.onFocusComment(indentedComment.comment);
                                        loadEditText();
                                    }, 700);
                                }
                                break;
                            }
                        }
                    }
                }
                // A fresh presenter over the same list goes to the adapter, whether or not the
                // edit search ran.
                CommentsPresenter commentsPresenter = new CommentsPresenter(allComments);
                adapter.commentsLoading = false;
                adapter.commentsPresenter = commentsPresenter;
                // The presenter's count replaces the passed-in count in the adapter, this fragment
                // and the host activity. For example, 12 passed in but 14 loaded shows 14
                // everywhere.
                adapter.commentsCount = commentsPresenter.getCount();
                commentsCount = adapter.commentsCount;
                adapter.activity.updateCommentsCount(adapter.commentsCount);
                // Outside edit mode, a non-empty commentAuthorId names a comment to focus;
                // top-level comments are searched before replies.
                if(!isEditMode && commentAuthorId != null && !commentAuthorId.isEmpty()) {
                    boolean focused = false;
                    for(Comment comment : commentsPresenter.getComments()) {
                        if(comment.getId().equalsIgnoreCase(commentAuthorId)) {
                            adapter.onFocusComment(comment);
                            focused = true;
                            break;
                        }
                    }
                    if(!focused) {
                        for(CommentsPresenter.IndentedComment indentedComment : commentsPresenter.getIndentedComments()) {
                            if(indentedComment.comment.getId().equalsIgnoreCase(commentAuthorId)) {
                                adapter.onFocusComment(indentedComment.comment);
                            }
                        }
                    }
                }
                // The count view is null-checked because the adapter may not have bound it yet.
                TextView commentsCountView = adapter.commentsCountView;
                if(commentsCountView != null) {
                    commentsCountView.setText(String.valueOf(adapter.commentsCount));
                }
                // A full refresh is used because the presenter, loading flag and count all changed
                // at once.
                adapter.notifyDataSetChanged();
            }
        });
    }

    // ----------------------------------------------------------------------

    @Override
    public void onLikeClick(Comment comment, ImageView likeImage, int position)
    {
        // Signed-out users inside a ContentActivity get no effect; a host of any other type skips
        // this check.
        if((getActivity() instanceof ContentActivity) && !((ContentActivity) getActivity()).isSign()) {
            return;
        }
        if(comment == null || comment.isIgnored()) {
            return;
        }
        // Optimistic update: the animation, flag and count change before the server answers. The
        // delta is computed from the old flag, so an already liked comment is set to unliked with
        // -1, and an unliked one to liked with +1.
        AnimUtils.fillLike(getContext(), likeImage, !comment.getLiked(), true);
        comment.setLiked(!comment.getLiked(), comment.getLiked() ? -1 : 1);
        adapter.updateComment(position);
        // The request carries the new liked state, read after setLiked.
        commentsCtrl.setReaction(comment.getDomain(),
                                 comment.getLiked(),
                                 commentsOptions.getContentId(),
                                 comment.getId(),
                                 new CoreController.ParsedResponse() {
            @Override
            public void onError(String errorMessage)
            {
                // On failure the same toggle is applied again, which restores the previous flag
                // and reverses the count delta. The server's message is then shown.
                comment.setLiked(!comment.getLiked(), comment.getLiked() ? -1 : 1);
                adapter.updateComment(position);
                Toast.makeText(getContext(), errorMessage, Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onSuccess(Object object)
            {
                // The row was already updated, so success only logs the JSON reply.
                Log.d("commentReaction", ((JSONObject) object).toString());
            }
        });
    }

    // ----------------------------------------------------------------------

    @Override
    public void onLongClick(Comment comment, int position)
    {
        if(comment == null || comment.isIgnored()) {
            return;
        }
        // The menu always has copy and the ignore toggle, then edit only for the user's own
        // comment, then report. CommentMenuClickListener receives the labels' adapter, the comment
        // and its row.
        AlertDialog.Builder commentMenu = new AlertDialog.Builder(getContext());
        if(getContext() != null) {
            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1);
            arrayAdapter.add(getString(R.string.comment_copy));      // ON COPY
            arrayAdapter.add(getString(R.string.tag_not_ignore));    // ON IGNORE COMMENT
            if(QualeBexSession.getInstance(getContext()).isMe(comment.getAuthor().getId())) {
                // Edit is offered only when the comment has no replies.
                if(comment.getSubComments().size() == 0) {
                    arrayAdapter.add(getString(R.string.comment_edit));  // ON EDIT COMMENT
                }
            }
            arrayAdapter.add(getString(R.string.report));            // ON REPORT
            commentMenu.setAdapter(arrayAdapter, new CommentMenuClickListener(this, arrayAdapter, comment, position));
        }
        AlertDialog alertDialog = commentMenu.create();
        alertDialog.show();
    }

    // ----------------------------------------------------------------------

    @Override
    public void onReplyClick(Comment comment)
    {
        // A null comment ends the reply and hides its bar; an ignored one returns without touching
        // the reply state.
        if(comment == null) {
            replyComment = null;
            replyToolbar.setVisibility(View.GONE);
            return;
        }
        // The sign-in check comes after the null case, so cancelling a reply works for every user.
        if((getActivity() instanceof ContentActivity) && !((ContentActivity) getActivity()).isSign()) {
            return;
        }
        if(comment.isIgnored()) {
            return;
        }
        replyComment = comment;
        replyTitle.setText(comment.getAuthor().getName());
        // The reply bar is shown only when the options allow writing, but replyComment is set
        // either way.
        replyToolbar.setVisibility(commentsOptions.canWrite() ? View.VISIBLE : View.GONE);
        // The input method is toggled only if keyboardShown is false; the input field is then
        // focused.
        showKeyboard(true);
    }

    // ----------------------------------------------------------------------

    @Override
    public void onProfileClick(CommentAuthor author)
    {
        // The result comes back to activityResultLauncher, which may close this activity and
        // always resets the edit state.
        Intent intent = new Intent(getActivity(), PublicProfileActivity.class);
        intent.putExtra("comment-author-id", author.getId());
        activityResultLauncher.launch(intent);
    }

    // ----------------------------------------------------------------------

    @Override
    public void onReportClick(Comment comment)
    {
        if((getActivity() instanceof ContentActivity) && !((ContentActivity) getActivity()).isSign()) {
            return;
        }
        if(comment == null || comment.isIgnored()) {
            return;
        }
        // A plain TextView is used as the dialog title so its padding (in pixels), gravity and
        // 18sp size can be set.
        TextView title = new TextView(getContext());
        title.setText(R.string.report_title);
        title.setPadding(15, 15, 15, 10);
        title.setGravity(Gravity.START);
        title.setTextSize(18f);
        AlertDialog.Builder commentMenu = new AlertDialog.Builder(getContext());
        commentMenu.setCustomTitle(title);
        if(getContext() != null) {
            // One selectable row per entry in reportReasons; the listener receives the adapter and
            // the reported comment.
            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_selectable_list_item, reportReasons);
            commentMenu.setAdapter(arrayAdapter, new CommentReportClickListener(this, arrayAdapter, comment));
        }
        // Cancel has no listener, so it only dismisses the dialog.
        commentMenu.setNegativeButton(R.string.cancel, null);
        commentMenu.show();
    }

    // ----------------------------------------------------------------------

    @Override
    public void onResume()
    {
        super.onResume();
        // Recomputed on every resume, so the adapter's resize flag follows the current display
        // each time the fragment comes back.
        if(adapter != null) {
            DisplayUtil displayUtils = new DisplayUtil(getResources(), getContext());
            adapter.setNeedResizeForDensity(displayUtils.isNeedResizeForDensity());
        }
    }

    // ----------------------------------------------------------------------

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Writes the same keys that onCreate reads. contentModel is written last, so if it is null
        // the keys before it are still saved and the exception is only logged.
        try {
            outState.putParcelable("ITEMS_KEY", this.scrollItems);
            outState.putInt("COMMENTS_COUNT_KEY", this.commentsCount);
            outState.putParcelable("COMMENTS_OPTIONS", this.commentsOptions);
            outState.putBoolean("edit-comment", this.isEditMode);
            outState.putBoolean("FEED_CONTENT", this.feedContent);
            outState.putBoolean("IS_FROM_FEED", this.fromFeed);
            outState.putString("comment-author-id", this.commentAuthorId);
            outState.putString("CONTENT_MODEL", this.contentModel.name());
        } catch (Exception e) {
            Log.d("ContentActivity", String.valueOf(e.getMessage()));
        }
    }

    // ----------------------------------------------------------------------

    public final void adjustCommentsMargin(int[] locations)
    {
        // A non-null array moves the container by a negative top margin equal to locations[1]; for
        // example, {0, 240} gives a top margin of -240.
        if(locations != null) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) commentsContainer.getLayoutParams();
            params.topMargin = -locations[1];
            commentsContainer.setLayoutParams(params);
        }
        // Checked 10 ms later, after layout. If a location was given and the container still has
        // zero height, it is expanded through ImageClickListener.expandView starting from its
        // measured height. A null array returns at once.
        commentsContainer.postDelayed(() -> {
            if(locations == null || commentsContainer.getHeight() != 0) {
                return;
            }
            ImageClickListener.expandView(commentsContainer,
                                          commentsContainer.getMeasuredHeight(),
                                          0,
                                          200,
                                          MotionEvent.ACTION_DOWN,
                                          null);
        }, 10);
    }

    // ----------------------------------------------------------------------

    public final void setupCommentComposer(View v)
    {
        // Called from onCreateView and again from loadEditText. A null view is skipped.
        if(v == null) {
            return;
        }
        // Without write permission the adapter disables input, and none of the avatar, lock or
        // send setup runs.
        if(!commentsOptions.canWrite()) {
            adapter.enableInput(false);
        }
        else {
            adapter.enableInput(true);
            ImageView          placeholderImage = v.findViewById(R.id.new_comment_profile_picture_placeholder);
            AppCompatImageView emptyPlaceholder = v.findViewById(R.id.new_comment_profile_picture_placeholder_empty);
            AppCompatImageView profilePicture   = v.findViewById(R.id.new_comment_profile_picture);
            QualeBexTextView   placeholderName  = v.findViewById(R.id.new_comment_placeholder_name);
            // When signed in, the lock overlay is hidden, the send button follows the text length,
            // the avatar is loaded and sending goes through CommentContactSearchClickListener.
            // When signed out, a placeholder image is shown and the lock view takes taps through
            // LikeClickListener.
            if(commentsCtrl.getSession().isLoggedIn()) {
                loginLockView.setVisibility(View.GONE);
                commentEditText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {}
                    @Override
                    public void afterTextChanged(Editable s) {
                        // Empty text dims the button to 40% and makes it unclickable; any
                        // character restores both.
                        sendButton.setAlpha(s.length() == 0  ? 0.4f : 1f);
                        sendButton.setClickable(s.length() != 0);
                    }
                });
                UserModel user = commentsCtrl.getSession().getUser();
                // With an image, UserAvatarListener switches the views once loading succeeds or
                // fails. Without one, the name placeholder is shown at once.
                if(user.isHasImage()) {
                    ImageLoader.loadUrlWithMask(user.getImage(),
                                                R.drawable.placeholder_mask_40,
                                                (ImageViewWithMask) profilePicture,
                                                new UserAvatarListener(profilePicture,
                                                                       emptyPlaceholder,
                                                                       placeholderImage,
                                                                       placeholderName,
                                                                       user));
                }
                else {
                    placeholderName.setText(UserUtils.getAuthorPlaceholder(user.getDisplayName()));
                    placeholderName.setVisibility(View.VISIBLE);
                    profilePicture.setVisibility(View.VISIBLE);
                    emptyPlaceholder.setVisibility(View.GONE);
                    placeholderImage.setVisibility(View.GONE);
                }
                sendButton.setOnClickListener(new CommentContactSearchClickListener(this, 2));
            }
            else {
                placeholderImage.setVisibility(View.VISIBLE);
                profilePicture.setVisibility(View.GONE);
                placeholderName.setVisibility(View.GONE);
                loginLockView.setOnClickListener(new LikeClickListener(this, 1));
                loginLockView.setVisibility(View.VISIBLE);
            }
            // Clearing the input also fires any attached watcher, which dims the send button.
            // loadEditText appends the edited text after this call.
            commentEditText.setText("");
        }
    }

    // ----------------------------------------------------------------------

    public void sendComment(String mentions)
    {
        // Does nothing while contentActivity is null. mentions is passed to CommentsCtrl.create
        // along with the options and replyComment, which may be null.
        if(contentActivity != null) {
            this.contentActivity.showProgress(true);
            commentsCtrl.create(commentsOptions, replyComment, mentions, new CoreController.ParsedResponse() {
                @Override
                public void onError(String errorMessage)
                {
                    ScrollContentAndCommentsFragment.this.contentActivity.showProgress(false);
                    Toast.makeText(getContext(), R.string.unknown_error, Toast.LENGTH_SHORT).show();
                }
                @Override
                public void onSuccess(Object object)
                {
                    // A null comment on success is treated as pending approval, so only a toast is
                    // shown.
                    Comment comment = (Comment) object;
                    ScrollContentAndCommentsFragment.this.contentActivity.showProgress(false);
                    if(comment != null) {
                        // insertComment is given replyComment and returns the new row, which is
                        // scrolled to the top. The recycler is made visible in case it was hidden.
                        int commentPosition = adapter.insertComment(comment, replyComment);
                        commentsCount++;
                        layoutManager.scrollToPositionWithOffset(commentPosition, NO_OFFSET);
                        commentsRecycler.setVisibility(View.VISIBLE);
                    }
                    else {
                        Toast.makeText(getContext(), getString(R.string.comment_is_waiting_for_approval), Toast.LENGTH_SHORT).show();
                    }
                    // Every success clears the reply target and the input, then hides the keyboard
                    // 700 ms later.
                    onReplyClick(null);
                    commentEditText.setText("");
                    if(getView() != null)
                        getView().postDelayed(() -> showKeyboard(false), 700);
                    // Both broadcasts use the context's class simple name as the action. Their
                    // count is the last loaded count plus the comments sent since.
                    if(getContext() != null && comment != null && comment.getContentId() != null) {
                        LocalBroadcastManager.getInstance(getContext())
                                             .sendBroadcast(new Intent(getContext().getClass().getSimpleName())
                                                   .putExtra("FEED_CONTENT_EVENT", true)
                                                   .putExtra("FEED_COMMENT_ACTION", true)
                                                   .putExtra("FOLLOW_CONTENT_ID", comment.getContentId())
                                                   .putExtra("COMMENT_COUNT", commentsCount));
                        LocalBroadcastManager.getInstance(getContext())
                                             .sendBroadcast(new Intent(getContext().getClass().getSimpleName())
                                                   .putExtra("FEED_FOOTER_EVENT", true)
                                                   .putExtra("FEED_COMMENT_ACTION", true)
                                                   .putExtra("FOLLOW_CONTENT_ID", comment.getContentId())
                                                   .putExtra("COMMENT_COUNT", commentsCount));
                    }
                }
            });
        }
    }

    // ----------------------------------------------------------------------

    @Override
    public void onKeyboardAction(boolean isOpen, int keyboardHeightInPx)
    {
        // Nothing to resize before the view exists. The padding and height kept are running
        // maxima, so the values from before the keyboard opened survive the shrink.
        if(commentsContainer == null) {
            return;
        }
        keyboardShown = isOpen;
        bottomPadding = Math.max(bottomPadding, commentsContainer.getPaddingBottom());
        maxHeight     = Math.max(maxHeight, commentsContainer.getHeight());
        ViewGroup.LayoutParams layoutParams = commentsContainer.getLayoutParams();
        // Open: height is the largest seen height minus the keyboard plus 30dp. For example, 1800
        // px minus 700 px plus 90 px (30dp at 3x) gives 1190 px. Closed: MATCH_PARENT.
        layoutParams.height = isOpen ? ((maxHeight - keyboardHeightInPx) + DisplayUtil.dpToPx(30)) : ViewGroup.LayoutParams.MATCH_PARENT;
        commentsContainer.setLayoutParams(layoutParams);
        // Bottom padding is 16dp while typing and returns to the saved maximum when the keyboard
        // closes.
        commentsContainer.setPadding(0, 0, 0, isOpen ? DisplayUtil.dpToPx(16) : bottomPadding);
        if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            adjustCommentsMargin(null);
        }
        if(isOpen) {
            // While the keyboard is open, the adapter is asked to focus the comments with the
            // reply target, which may be null.
            adapter.focusComments(replyComment, false);
        }
        if(getActivity() != null) {
            // The activity toolbar is hidden while the keyboard is open and shown again when it
            // closes.
            View toolbar = getActivity().findViewById(R.id.content_toolbar);
            if(toolbar != null) {
                toolbar.setVisibility(isOpen ? View.GONE : View.VISIBLE);
            }
        }
    }

    // ----------------------------------------------------------------------

    @Override
    public void focusComments()
    {
        // Passes no target and true, unlike the keyboard path, which passes the reply target and
        // false.
        if(adapter != null) {
            adapter.focusComments(null, true);
        }
    }

    @Override
    public void loadEditText()
    {
        // Requires editedComment to be set, as makeRequest does before posting this call. The
        // composer is rebuilt first, which clears the input when writing is allowed, so the
        // comment's text becomes the whole input.
        setupCommentComposer(getView());
        commentEditText.append(editedComment.getContent());
    }

    @Override
    public void showKeyboard(boolean mShowKeyboard) {
        // toggleSoftInput flips the keyboard rather than setting a state, so it is called only
        // when the wanted state differs from keyboardShown. onKeyboardAction updates keyboardShown
        // afterwards.
        if(keyboardShown == mShowKeyboard) {
            return;
        }
        if(getActivity() != null) {
            // Any exception from the input method service is swallowed.
            try {
                ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            } catch (Exception ignored) {
                // Do nothing
            }
        }
        // The input is focused only when showing the keyboard.
        if(mShowKeyboard) {
            commentEditText.requestFocus();
        }
    }

    public void onFocusMediaItem(String mediaUid)
    {
        if(adapter != null) {
            // A negative result from the adapter skips the scroll; a row index of zero or more is
            // scrolled to smoothly.
            if(adapter.onFocusMediaItem(mediaUid) >= 0) {
                commentsRecycler.smoothScrollToPosition(adapter.onFocusMediaItem(mediaUid));
            }
        }
    }

    // ----------------------------------------------------------------------

    public ContentActivity contentActivity;
}
