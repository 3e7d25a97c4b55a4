package app.ui.comments;

import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import it.qualebex.qualebex.core.models.comment.CommentAuthor;
import it.qualebex.qualebex.ui.content.comments.CommentHolder;
import it.qualebex.qualebex.ui.profile.UserUtils;
import it.qualebex.qualebex.utils.ImageLoader;

/**
 * A {@link ImageLoader.ImageLoadListener} that updates the comment author's avatar and name
 * placeholder depending on the avatar image loading result.
 */
public final class CommentAuthorImageListener implements ImageLoader.ImageLoadListener {

  public final CommentAuthor author;
  public final ImageView avatar;
  public final CommentHolder holder;

  /**
   * The avatar is kept as a plain ImageView; this listener changes only its visibility, never its
   * image.
   */
  public CommentAuthorImageListener(
      CommentHolder holder, AppCompatImageView avatar, CommentAuthor author) {
    this.holder = holder;
    this.avatar = avatar;
    this.author = author;
  }

  @Override
  public final void onSuccess() {
    // Avatar image is loaded, user's name placeholder becomes invisible.
    avatar.setVisibility(View.VISIBLE);
    // GONE, unlike INVISIBLE, also frees the space the name placeholder took.
    holder.placeholderName.setVisibility(View.GONE);
  }

  @Override
  public final void onError() {
    // Display user's name placeholder, hides avatar image.
    final String initials = UserUtils.getAuthorPlaceholder(author.getName());
    // The initials are set before the placeholder becomes visible. The avatar is then hidden so
    // only one of the two shows.
    holder.placeholderName.setText(initials);
    holder.placeholderName.setVisibility(View.VISIBLE);
    avatar.setVisibility(View.GONE);
  }
}
