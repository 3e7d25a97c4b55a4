/*
 * Switches the composer's avatar views once the signed-in user's picture has finished loading. On
 * success the picture is shown and every placeholder is hidden. On failure the picture is hidden,
 * and the empty placeholder is shown along with placeholder text built from the display name.
 */
package it.qualebex.qualebex.ui.content.scroll;

import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import it.qualebex.qualebex.dataModels.UserModel;
import it.qualebex.qualebex.ui.profile.UserUtils;
import it.qualebex.qualebex.ui.views.QualeBexTextView;
import it.qualebex.qualebex.utils.ImageLoader;

public final class UserAvatarListener implements ImageLoader.ImageLoadListener
{
    public final AppCompatImageView pictureView;
    public final AppCompatImageView emptyPlaceholder;
    public final ImageView          placeholderImage;
    public final QualeBexTextView   placeholderName;
    public final UserModel          user;

    public UserAvatarListener(AppCompatImageView pictureView, AppCompatImageView emptyPlaceholder, ImageView placeholderImage, QualeBexTextView placeholderName, UserModel user) {
        this.pictureView     = pictureView;
        this.emptyPlaceholder = emptyPlaceholder;
        this.placeholderImage = placeholderImage;
        this.placeholderName = placeholderName;
        this.user            = user;
    }

    @Override
    public void onSuccess() {
        pictureView.setVisibility(View.VISIBLE);
        emptyPlaceholder.setVisibility(View.GONE);
        placeholderImage.setVisibility(View.GONE);
        placeholderName.setVisibility(View.GONE);
    }

    @Override
    public void onError() {
        placeholderName.setText(UserUtils.getAuthorPlaceholder(user.getDisplayName()));
        // INVISIBLE rather than GONE keeps the picture's space in the layout while the
        // placeholders are shown.
        pictureView.setVisibility(View.INVISIBLE);
        emptyPlaceholder.setVisibility(View.VISIBLE);
        placeholderImage.setVisibility(View.GONE);
        placeholderName.setVisibility(View.VISIBLE);
    }
}
