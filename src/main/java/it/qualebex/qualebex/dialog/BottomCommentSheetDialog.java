package it.qualebex.qualebex.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.google.android.exoplayer2.CommentSheetSelectionListener;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import androidx.room.CommentSheetKeyboardCloseRunnable;

import app.dialog.events.AuthorAvatarLoadListener;
import app.dialog.events.CommentInputWatcher;
import events.CommentKeyboardListener;
import events.CommentLongClickListener;
import events.CommentReportListener;
import events.CommentsFetchCallback;
import app.dialog.events.ContinueClickListener;
import events.LoginLockClickListener;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.models.comment.Comment;
import it.qualebex.qualebex.core.models.comment.CommentAuthor;
import it.qualebex.qualebex.core.models.comment.CommentsOptions;
import it.qualebex.qualebex.dataAdapters.BottomSheetCommentAdapter;
import it.qualebex.qualebex.dataControllers.CommentsDialogViewCtrl;
import it.qualebex.qualebex.dataModels.UserModel;
import it.qualebex.qualebex.ui.activities.ChannelActivity;
import it.qualebex.qualebex.ui.activities.MainActivity;
import it.qualebex.qualebex.ui.activities.PublicProfileActivity;
import it.qualebex.qualebex.ui.content.comments.CommentHolder;
import it.qualebex.qualebex.ui.content.scroll.helpers.AdSnapHelper;
import it.qualebex.qualebex.ui.listener.BlockItemCommentListener;
import it.qualebex.qualebex.ui.profile.UserUtils;
import it.qualebex.qualebex.ui.utils.AnimUtils;
import it.qualebex.qualebex.ui.views.QualeBexTextView;
import it.qualebex.qualebex.ui.views.ImageViewWithMask;
import it.qualebex.qualebex.utils.QualeBexSession;
import it.qualebex.qualebex.utils.ImageLoader;
import it.qualebex.qualebex.utils.KeyboardUtil;
import it.qualebex.network.CoreController;
import it.qualebex.network.uielements.VolleyUi;

import app.listeners.ActionClickListener;

import org.json.JSONObject;

import runnables.ScrollOffsetRunnable;

/** @noinspection deprecation*/
public class BottomCommentSheetDialog implements CommentHolder.OnClickListener {

    public final CommentsDialogViewCtrl viewController;
    public final LinearLayout           container;
    public final BottomSheetBehavior<View> sheetBehavior;
    public BottomSheetCommentAdapter     commentAdapter;

    public final RecyclerView                           commentsRecycler;
    public final AdSnapHelper.VariableScrollSpeedLinearLayoutManager layoutManager;
    public final View                                   commentsContainer;
    public final View                                   commentToolbar;
    public final EditText                               commentEdit;
    public final View                                   sendButton;
    public final View                                   replyToolbar;
    public final TextView                               replyTitle;
    public final View                                   loginLockView;

    public ActivityResultLauncher<Intent> activityLauncher;
    public CommentsOptions                options;
    public String                         sourceId;
    public boolean                        keyboardShown;
    public int                            minHeight;
    public int                            maxHeight;
    public BlockItemCommentListener       blockListener;
    public boolean                        inReplyMode;
    public Comment                        replyTarget;
    public Comment                        editingComment = null;
    public int                            editingIndex   = -1;

    /** Defines all the different reasons that can be chosen when reporting a comment. */
    public final String[] reportReasons = {
        "Contenuto inappropriato",
        "Contenuto che incita al razzismo",
        "Contenuto che incita alla violenza",
        "Contenuto sessualmente esplicito",
        "Materiale protetto da copyright",
        "Spam o scam/truffa",
        "Contenuto non attinente",
        "Altro motivo"
    };

    /**
     * Clears the editing state and the input text, then posts a delayed action on the container.
     *
     * @param dialog the {@link BottomCommentSheetDialog} to reset
     */
    public static void clearInput(final BottomCommentSheetDialog dialog) {
        // Resets the edit state: an editingIndex of -1 with a null editingComment means no comment
        // is being edited.
        dialog.inReplyMode = false;
        dialog.editingIndex = -1;
        dialog.editingComment = null;
        dialog.commentEdit.setText("");
        View container = dialog.container;
        if (container != null) {
            // The action is posted only when a container exists, and it runs 700 ms later on the
            // UI thread.
            container.postDelayed(new CommentSheetKeyboardCloseRunnable(dialog, 5), 700L);
        }
    }

