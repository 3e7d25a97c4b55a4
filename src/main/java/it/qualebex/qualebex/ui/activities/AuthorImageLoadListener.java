/*
 * Switches a user row between its avatar image and a text placeholder once the avatar load
 * finishes: success shows the image, and failure shows placeholder text built from the user's
 * name.
 */
package it.qualebex.qualebex.ui.activities;

import android.view.View;

import it.qualebex.qualebex.dataModels.User;
import it.qualebex.qualebex.ui.profile.UserUtils;
import it.qualebex.qualebex.utils.ImageLoader;

public final class AuthorImageLoadListener implements ImageLoader.ImageLoadListener {
    private final UsersListActivity.UserAdapter.UserViewHolder holder;
    private final User user;

    public AuthorImageLoadListener(UsersListActivity.UserAdapter.UserViewHolder holder, User user) {
        this.holder = holder;
        this.user = user;
    }

    @Override
    public void onSuccess() {
        holder.placeholderNameView.setVisibility(View.GONE);
        holder.avatar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onError() {
        // The placeholder is built from the user's name only on failure, so user must be non-null
        // by the time the load fails.
        String placeholderText = UserUtils.getAuthorPlaceholder(user.getName());
        holder.placeholderNameView.setText(placeholderText);
        holder.placeholderNameView.setVisibility(View.VISIBLE);
        holder.avatar.setVisibility(View.GONE);
    }
}
