/*
 * Shows the comment thread for one content item and lets the user post, reply to, like and report
 * comments. The arguments from getInstance drive everything: onCreate reads the options, the
 * starting count and an optional comment id to scroll to. onCreateView then either redraws a
 * CommentsPresenter cached in those same arguments or asks CommentsCtrl for the list. Loaded data
 * goes through showComments into CommentsAdapter, and showComments also stores the presenter back
 * into the arguments. sendComment inserts the server's reply under the current replyTo target and
 * broadcasts the new count, while keyboard callbacks resize the main container against the largest
 * height and bottom padding seen so far.
 */
package it.qualebex.qualebex.ui.content.comments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.room.PlayerAreaShowOrKeyboardCloseRunnable;
import androidx.room.CommentsTopMarginRunnable;

import app.listeners.ViewActionClickListener;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.controllers.CommentsCtrl;
import it.qualebex.qualebex.core.models.comment.Comment;
import it.qualebex.qualebex.core.models.comment.CommentAuthor;
import it.qualebex.qualebex.core.models.comment.CommentsOptions;
import it.qualebex.network.uielements.CoreActivity;
import it.qualebex.qualebex.ui.activities.PublicProfileActivity;
import it.qualebex.qualebex.ui.adapters.DispatchRunnable;
import it.qualebex.qualebex.ui.content.ContentActivity;
import it.qualebex.qualebex.ui.content.ContentAdapter;
import it.qualebex.qualebex.ui.profile.UserUtils;
import it.qualebex.qualebex.ui.utils.AnimUtils;
import it.qualebex.qualebex.ui.views.QualeBexTextView;
import it.qualebex.qualebex.ui.views.ImageViewWithMask;
import it.qualebex.qualebex.utils.DisplayUtil;
import it.qualebex.qualebex.utils.ImageLoader;
import it.qualebex.network.CoreController;
import it.qualebex.network.uielements.CoreFragment;

import app.ui.comments.ReportOptionClickListener;
import app.ui.comments.ReportDialogClickListener;

import java.text.MessageFormat;
import java.util.List;

import org.json.JSONObject;

public class CommentsFragment extends CoreFragment implements CommentHolder.OnClickListener, ContentAdapter.CommentableItem {

    public static final int DEFAULT_INDEX = 0;
    public CommentsAdapter adapter;
    public DisplayUtil displayUtil;
    public View progress;
    /**
     * Bundle keys. COMMENTS_CACHE is not set by getInstance; showComments writes it into this
     * fragment's own arguments after data is shown.
     */
    private static final String COMMENTS_CACHE = "COMMENTS_CACHE";
    private static final String COMMENTS_COUNT_KEY = "COMMENTS_COUNT_KEY";
    private static final String COMMENTS_OPTIONS = "COMMENTS_OPTIONS";
    private static final String COMMENT_ITEM_KEY = "COMMENT_ITEM_KEY";
    public TextView commentsTitle;
    public RecyclerView commentsRecycler;
    public View sendButton;
    public EditText commentEditText;
    public QualeBexTextView newCommentPlaceholderName;
    public View replyToolbar;
    public TextView replyTitle;
    public CommentsOptions options;
    public Comment replyTo;
    /**
     * Starts as the count passed to getInstance and is raised only when a published comment is
     * broadcast; the title uses it only until the list loads, after which it shows the adapter's
     * item count.
     */
    public int commentsCount;
    public View mainContainer;
    /**
     * keyboardVisible is the last state reported to onKeyboardAction, and showKeyboard compares
     * against it before toggling.
     */
    public boolean keyboardVisible;
    /**
     * paddingBottom and height only grow: they keep the largest values read from mainContainer, so
     * the full size can be restored after the keyboard has shrunk it.
     */
    public int paddingBottom;
    public int height;
    public CommentsCtrl controller;
    public View noCommentsMessage;
    public View loginLockView;
    public LinearLayoutManager layoutManager;
    public String commentItemId = null; // commentid del commento da scrollare (parametro passato da static getInstance)

