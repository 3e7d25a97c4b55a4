/*
 * Binds one comment-style feed row into a RecyclerView item: the constructor inflates the layout
 * once and caches each child view, and bind refills them from a FeedModel each time the row is
 * shown or recycled. bind runs in a fixed order: avatar first, then either the short UB_USER form
 * or the reply form, and finally the relative date. The reply form has a header, a preview of the
 * replied-to object and click handlers. The replied-to object comes from model.getObject(), while
 * the comment text, the video and the preferred description come from the outer model. isMine only
 * changes the menu handler and whether the name is clickable, and profile only changes how the
 * fallback brand is drawn in the header.
 */
package it.qualebex.qualebex.ui.feed.holder;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.format.DateUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.listeners.ButtonClickListener;
import app.listeners.HolderActionClickListener;
import app.listeners.MixedClickListenerC;
import app.listeners.MultiClickListener;
import helpers.ViewInflater;
import app.listeners.ViewSwitchClickListener;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.models.content.details.Author;
import it.qualebex.qualebex.core.models.content.multimedia.ContentImage;
import it.qualebex.qualebex.dataModels.FeedModel;
import it.qualebex.qualebex.ui.feed.adapter.FeedAdapter;
import it.qualebex.qualebex.ui.profile.UserUtils;
import it.qualebex.qualebex.ui.utils.span.CustomTypefaceSpan;
import it.qualebex.qualebex.ui.views.QualeBexExpandTextView;
import it.qualebex.qualebex.ui.views.QualeBexTextView;
import it.qualebex.qualebex.ui.views.ImageViewWithMask;
import it.qualebex.qualebex.utils.DisplayUtil;
import it.qualebex.qualebex.utils.ImageLoader;

import listeners.FeedActionClickListener;

import org.jsoup.Jsoup;

import listeners2.FeedProfileCommentImageListener;
import listeners2.FeedProfileCommentPlaceholderListener;
import listeners2.TypedHolderClickListener;

/**
 * Every view field is final and looked up once in the constructor; bind changes only their
 * content, visibility and click handlers.
 */
public class FeedProfileCommentHolder extends RecyclerView.ViewHolder {

    public final static int NONE = 0;
    public final AppCompatImageView profileImage;
    public final AppCompatImageView topMenu;
    public final View imageContainer;
    public final AppCompatImageView contentImage;
    public final View playButtonContainer;
    public final QualeBexTextView nameView;
    public final QualeBexTextView placeholderNameView;
    public final QualeBexExpandTextView commentView;
    public final QualeBexTextView dateView;
    public final View contentContainer;
    public final View commentContainer;
    public final QualeBexTextView contentTitle;
    public final QualeBexTextView contentDescription;
    public final View feedContent;

    /**
     * In the reply branch, a null listener means bind attaches no click handlers; the UB_USER
     * branch clears them either way.
     */
    public final FeedAdapter.OnFeedClickListener listener;

    public FeedProfileCommentHolder(final ViewGroup parent, FeedAdapter.OnFeedClickListener listener) {
        super(ViewInflater.inflate(parent, R.layout.item_feed_comment, parent, false));
        this.nameView = itemView.findViewById(R.id.profile_name);
        this.placeholderNameView = itemView.findViewById(R.id.profile_placeholder_name);
        this.profileImage = itemView.findViewById(R.id.profile_image);
        this.imageContainer = itemView.findViewById(R.id.feed_comment_image_container);
        this.contentImage = itemView.findViewById(R.id.feed_comment_content_image);
        this.commentView = itemView.findViewById(R.id.feed_user_comment);
        this.contentContainer = itemView.findViewById(R.id.feed_content_container);
        this.playButtonContainer = itemView.findViewById(R.id.play_button_container);
        this.feedContent = itemView.findViewById(R.id.feed_content);
        this.topMenu = itemView.findViewById(R.id.profile_top_menu);
        this.dateView = itemView.findViewById(R.id.feed_date);
        this.commentContainer = itemView.findViewById(R.id.comment_container);

        // These two are found inside feedContent rather than itemView, so the layout must nest
        // them under that view.
        this.contentTitle = feedContent.findViewById(R.id.feed_comment_content_title);
        this.contentDescription = feedContent.findViewById(R.id.feed_comment_content_description);

        this.listener = listener;
    }

