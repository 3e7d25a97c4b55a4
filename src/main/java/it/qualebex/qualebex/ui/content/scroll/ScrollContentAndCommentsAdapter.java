/*
 * Extends the parent content adapter with a comments section appended after its rows: the row at
 * the parent's count is a header (or a footer when commenting is off and there are no comments),
 * followed by either one loading/empty row or one row per comment from the CommentsPresenter, plus
 * a trailing footer when commenting is off. A comment at presenter index i therefore sits at
 * adapter position 1 + parentCount + i, and the focus, insert and bind methods all use that
 * mapping. The adapter also drives a separate floating comment input and header view from the
 * scroll position. setCommentsHeaderAndInput must run before scrolling, focusing or binding a
 * loading row, since those read the two views it stores.
 */
package it.qualebex.qualebex.ui.content.scroll;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import callbacks.CommentInputCallback;
import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.models.comment.Comment;
import it.qualebex.qualebex.core.models.comment.CommentsOptions;
import it.qualebex.qualebex.ui.content.ContentActivity;
import it.qualebex.qualebex.ui.content.comments.CommentHolder;
import it.qualebex.qualebex.ui.content.comments.CommentsPresenter;
import it.qualebex.qualebex.ui.content.scroll.helpers.OnUserScrollListener;

import java.util.ArrayList;

public class ScrollContentAndCommentsAdapter extends RecyclerContentAdapter {

    public interface CommentSelectionListener {
        void onCommentSelected(int count);
    }

    /**
     * Row type ids come from ItemHolder.newType(); onCreateViewHolder tells them apart with ==, so
     * they must differ from each other and from the parent's types.
     */
    public static final int commentType = ItemHolder.newType();
    public static final int headerType = ItemHolder.newType();
    public static final int emptyType = ItemHolder.newType();
    public static final int loadingType = ItemHolder.newType();
    public static final int footerType = ItemHolder.newType();

    public static final class FooterHolder extends RecyclerView.ViewHolder {