    /**
     * Rows of the report dialog, in this order; ReportOptionClickListener receives the
     * ArrayAdapter built over this array.
     */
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
     * options must be non-null because its base URL is read here; a null commentItemId means
     * showComments does no scroll.
     */
    public static CommentsFragment getInstance(CommentsOptions options, int commentsCount, @Nullable String commentItemId) {
        CommentsFragment commentsFragment = new CommentsFragment();
        Bundle extras = new Bundle();
        extras.putParcelable(COMMENTS_OPTIONS, options);
        extras.putString("ITEM_KEY", options.getBaseUrl());
        extras.putInt(COMMENTS_COUNT_KEY, commentsCount);
        extras.putString(COMMENT_ITEM_KEY, commentItemId);
        commentsFragment.setArguments(extras);
        return commentsFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        controller = new CommentsCtrl(this);
        options = getArguments() != null ? getArguments().getParcelable(COMMENTS_OPTIONS) : null;
        commentsCount = getArguments().getInt(COMMENTS_COUNT_KEY);
        // The default keeps commentItemId null when no target comment was passed.
        commentItemId = getArguments().getString(COMMENT_ITEM_KEY, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_comments, container, false);
        commentsTitle = view.findViewById(R.id.content_comment_title);
        mainContainer = view.findViewById(R.id.comments_main_container);
        commentsRecycler = view.findViewById(R.id.comments_recycler);
        commentEditText = view.findViewById(R.id.comment_edit);
        newCommentPlaceholderName = view.findViewById(R.id.new_comment_placeholder_name);
        sendButton = view.findViewById(R.id.comment_send_button);
        progress = view.findViewById(R.id.progress);
        replyToolbar = view.findViewById(R.id.reply_toolbar);
        replyTitle = view.findViewById(R.id.reply_title);
        noCommentsMessage = view.findViewById(R.id.no_comments_message);
        loginLockView = view.findViewById(R.id.login_lock_view);

        layoutManager = new LinearLayoutManager(getContext());
        commentsRecycler.setLayoutManager(layoutManager);
        // The adapter starts without data; showComments fills it later through setData.
        adapter = new CommentsAdapter(options, this);
        commentsRecycler.setAdapter(adapter);

        // The cache is present when this same arguments bundle already went through showComments,
        // so the view is rebuilt without a network call.
        if (getArguments() != null && getArguments().containsKey(COMMENTS_CACHE)) {
            // Mostra i commenti dalla cache, se il bundle contiene i dati sui commenti
            showComments((CommentsPresenter) getArguments().getParcelable(COMMENTS_CACHE));
        } else {
            makeRequest();
            // Until the request returns, the title shows the count given to getInstance.
            updateCommentCount(commentsCount);
        }

        setupCommentInput(view);

        // Tapping the reply bar cancels the reply by clearing the target.
        replyToolbar.setOnClickListener(v -> onReplyClick(null));
        return view;
    }

    /**
     * Runs from onCreateView and again from loadEditText, and a null view is ignored. Null options
     * are treated as writable, so the input bar is shown. A logged-in user gets the text watcher
     * and avatar, and anyone else gets the lock view.
     */
    public final void setupCommentInput(View rootView) {
        if (rootView == null) return;
        View commentToolbar = rootView.findViewById(R.id.comment_toolbar);
        View commentToolbarShadow = rootView.findViewById(R.id.comment_toolbar_shadow);
        if (options != null && !options.canWrite()) {
            commentToolbar.setVisibility(View.GONE);
            commentToolbarShadow.setVisibility(View.GONE);
        } else {
            commentToolbar.setVisibility(View.VISIBLE);
            commentToolbarShadow.setVisibility(View.VISIBLE);
            ImageView avatar = rootView.findViewById(R.id.new_comment_profile_picture);

            if (controller.getSession().isLoggedIn()) {
                loginLockView.setVisibility(View.GONE);

                commentEditText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // An empty field dims the send button to 30% opacity and makes it
                        // unclickable; typing one character sets it back to full opacity and
                        // clickable.
                        sendButton.setAlpha(s.length() == 0 ? 0.3f : 1f);
                        sendButton.setClickable(s.length() != 0);
                    }
                });

