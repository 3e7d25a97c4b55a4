package it.qualebex.qualebex.dataAdapters;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import it.qualebex.qualebex.core.models.comment.Comment;
import it.qualebex.qualebex.core.models.comment.CommentsOptions;
import it.qualebex.qualebex.ui.content.comments.CommentHolder;
import it.qualebex.qualebex.ui.content.comments.CommentsAdapter;
import it.qualebex.qualebex.ui.content.comments.CommentsPresenter;

/**
 * The comments list of the comment bottom sheet: CommentsAdapter plus a selected row, the input
 * bar that follows the sheet while it slides, and hiding of blocked authors.
 */
public class BottomSheetCommentAdapter extends CommentsAdapter {
    public final RecyclerView recyclerView;
    public View commentsContainer;
    public View commentToolbar;
    public CommentSelectionListener selectionListener;
    /**
     * Row shown as selected; -1 when none.
     */
    public int selectedPosition = -1;

    public BottomSheetCommentAdapter(RecyclerView recyclerView, CommentHolder.OnClickListener clickListener, @Nullable CommentsOptions options) {
        super(options, clickListener);
        this.recyclerView = recyclerView;
    }

    public void setCommentsHeaderAndInput(View commentsContainer, View commentToolbar) {
        this.commentsContainer = commentsContainer;
        this.commentToolbar = commentToolbar;
    }

    public void setCommentSelectionListener(CommentSelectionListener listener) {
        this.selectionListener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull CommentHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        holder.itemView.setSelected(position == selectedPosition);
    }

    public void enableInput(boolean enabled) {
        if (commentToolbar != null) {
            commentToolbar.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Keeps the input bar on the visible part of the sheet: its bottom is lifted by the part of
     * the sheet still below the screen (none when expanded), read from where the sheet stands, as
     * a relayout of the sheet reports no new offset.
     */
    public void computeScroll(float slideOffset) {
        if (commentsContainer == null || commentToolbar == null) return;
        Rect shown = new Rect();
        commentsContainer.getGlobalVisibleRect(shown);
        commentToolbar.setTranslationY(Math.min(0, shown.height() - commentsContainer.getHeight()));
    }

    /**
     * Marks the given comment as selected and, when asked, scrolls to it; null clears the
     * selection.
     */
    public void focusComments(@Nullable Comment comment, boolean scroll) {
        int previous = selectedPosition;
        selectedPosition = comment == null ? -1 : getComments().indexOf(comment);
        if (previous >= 0) notifyItemChanged(previous);
        if (selectedPosition >= 0) {
            notifyItemChanged(selectedPosition);
            if (scroll) recyclerView.scrollToPosition(selectedPosition);
            if (selectionListener != null) selectionListener.onCommentSelected(comment, selectedPosition);
        }
    }

    /**
     * Sets every comment of the given author ignored (or not) and redraws the list.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void onBlockComment(String userId, boolean blocked) {
        for (CommentsPresenter.IndentedComment item : getComments().getIndentedComments()) {
            if (item.comment.getAuthor() != null && userId != null && userId.equals(item.comment.getAuthor().getId())) {
                item.comment.setIgnored(blocked);
            }
        }
        notifyDataSetChanged();
    }

    public interface CommentSelectionListener {
        void onCommentSelected(Comment comment, int position);
    }
}