        public FooterHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comments_footer, parent, false));
        }
    }

    public static final class EmptyHolder extends RecyclerView.ViewHolder {

        public EmptyHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comments_empty, parent, false));
        }
    }

    /**
     * Inner rather than static because the layout choice reads isFeed; the feed layout gets no
     * count view, so countView stays null there.
     */
    public final class HeaderHolder extends RecyclerView.ViewHolder {
        public TextView countView;

        public HeaderHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(isFeed ? R.layout.item_feed_comments_header : R.layout.item_comments_header, parent, false));
            if (!isFeed) {
                this.countView = itemView.findViewById(R.id.comments_count);
            }
        }
    }

    public final class LoadingHolder extends RecyclerView.ViewHolder {

        public LoadingHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comments_loading, parent, false));
        }
    }

    public final RecyclerView recyclerView;
    public final LinearLayoutManager layoutManager;
    /**
     * Views outside the list, set by setCommentsHeaderAndInput; commentsCountView is looked up
     * inside commentsHeader and is distinct from the header row's countView.
     */
    public View commentsHeader;
    public View commentsInput;
    public boolean inputEnabled;
    /**
     * Zero means not computed yet; the loading row recomputes it on each bind until the result is
     * nonzero.
     */
    public int loadingHeight;
    public final boolean isFeed;
    public final boolean canComment;
    public boolean needResizeForDensity;
    public CommentsPresenter commentsPresenter;
    public CommentSelectionListener commentSelectionListener;
    public final CommentHolder.OnClickListener commentClickListener;
    public boolean commentsLoading = true;
    public int commentsCount;
    public TextView commentsCountView;

    /**
     * Sum of dy accumulated while the content/comments boundary is on screen; used to slide the
     * input in.
     */
    public int scrollOffset = 0;
    /**
     * -1 means no pending animation; onBindViewHolder consumes the value on its first bind at that
     * position.
     */
    public int animatePosition = -1;

    public ScrollContentAndCommentsAdapter(ContentActivity activity, ScrollPresenter.ScrollItems scrollItems, RecyclerView recyclerView, CommentHolder.OnClickListener commentListener, CommentsOptions commentOptions, boolean isFeed) {
        super(activity, scrollItems, recyclerView);
        // Writing is allowed only when both write and answer permissions are granted; when false,
        // a footer row is added.
        this.canComment = commentOptions.canWrite() && commentOptions.canAnswer();
        this.commentClickListener = commentListener;
        this.isFeed = isFeed;
        this.commentsPresenter = new CommentsPresenter(new ArrayList<>());
        this.recyclerView = recyclerView;
        // The RecyclerView must already have a LinearLayoutManager, or this cast fails.
        this.layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.setAdapter(this);
    }

    @Override
    public boolean isAd(int position) {
        // Positions at or past the parent's count are comment-section rows, so they are never ads
        // and the parent is not asked.
        if (position >= super.getItemCount()) return false;
        return super.isAd(position);
    }

    /**
     * With force, smooth-scrolls so the target row's top aligns with the list top; without it,
     * jumps there directly. The target is the header row when force is set and commentsHeader is
     * not visible, otherwise the given comment's row; a null comment without force jumps to the
     * header row, while with force it falls back to position 0.
     */
    public void focusComments(@Nullable Comment comment, boolean force) {
        int position = 0;
        if (commentsHeader.getVisibility() != View.VISIBLE && force) {
            position = super.getItemCount();
        } else if (comment != null) {
            position = 1 + super.getItemCount() + commentsPresenter.indexOf(comment);
        }
        if (force) {
            RecyclerView.SmoothScroller smoothScroller = new CommentsSmoothScroller(recyclerView.getContext());
            smoothScroller.setTargetPosition(position);
            layoutManager.startSmoothScroll(smoothScroller);
        } else {
            layoutManager.scrollToPositionWithOffset(comment == null ? super.getItemCount() : position, 0);
        }
    }

    /**
     * Smooth-scrolls the comment's row (or position 0 for null) to the top, then starts a second
     * identical scroll 1800 ms later on the main thread.
     */
    public void onFocusComment(@Nullable Comment comment) {
        int indexToGo = 0;
        if (comment != null) {
            indexToGo = 1 + super.getItemCount() + commentsPresenter.indexOf(comment);
        }
        RecyclerView.SmoothScroller smoothScroller = new FocusSmoothScroller(recyclerView.getContext());
        smoothScroller.setTargetPosition(indexToGo);
        layoutManager.startSmoothScroll(smoothScroller);
        // Scroll again to the same position after a delay
        int finalIndexToGo = indexToGo;
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            RecyclerView.SmoothScroller smoothS = new FocusSmoothScroller(recyclerView.getContext());
            smoothS.setTargetPosition(finalIndexToGo);
            layoutManager.startSmoothScroll(smoothS);
        }, 1800);
    }

    /**
     * SNAP_TO_END brings the row's bottom to the list's bottom; returns the adapter position used,
     * e.g. parent count 5 and presenter index 2 give 8.
     */
    public int onFocusEditComment(@Nullable Comment comment) {
        int indexToGo = 0;
        if (comment != null) {
            indexToGo = 1 + super.getItemCount() + commentsPresenter.indexOf(comment);
        }
        RecyclerView.SmoothScroller smoothScroller = new EditSmoothScroller(recyclerView.getContext());
        smoothScroller.setTargetPosition(indexToGo);
        layoutManager.startSmoothScroll(smoothScroller);
        return indexToGo;
    }

    public CommentsPresenter getComments() {
        return commentsPresenter;
    }

    /**
     * Updates the ignored flag for every match in both lists, refreshing the whole list after each
     * match; the indented list also matches on the comment's own id.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void onBlockComment(String userId, boolean isIgnored) {
        for (Comment comment : commentsPresenter.getComments()) {
            if (comment.getAuthor().getId().equalsIgnoreCase(userId)) {
                comment.setIgnored(isIgnored);
                notifyDataSetChanged();
            }
        }
        for (CommentsPresenter.IndentedComment comment : commentsPresenter.getIndentedComments()) {
            if (comment.comment.getId().equalsIgnoreCase(userId) || comment.comment.getAuthor().getId().equalsIgnoreCase(userId)) {
                comment.comment.setIgnored(isIgnored);
                notifyDataSetChanged();
            }
        }
    }

    public class CommentsSmoothScroller extends LinearSmoothScroller {
        public CommentsSmoothScroller(Context context) {
            super(context);
        }

        protected int getVerticalSnapPreference() {
            return LinearSmoothScroller.SNAP_TO_START;
        }
    }

    /**
     * Same snap behaviour as CommentsSmoothScroller, used by onFocusComment.
     */
    public class FocusSmoothScroller extends LinearSmoothScroller {
        public FocusSmoothScroller(Context context) {
            super(context);
        }

        protected int getVerticalSnapPreference() {
            return SNAP_TO_START;
        }
    }

    public class EditSmoothScroller extends LinearSmoothScroller {
        public EditSmoothScroller(Context context) {
            super(context);
        }

        protected int getVerticalSnapPreference() {
            return SNAP_TO_END;
        }
    }

    public void setCommentSelectionListener(CommentSelectionListener commentSelectionListener) {
        this.commentSelectionListener = commentSelectionListener;
    }

    /**
     * Position parentCount is the header row (or the footer when commenting is off and there are
     * no comments), so rebinding it shows the new count.
     */
    public void setCommentsCount(int i) {
        this.commentsCount = i;
        if (commentsCountView != null) {
            commentsCountView.setText(String.valueOf(i));
        }
        notifyItemChanged(super.getItemCount());
    }

    @SuppressLint("NotifyDataSetChanged")
    public final int insertComment(Comment comment, @Nullable Comment replyTo) {
        // The presenter returns the index within its own list; the count is re-read from the
        // presenter afterwards, not incremented.
        int index = this.commentsPresenter.insert(comment, replyTo);

        commentsCount = commentsPresenter.getCount();
        activity.updateCommentsCount(commentsCount);

        if (commentsCountView != null) {
            commentsCountView.setText(String.valueOf(commentsCount));
        }

        notifyDataSetChanged();
        // The presenter index is shifted by the header row and the content count.
        return 1 + index + super.getItemCount();
    }

    public void updateComment(int index) {
        notifyItemChanged(index);
    }

    /**
     * Only the first bind at this position plays the bounce; later binds see -1.
     */
    public void setAnimateItem(int index) {
        animatePosition = index;
        notifyItemChanged(index);
    }

    @Override
    public int getItemCount() {
        // Parent rows + one header row + either one loading/empty row, or one row per comment plus
        // a footer when commenting is off. Example: parent 5, 3 comments, no commenting gives
        // 5+1+3+1 = 10.
        return super.getItemCount() + 1 + (commentsLoading || commentsPresenter.getCount() == 0 ? 1 : commentsPresenter.getCount() + (canComment ? 0 : 1));
    }

    @Override
    public int getItemViewType(int position) {
        int superCount = super.getItemCount();
        if (position == (superCount)) {
            return !canComment && commentsPresenter.getCount() == 0 ? footerType : headerType;
        } else if (!canComment && commentsPresenter.getCount() > 0 && position - superCount - 1 - commentsPresenter.getCount() == 0) {
            return footerType;
        } else if (position > superCount) {
            // Any position past the header that is neither footer is the loading row, the empty
            // row, or a comment.
            return commentsLoading ? loadingType : commentsPresenter.getCount() == 0 ? emptyType : commentType;
        } else {
            return super.getItemViewType(position);
        }
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == commentType) {
            return new CommentHolder(parent, commentClickListener, canComment, needResizeForDensity);
        } else if (viewType == emptyType) {
            return new EmptyHolder(parent);
        } else if (viewType == headerType) {
            return new HeaderHolder(parent);
        } else if (viewType == loadingType) {
            return new LoadingHolder(parent);
        } else if (viewType == footerType) {
            return new FooterHolder(parent);
        } else {
            return super.onCreateViewHolder(parent, viewType);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Runs for every holder type, including parent rows, before the type dispatch.
        if (animatePosition > -1 && position == animatePosition) {
            holder.itemView.startAnimation(AnimationUtils.loadAnimation(holder.itemView.getContext(), R.anim.soft_bounce));
            animatePosition = -1;
        }
        if (holder instanceof CommentHolder) {
            ((CommentHolder) holder).bind(commentsPresenter.get(position - super.getItemCount() - 1), position == (super.getItemCount() + 1));
        } else if (holder instanceof HeaderHolder) {
            HeaderHolder headerHolder = (HeaderHolder) holder;
            int count = commentsCount;
            if (!isFeed && headerHolder.countView != null) {
                headerHolder.countView.setText(String.valueOf(count));
            }
        } else if (holder instanceof EmptyHolder) {
            // Nothing to bind for the empty view
        } else if (holder instanceof LoadingHolder) {
            View loadingView = holder.itemView;
            if (loadingHeight == 0) {
                // Fills the visible list height left after the floating input and bottom padding,
                // e.g. 1600 - 120 - 40 = 1440; needs commentsInput to have been set.
                loadingHeight = recyclerView.getHeight() - commentsInput.getHeight() - recyclerView.getPaddingBottom();
            }
            if (loadingView.getLayoutParams().height != loadingHeight) {
                loadingView.getLayoutParams().height = loadingHeight;
            }
        } else {
            super.onBindViewHolder(holder, position);
        }
    }

    public void setNeedResizeForDensity(boolean need) {
        this.needResizeForDensity = need;
    }

    public void setCommentsHeaderAndInput(View commentsHeader, View commentsInput) {
        this.commentsHeader = commentsHeader;
        this.commentsInput = commentsInput;
        this.commentsCountView = commentsHeader.findViewById(R.id.comments_count);
        // Each call registers another listener, so this is meant to be called once.
        recyclerView.addOnScrollListener(new OnUserScrollListener() {
            @Override
            public final void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy, boolean userScrolled) {
                updateOnScroll(dy);
            }
        });
        updateOnScroll(0);
    }

    /**
     * Three cases: the first visible row is at or past the header row, so only the comments
     * section shows and the input is fully shown; the last visible row is at most the header row,
     * so the input is hidden and the offset reset; otherwise the boundary is on screen and the
     * input slides up by the scrolled distance.
     */
    public final void updateOnScroll(int dy) {
        float commentsInputTranslationY = commentsInput.getTranslationY();
        int visibility = View.VISIBLE;
        if (layoutManager.findFirstVisibleItemPosition() >= super.getItemCount()) {
            commentsInputTranslationY = 0;
            visibility = View.VISIBLE;
        } else if (layoutManager.findLastVisibleItemPosition() <= super.getItemCount()) {
            visibility = View.INVISIBLE;
            scrollOffset = 0;
        } else {
            scrollOffset += dy;
            // With input height 120 and offset 50 the translation is 70; from offset 120 on it
            // stays 0.
            commentsInputTranslationY = Math.max(commentsInput.getHeight() - scrollOffset, 0);
        }
        if (commentsInput.getVisibility() != visibility) {
            // When input is disabled the view stays GONE, so this block runs on every call without
            // changing visibility.
            if (inputEnabled) {
                commentsInput.setVisibility(visibility);
            }
            if (commentSelectionListener != null) {
                boolean inputVisible = commentsInput.getVisibility() == View.VISIBLE;
                // A set listener must be a CommentInputCallback whose fragment is a
                // ScrollContentAndCommentsFragment, or these casts throw.
                ScrollContentAndCommentsFragment fragment = (ScrollContentAndCommentsFragment) ((CommentInputCallback) commentSelectionListener).fragment;
                // Hide the keyboard when the comment input is no longer visible
                if (!inputVisible) {
                    fragment.showKeyboard(false);
                }
            }
        }
        // Setting only on change avoids redundant view updates on every scroll tick.
        if (commentsInput.getTranslationY() != commentsInputTranslationY) {
            commentsInput.setTranslationY(commentsInputTranslationY);
        }
        // The separate header view is forced invisible on every call, whatever the scroll state.
        if (commentsHeader.getVisibility() != View.INVISIBLE) {
            commentsHeader.setVisibility(View.INVISIBLE);
        }
    }

    public void enableInput(boolean enable) {
        this.inputEnabled = enable;
        // Enabling reapplies the scroll-derived state immediately; disabling uses GONE, which
        // updateOnScroll never overrides while inputEnabled is false.
        if (enable) {
            updateOnScroll(0);
        } else {
            commentsInput.setVisibility(View.GONE);
        }
    }
}
