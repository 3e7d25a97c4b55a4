/*
 * bind fills one item_feed row from a FeedModel in a fixed sequence: avatar and header, main image
 * with a video-thumbnail fallback, title and description flattened from HTML, attribute-driven
 * price, event dates and place, reaction and comment counts, and finally click handlers. Whether a
 * user is attached decides the header: a user gives name and location, no user gives an editorial
 * label followed by a Today or LocalPress brand. The holder's single dateFormat serves every parse
 * and format of event dates. Several steps show or hide imageContainer and playButtonContainer in
 * turn, so the last step to touch them for a row decides what stays on screen.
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
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.clicklisteners.FeedWizardClickListener;
import app.clicklisteners.IgnoreOptionClickListener;
import app.clicklisteners.WizardFollowClickListener;

import app.listeners.ViewClickListener;
import helpers.ViewInflater;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.models.Reaction;
import it.qualebex.qualebex.core.models.content.details.Attributes;
import it.qualebex.qualebex.core.models.content.details.Author;
import it.qualebex.qualebex.core.models.content.multimedia.ContentImage;
import it.qualebex.qualebex.dataModels.FeedModel;
import it.qualebex.qualebex.dataModels.User;
import it.qualebex.qualebex.ui.feed.adapter.FeedAdapter;
import it.qualebex.qualebex.ui.profile.UserUtils;
import it.qualebex.qualebex.ui.utils.span.CustomTypefaceSpan;
import it.qualebex.qualebex.ui.views.QualeBexTextView;
import it.qualebex.qualebex.ui.views.ImageViewWithMask;
import it.qualebex.qualebex.utils.DisplayUtil;
import it.qualebex.qualebex.utils.ImageLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.jsoup.Jsoup;

import listeners2.DislikeRowClickListener;
import holderlisteners.FeedProfileImageListener;
import listeners2.FeedProfilePublishClickListener;

/**
 * ViewHolder for a full feed post: content, product or event, with author header, media,
 * attributes and reactions. Rows are recycled: the price, the event's dates and place and the
 * zone are cleared first, so a row shows only its own.
 */
public class FeedProfileHolder extends RecyclerView.ViewHolder {

    public final static int NONE = 0;
    public final View pictureContainer;
    public final View userInfoContainer;
    public final QualeBexTextView nameView;
    public final QualeBexTextView zoneView;
    public final AppCompatImageView profileImage;
    public final AppCompatImageView topMenu;
    public final QualeBexTextView placeholderNameView;
    public final AppCompatImageView singleImage;
    public final View playButtonContainer;
    public final View imageContainer;
    public final QualeBexTextView titleView;
    public final QualeBexTextView descriptionView;
    public final QualeBexTextView priceView;
    public final AppCompatImageView dateIcon;
    public final QualeBexTextView eventDateView;
    public final AppCompatImageView positionIcon;
    public final QualeBexTextView eventPositionView;
    public final QualeBexTextView dateView;
    public final QualeBexTextView commentCountView;
    public final QualeBexTextView likeCountView;
    public final AppCompatImageView likeButton;
    public final AppCompatImageView commentButton;

    /**
     * Checked for null at the end of bind; when null, no click handlers are attached or cleared.
     */
    public final FeedAdapter.OnFeedClickListener listener;

    /**
     * Day/month/four-digit-year pattern, used both to parse the "Dal" and "Al" attributes and to
     * print them back.
     */
    public final SimpleDateFormat dateFormat;

