/*
 * Renders a feed entry in which a user commented: a header with the commenter's avatar or
 * placeholder and a styled sentence, the comment text, an optional preview of the commented
 * content, a relative date and click handlers. The constructor inflates item_feed_comment and
 * caches its views; bind fills them from a FeedModel in fixed stages: header, content, listeners,
 * then date. For UB_USER entries the header becomes the plain source user name and the content
 * preview is hidden. Every click listener is built with this holder, and listeners are set only
 * when an OnFeedClickListener was supplied.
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

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.clicklisteners.MultiClickListener;
import app.listeners.ActionClickListener;
import app.listeners.DispatchClickListener;
import app.listeners.MultiActionClickListener;
import app.listeners.ItemSelectionClickListener;
import helpers.ViewInflater;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.models.content.multimedia.ContentImage;
import it.qualebex.qualebex.dataModels.FeedModel;
import it.qualebex.qualebex.dataModels.User;
import it.qualebex.qualebex.ui.activities.MenuClickHandler;
import it.qualebex.qualebex.ui.feed.adapter.FeedAdapter;
import it.qualebex.qualebex.ui.profile.UserUtils;
import it.qualebex.qualebex.ui.utils.span.CustomTypefaceSpan;
import it.qualebex.qualebex.ui.views.QualeBexExpandTextView;
import it.qualebex.qualebex.ui.views.QualeBexTextView;
import it.qualebex.qualebex.ui.views.ImageViewWithMask;
import it.qualebex.qualebex.utils.DisplayUtil;
import it.qualebex.qualebex.utils.ImageLoader;

import org.jsoup.Jsoup;

import listeners2.CommentMapClickListener;
import listeners2.FeedCommentImageListener;
import listeners2.LikeDislikeClickListener;

public class FeedCommentHolder extends RecyclerView.ViewHolder {

    public static final int DEFAULT_FLAGS = 0;

    // ********************************************************************************************
    //                                    HEADER IMAGE PROFILE
    // ********************************************************************************************
    public final View profilePictureContainer;
    public final QualeBexTextView profileName;
    public final QualeBexTextView profilePlaceholderName;
    public final AppCompatImageView profileImage;

    // ********************************************************************************************
    //                                    COMMENT INFO
    // ********************************************************************************************
    public final View commentImageContainer;
    public final AppCompatImageView commentContentImage;
    public final View playButtonContainer;
    public final QualeBexExpandTextView userComment;

    // ********************************************************************************************
    //                                    CONTENT LINK
    // ********************************************************************************************
    public final View commentContainer;
    public final View feedContentContainer;
    public final View feedContent;
    public final QualeBexTextView contentTitle;
    public final QualeBexTextView contentDescription;

    // ********************************************************************************************
    //                                    FEED INFO
    // ********************************************************************************************
    public final AppCompatImageView topMenu;
    public final QualeBexTextView feedDate;
    /**
     * May be null; bind then attaches and clears no click listeners at all.
     */
    public final FeedAdapter.OnFeedClickListener listener;


    /**
     * Title and description are looked up inside feedContent rather than itemView, so only that
     * subtree is searched for their ids.
     */
    public FeedCommentHolder(@NonNull final ViewGroup parent, final FeedAdapter.OnFeedClickListener listener) {
        super(ViewInflater.inflate(parent, R.layout.item_feed_comment, parent, false));
        this.listener = listener;

        // ********************************************************************************************
        //                                    HEADER IMAGE PROFILE
        // ********************************************************************************************
        profilePictureContainer = itemView.findViewById(R.id.profile_picture_container);
        profileName = itemView.findViewById(R.id.profile_name);
        profilePlaceholderName = itemView.findViewById(R.id.profile_placeholder_name);
        profileImage = itemView.findViewById(R.id.profile_image);

        // ********************************************************************************************
        //                                    COMMENT INFO
        // ********************************************************************************************
        commentImageContainer = itemView.findViewById(R.id.feed_comment_image_container);
        commentContentImage = itemView.findViewById(R.id.feed_comment_content_image);
        playButtonContainer = itemView.findViewById(R.id.play_button_container);
        userComment = itemView.findViewById(R.id.feed_user_comment);

        // ********************************************************************************************
        //                                    CONTENT LINK
        // ********************************************************************************************
        commentContainer = itemView.findViewById(R.id.comment_container);
        feedContentContainer = itemView.findViewById(R.id.feed_content_container);
        feedContent = itemView.findViewById(R.id.feed_content);
        contentTitle = feedContent.findViewById(R.id.feed_comment_content_title);
        contentDescription = feedContent.findViewById(R.id.feed_comment_content_description);

        // ********************************************************************************************
        //                                    FEED INFO
        // ********************************************************************************************
        topMenu = itemView.findViewById(R.id.profile_top_menu);
        feedDate = itemView.findViewById(R.id.feed_date);
    }

    /**
     * showBrandLabel matters only when the entry has no destination user and its content does not
     * come from the Today publisher.
     */
    public void bind(FeedModel feed, boolean showBrandLabel) {
        // ********************************************************************************************
        //                                    HEADER IMAGE PROFILE
        // ********************************************************************************************
        User sourceUser = feed.getSourceUser();
        // The avatar views are touched only when a source user exists; otherwise they keep the
        // state left by the previous bind.
        if (sourceUser != null) {
            User user = feed.getSourceUser();
            if (user.isHasPicture()) {
                // The cast requires profileImage to be an ImageViewWithMask.
                // FeedCommentImageListener receives the load result together with this holder and
                // the source user name.
                ImageLoader.loadUrlWithMask(user.getImage(), R.drawable.placeholder_mask_40, (ImageViewWithMask) profileImage, new FeedCommentImageListener(this, feed.getSourceUserName()));
            } 
            else {
                // With no picture, the text from UserUtils.getAuthorPlaceholder takes the image's
                // place, and the image is made GONE so it takes no space.
                this.profilePlaceholderName.setText(UserUtils.getAuthorPlaceholder(feed.getSourceUserName()));
                profileImage.setVisibility(View.GONE);
                this.profilePlaceholderName.setVisibility(View.VISIBLE);
            }
        }

        // The phrase joining the two names comes from a string resource and is styled over its
        // full length with the regular Figtree font and an absolute size of 14sp converted to
        // pixels, so it keeps this font and size within the mixed header text.
        String commentedText = itemView.getContext().getString(R.string.user_comment_reply);
        SpannableString commentedQualeBexText = new SpannableString(commentedText);
        Typeface regular = Typeface.createFromAsset(itemView.getContext().getAssets(), "fonts/Figtree-Regular.ttf");
        commentedQualeBexText.setSpan(new CustomTypefaceSpan(regular), 0, commentedQualeBexText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        commentedQualeBexText.setSpan(new AbsoluteSizeSpan(DisplayUtil.spToPx(14f, itemView.getContext())), 0, commentedQualeBexText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // With a destination user the header reads source name, phrase, destination user name,
        // separated by single spaces.
        if (feed.getUser() != null) {
            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append(feed.getSourceUserName());
            builder.append(" ");
            builder.append(commentedQualeBexText);
            builder.append(" ");
            builder.append(feed.getUser().getName());

            profileName.setText(builder);
        } else {
            // This path calls getDomain() on getContentId() directly, so the content id and its
            // domain must be non-null. A domain equal to qualebex-today in any letter case marks
            // Today publisher content.
            boolean todayPublisher = feed.getContentId().getDomain().equalsIgnoreCase("qualebex-today");

            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append(feed.getSourceUserName());
            builder.append(" ");
            builder.append(commentedQualeBexText);
            builder.append(" ");
            // Only non-Today content with showBrandLabel gets the primary-coloured LocalDaily
            // label. For example showBrandLabel true with domain qualebex-today gives plain Today,
            // and showBrandLabel false with any other domain gives plain LocalDaily.
            if (showBrandLabel && !todayPublisher) {
                SpannableString brandText = new SpannableString("LocalDaily");
                brandText.setSpan(new ForegroundColorSpan(ContextCompat.getColor(itemView.getContext(), R.color.colorPrimary)), 0, brandText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.append(brandText);
            } else {
                builder.append(todayPublisher ? "Today" : "LocalDaily");
            }
            profileName.setText(builder);
        }

        // ********************************************************************************************
        //                                    CONTENT INFO
        // ********************************************************************************************
        if (feed.getFeedType().equals(FeedModel.FeedType.UB_USER)) {
            // UB_USER replaces the header composed above with the plain source user name, shows
            // the feed label as the comment and hides the whole content preview.
            profileName.setText(feed.getSourceUserName());
            this.userComment.setText(feed.getLabel());
            feedContentContainer.setVisibility(View.GONE);
        } else {
            // Every other type shows the destination description as the comment and fills the
            // preview below.
            this.userComment.setText(feed.getDestinationDescription());
            // ********************************************************************************************
            //                                        IMAGE
            // ********************************************************************************************
            if (feed.getImage() != null && !feed.getImage().isEmpty()) {
                // Reached only for a non-null, non-empty image value; ContentImage derives the
                // mid-quality landscape URL from it, and only then is the image container shown.
                String urlImage = new ContentImage(feed.getImage()).getLandscape(ContentImage.Quality.MID);
                ImageLoader.load(urlImage, commentContentImage);
                commentImageContainer.setVisibility(View.VISIBLE);
            } else {
                commentImageContainer.setVisibility(View.GONE);
            }
            // ********************************************************************************************
            //                                        VIDEO
            // ********************************************************************************************
            if (feed.getVideo() == null || feed.getVideo().isEmpty() || feed.getVideo().equalsIgnoreCase("null")) {
                // A null value, an empty string or the literal text null in any letter case all
                // count as no video, so the play button is hidden.
                playButtonContainer.setVisibility(View.GONE);
            } else {
                playButtonContainer.setVisibility(View.VISIBLE);
            }

            // ********************************************************************************************
            //                                        TITLE
            // ********************************************************************************************
            String title = Jsoup.parse(feed.getTitle()).wholeText();
            // Jsoup parses the title as HTML and wholeText returns its text with tags dropped and
            // whitespace kept; the description below goes through the same steps.
            contentTitle.setText(title);
            // ********************************************************************************************
            //                                        DESCRIPTION
            // ********************************************************************************************
            String description = Jsoup.parse(feed.getDescription()).wholeText();
            contentDescription.setText(description);

            // ********************************************************************************************
            //                                        HIDE DESCRIPTION
            // ********************************************************************************************
            if (contentTitle.getText().length() > 20 && commentImageContainer.getVisibility() == View.VISIBLE) {
                // Depends on the image step above having already set the container's visibility. A
                // 25-character title with an image hides the description; the same title without
                // an image, or a 20-character title with one, keeps it.
                contentDescription.setVisibility(View.GONE);
            } else {
                contentDescription.setVisibility(View.VISIBLE);
            }
            // Set to visible here because a recycled holder may have hidden the preview for an
            // earlier UB_USER entry.
            feedContentContainer.setVisibility(View.VISIBLE);
        }


        // ********************************************************************************************
        //                                    LISTEN EVENT
        // ********************************************************************************************
        if (listener != null) {
            // Reached only with a non-null listener; the top menu is wired whatever the entry's
            // type or source user.
            topMenu.setOnClickListener(new MenuClickHandler(2, this, feed));
            // The profile views are clickable only when the entry has a source user id.
            if (feed.getSourceUserId() != null) {
                profileName.setOnClickListener(new ItemSelectionClickListener(2, this, feed));
                profileImage.setOnClickListener(new CommentMapClickListener(this, feed, 0));
                profilePictureContainer.setOnClickListener(new LikeDislikeClickListener(0, this, feed));
                this.profilePlaceholderName.setOnClickListener(new MultiClickListener(1, this, feed));
            } else {
                // Listeners are set to null rather than left alone, so a recycled holder drops the
                // ones it got for an earlier entry.
                profileName.setOnClickListener(null);
                profileImage.setOnClickListener(null);
                profilePictureContainer.setOnClickListener(null);
                this.profilePlaceholderName.setOnClickListener(null);
            }
            // The comment and the content preview are clickable only for non-UB_USER entries, the
            // only ones whose preview is shown.
            if (!feed.getFeedType().equals(FeedModel.FeedType.UB_USER)) {
                feedContent.setOnClickListener(new MultiActionClickListener(3, this, feed));
                commentContainer.setOnClickListener(new DispatchClickListener(this, feed, 2));
                userComment.setOnClickListener(new ActionClickListener(this, 4));
            } else {
                feedContent.setOnClickListener(null);
                commentContainer.setOnClickListener(null);
                userComment.setOnClickListener(null);
            }
        }
        // ********************************************************************************************
        //                                    DATE
        // ********************************************************************************************
        CharSequence timeAgo = DateUtils.getRelativeTimeSpanString(feed.getDate().getTime());
        // getRelativeTimeSpanString measures from the current time and gives text such as 3 hours
        // ago; feed.getDate() must be non-null.
        feedDate.setText(timeAgo);
    }
}