    /** Shows/Hides the dialog. */
    public void showHide() {
        // Opening goes to half-expanded, not fully expanded. The reply target and its toolbar are
        // cleared first, so an earlier reply does not carry over into the new session.
        if (sheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
            // Resets the input and the reply state before opening.
            commentEdit.setText("");
            replyTarget = null;
            replyTitle.setText("");
            replyToolbar.setVisibility(View.GONE);
            sheetBehavior.setState(BottomSheetBehavior.STATE_HALF_EXPANDED);
            sheetBehavior.setState(BottomSheetBehavior.STATE_HALF_EXPANDED);
        // This is an else-if, so a sheet just opened by the branch above is not collapsed again
        // in the same call.
        } else if ((sheetBehavior.getState() == BottomSheetBehavior.STATE_HALF_EXPANDED) || (sheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED)) {
            sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
    }

    /**
     * Class constructor.
     *
     * @param volleyUi the {@link VolleyUi}
     * @param bottomSheet the {@link LinearLayout}
     */
    public BottomCommentSheetDialog(final VolleyUi volleyUi, final LinearLayout bottomSheet) {
        container = bottomSheet;
        viewController = new CommentsDialogViewCtrl(volleyUi);
        sheetBehavior = BottomSheetBehavior.from(bottomSheet);
        commentsRecycler = bottomSheet.findViewById(R.id.comments_recycler);
        commentsContainer = bottomSheet.findViewById(R.id.comments_main_container);
        commentToolbar = bottomSheet.findViewById(R.id.comment_toolbar);
        commentEdit = bottomSheet.findViewById(R.id.comment_edit);
        sendButton = bottomSheet.findViewById(R.id.comment_send_button);
        replyToolbar = bottomSheet.findViewById(R.id.reply_toolbar);
        replyTitle = bottomSheet.findViewById(R.id.reply_title);
        loginLockView = bottomSheet.findViewById(R.id.login_lock_view);

        // Change animations are turned off so that updateComment(position) redraws a row in place
        // instead of cross-fading it. The cast assumes the animator is a SimpleItemAnimator, which
        // the default one is.
        if (commentsRecycler.getItemAnimator() != null) {
            ((SimpleItemAnimator) commentsRecycler.getItemAnimator()).setSupportsChangeAnimations(false);
        }

        // The layout manager comes from the snap helper built on this recycler; it is not created
        // here.
        AdSnapHelper snapHelper = new AdSnapHelper(commentsRecycler);
        layoutManager = snapHelper.getLayoutManager();

        // The input bar grows and shrinks with the reply bar: once the sheet is laid out again, the
        // adapter of the options shown lifts it anew.
        commentToolbar.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) ->
                v.post(() -> {
                    if (commentAdapter != null) commentAdapter.computeScroll(0);
                }));
    }

    /**
     * Adds the keyboard action listener.
     *
     * @param util {@link KeyboardUtil}
     */
    public void addOnKeyboardListener(final KeyboardUtil util) {
        util.addOnKeyboardActionListener(new CommentKeyboardListener(this));
    }

    /**
     * Apply the scroll offset values.
     *
     * @param values {@link int[]}
     */
    public final void applyScrollOffset(final int[] values) {
        // Expects at least two values, and only values[1] is used, as a negative top margin: {0,
        // 120} gives a topMargin of -120. The cast requires the container's parent to be a
        // FrameLayout.
        if (values != null) {
            FrameLayout.LayoutParams containerParameters = (FrameLayout.LayoutParams) commentsContainer.getLayoutParams();
            containerParameters.topMargin = -(values[1]);
            commentsContainer.setLayoutParams(containerParameters);
        }
        // Posted even when values is null, in which case the margin is left as it was.
        commentsContainer.postDelayed(new ScrollOffsetRunnable(1, this, values), 10L);
    }

    /**
     * Response handler of fetchOptions; the sheet callback, the comment selection and the reply
     * toolbar click reach the dialog through it.
     */
    public abstract class SheetController extends ReplyHandler {
    }

    /**
     * What the reply toolbar's click reaches: the dialog, whose reply it clears.
     */
    public abstract class ReplyHandler implements CoreController.ParsedResponse {
        public final BottomCommentSheetDialog dialog = BottomCommentSheetDialog.this;
    }

    /**
     * Fetch the comment options.
     *
     * @param domain the domain
     * @param contentId the content id
     * @param needResizeForDensity whether the adapter needs resizing for the density
     */
    public void fetchOptions(final String domain, final String contentId, final boolean needResizeForDensity) {
        // Errors are ignored, so commentAdapter and options stay null; the click handlers below
        // then return early.
        viewController.fetchOptions(domain, contentId, new SheetController() {
            @Override
            public void onError(final String error) { }

            @Override
            public void onSuccess(final Object object) {
                options = (CommentsOptions) object;
                commentAdapter = new BottomSheetCommentAdapter(commentsRecycler, BottomCommentSheetDialog.this, options);
                commentAdapter.setCommentsHeaderAndInput(commentsContainer, commentToolbar);
                commentAdapter.setNeedResizeForDensity(needResizeForDensity);
                commentsRecycler.setAdapter(commentAdapter);
                // Here and in the next two registrations, this is the anonymous response handler;
                // the other calls pass BottomCommentSheetDialog.this.
                commentAdapter.setCommentSelectionListener(new CommentSheetSelectionListener(this));// Set up a comment selection callback
                BottomCommentSheetCallback sheetCallback = new BottomCommentSheetCallback(this);
                sheetBehavior.addBottomSheetCallback(sheetCallback); // Add the callback to the sheet behavior
                // sourceId is stored before the comments fetch starts.
                sourceId = contentId;
                viewController.fetchComments(new CommentsFetchCallback(BottomCommentSheetDialog.this));

                if ((container != null) && (options != null)) {
                    // When writing is not allowed, the input is disabled and the avatar, login
                    // lock and send button are left untouched.
                    if (!options.canWrite()) {
                        commentAdapter.enableInput(false);
                    } else {
                        commentAdapter.enableInput(true);
                        ImageView placeholder = container.findViewById(R.id.new_comment_profile_picture_placeholder); // static icon
                        AppCompatImageView loading = container.findViewById(R.id.new_comment_profile_picture_placeholder_empty);
                        AppCompatImageView image = container.findViewById(R.id.new_comment_profile_picture);
                        QualeBexTextView name = container.findViewById(R.id.new_comment_placeholder_name); // name text

                        // A logged-in session with a null user gets neither a send listener nor a
                        // cleared input.
                        if (viewController.getSession().isLoggedIn()) {
                            loginLockView.setVisibility(View.GONE);
                            commentEdit.addTextChangedListener(new CommentInputWatcher(BottomCommentSheetDialog.this));
                            UserModel user = viewController.getSession().getUser();

                            if (user != null) {
                                // When the user has an image, loads it with mask support.
                                if (user.isHasImage()) {
                                    AuthorAvatarLoadListener listener = new AuthorAvatarLoadListener(image, loading, placeholder, name, user);
                                    // The cast requires the new_comment_profile_picture view to be
                                    // an ImageViewWithMask.
                                    ImageLoader.loadUrlWithMask(user.getImage(), R.drawable.placeholder_mask_40, (ImageViewWithMask) image, listener);
                                } else { // Fallback: display the user initials or placeholder name.
                                    name.setText(UserUtils.getAuthorPlaceholder(user.getDisplayName()));
                                    name.setVisibility(View.VISIBLE);
                                    image.setVisibility(View.VISIBLE);
                                    loading.setVisibility(View.GONE);
                                    placeholder.setVisibility(View.GONE);
                                }
                                // The send button is wired only for a logged-in user whose model
                                // is available.
                                sendButton.setOnClickListener(new ContinueClickListener(BottomCommentSheetDialog.this, 0));
                                commentEdit.setText("");
                            }
                        } else {
                            placeholder.setVisibility(View.VISIBLE); // default icon
                            image.setVisibility(View.GONE);
                            name.setVisibility(View.GONE);
                            // Logged-out users get the lock view instead of the text watcher and
                            // send listener.
                            loginLockView.setOnClickListener(new LoginLockClickListener());
                            loginLockView.setVisibility(View.VISIBLE);
                            commentEdit.setText("");
                        }
                    }
                }
                // Add click on the reply toolbar
                replyToolbar.setOnClickListener(new ActionClickListener(this, 2));
            }
        });
    }

    /**
     * Returns the current {@link BottomSheetCommentAdapter}.
     *
     * @return the {@link BottomSheetCommentAdapter}
     */
    public BottomSheetCommentAdapter getAdapter() {
        return commentAdapter;
    }

    /** Hide the dialog. */
    public void hide() {
        // Hides the keyboard before close the sheet.
        showKeyboard(false);
        // showKeyboard(false) toggles only when keyboardShown is true.
        if ((sheetBehavior.getState() == BottomSheetBehavior.STATE_HALF_EXPANDED) || (sheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED)) {
            sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
    }

    /**
     * Check if the dialog is opened.
     *
     * @return {@code true} when opened, otherwise {@code false}.
     */
    public boolean isOpened() {
        return (sheetBehavior.getState() == BottomSheetBehavior.STATE_HALF_EXPANDED) || (sheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED);
    }

    /**
     * Invoking on the back button click.
     *
     * @return {@code false} when the sheet was open and has been collapsed, otherwise {@code true}.
     */
    public boolean onBackPressed() {
        // True means the sheet did nothing and the caller should handle back itself. False means
        // the press was consumed by collapsing the sheet.
        if ((sheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) || (sheetBehavior.getState() == BottomSheetBehavior.STATE_HALF_EXPANDED)) {
            sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            return false;
        }
        return true;
    }

    @Override
    public void onLikeClick(final Comment comment, final ImageView icon, final int position) {
        // The sign-in checks below apply only to MainActivity and ChannelActivity contexts. Any
        // other context skips them.
        if (icon == null) return;// Condition to avoid null view;
        if ((comment == null) || comment.isIgnored()) return;// Ignored comments can't be liked.

        // Stops when the user is not signed in.
        if (icon.getContext() instanceof MainActivity) {
            if (!((MainActivity) icon.getContext()).isSign()) return;
        }
        if (icon.getContext() instanceof ChannelActivity) {
            if (!((ChannelActivity) icon.getContext()).isSign()) return;
        }

        if ((commentAdapter == null) || (options == null)) return;
        // The animation runs before the toggle, so it is given the negated value, which is the new
        // state.
        AnimUtils.fillLike(icon.getContext(), icon, !comment.getLiked(), true); // Sets the new like animation value, set the new liked value and update the current comment.
        // Both arguments read the old value: a liked comment becomes unliked with -1, and an
        // unliked one becomes liked with +1.
        comment.setLiked(!comment.getLiked(), comment.getLiked() ? -1 : 1);
        commentAdapter.updateComment(position);

        // Sends reactions updates to the backend.
        viewController.setReaction(comment.getDomain(), comment.getLiked(), comment.getContentId(), comment.getId(), new CoreController.ParsedResponse() {
            @Override
            public void onError(final String error) {
                // The same rule applied again restores the old value and count.
                comment.setLiked(!comment.getLiked(), comment.getLiked() ? -1 : 1);// Restores the previous comment value.
                commentAdapter.updateComment(position);// In the event of an error, notify the adapter.
                Toast.makeText(icon.getContext(), error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(final Object object) {
                // Assumes the success payload is a JSONObject.
                Log.d("commentReaction", ((JSONObject) object).toString());
            }
        });
    }

    /** {@inheritDoc} */
    @Override
    public void onLongClick(final Comment comment, int position) {
        if (container == null) return;
        if ((comment == null) || comment.isIgnored()) return;// Ignored comments have no actions.

        Context context = container.getContext();
        AlertDialog.Builder builder = new AlertDialog.Builder(container.getContext()); // Instantiates an AlertDialog to show to the user the available actions.

        if (context != null) {
            // Entries in order: copy, not-ignore, edit (optional), report. Because edit is
            // conditional, the position of report shifts; the listener is given the adapter
            // itself.
            ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1);
            adapter.add(context.getString(R.string.comment_copy));
            adapter.add(context.getString(R.string.tag_not_ignore));

            // If the current user is the comment´s author and the comment has no sub-comments... add the new edit option
            if (QualeBexSession.getInstance(context).isMe(comment.getAuthor().getId()) && (comment.getSubComments().size() == 0)) {
                adapter.add(context.getString(R.string.comment_edit));
            }
            adapter.add(context.getString(R.string.report));
            builder.setAdapter(adapter, new CommentLongClickListener(this, adapter, context, comment, position));
        }
        builder.create().show();
    }

    @Override
    public void onProfileClick(final CommentAuthor author) {
        // Without a launcher the intent is built but never launched.
        Intent intent = new Intent(container.getContext(), PublicProfileActivity.class);
        intent.putExtra("comment-author-id", author.getId());
        if (activityLauncher != null) {
            activityLauncher.launch(intent);
        }
    }

    /** {@inheritDoc} */
    @Override
    public void onReplyClick(final Comment comment) {
        // Stops when the user is not signed in.
        if (container.getContext() instanceof MainActivity) {
            if (!((MainActivity) container.getContext()).isSign()) return;
        }
        if (container.getContext() instanceof ChannelActivity) {
            if (!((ChannelActivity) container.getContext()).isSign()) return;
        }

        // The sign-in check runs before the null checks here, and container is not null-checked.
        // A null comment leaves reply mode.
        if (comment == null) {
            replyTarget = null;
            replyToolbar.setVisibility(View.GONE);
            return;
        }
        if (comment.isIgnored()) return;// Ignored comments can't be replied to.
        if (options == null) return;

        replyTarget = comment;
        replyTitle.setText(comment.getAuthor().getName());
        // replyTarget is set even for read-only options. The keyboard only opens when the reply
        // toolbar is shown.
        replyToolbar.setVisibility(options.canWrite() ? View.VISIBLE : View.GONE);
        showKeyboard(replyToolbar.getVisibility() == View.VISIBLE);
    }

    @Override
    public void onReportClick(final Comment comment) {
        if (container == null) return;
        if ((comment == null) || comment.isIgnored()) return;// Ignored comments can't be reported.

        // Stops when the user is not signed in.
        if (container.getContext() instanceof MainActivity) {
            if (!((MainActivity) container.getContext()).isSign()) return;
        }
        if (container.getContext() instanceof ChannelActivity) {
            if (!((ChannelActivity) container.getContext()).isSign()) return;
        }
        if (options == null) return;

        // Instantiates a new AlertDialog to show a list of the reasons for which a comment can be reported.
        Context context = container.getContext();
        TextView title = new TextView(context);
        title.setText(R.string.report_title);
        // Padding is in raw pixels, while setTextSize(18) is in sp.
        title.setPadding(15, 15, 15, 10);
        title.setGravity(Gravity.START);
        title.setTextSize(18);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCustomTitle(title);
        // Reasons are listed in the order of reportReasons.
        final ArrayAdapter<String> modeAdapter = new ArrayAdapter<>(context, android.R.layout.simple_selectable_list_item, reportReasons);
        builder.setAdapter(modeAdapter, new CommentReportListener(this, modeAdapter, comment, context));
        // A null listener means cancel just dismisses the dialog.
        builder.setNegativeButton(R.string.cancel, null);
        builder.show();
    }

    /**
     * Set the activity for result on the listener.
     *
     * @param activityLauncher ActivityResultLauncher This variable could be null
     */
    public void setActivityForResult(final ActivityResultLauncher<Intent> activityLauncher) {
        this.activityLauncher = activityLauncher;
    }

    /**
     * Setter method for the vertical video comment listener.
     *
     * @param blockItemCommentListener to setter listener
     */
    public void setVerticalVideoCommentListener(final BlockItemCommentListener blockItemCommentListener) {
        blockListener = blockItemCommentListener;
    }

    /**
     * Shows or hides the virtual keyboard.
     *
     * @param show to control when keyboard must show or hide
     */
    public void showKeyboard(final boolean show) {
        // toggleSoftInput flips the keyboard rather than setting it, so this relies on
        // keyboardShown matching the real keyboard. This method never updates the flag.
        if ((container != null) && (keyboardShown != show)) {
            try {
                InputMethodManager inputMethodManager = (InputMethodManager) container.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            } catch (Exception e) { }
            // Focus is requested even if the toggle threw.
            if (show) {
                commentEdit.requestFocus();
            }
        }
    }
}
