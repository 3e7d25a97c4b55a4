/*
 * Holds the views of one comment row in a RecyclerView and fills them from an indented comment.
 * The constructor inflates the row, looks up every view once and scales the text views by the
 * user's chosen text size. bind runs on every reuse of the holder, so it sets visibility, margins,
 * fonts, colors and click handlers in both branches of each choice; otherwise values from a
 * previous comment would stay on a recycled row. Root comments and replies get different margins
 * and a "replying to" line. Ignored comments get a redacted font and gray text, and no click
 * handlers.
 */
package it.qualebex.qualebex.ui.content.comments;

import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import helpers.ViewInflater;
import app.listeners.NavigationClickListener;
import app.listeners.MixedClickListenerB;
import app.listeners.MixedClickListenerD;
import app.listeners.MixedClickListenerF;
import app.listeners.MixedClickListenerG;

import app.clicklisteners.ContentClickListener;
import app.clicklisteners.HolderClickListener;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.controllers.preferences.TextSizeCtrl;
import it.qualebex.qualebex.core.models.comment.Comment;
import it.qualebex.qualebex.core.models.comment.CommentAuthor;
import it.qualebex.qualebex.ui.profile.UserUtils;
import it.qualebex.qualebex.ui.utils.AnimUtils;
import it.qualebex.qualebex.ui.utils.DateUtils;
import it.qualebex.qualebex.ui.utils.span.CustomTypefaceSpan;
import it.qualebex.qualebex.ui.views.QualeBexTextView;
import it.qualebex.qualebex.ui.views.ImageViewWithMask;
import it.qualebex.qualebex.utils.DisplayUtil;
import it.qualebex.qualebex.utils.ImageLoader;
import it.qualebex.network.uielements.CoreActivity;

import app.ui.comments.CommentAuthorImageListener;

import clickactions.CommentReplyClickListener;

public class CommentHolder extends RecyclerView.ViewHolder
{
	/**
	 * Callbacks for row actions, supplied by the adapter's creator; when it is null, bind leaves
	 * every action without a handler.
	 */
	public interface OnClickListener
	{
		void onLikeClick(Comment comment, ImageView imageView, int position);
		void onReplyClick(Comment comment);
		void onReportClick(Comment comment);
		void onProfileClick(CommentAuthor author);
		void onLongClick(Comment comment, int position);
	}

	/**
	 * The adapter compares a position with this value to decide whether the new-comment profile
	 * picture flag is true, so only the first row gets it.
	 */
	public static final int DEFAULT_POSITION = 0;
	/**
	 * Two dp in pixels, used as the left padding of reply rows; the int cast truncates, so at a
	 * density of 2.625 it gives 5.25, stored as 5 px.
	 */
	public final int indentPadding;
	public final View commentContainer;
	public final View commentLayout;
	public final TextView authorView;
	public final TextView parentAuthorView;
	public final TextView contentView;
	public final TextView dateView;
	public final TextView likeCountView;
	public final AppCompatImageView likeButton;
	public final TextView replyButton;
	public final TextView reportButton;
	public final View bottomDivider;
	public final View topDivider;
	public final AppCompatImageView rootProfilePicture;
	public final QualeBexTextView placeholderName;
	public final ImageView newCommentPicturePlaceholder;
	/**
	 * Decides only whether the reply button, and with it the top divider, is visible.
	 */
	public final boolean canReply;
	public final OnClickListener clickListener;
	/**
	 * When true, the report button and bottom divider are hidden on every bind.
	 */
	public final boolean isReadOnly;
	/**
	 * Loaded once per holder and used only for the span that styles the parent author's name.
	 */
	public final Typeface replyTypeface;

	public final View rootProfilePictureContainer;
	public final View profilePictureContainer;

