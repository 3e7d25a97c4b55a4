/*
 * Fills the author header of a feed item. The constructor looks up the views once, and each `bind`
 * asks `UserCtrl` for the author's profile. When the reply arrives, it sets the name, the
 * city/zone subtitle, the picture or placeholder text, and the click targets. `bind` and the
 * asynchronous reply share the `author` field, so a reply that arrives after a newer bind is
 * dropped. Listeners are built with the reply handler as their argument, and they reach this
 * controller through that handler's `controller` field.
 */
package it.qualebex.qualebex.ui.feed.controller;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import app.listeners.MixedClickListenerB;

import app.clicklisteners.EventClickListener;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.controllers.UserCtrl;
import it.qualebex.qualebex.core.models.comment.CommentAuthor;
import it.qualebex.qualebex.core.models.content.ContentDetails;
import it.qualebex.qualebex.core.models.content.details.Author;
import it.qualebex.qualebex.ui.profile.UserUtils;
import it.qualebex.qualebex.ui.views.QualeBexTextView;
import it.qualebex.qualebex.ui.views.ImageViewWithMask;
import it.qualebex.qualebex.utils.ImageLoader;
import it.qualebex.network.CoreController;

import app.feed.callbacks.AuthorImageLoadListener;

import app.listeners.NavigationClickListener;

public class FeedAuthorViewController {

    /**
     * Views found in the constructor and written later only from the profile reply; `findViewById`
     * returns null for any id missing from the row layout, so every id used here must exist in it.
     */
    public final AppCompatImageView      topMenu;
    public final AppCompatImageView      profileImage;
    public final QualeBexTextView        profileName;
    public final QualeBexTextView        profileZone;
    public final QualeBexTextView        placeholderName;
    public final View                    feedUserContainer;
    public final UserCtrl                userCtrl;
    public final FeedDialogViewCtrl      dialogViewCtrl;
    /**
     * Replaced on every bind. The response callback reads this field and ignores a reply that
     * belongs to an author no longer bound.
     */
    public       Author                  author;

    /**
     * Only resolves views and stores the collaborators; no request is made until `bind` is called.
     */
    public FeedAuthorViewController(View viewHolder, UserCtrl userCtrl, FeedDialogViewCtrl dialogViewCtrl) {
        this.feedUserContainer  = viewHolder.findViewById(R.id.feed_content_user_container);
        this.topMenu            = viewHolder.findViewById(R.id.profile_top_menu);
        View profilePicture     = viewHolder.findViewById(R.id.profile_picture_container);
        View userInfo           = viewHolder.findViewById(R.id.user_info_container);
        this.profileName        = viewHolder.findViewById(R.id.profile_name);
        this.profileZone        = viewHolder.findViewById(R.id.profile_zone);
        this.placeholderName    = viewHolder.findViewById(R.id.profile_placeholder_name);
        this.profileImage       = viewHolder.findViewById(R.id.profile_image);
        AppCompatImageView feedImage = viewHolder.findViewById(R.id.feed_placeholder_image);
        this.dialogViewCtrl     = dialogViewCtrl;
        this.userCtrl           = userCtrl;
    }

    /**
     * Handler of the author profile reply; the click listeners it sets reach this controller
     * through it.
     */
    public abstract class AuthorClickHandler implements CoreController.ParsedResponse {
        /**
         * Captures the enclosing controller so a listener given the handler (`this` inside the
         * anonymous reply) can reach the views and the bound author.
         */
        public final FeedAuthorViewController controller = FeedAuthorViewController.this;
    }

    /**
     * `content.getAuthor()` must not be null, because its id is read straight away to start the
     * request.
     */
    public void bind(final ContentDetails content) {
        this.author = content.getAuthor();
        // Local snapshot captured by the callback; the check below compares it by reference with
        // the field, which a later bind may have replaced.
        final Author boundAuthor = this.author;
        this.userCtrl.getAuthorProfile(this.author.getId(), new AuthorClickHandler() {
            @Override
            public void onSuccess(Object response) {
                // Example: bind A, then bind B before A's reply arrives; when A's reply comes,
                // `author` is B and not A, so it returns and B's views stay untouched.
                if (author != boundAuthor) {
                    return;
                }
                // A null reply skips all view updates, but the top menu listener below is still
                // set.
                CommentAuthor data = (CommentAuthor) response;
                if (data != null) {

                    profileName.setText(data.getName());

                    String subtitle;

                    // Example: city "Roma" and zone "Prati" give "Roma - Prati"; a null or empty
                    // zone gives just the city. A null city with a zone is formatted as "null -
                    // Prati".
                    if (data.getZone() != null && !data.getZone().isEmpty()) {
                        subtitle = String.format("%s - %s", data.getCity(), data.getZone());
                    } else {
                        subtitle = data.getCity();
                    }

                    profileZone.setText(subtitle);

                    // Image shown by default; only the no-picture branch swaps it for the
                    // placeholder text.
                    profileImage.setVisibility(View.VISIBLE);
                    placeholderName.setVisibility(View.GONE);
                    // A magazine URL on the bound author wins over the profile picture from the
                    // reply.
                    if (author.getMagazineUrl() != null) {
                        ImageLoader.load(author.getMagazineUrl(), profileImage);
                    } else if (data.isHasPicture()) {
                        String pictureUrl = data.getPictureUrl();
                        String fullName   = data.getTitle();
                        // Casts to `ImageViewWithMask`, so the `profile_image` view must be that
                        // type; the listener gets the controller and the title.
                        ImageLoader.loadUrlWithMask(pictureUrl, R.drawable.placeholder_mask_40, (ImageViewWithMask) profileImage, new AuthorImageLoadListener(FeedAuthorViewController.this, fullName));

                    } else {
                        // Without any picture, a placeholder string from the title replaces the
                        // image.
                        String authorPlaceholder = UserUtils.getAuthorPlaceholder(data.getTitle());
                        placeholderName.setText(authorPlaceholder);
                        profileImage.setVisibility(View.GONE);
                        placeholderName.setVisibility(View.VISIBLE);
                    }

                    // A non-empty profile id wins over the author URL; with neither, the listener
                    // is cleared.
                    if (data.getId() != null && !data.getId().isEmpty()) {
                        feedUserContainer.setOnClickListener(new EventClickListener(1, this, data));
                    } else if (author.getAuthorUrl() != null && !author.getAuthorUrl().isEmpty()) {
                        feedUserContainer.setOnClickListener(new NavigationClickListener(this, 4));
                    } else {
                        feedUserContainer.setOnClickListener(null);
                    }
                }

                // Set on every reply that passes the author check, whether or not data was null.
                topMenu.setOnClickListener(new MixedClickListenerB(this, 4));

            }

            // Errors are ignored, so the header keeps whatever an earlier bind left in it.
            @Override
            public void onError(String message) {

            }
        });
    }

}