                // A successful image load hides the initials placeholder. A failed load, or a user
                // without an image, shows the placeholder built from the display name instead.
                if (controller.getSession().getUser().isHasImage()) {
                    ImageLoader.loadUrlWithMask(controller.getSession().getUser().getImage(),
                            R.drawable.placeholder_mask_40, (ImageViewWithMask) avatar, new ImageLoader.ImageLoadListener() {
                                @Override
                                public void onSuccess() {
                                    avatar.setVisibility(View.VISIBLE);
                                    newCommentPlaceholderName.setVisibility(View.GONE);
                                }

                                @Override
                                public void onError() {
                                    String placeholderText = UserUtils.getAuthorPlaceholder((controller.getSession().getUser().getDisplayName()));
                                    newCommentPlaceholderName.setText(placeholderText);
                                    newCommentPlaceholderName.setVisibility(View.VISIBLE);
                                }
                            });
                } else {
                    String placeholderText = UserUtils.getAuthorPlaceholder((controller.getSession().getUser().getDisplayName()));
                    newCommentPlaceholderName.setText(placeholderText);
                    newCommentPlaceholderName.setVisibility(View.VISIBLE);
                }
            } else {
                // Logged out: the lock view sits over the input and forwards clicks to
                // ViewActionClickListener with code 2.
                loginLockView.setOnClickListener(new ViewActionClickListener(this, 2));
                loginLockView.setVisibility(View.VISIBLE);
            }

            sendButton.setOnClickListener(v -> {
                sendComment(commentEditText.getText().toString());
            });

            // When logged in, clearing the text fires the watcher, so the send button starts
            // dimmed and disabled.
            commentEditText.setText("");

        }
    }

    @Override
    public void loadEditText() {
        // Re-runs the input setup on the current view so login state and avatar are read again.
        setupCommentInput(getView());
    }

    public final void updateCommentCount(int count) {
        // For example, a count of 3 gives "3 " followed by the localized comments string.
        commentsTitle.setText(MessageFormat.format("{0} {1}", count, getString(R.string.comments)));
    }

    /**
     * Shows the spinner and hides the list with INVISIBLE, which keeps its layout space. With null
     * options no request is sent.
     */
    public void makeRequest() {
        progress.setVisibility(View.VISIBLE);
        commentsRecycler.setVisibility(View.INVISIBLE);
        noCommentsMessage.setVisibility(View.GONE);
        if (options != null) {
            controller.getAll(options, new CoreController.ParsedResponse<List<Comment>>() {
                @Override
                public void onSuccess(List<Comment> response) {
                    CommentsPresenter presenter = new CommentsPresenter(response);
                    showComments(presenter);
                }

                @Override
                public void onError(String error) {
                    Toast.makeText(getContext(), getString(R.string.error_loading), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * getCount counts flat entries, replies included, so an empty presenter means no comments at
     * any depth.
     */
    public final void showComments(CommentsPresenter presenter) {
        progress.setVisibility(View.GONE);
        if (presenter.getCount() != 0) {
            commentsRecycler.setVisibility(View.VISIBLE);
            adapter.setData(presenter);
            noCommentsMessage.setVisibility(View.GONE);

            // The title is taken from the adapter after setData, not from commentsCount.
            updateCommentCount(adapter.getItemCount());
            // A target comment is found by id across the flattened list. For example, a match at
            // the fourth entry gives pos 3, which is scrolled to the top, and 800 ms later a
            // DispatchRunnable is posted with pos and 1.
            if (commentItemId != null) {
                Comment cmt = null;
                for (CommentsPresenter.IndentedComment comm : presenter.getIndentedComments())
                    if (comm.comment.getId().equals(commentItemId)) {
                        cmt = comm.comment;
                        break;
                    }
                if (cmt != null) {
                    int pos = presenter.indexOf(cmt);
                    layoutManager.scrollToPositionWithOffset(pos, 0);

                    new Handler(Looper.getMainLooper()).postDelayed(new DispatchRunnable(pos, 1, this), 800);
                }
            }
        } else {
            noCommentsMessage.setVisibility(View.VISIBLE);
        }

        // The presenter is cached even when empty, so a rebuilt view shows the no-comments message
        // without a request.
        if (getArguments() != null)
            getArguments().putParcelable(COMMENTS_CACHE, presenter);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null) {
            // displayUtil is created only here, and onLongClick reads it.
            displayUtil = new DisplayUtil(getResources(), getContext());
            adapter.setNeedResizeForDensity(displayUtil.isNeedResizeForDensity());
        }

    }

    @Override
    public void focusComments() {
    }

    /**
     * replyTo decides the target: null posts a top-level comment, otherwise a reply. Nothing is
     * sent when the fragment has no activity or no options.
     */
    public void sendComment(String message) {


        // The comments page is in ContentActivity (a paginated article) and in ContentNotificationActivity.
        final CoreActivity activity = (CoreActivity) getActivity();
        if (activity != null) {
            activity.showProgress(true);

            if (options != null) {
                controller.create(options, replyTo, message, new CoreController.ParsedResponse<Comment>() {
                    @Override
                    public void onSuccess(Comment response) {
                        activity.showProgress(false);
                        // Un commento nullo è in attesa di approvazione e non viene aggiunto alla lista
                        if (response != null) {
                            // insertComment returns the new row's position, and scrolling with
                            // offset 0 puts that row at the top.
                            int pos = adapter.insertComment(response, replyTo);
                            layoutManager.scrollToPositionWithOffset(pos, 0);
                            updateCommentCount(adapter.getItemCount());
                            commentsRecycler.setVisibility(View.VISIBLE);
                            noCommentsMessage.setVisibility(View.GONE);
                        } else {
                            Toast.makeText(getContext(), getString(R.string.comment_is_waiting_for_approval), Toast.LENGTH_SHORT).show();
                        }

                        // Clears the reply target and its toolbar after every successful response,
                        // published or pending.
                        onReplyClick(null);
                        commentEditText.setText("");  // "eliminare messaggio" dall'input di testo

                        // 700 ms after success, a PlayerAreaShowOrKeyboardCloseRunnable with code
                        // 5 is posted on the fragment's view.
                        if (getView() != null)
                            getView().postDelayed(new PlayerAreaShowOrKeyboardCloseRunnable(CommentsFragment.this, 5), 700);

                        // The broadcast action is the simple class name of the current context. It
                        // goes out only for a published comment that has a content id.
                        // COMMENT_COUNT is the count this fragment was created with plus the comments sent since.
                        if (getContext() != null && response != null && response.getContentId() != null) {
                            // The pre-increment counts this comment first: a fragment created with
                            // 10 sends 11 for the first published comment, then 12.
                            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent(getContext().getClass().getSimpleName())
                                    .putExtra("FEED_CONTENT_EVENT", true)
                                    .putExtra("FEED_COMMENT_ACTION", true)
                                    .putExtra("FOLLOW_CONTENT_ID", response.getContentId())
                                    .putExtra("COMMENT_COUNT", ++commentsCount));
                        }


                    }

                    @Override
                    public void onError(String error) {

                        activity.showProgress(false);
                        // On failure the typed text and reply target are kept, so the user can
                        // send again.
                        Toast.makeText(getContext(), R.string.unknown_error, Toast.LENGTH_SHORT).show();


                    }
                });
            }
        }
    }

    /**
     * For example, a 1800 px container with a 700 px keyboard gets a height of 1100 and no bottom
     * padding. When the keyboard hides, the height goes back to MATCH_PARENT and the stored
     * padding returns. On API 23 and lower, adjustTopMargin is also called with null.
     */
    @Override
    public void onKeyboardAction(boolean visible, int keyboardHeight) {
        if (mainContainer == null) return;

        keyboardVisible = visible;

        // The max matters because once the container is shrunk to 1100, reading its height again
        // would lower the stored full height.
        paddingBottom = Math.max(paddingBottom, mainContainer.getPaddingBottom());
        height = Math.max(height, mainContainer.getHeight());

        ViewGroup.LayoutParams params = mainContainer.getLayoutParams();
        if (visible)
            params.height = height - keyboardHeight;
        else
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        mainContainer.setLayoutParams(params);
        mainContainer.setPadding(0, 0, 0, visible ? 0 : paddingBottom);

        if (Build.VERSION.SDK_INT <= 23)
            adjustTopMargin(null);
    }

    /**
     * A non-null location shifts the container up by its y value: {0, 120} gives topMargin -120.
     * The cast requires the container's parent to be a FrameLayout. A CommentsTopMarginRunnable
     * with code 3 is posted 10 ms later in every case.
     */
    public final void adjustTopMargin(int[] location) {
        if (location != null) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mainContainer.getLayoutParams();
            params.topMargin = -location[1];
            mainContainer.setLayoutParams(params);
        }

        mainContainer.postDelayed(new CommentsTopMarginRunnable(3, this, location), 10);
    }


    @Override
    public void showKeyboard(boolean show) {
        // toggleSoftInput flips the keyboard rather than setting it, so the early return avoids
        // hiding a keyboard that is already shown. Errors from the input manager are swallowed.
        if (keyboardVisible == show) return;
        if (getActivity() != null) {
            try {
                InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            } catch (Exception exc) {
            }
        }
        if (show)
            commentEditText.requestFocus();
    }

    @Override
    public void onReplyClick(Comment comment) {

        // Inside a ContentActivity, replying needs isSign to be true. This guard runs before
        // replyTo is touched, so even a null call leaves the current target in place there.
        if ((getActivity() instanceof ContentActivity) && !((ContentActivity) getActivity()).isSign() )
            return;

        this.replyTo = comment;
        if (comment != null) {
            replyTitle.setText(comment.getAuthor().getName());
            // The position is looked up in the adapter's comment list and scrolled to the top.
            int pos = adapter.getComments().indexOf(comment);
            layoutManager.scrollToPositionWithOffset(pos, 0);
        }
        replyToolbar.setVisibility(comment != null ? View.VISIBLE : View.GONE);
        if (comment != null)
            showKeyboard(true);
        // While a reply is open, 24dp is added to the recycler's bottom padding, which is 72 px at
        // density 3.
        commentsRecycler.setPadding(
                commentsRecycler.getPaddingLeft(),
                commentsRecycler.getPaddingTop(),
                commentsRecycler.getPaddingRight(),
                commentsRecycler.getPaddingRight() + (comment != null ? Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics())) : 0));
    }

    @Override
    public void onProfileClick(CommentAuthor author) {
        Intent intent = new Intent(getActivity(), PublicProfileActivity.class);
        // The profile screen receives the author id under the "comment-author-id" key.
        intent.putExtra("comment-author-id", author.getId());
        startActivity(intent);
    }


    @Override
    public void onLikeClick(Comment comment, ImageView imageView, int position) {
        // The like is applied locally before the server answers. The delta uses the old state:
        // liking adds 1, and unliking a liked comment with 5 likes leaves 4.
        AnimUtils.fillLike(getContext(), imageView, !comment.getLiked(), true);
        comment.setLiked(!comment.getLiked(), comment.getLiked() ? -1 : +1);
        adapter.updateComment(position);

        // Notify reaction on server
        controller.setReaction(comment.getDomain(), comment.getLiked(), comment.getContentId(), comment.getId(), new CoreController.ParsedResponse<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                Log.d("commentReaction", response.toString());
            }

            @Override
            public void onError(String error) {
                // The same expression, now evaluated on the flipped state, reverses both the flag
                // and the delta.
                comment.setLiked(!comment.getLiked(), comment.getLiked() ? -1 : +1); // Undo
                adapter.updateComment(position);
                Toast.makeText(getContext(), error, Toast.LENGTH_SHORT).show();
            }
        });
    }


    @Override
    public void onReportClick(Comment comment) {
        Log.d("Report click", comment.getContentTitle());
        // The title padding is in raw pixels, and setTextSize uses sp.
        TextView title = new TextView(getContext());
        title.setText(R.string.report_title);
        title.setPadding(15, 15, 15, 10);
        title.setGravity(Gravity.START);
        title.setTextSize(18);

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setCustomTitle(title);

        ArrayAdapter<String> reasonArrayAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_selectable_list_item, reportReasons);


        // Row taps go to ReportOptionClickListener with the adapter and the comment, and Cancel
        // only dismisses the dialog.
        builder.setAdapter(reasonArrayAdapter, new ReportOptionClickListener(this, reasonArrayAdapter, comment));
        // Button
        builder.setNegativeButton(R.string.cancel, null);
        builder.show();


    }

    @Override
    public void onLongClick(Comment comment, int position) {

        // The long-press menu, a single report row, appears only when displayUtil reports a
        // density resize, and displayUtil is set in onResume.
        if (displayUtil.isNeedResizeForDensity()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            if (getContext() != null) {
                ArrayAdapter<String> reasonArrayAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1);
                reasonArrayAdapter.add(getString(R.string.report));

                builder.setAdapter(reasonArrayAdapter, new ReportDialogClickListener(this, comment));
            }
            builder.create().show();


        }

    }
}