	public CommentHolder(ViewGroup parent, OnClickListener clickListener, boolean canReply, boolean isReadOnly)
	{
		super(ViewInflater.inflate(parent, R.layout.item_content_comment, parent, false));
		this.clickListener = clickListener;
		this.canReply = canReply;
		this.isReadOnly = isReadOnly;
		this.replyTypeface = Typeface.createFromAsset(parent.getContext().getAssets(), "fonts/NotoSerif-Regular.ttf");

		ImageView newCommentProfilePicture = itemView.findViewById(R.id.comment_profile_picture);

		placeholderName = itemView.findViewById(R.id.profile_placeholder_name);
		newCommentPicturePlaceholder = itemView.findViewById(R.id.new_comment_profile_picture_placeholder);
		profilePictureContainer = itemView.findViewById(R.id.comment_profile_picture_container);
		rootProfilePicture = itemView.findViewById(R.id.comment_root_profile_picture);
		rootProfilePictureContainer = itemView.findViewById(R.id.comment_root_profile_picture_container);

		authorView = itemView.findViewById(R.id.comment_author);
		parentAuthorView = itemView.findViewById(R.id.comment_parentAuthor);
		contentView = itemView.findViewById(R.id.comment_text);
		dateView = itemView.findViewById(R.id.comment_date);

		commentLayout = itemView.findViewById(R.id.comment_layout);
		commentContainer = itemView.findViewById(R.id.container);

		TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 28, itemView.getResources().getDisplayMetrics());
		indentPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, itemView.getResources().getDisplayMetrics());

		replyButton = itemView.findViewById(R.id.comment_reply_btn);
		reportButton = itemView.findViewById(R.id.comment_report_btn);
		bottomDivider = itemView.findViewById(R.id.comment_divider_2);
		topDivider = itemView.findViewById(R.id.comment_divider_1);
		likeButton = itemView.findViewById(R.id.comment_like_btn);
		likeCountView = itemView.findViewById(R.id.comment_like_count);

		// The row's context must be a CoreActivity or this cast throws; the scale is read once, so
		// a later change of text size applies only to holders created after it.
		float scale = new TextSizeCtrl((CoreActivity) itemView.getContext()).getSelectedSize().value;

		// Each view is scaled here exactly once, since scaleTextSize multiplies the current size
		// and a second call would compound the scale.
		scaleTextSize(authorView, scale);
		scaleTextSize(contentView, scale);
		scaleTextSize(parentAuthorView, scale);
		scaleTextSize(likeCountView, scale);
		scaleTextSize(replyButton, scale);
		scaleTextSize(reportButton, scale);
	}

	public void bind(CommentsPresenter.IndentedComment indentedComment, boolean showNewCommentProfilePicture)
	{
		CommentAuthor author = indentedComment.comment.getAuthor();
		String name = author.getName();

		authorView.setText(name);

		String date = DateUtils.getCommentDate(indentedComment.comment.getCreated());

		dateView.setText(date);

		String likeCount = String.valueOf(indentedComment.comment.getLikesCount());

		likeCountView.setText(likeCount);
		// Sets the like icon to its filled or empty state from the comment's liked flag, so a
		// recycled row never shows the previous comment's state.
		AnimUtils.fillLike(commentLayout.getContext(), likeButton, indentedComment.comment.getLiked());

		if(isReadOnly)
		{
			reportButton.setVisibility(View.GONE);
			bottomDivider.setVisibility(View.GONE);
		}
		else
		{
			reportButton.setVisibility(View.VISIBLE);
			bottomDivider.setVisibility(View.VISIBLE);
		}

		// Indent 0 marks a top-level comment: no parent author line, no left margin, and the root
		// picture container opens the author's profile through ContentClickListener.
		if(indentedComment.indent == 0)
		{
			parentAuthorView.setVisibility(View.GONE);

			ViewGroup.MarginLayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(DisplayUtil.dpToPx(commentLayout.getContext(), 0), 0, 0, 0);
			commentLayout.setLayoutParams(layoutParams);
			profilePictureContainer.setOnClickListener(null);
			rootProfilePictureContainer.setOnClickListener(new ContentClickListener(2, this, author));
			rootProfilePictureContainer.setVisibility(View.VISIBLE);
		}
		else
		{
			// Reply rows get a HolderClickListener on the root picture container instead, and a
			// "replying to" line with the parent author's name.
			rootProfilePictureContainer.setOnClickListener(new HolderClickListener(this, author, 1));
			SpannableStringBuilder spannedText = new SpannableStringBuilder(" " + indentedComment.comment.getParentAuthorName());
			CustomTypefaceSpan typefaceSpan = new CustomTypefaceSpan(replyTypeface);
			// Both spans cover the leading space and the whole name, and are exclusive at both
			// ends, so text appended after them is not styled.
			spannedText.setSpan(typefaceSpan, 0, spannedText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			spannedText.setSpan(new ForegroundColorSpan(ContextCompat.getColor(itemView.getContext(), R.color.darker_gray)), 0, spannedText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

			parentAuthorView.setText(new SpannableStringBuilder(
					itemView.getContext().getString(R.string.replying_to))
					.append(" ")
					.append(spannedText)
			);

			parentAuthorView.setVisibility(View.VISIBLE);

			ViewGroup.MarginLayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			// Replies are pushed right by a 50 dp left margin, against 0 for top-level comments,
			// which gives the visual thread nesting.
			layoutParams.setMargins(DisplayUtil.dpToPx(commentLayout.getContext(), 50), 0, 0, 0);
			commentLayout.setLayoutParams(layoutParams);
		}

		// INVISIBLE keeps this container's space in the layout on every row.
		profilePictureContainer.setVisibility(View.INVISIBLE);

		if(indentedComment.comment.isIgnored())
		{
			newCommentPicturePlaceholder.setVisibility(View.VISIBLE);
			placeholderName.setVisibility(View.GONE);
			rootProfilePicture.setVisibility(View.GONE);

			Typeface redacted = Typeface.createFromAsset(itemView.getContext().getAssets(), "fonts/Redacted-Regular.otf");

			authorView.setTypeface(redacted);
			authorView.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.gray));
			parentAuthorView.setTypeface(redacted);
			parentAuthorView.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.gray));
			contentView.setTypeface(redacted);
			contentView.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.gray));
		}
		else
		{
			newCommentPicturePlaceholder.setVisibility(View.GONE);

			String pictureUrl = author.getPictureUrl();

			author = indentedComment.comment.getAuthor();

			// Without a picture flag or a URL the author gets a placeholder text built from the
			// name; otherwise the picture is loaded through a mask, which requires
			// rootProfilePicture to be an ImageViewWithMask in the layout.
			if(!author.isHasPicture() || pictureUrl == null)
			{
				placeholderName.setText(UserUtils.getAuthorPlaceholder(author.getName()));
				placeholderName.setVisibility(View.VISIBLE);
				rootProfilePicture.setVisibility(View.GONE);
			}
			else
			{
				ImageLoader.loadUrlWithMask(pictureUrl, R.drawable.placeholder_mask_40, (ImageViewWithMask) rootProfilePicture, new CommentAuthorImageListener(CommentHolder.this, rootProfilePicture, author));
				rootProfilePicture.setVisibility(View.VISIBLE);
				placeholderName.setVisibility(View.GONE);
			}

			// These fonts, like the redacted one, are created from assets on every bind; each
			// branch sets all three text views so fonts never carry over between comments.
			Typeface semibold = Typeface.createFromAsset(itemView.getContext().getAssets(), "fonts/Figtree-Bold.ttf");
			Typeface regular = Typeface.createFromAsset(itemView.getContext().getAssets(), "fonts/Figtree-Regular.ttf");

			authorView.setTypeface(semibold);
			authorView.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.blackTextColor));
			parentAuthorView.setTypeface(Typeface.createFromAsset(itemView.getContext().getAssets(), "fonts/Figtree-Regular.ttf"));
			parentAuthorView.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.grayTextColor));
			contentView.setTypeface(regular);
			contentView.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.commentText));
		}

		contentView.setText(indentedComment.comment.getContent());

		// Uses the isReply flag rather than indent: replies get the 2 dp indentPadding, other
		// comments 24 dp, and top and right padding are reset to 0.
		commentLayout.setPadding(indentedComment.isReply ? indentPadding : DisplayUtil.dpToPx(
				commentLayout.getContext(), 24), 0, 0, 0);

		itemView.setTag(indentedComment.comment);

		// Handlers are attached only when a listener exists and the comment is not ignored;
		// otherwise each one is set to null so a recycled row cannot act on an earlier comment.
		if(clickListener != null && !indentedComment.comment.isIgnored())
		{
			replyButton.setOnClickListener(new CommentReplyClickListener(this, 5));
			reportButton.setOnClickListener(new NavigationClickListener(this, 3));
			likeButton.setOnClickListener(new MixedClickListenerB(this, 3));
			itemView.findViewById(R.id.comment_like_container).setOnClickListener(new MixedClickListenerD(this, 3));
			authorView.setOnClickListener(new MixedClickListenerF(this, 2));
			commentContainer.setOnClickListener(new MixedClickListenerG(this, 2));
		}
		else
		{
			replyButton.setOnClickListener(null);
			reportButton.setOnClickListener(null);
			likeButton.setOnClickListener(null);
			itemView.findViewById(R.id.comment_like_container).setOnClickListener(null);
			authorView.setOnClickListener(null);
			commentContainer.setOnClickListener(null);
		}

		replyButton.setVisibility(canReply ? View.VISIBLE : View.GONE);
		// The top divider copies the reply button's final visibility, so both are shown or hidden
		// together.
		topDivider.setVisibility(replyButton.getVisibility());
	}

	/**
	 * getTextSize returns pixels, so setting the product in pixel units applies the scale to the
	 * real size; for example 14 px at scale 1.2 becomes 16.8 px.
	 */
	public static void scaleTextSize(TextView textView, float scale) {
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getTextSize() * scale);
	}

}