    public FeedProfileHolder(final ViewGroup parent, FeedAdapter.OnFeedClickListener listener) {
        super(ViewInflater.inflate(parent, R.layout.item_feed, parent, false));
        this.itemView.findViewById(R.id.feed_content);
        this.pictureContainer = itemView.findViewById(R.id.profile_picture_container);
        this.userInfoContainer = itemView.findViewById(R.id.user_info_container);
        this.nameView = itemView.findViewById(R.id.profile_name);
        this.zoneView = itemView.findViewById(R.id.profile_zone);
        this.placeholderNameView = itemView.findViewById(R.id.profile_placeholder_name);
        this.profileImage = itemView.findViewById(R.id.profile_image);
        AppCompatImageView feedImage = itemView.findViewById(R.id.feed_placeholder_image);
        this.itemView.findViewById(R.id.item_feed_image_count_container);
        this.playButtonContainer = itemView.findViewById(R.id.play_button_container);
        QualeBexTextView imageCountView = itemView.findViewById(R.id.item_feed_image_count);
        this.singleImage = itemView.findViewById(R.id.feed_single_image);
        this.imageContainer = itemView.findViewById(R.id.image_container);
        this.itemView.findViewById(R.id.feed_gallery);
        this.titleView = itemView.findViewById(R.id.feed_title);
        this.descriptionView = itemView.findViewById(R.id.feed_description);
        this.priceView = itemView.findViewById(R.id.feed_price);

        this.dateIcon = itemView.findViewById(R.id.feed_date_icon);
        this.eventDateView = itemView.findViewById(R.id.feed_event_date);

        this.positionIcon = itemView.findViewById(R.id.feed_position_icon);
        this.eventPositionView = itemView.findViewById(R.id.feed_event_position);

        this.dateView = itemView.findViewById(R.id.feed_date);

        this.commentCountView = itemView.findViewById(R.id.feed_comment_count);
        this.likeCountView = itemView.findViewById(R.id.feed_like_count);
        this.topMenu = itemView.findViewById(R.id.profile_top_menu);

        this.likeButton = itemView.findViewById(R.id.feed_like_btn);
        this.commentButton = itemView.findViewById(R.id.feed_comment_btn);

        this.listener = listener;
        // SimpleDateFormat parses leniently by default, so an out-of-range day rolls into the next
        // month instead of throwing ParseException.
        this.dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.ITALY);

    }

    /**
     * isMine goes only to the menu listener, and profile only changes the brand colour in the
     * editorial header. getTitle(), getContent() and getCreated() are read without null checks, as
     * is getDomain() when there is no user.
     */
    public void bind(FeedModel model, boolean isMine, boolean profile) {


        // A user with a picture gets the user's image URL loaded into the masked view; a user
        // without one gets initials built from the user's name, with the image view hidden so the
        // placeholder text shows instead.
        if (model.getUser() != null && model.getUser().isHasPicture()) {
            ImageLoader.loadUrlWithMask(model.getUser().getImage(), R.drawable.placeholder_mask_40, (ImageViewWithMask) profileImage, new FeedProfileImageListener(this, model.getUser().getName()));
        } else if (model.getUser() != null && !model.getUser().isHasPicture()) {
            String initial = UserUtils.getAuthorPlaceholder(model.getUser().getName());
            this.placeholderNameView.setText(initial);
            this.profileImage.setVisibility(View.GONE);
            this.placeholderNameView.setVisibility(View.VISIBLE);


        }

        if (model.getUser() != null) {
            User user = model.getUser();
            // The play button is hidden first for user posts; only the attribute-based video
            // fallback further down can show it again.
            playButtonContainer.setVisibility(View.GONE);
            // Margine superiore del nome pari a metà di quello dell'immagine profilo
            ViewGroup.MarginLayoutParams pictureParams = (ConstraintLayout.LayoutParams) pictureContainer.getLayoutParams();
            ((LinearLayout.LayoutParams) nameView.getLayoutParams()).topMargin = pictureParams.topMargin / 2;
            this.nameView.setText(user.getName());
            // The location is "city - zone" when a zone is present, else the city alone; a city
            // "Milano" with zone "Centro" gives "Milano - Centro".
            String location = user.getZone() != null && !user.getZone().isEmpty()
                    ? String.format("%s - %s", user.getCity(), user.getZone()) : user.getCity();
            this.zoneView.setText(location);
        }

        // Editorial posts clear the zone so a recycled row does not keep a previous user's
        // location.
        if (model.getUser() == null) {
            this.zoneView.setText("");
            final boolean isTodayDomain = model.getDomain().equalsIgnoreCase("qualebex-today");

            //Placeholder per redazione
            ImageLoader.loadUrlWithMask(isTodayDomain ? "https://cdn.example/images/avatars/newsroom.png" : Author.MAGAZINE_URL,
                    R.drawable.placeholder_mask_40, (ImageViewWithMask) profileImage, new FeedProfileImageListener(this, ""));
            // The editorial label gets the Figtree regular face and a fixed 14sp size, then a
            // space and the brand are appended after it.
            Typeface typeface = Typeface.createFromAsset(itemView.getContext().getAssets(), "fonts/Figtree-Regular.ttf");
            SpannableString spannableString = new SpannableString(itemView.getContext().getString(R.string.redaction));
            spannableString.setSpan(new CustomTypefaceSpan(typeface), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new AbsoluteSizeSpan(DisplayUtil.spToPx(14f, itemView.getContext())), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            SpannableStringBuilder ssb = new SpannableStringBuilder();
            ssb.append(spannableString);
            ssb.append(" ");
            // Only a profile screen outside the today domain colours "LocalPress" with the primary
            // colour; elsewhere the brand is plain "Today" or "LocalPress" by domain.
            if (profile && !isTodayDomain) {
                SpannableString ss1 = new SpannableString("LocalPress");
                ss1.setSpan(new ForegroundColorSpan(ContextCompat.getColor(itemView.getContext(), R.color.colorPrimary)), 0, ss1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ssb.append(ss1);
            } else {
                ssb.append(isTodayDomain ? "Today" : "LocalPress");
            }
            this.nameView.setText(ssb);


            // A post named "video" in any case shows the image container and play button, but the
            // image check that follows hides the container again when the post has no image.
            if (model.getName().equalsIgnoreCase("video")) {
                this.imageContainer.setVisibility(View.VISIBLE);
                this.playButtonContainer.setVisibility(View.VISIBLE);
            } else {
                playButtonContainer.setVisibility(View.GONE);
            }

        }

        // An image counts only when non-empty and not the literal string "null"; it is loaded as
        // the landscape HIGH variant.
        if (model.getImage() != null && !model.getImage().isEmpty() && !model.getImage().equals("null")) {
            String imageUrl = new ContentImage(model.getImage()).getLandscape(ContentImage.Quality.HIGH);
            ImageLoader.load(imageUrl, singleImage);
            this.imageContainer.setVisibility(View.VISIBLE);
        } else {
            imageContainer.setVisibility(View.GONE);
        }

        // Jsoup keeps only the text of the HTML, so "<b>Hi</b>" shows as "Hi", and an empty result
        // hides the view.
        String title = Jsoup.parse(model.getTitle()).wholeText();
        this.titleView.setText(title);
        this.titleView.setVisibility(this.titleView.getText().toString().isEmpty() ? View.GONE : View.VISIBLE);

        // The description shown under the title comes from getContent(), not getDescription().
        String description = Jsoup.parse(model.getContent()).wholeText();
        this.descriptionView.setText(description);
        this.descriptionView.setVisibility(this.descriptionView.getText().toString().isEmpty() ? View.GONE : View.VISIBLE);

        // When attributes are null these five views stay hidden for the row.
        priceView.setVisibility(View.GONE);
        dateIcon.setVisibility(View.GONE);
        eventDateView.setVisibility(View.GONE);
        positionIcon.setVisibility(View.GONE);
        eventPositionView.setVisibility(View.GONE);
        if (model.getAttributes() != null) {
            Attributes attributes = model.getAttributes();
            // The video thumbnail is a fallback: it needs a "Video" attribute that is non-empty
            // and not "null", a media count of zero, and no usable image, and it loads the
            // portrait MID variant of model.getVideo().
            if (attributes.getStringByName("Video") != null && !attributes.getStringByName("Video").equalsIgnoreCase("null") && !attributes.getStringByName("Video").isEmpty()
                    && model.getMediaCount() == 0 && (model.getImage() == null || model.getImage().equalsIgnoreCase("null") || model.getImage().isEmpty())) {
                String imageUrl = new ContentImage(model.getVideo()).getPortrait(ContentImage.Quality.MID);
                ImageLoader.load(imageUrl, singleImage);
                this.imageContainer.setVisibility(View.VISIBLE);
                this.playButtonContainer.setVisibility(View.VISIBLE);
            } else {
                // This hides the play button even when the "video" name check above showed it,
                // whenever the fallback conditions are not all met.
                playButtonContainer.setVisibility(View.GONE);
            }

            // For products, a whole-number price above zero shows as "€" plus the number, so "12"
            // gives "€12"; zero or a negative value hides the price; a value that is not an
            // integer, such as "12,50", is shown as given after "€".
            if (model.getFeedModel().equals(FeedModel.FeedModelType.PRODUCT)) {
                if (attributes.getStringByName("Prezzo") != null && !attributes.getStringByName("Prezzo").isEmpty()) {
                    try {
                        int price = Integer.parseInt(attributes.getStringByName("Prezzo"));
                        if (price > 0) {
                            priceView.setText(String.format("€%S", Integer.parseInt(attributes.getStringByName("Prezzo"))));
                            priceView.setVisibility(View.VISIBLE);
                        } else {
                            priceView.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        priceView.setText(String.format("€%S", attributes.getStringByName("Prezzo")));
                        priceView.setVisibility(View.VISIBLE);
                    }


                } else {
                    priceView.setVisibility(View.GONE);
                }

                // A "Gratis" value of "si" in any case replaces whatever price text was set with
                // the free label and shows it.
                if (attributes.getStringByName("Gratis") != null && !attributes.getStringByName("Gratis").isEmpty()
                        && attributes.getStringByName("Gratis").equalsIgnoreCase("si")) {
                    priceView.setText(itemView.getContext().getText(R.string.free));
                    priceView.setVisibility(View.VISIBLE);
                }
            }

            if (model.getFeedModel().equals(FeedModel.FeedModelType.EVENT)) {
                if (attributes.getStringByName("Dal") != null || attributes.getStringByName("Al") != null) {
                    // The date icon and text are shown before parsing; a ParseException hides them
                    // again.
                    if ((attributes.getStringByName("Dal") != null && !attributes.getStringByName("Dal").isEmpty())
                            || (attributes.getStringByName("Al") != null && !attributes.getStringByName("Al").isEmpty())) {
                        dateIcon.setVisibility(View.VISIBLE);
                        eventDateView.setVisibility(View.VISIBLE);
                        try {
                            CharSequence output = null;
                            Date dateFrom = null;
                            Date dateTo = null;

                            // Both dates give "from - to" reprinted in the same pattern; only a
                            // start date gives a relative phrase; only an end date gives that date
                            // reprinted.
                            if (attributes.getStringByName("Dal") != null && !attributes.getStringByName("Dal").isEmpty()) {
                                dateFrom = dateFormat.parse(attributes.getStringByName("Dal"));
                                if (attributes.getStringByName("Al") != null && !attributes.getStringByName("Al").isEmpty()) {
                                    dateTo = dateFormat.parse(attributes.getStringByName("Al"));
                                    if (dateFrom != null && dateTo != null) {
                                        output = String.format("%s - %s", dateFormat.format(dateFrom), dateFormat.format(dateTo));
                                    }
                                } else if (dateFrom != null) {
                                    // With no end date, the start date is shown as Android's
                                    // relative phrase measured from now.
                                    output = DateUtils.getRelativeTimeSpanString(dateFrom.getTime());
                                }

                            } else if (attributes.getStringByName("Al") != null && !attributes.getStringByName("Al").isEmpty()) {
                                dateTo = dateFormat.parse(attributes.getStringByName("Al"));
                                if (dateTo != null) {
                                    output = dateFormat.format(dateTo);
                                }
                            }
                            if (output != null) {
                                this.eventDateView.setText(output);
                            }
                        } catch (ParseException e) {
                            dateIcon.setVisibility(View.GONE);
                            eventDateView.setVisibility(View.GONE);
                        }

                    }


                }

            }

            // Every CONTENT post shows the position row with the "Via" attribute as text, while an
            // EVENT post shows it only when "Via" is non-empty.
            if (model.getFeedModel().equals(FeedModel.FeedModelType.CONTENT) ||
                    (model.getFeedModel().equals(FeedModel.FeedModelType.EVENT) && attributes.getStringByName("Via") != null && !attributes.getStringByName("Via").isEmpty())) {

                positionIcon.setVisibility(View.VISIBLE);
                eventPositionView.setVisibility(View.VISIBLE);
                eventPositionView.setText(attributes.getStringByName("Via"));
            }

        }


        // Without a reaction object, the like button and its count are hidden completely.
        if (model.getReaction() == null) {
            this.likeButton.setVisibility(View.GONE);
            this.likeCountView.setVisibility(View.GONE);
        } else {
            Reaction reaction = model.getReaction();
            // The filled icon marks a reaction already given; a count of 0 is INVISIBLE rather
            // than GONE, so the row keeps its spacing.
            this.likeButton.setImageResource(reaction.isReaction() ? R.drawable.bitmap_comment_like_filled : R.drawable.bitmap_comment_like);
            this.likeButton.setVisibility(View.VISIBLE);
            this.likeCountView.setText(String.valueOf(reaction.getReactions()));
            this.likeCountView.setVisibility(reaction.getReactions() > 0 ? View.VISIBLE : View.INVISIBLE);
        }

        // A comment count of 0 hides the view entirely.
        this.commentCountView.setText(String.valueOf(model.getCommentsCount()));
        this.commentCountView.setVisibility(model.getCommentsCount() > 0 ? View.VISIBLE : View.GONE);

        CharSequence date = DateUtils.getRelativeTimeSpanString(model.getCreated().getTime());
        this.dateView.setText(date);

        if (listener != null) {

            // The menu listener receives isMine so it can tell the row owner's menu from anyone
            // else's.
            FeedProfilePublishClickListener menuClickListener = new FeedProfilePublishClickListener(this, model, isMine);
            topMenu.setOnClickListener(menuClickListener);

            // Only posts with a user get header handlers; editorial posts have none because there
            // is no profile behind them.
            if (model.getUser() != null) {
                profileImage.setOnClickListener(new DislikeRowClickListener(this, model, 1));
                pictureContainer.setOnClickListener(new FeedWizardClickListener(this, model, 2));
                userInfoContainer.setOnClickListener(new WizardFollowClickListener(this, model, 2));
            } else {
                profileImage.setOnClickListener(null);
                pictureContainer.setOnClickListener(null);
                userInfoContainer.setOnClickListener(null);
                // Android's setOnClickListener marks a view clickable even when passed null, so
                // clickability is switched off explicitly after clearing.
                profileImage.setClickable(false);
                pictureContainer.setClickable(false);
                userInfoContainer.setClickable(false);
            }
            // The whole row gets its own handler, separate from the header, menu and comment
            // button handlers.
            itemView.setOnClickListener(new IgnoreOptionClickListener(3, this, model));
            commentButton.setOnClickListener(new ViewClickListener(this, 5));

        }
    }


}
