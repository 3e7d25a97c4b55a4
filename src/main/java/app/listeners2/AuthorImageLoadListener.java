/*
 * Switches between the settings screen's avatar image and its text placeholder, depending on
 * whether the author's image loaded, so that only one of the two views is shown at a time.
 */
package app.listeners2;

import android.view.View;

import it.qualebex.qualebex.ui.fragments.SettingsFragment;
import it.qualebex.qualebex.ui.profile.UserUtils;
import it.qualebex.qualebex.utils.ImageLoader;

public final class AuthorImageLoadListener implements ImageLoader.ImageLoadListener {
    public final SettingsFragment fragment;

    public AuthorImageLoadListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override // it.qualebex.qualebex.utils.ImageLoader.ImageLoadListener
    public final void onSuccess() {
        this.fragment.avatarView.setVisibility(View.VISIBLE);
        this.fragment.placeholderNameView.setVisibility(View.GONE);
    }

    @Override // it.qualebex.qualebex.utils.ImageLoader.ImageLoadListener
    public final void onError() {
        // A missing display name is passed as an empty string, so the placeholder is built from ""
        // rather than from null.
        this.fragment.placeholderNameView.setText(UserUtils.getAuthorPlaceholder(this.fragment.session.getUser().getDisplayName() != null ? this.fragment.session.getUser().getDisplayName() : ""));
        this.fragment.placeholderNameView.setVisibility(View.VISIBLE);
        this.fragment.avatarView.setVisibility(View.GONE);
    }
}
