package it.qualebex.qualebex.ui.notifications;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.format.DateUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.listeners.MultiActionClickListener;
import app.listeners.DispatchClickListener;
import helpers.ViewInflater;
import app.listeners.ChannelClickListener;
import app.listeners.DispatchingClickListener;

import app.clicklisteners.MultiClickListener;
import app.clicklisteners.ContentClickListener;
import app.clicklisteners.FeedClickListener;
import app.clicklisteners.ActionClickListener;
import app.clicklisteners.HolderClickListener;

import it.qualebex.qualebex.MainAppLauncher;
import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.models.Notification;
import it.qualebex.qualebex.ui.profile.UserUtils;
import it.qualebex.qualebex.ui.utils.span.CustomTypefaceSpan;
import it.qualebex.qualebex.ui.views.QualeBexTextView;
import it.qualebex.qualebex.ui.views.ImageViewWithMask;
import it.qualebex.qualebex.utils.DisplayUtil;
import it.qualebex.qualebex.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;


import listeners2.FeedNotificationClickListener;

/**
 * Adapter for the notification list. Each item's type selects the click listeners and icon, set
 * once per holder, and the parts of the row that bind fills in.
 */
public class NotificationsAdapter extends RecyclerView.Adapter<NotificationsAdapter.NotificationsHolder> {

    /**
     * addAll and clear change this list without calling any notify method, so whoever calls them
     * must refresh the view.
     */
    public final ArrayList<Notification> items = new ArrayList<>();
    /**
     * These typefaces are reassigned from assets each time a holder is built. Bind reads them for
     * the span fonts.
     */
    public Typeface semiBoldTypeface;
    public Typeface regularTypeface;

