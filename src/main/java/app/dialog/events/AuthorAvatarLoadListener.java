/*
 * Switches an author header between the loaded avatar image and a text placeholder built from the
 * user's display name, depending on whether the image load succeeds.
 */
package app.dialog.events;

import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import it.qualebex.qualebex.dataModels.UserModel;
import it.qualebex.qualebex.ui.profile.UserUtils;
import it.qualebex.qualebex.ui.views.QualeBexTextView;
import it.qualebex.qualebex.utils.ImageLoader;

public final class AuthorAvatarLoadListener implements ImageLoader.ImageLoadListener {
    public final AppCompatImageView avatarView;
    public final AppCompatImageView placeholderView;
    public final ImageView fallbackIcon;
    public final QualeBexTextView nameText;
    public final UserModel user;

    public AuthorAvatarLoadListener(AppCompatImageView avatarView, AppCompatImageView placeholderView,
                                    ImageView fallbackIcon, QualeBexTextView nameText, UserModel user) {
        this.avatarView = avatarView;
        this.placeholderView = placeholderView;
        this.fallbackIcon = fallbackIcon;
        this.nameText = nameText;
        this.user = user;
    }

    @Override
    public void onError() {
        // The placeholder text comes from UserUtils and the display name, and it is shown in place
        // of the avatar.
        nameText.setText(UserUtils.getAuthorPlaceholder(user.getDisplayName()));
        // INVISIBLE keeps the avatar's space in the layout while the placeholder view shows.
        avatarView.setVisibility(View.INVISIBLE);
        placeholderView.setVisibility(View.VISIBLE);
        fallbackIcon.setVisibility(View.GONE);
        nameText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSuccess() {
        // Exactly the reverse of onError, except fallbackIcon, which is hidden in both cases.
        avatarView.setVisibility(View.VISIBLE);
        placeholderView.setVisibility(View.GONE);
        fallbackIcon.setVisibility(View.GONE);
        nameText.setVisibility(View.GONE);
    }
}