    /**
     * model.getCreated() must be non-null, because the date is set at the end of every call
     * regardless of branch.
     */
    public void bind(FeedModel model, boolean isMine, boolean profile) {
        // getDomain() must not be null. The comparison ignores case, so "QualeBex-Today" also
        // counts as the today domain.
        final boolean isTodayDomain = model.getDomain().equalsIgnoreCase("qualebex-today");


        // Three avatar cases: a user with a picture gets the avatar URL loaded into the masked
        // view, a user without one gets a text placeholder, and no user gets the newsroom image on
        // the today domain or Author.MAGAZINE_URL otherwise.
        if (model.getUser() != null && model.getUser().isHasPicture()) {
            ImageLoader.loadUrlWithMask(model.getUser().getAvatar(), R.drawable.placeholder_mask_40, (ImageViewWithMask) profileImage, new FeedProfileCommentImageListener(this, model.getAuthor()));
        } else if (model.getUser() != null && !model.getUser().isHasPicture()) {

            // The placeholder text is built from getAuthor(), not from the user object, and the
            // image view is hidden so the placeholder shows in its place.
            this.placeholderNameView.setText(UserUtils.getAuthorPlaceholder(model.getAuthor()));
            this.profileImage.setVisibility(View.GONE);
            this.placeholderNameView.setVisibility(View.VISIBLE);


        } else {
            //Placeholder per utente generico
            ImageLoader.loadUrlWithMask(isTodayDomain ? "https://cdn.example/images/avatars/newsroom.png" : Author.MAGAZINE_URL,
                    R.drawable.placeholder_mask_40, (ImageViewWithMask) profileImage, new FeedProfileCommentPlaceholderListener(this));
        }

        // UB_USER rows show only the name and the label. The content preview is hidden and this
        // branch clears the click listeners.
        if (model.getFeedType().equals(FeedModel.FeedType.UB_USER)) {
            // The header uses the source user's name and the comment line shows the label instead
            // of the comment content.
            this.nameView.setText(model.getSourceUserName());
            this.commentView.setText(model.getLabel());
            this.contentContainer.setVisibility(View.GONE);
            // Handlers are cleared here because a recycled holder may still carry those attached
            // while it showed a reply row.
            topMenu.setOnClickListener(null);
            nameView.setOnClickListener(null);
            profileImage.setOnClickListener(null);
            placeholderNameView.setOnClickListener(null);
            feedContent.setOnClickListener(null);
            commentContainer.setOnClickListener(null);
            commentView.setOnClickListener(null);
        } else {
            // The reply word is given the Figtree regular face and a fixed 14sp size over its
            // whole length, so only that word is restyled while the names around it keep the
            // view's own style.
            Typeface typeface = Typeface.createFromAsset(itemView.getContext().getAssets(), "fonts/Figtree-Regular.ttf");
            SpannableString spannableString = new SpannableString(itemView.getContext().getString(R.string.user_comment_reply));
            spannableString.setSpan(new CustomTypefaceSpan(typeface), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new AbsoluteSizeSpan(DisplayUtil.spToPx(14f, itemView.getContext())), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // The replied-to object drives the header and the preview. Without it, the header is
            // the author alone and the preview shows only the description.
            this.nameView.setText(model.getAuthor());
            // Reset to the no-target state first, so a recycled row does not keep a previous
            // target's title, image or play button.
            this.contentTitle.setText("");
            this.imageContainer.setVisibility(View.GONE);
            this.playButtonContainer.setVisibility(View.GONE);
            this.contentDescription.setVisibility(View.VISIBLE);
            FeedModel feedModel = model.getObject();
            if (feedModel != null) {
                feedModel = model.getObject();

                // The header reads author, space, reply word, space, target name; for author "A"
                // and a target user named "B" it becomes "A <reply word> B".
                SpannableStringBuilder ssb = new SpannableStringBuilder();
                ssb.append(model.getAuthor());
                ssb.append(" ");
                ssb.append(spannableString);
                ssb.append(" ");
                // The target's user name wins when present; otherwise a profile screen outside the
                // today domain gets "LocalPress" in the primary colour, and any other case gets
                // plain "Today" or "LocalPress" by domain.
                if (feedModel.getUser() != null && feedModel.getUser().getName() != null ) {

                    ssb.append(feedModel.getUser().getName());

                } else if (profile && !isTodayDomain) {
                    SpannableString ss1 = new SpannableString("LocalPress");
                    ss1.setSpan(new ForegroundColorSpan(ContextCompat.getColor(itemView.getContext(), R.color.colorPrimary)), 0, ss1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ssb.append(ss1);
                } else {
                    ssb.append(isTodayDomain ? "Today" : "LocalPress");
                }
                this.nameView.setText(ssb);

                //Reply to
                String title = Jsoup.parse(feedModel.getTitle()).wholeText();
                // The target's HTML title is flattened to plain text with Jsoup; getTitle() must
                // be non-null here.
                this.contentTitle.setText(title);
                // The container is shown for a target with an image and hidden for a target
                // without one.
                if (feedModel.getImage() != null && !feedModel.getImage().isEmpty()) {

                    //Immagine contenuto a cui rispondi
                    String imgUrl = new ContentImage(feedModel.getImage()).getLandscape(ContentImage.Quality.HIGH);
                    // A non-empty target image is loaded as its landscape HIGH variant into
                    // contentImage.
                    ImageLoader.load(imgUrl, contentImage);
                    this.imageContainer.setVisibility(View.VISIBLE);

                } else {
                    this.imageContainer.setVisibility(View.GONE);
                }

                // The video comes from the outer model, not the target, and the literal string
                // "null" in any case counts as absent; its portrait MID thumbnail is requested
                // into the same contentImage after the image request.
                if (model.getVideo() != null && !model.getVideo().isEmpty() && !model.getVideo().equalsIgnoreCase("null")) {

                    //Anteprima video
                    String imgUrl = new ContentImage(model.getVideo()).getPortrait(ContentImage.Quality.MID);
                    ImageLoader.load(imgUrl, contentImage);
                    this.playButtonContainer.setVisibility(View.VISIBLE);

                } else {
                    playButtonContainer.setVisibility(View.GONE);
                }

                // Descrizione dal feed
                if (model.getDescription() != null && !model.getDescription().isEmpty()) {
                    // Description preference: the outer model's description, then the target's
                    // description, then the target's content, else empty; each is flattened from
                    // HTML with Jsoup.
                    this.contentDescription.setText(Jsoup.parse(model.getDescription()).wholeText());
                }
                // Descrizione dal content
                else if (feedModel.getDescription() != null && !feedModel.getDescription().isEmpty()) {
                    this.contentDescription.setText(Jsoup.parse(feedModel.getDescription()).wholeText());
                }
                // Subtitle content
                else if (feedModel.getContent() != null && !feedModel.getContent().isEmpty()) {
                    this.contentDescription.setText(Jsoup.parse(feedModel.getContent()).wholeText());
                }
                else {
                    this.contentDescription.setText("");
                }

                // A long title next to a visible image hides the description; a 45-character title
                // with an image gives GONE, while the same title without an image, or a
                // 40-character one with it, keeps the description VISIBLE.
                contentDescription.setVisibility(contentTitle.getText().length() > 40 && imageContainer.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);

            } else if (model.getDescription() != null && !model.getDescription().isEmpty()) {
                // Without a target the title stays empty from the reset above, and only the outer
                // model's description is shown.
                this.contentDescription.setText(Jsoup.parse(model.getDescription()).wholeText());
            } else {
                this.contentDescription.setText("");
            }
            // The comment text is set as is, without the HTML flattening used for the preview.
            this.commentView.setText(model.getContent());
            this.contentContainer.setVisibility(View.VISIBLE);

            if (listener != null) {
                // The row owner gets a FeedActionClickListener menu and a clickable name; for
                // others the menu uses HolderActionClickListener and the name handler is removed.
                // The numeric arguments are passed through unchanged.
                if (isMine) {
                    topMenu.setOnClickListener(new FeedActionClickListener(this, model, 2));
                    nameView.setOnClickListener(new TypedHolderClickListener(this, model, 1));
                } else {
                    topMenu.setOnClickListener(new HolderActionClickListener(4, this, model));
                    nameView.setOnClickListener(null);
                }

                // These five handlers are attached whatever isMine is, each receiving this holder
                // so it can reach the row's views.
                profileImage.setOnClickListener(new MixedClickListenerC(this, 2));
                placeholderNameView.setOnClickListener(new ViewSwitchClickListener(this, 3));
                feedContent.setOnClickListener(new MultiClickListener(4, this, model));
                commentContainer.setOnClickListener(new com.google.android.material.snackbar.FeedProfileAndCommentClickListener(5, this, model));
                commentView.setOnClickListener(new ButtonClickListener(this, 3));
            }
        }

        // Turns the creation timestamp into Android's relative phrase against the current time, so
        // the text is fixed at bind time and only refreshes when the row is bound again.
        CharSequence date = DateUtils.getRelativeTimeSpanString(model.getCreated().getTime());
        this.dateView.setText(date);

    }


}
