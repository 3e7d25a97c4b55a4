/*
 * Feeds the rows held by a CommentsPresenter into a RecyclerView, creating a CommentHolder for
 * each row and binding it by position. Changes reach the list through insertComment,
 * updateComment, setData and setAnimateItem, each of which sends the matching notification so only
 * the affected rows are rebound. A pending position lets a single row play a bounce animation once
 * on its next bind.
 */
package it.qualebex.qualebex.ui.content.comments;

import android.annotation.SuppressLint;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.models.comment.Comment;
import it.qualebex.qualebex.core.models.comment.CommentsOptions;

import java.util.ArrayList;

public class CommentsAdapter extends RecyclerView.Adapter<CommentHolder>
{
	public final CommentHolder.OnClickListener clickListener;
	/**
	 * Read only when a holder is created, so changing it through setNeedResizeForDensity affects
	 * only holders created afterward.
	 */
	public boolean needsDensityResize;
	public CommentsPresenter presenter;

	/**
	 * -1 means no row is waiting to animate; any other value is the position whose next bind plays
	 * the bounce.
	 */
	public int animatedPosition = -1;
	public final boolean canComment;

	public CommentsAdapter(@Nullable CommentsOptions options, CommentHolder.OnClickListener clickListener)
	{
		// Replying is allowed only when options exist and permit both answering and writing; null
		// options turn it off.
		canComment = options != null && options.canAnswer() && options.canWrite();
		this.clickListener = clickListener;
		this.presenter = new CommentsPresenter(new ArrayList<>());
	}

	public CommentsPresenter getComments()
	{
		return presenter;
	}

	@Override
	public int getItemCount()
	{
		// Reports 0 rows while the presenter is null, which setData can set.
		return presenter != null? presenter.getCount(): 0;
	}

	public int insertComment(Comment comment, @Nullable Comment replyToComment)
	{
		// The presenter chooses where the comment goes, for instance under the comment it replies
		// to; if it returns 3, only row 3 is announced as inserted.
		int position = presenter.insert(comment, replyToComment);
		notifyItemInserted(position);
		return position;
	}

	@NonNull
	@Override
	public CommentHolder onCreateViewHolder(@NonNull ViewGroup parent, int position)
	{
		return new CommentHolder(parent, clickListener, canComment, needsDensityResize);
	}

	@Override
	public void onBindViewHolder(CommentHolder holder, int position)
	{
		// True only for the first row, where position equals DEFAULT_POSITION (0).
		boolean showNewCommentProfilePicture = position == CommentHolder.DEFAULT_POSITION;
		holder.bind(presenter.get(position), showNewCommentProfilePicture);

		// The animation runs once: for example, after setAnimateItem(4), the next bind of row 4
		// bounces and resets the value to -1, so later binds of that row do not.
		if (animatedPosition > -1 && position == animatedPosition) {
			holder.itemView.startAnimation(AnimationUtils.loadAnimation(holder.itemView.getContext(), R.anim.soft_bounce));
			animatedPosition = -1;
		}
	}

	public void setAnimateItem(int position) {
		animatedPosition = position;
		// Requests a rebind of that row, which is when onBindViewHolder plays the pending
		// animation.
		notifyItemChanged(animatedPosition);
	}

	@SuppressLint("NotifyDataSetChanged")
	public void setData(CommentsPresenter comments)
	{
		this.presenter = comments;
		// Replaces the whole data set, so every visible row is rebound rather than just the
		// changed ones.
		notifyDataSetChanged();
	}

	public void setNeedResizeForDensity(boolean needResizeForDensity)
	{
		this.needsDensityResize = needResizeForDensity;
	}

	/**
	 * Only asks for a rebind of that position; the comment must already have been changed in the
	 * presenter for the row to show anything new.
	 */
	public void updateComment(int position)
	{
		notifyItemChanged(position);
	}
}