    @NonNull
    @Override
    public NotificationsHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The view type is passed in because the holder's listeners and icon are fixed at
        // construction. RecyclerView reuses a holder only for the same view type, so that setup
        // stays valid.
        return new NotificationsHolder(ViewInflater.inflate(parent, R.layout.item_notification, parent, false), viewType);
    }

    public void addAll(@NonNull List<Notification> results) {
        items.addAll(results);
    }

    public void clear() {
        items.clear();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // This type drives both the holder setup and the branches in bind. Only types 0 to 5 are
        // handled; any other type gets no click listener and keeps the layout's icon.
        return items.get(position).getType();
    }

    @Override
    public void onBindViewHolder(NotificationsHolder holder, int position) {
        Notification notification = items.get(position);
        holder.bind(notification, getItemViewType(position));
    }

    public class NotificationsHolder extends RecyclerView.ViewHolder {

        public static final int DEFAULT_VIEW_TYPE = 0;
        public final TextView title;
        public final TextView description;
        public final TextView info;
        public final AppCompatImageView image;
        public final View background;
        public final TextView distance;
        public final QualeBexTextView profilePlaceholderName;
        /** The adapter this holder belongs to, for the row click listeners. */
        public final NotificationsAdapter adapter = NotificationsAdapter.this;

        public NotificationsHolder(View itemView, int viewType) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            description = itemView.findViewById(R.id.description);
            info = itemView.findViewById(R.id.info);
            image = itemView.findViewById(R.id.image);
            AppCompatImageView notificationIcon = itemView.findViewById(R.id.notification_icon);
            background = itemView.findViewById(R.id.notification_background);
            distance = itemView.findViewById(R.id.distance);
            profilePlaceholderName = itemView.findViewById(R.id.profile_placeholder_name);

            // Holders are inner instances, so this writes the adapter's fields. Every new holder
            // overwrites them with a freshly loaded typeface.
            semiBoldTypeface = Typeface.createFromAsset(itemView.getContext().getAssets(), "fonts/Figtree-SemiBold.ttf");
            regularTypeface = Typeface.createFromAsset(itemView.getContext().getAssets(), "fonts/Figtree-Regular.ttf");

            if (viewType == 2) {
                itemView.findViewById(R.id.click_view).setOnClickListener(new MultiActionClickListener(5, this, itemView));
                notificationIcon.setImageDrawable(ContextCompat.getDrawable(itemView.getContext(), R.drawable.corner_down_right_black));
                DrawableCompat.setTint(notificationIcon.getDrawable(), ContextCompat.getColor(itemView.getContext(), R.color.link_blue));
                image.setOnClickListener(new DispatchClickListener(this, itemView, 3));
            }
            if (viewType == 5) {
                itemView.findViewById(R.id.click_view).setOnClickListener(new ActionClickListener(3, this, itemView));
                notificationIcon.setImageDrawable(ContextCompat.getDrawable(itemView.getContext(), R.drawable.btn_popup_message));
                DrawableCompat.setTint(notificationIcon.getDrawable(), ContextCompat.getColor(itemView.getContext(), android.R.color.transparent));
                image.setOnClickListener(new ChannelClickListener(this, itemView, 2));
            }
            if (viewType == 1) {
                itemView.findViewById(R.id.click_view).setOnClickListener(new ContentClickListener(3, this, itemView));
                notificationIcon.setImageDrawable(ContextCompat.getDrawable(itemView.getContext(), R.drawable.heart_filled_black));
                DrawableCompat.setTint(notificationIcon.getDrawable(), ContextCompat.getColor(itemView.getContext(), R.color.like_color));
                image.setOnClickListener(new HolderClickListener(this, itemView, 2));
            }
            if (viewType == 4) {
                itemView.findViewById(R.id.click_view).setOnClickListener(new ContentClickListener(3, this, itemView));
                notificationIcon.setImageDrawable(ContextCompat.getDrawable(itemView.getContext(), R.drawable.heart_filled_black));
                DrawableCompat.setTint(notificationIcon.getDrawable(), ContextCompat.getColor(itemView.getContext(), R.color.like_color));
                image.setOnClickListener(new FeedNotificationClickListener(this, itemView, 1));
            }
            if (viewType == 3) {
                itemView.findViewById(R.id.click_view).setOnClickListener(new FeedClickListener(3, this, itemView));
                ((MainAppLauncher) itemView.getContext().getApplicationContext()).getAnalytics().trackScreen("Notification Thread");
                notificationIcon.setImageDrawable(ContextCompat.getDrawable(itemView.getContext(), R.drawable.btn_popup_plus_user));
                DrawableCompat.setTint(notificationIcon.getDrawable(), ContextCompat.getColor(itemView.getContext(), R.color.transparent));
                image.setOnClickListener(new MultiClickListener(4, this, itemView));
            }
            // The default type is the only one that sets no click listener on the image.
            if (viewType == DEFAULT_VIEW_TYPE) {
                itemView.findViewById(R.id.click_view).setOnClickListener(new DispatchingClickListener(this, 9));
                notificationIcon.setImageDrawable(ContextCompat.getDrawable(itemView.getContext(), R.drawable.rss_black));
                DrawableCompat.setTint(notificationIcon.getDrawable(), ContextCompat.getColor(itemView.getContext(), R.color.colorPrimary));
            }
        }

        public void bind(Notification notification, int viewType) {
            if (viewType == DEFAULT_VIEW_TYPE) {
                title.setText(notification.getTitle());
                ImageLoader.loadUrlWithMask(notification.getImage(), R.drawable.placeholder_mask_80, R.drawable.img_placeholder, (ImageViewWithMask) image);
                image.setVisibility(View.VISIBLE);

                // The description is split on "-": the first piece becomes the description,
                // untrimmed, and the second becomes the trimmed distance. For example, "Rome - 3
                // km" gives "Rome " and "3 km". Pieces after the second are dropped.
                if (notification.getDescription() != null && notification.getDescription().contains("-")) {
                    try {
                        String[] array = notification.getDescription().split("-");
                        description.setText(array[0]);
                        // A description ending in "-", such as "Rome-", splits into one element.
                        // array[1] then throws, the exception is swallowed, and neither view is
                        // set.
                        distance.setText(array[1].trim());
                    } catch (Exception ignore) {

                    }
                } else if (notification.getDescription() != null) {
                    description.setText(notification.getDescription());
                }
            }
            // These are the user-action types. The title is the source user's name in semibold,
            // then a space, then the action text in regular type at 14sp.
            if (viewType == 1 ||
                viewType == 2 ||
                viewType == 4 ||
                viewType == 3 ||
                viewType == 5) {
                Context context = itemView.getContext();
                SpannableStringBuilder builder = new SpannableStringBuilder();
                SpannableString str1 = new SpannableString(notification.getSourceUserName());
                str1.setSpan(new CustomTypefaceSpan(semiBoldTypeface), 0 ,str1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                SpannableString str2 = null;
                switch (viewType) {
                    case 1:
                        str2 = new SpannableString(context.getString(R.string.user_comment_like));
                        break;
                    case 2:
                        str2 = new SpannableString(context.getString(R.string.replyed_to_your_comment));
                        break;
                    case 4:
                        str2 = new SpannableString(context.getString(R.string.user_content_like));
                        break;
                    case 3:
                        str2 = new SpannableString(context.getString(R.string.follow_your_account));
                        break;
                    case 5:
                        str2 = new SpannableString(context.getString(R.string.user_comment_reply_you));
                        break;
                }
                builder.append(str1).append(" ");
                if (str2 != null) {
                    str2.setSpan(new CustomTypefaceSpan(regularTypeface), 0,str2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // 14sp is converted to pixels so the action text has a fixed size, separate
                    // from the title's own size.
                    str2.setSpan(new AbsoluteSizeSpan(DisplayUtil.spToPx(14.0F,context)), 0,str2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.append(str2);
                }
                title.setText(builder);
                // A picture is loaded only when the flag is set and the URL is non-empty.
                // Otherwise the row shows the name placeholder.
                if (notification.isHasPicture() && notification.getImage() != null && !notification.getImage().isEmpty()) {
                    ImageLoader.loadUrlWithMask(notification.getImage(), R.drawable.placeholder_mask_80, (ImageViewWithMask) image, new ImageLoader.ImageLoadListener() {
                        @Override
                        public void onError() {
                            profilePlaceholderName.setText(UserUtils.getAuthorPlaceholder(notification.getSourceUserName()));
                            profilePlaceholderName.setVisibility(View.VISIBLE);
                            image.setVisibility(View.GONE);
                        }

                        @Override
                        public void onSuccess() {
                            image.setVisibility(View.VISIBLE);
                            profilePlaceholderName.setVisibility(View.GONE);
                        }
                    });
                    // This is the state shown while loading. onError may run later and swap the
                    // image for the placeholder.
                    image.setVisibility(View.VISIBLE);
                    profilePlaceholderName.setVisibility(View.GONE);
                } else {
                    profilePlaceholderName.setText(UserUtils.getAuthorPlaceholder(notification.getSourceUserName()));
                    profilePlaceholderName.setVisibility(View.VISIBLE);
                    image.setVisibility(View.GONE);
                }
            }
            // Types 1, 2 and 5 show the destination description and type 4 shows the title. Types
            // 3 and 0 are not set here; type 0 was filled above.
            if (viewType == 1
                || viewType == 2
                || viewType == 5) {
                description.setText(notification.getDestinationDescription());
            } else if (viewType != 3 && viewType != DEFAULT_VIEW_TYPE) {
                description.setText(notification.getTitle());
            }
            // getDate() must be non-null. The typographic apostrophe is replaced with an ASCII
            // one.
            String info1 = DateUtils.getRelativeTimeSpanString(notification.getDate().getTime()).toString().replaceAll("’", "'");
            info.setText(info1);

            if (!notification.isRead()) {
                // Unread items get a translucent tint of link_blue
                String light = String.format("#%08x", ContextCompat.getColor(itemView.getContext(), R.color.link_blue)).replace("#ff", "#14");
                try {
                    background.setBackgroundColor(Color.parseColor(light));
                } catch (IllegalArgumentException e) {
                    background.setBackgroundColor(ContextCompat.getColor(background.getContext(), android.R.color.transparent));
                }
            } else {
                // Read items are reset to transparent so a recycled holder never keeps an unread
                // tint.
                background.setBackgroundColor(ContextCompat.getColor(background.getContext(), android.R.color.transparent));
            }
        }
    }
}
