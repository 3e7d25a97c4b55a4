/*
 * Lists channels under a switch header. Position 0 is a SwitchViewHolder whose toggle reaches the
 * listener through ShowTodayListener. Each later position binds one channel from todayChannels or
 * latestChannels, depending on showToday. setData appends to both lists and notifies; updateData
 * only changes which list is read, and clearData empties both without notifying. Binding fills the
 * title, the relative creation time, a two-part styled info line, the avatar and the image, and
 * attaches a click listener.
 */
package it.qualebex.qualebex.ui.adapters;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.format.DateUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.clicklisteners.ChannelGalleryClickListener;
import helpers.ViewInflater;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.models.Channel;
import it.qualebex.qualebex.core.models.content.multimedia.ContentImage;
import it.qualebex.qualebex.ui.listener.BlockHomeLatestListener;
import it.qualebex.qualebex.ui.utils.span.CustomTypefaceSpan;
import it.qualebex.qualebex.ui.views.QualeBexTextView;
import it.qualebex.qualebex.ui.views.ImageViewWithMask;
import it.qualebex.qualebex.utils.DisplayUtil;
import it.qualebex.qualebex.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class BlockHomeLatestAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Both lists are held at once; showToday picks the one that drives the count and binding.
     */
    public final ArrayList<Channel> todayChannels = new ArrayList<>();
    public final ArrayList<Channel> latestChannels = new ArrayList<>();
    public final BlockHomeLatestListener listener;
    /**
     * False by default, so latestChannels is used until updateData(true).
     */
    public boolean showToday;

    public BlockHomeLatestAdapter(BlockHomeLatestListener listener) {
        this.listener = listener;
    }


    /**
     * Inflates item_block_latest and looks up its five views once per holder.
     */
    public static final class ChannelViewHolder extends RecyclerView.ViewHolder {

        /**
         * Avatar address built once and used for channels that are not today's.
         */
        public static final String localAvatarUrl = "https://media.example/~shared/images/v2015/avatars/brand-" + "DailyTown".toLowerCase() + ".png";
        public final QualeBexTextView titleView;
        public final QualeBexTextView infoView;
        public final QualeBexTextView infoTitleView;
        public final ImageViewWithMask logoView;
        public final AppCompatImageView imageView;

        public ChannelViewHolder(ViewGroup parent) {
            super(ViewInflater.inflate(parent, R.layout.item_block_latest, parent, false));
            titleView = itemView.findViewById(R.id.fragment_block_title);
            infoView = itemView.findViewById(R.id.fragment_block_info);
            infoTitleView = itemView.findViewById(R.id.fragment_block_info_title);
            logoView = itemView.findViewById(R.id.fragment_block_logo);
            imageView = itemView.findViewById(R.id.fragment_block_image);
        }
    }

    public static final class SwitchViewHolder extends RecyclerView.ViewHolder {

        public SwitchViewHolder(ViewGroup parent, BlockHomeLatestListener listener) {
            super(ViewInflater.inflate(parent, R.layout.item_block_latest_switch, parent, false));

            SwitchCompat switchCompat = itemView.findViewById(R.id.fragment_block_switch);
            // Checked before the listener is attached, so this initial state is not sent to the
            // listener.
            switchCompat.setChecked(true);
            switchCompat.setOnCheckedChangeListener(new ShowTodayListener(listener));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // -1 marks the header at position 0, and 0 marks every channel row; onCreateViewHolder
        // relies on these two values.
        return position == 0 ? -1 : 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == -1) {
            return new SwitchViewHolder(parent, listener);
        } else {
            return new ChannelViewHolder(parent);
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setData(List<Channel> today, List<Channel> latest) {
        // Appends to the current contents; clearData empties them first when replacing.
        todayChannels.addAll(today);
        latestChannels.addAll(latest);
        notifyDataSetChanged();
    }

    public void updateData(boolean showToday) {
        // Only stores the flag; getItemCount and onBindViewHolder read it on the next pass.
        this.showToday = showToday;
    }

    public void clearData() {
        todayChannels.clear();
        latestChannels.clear();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The switch header needs no binding.
        if (holder instanceof ChannelViewHolder) {
            Channel channel = null;
            if (showToday) {
                // Row p reads index p-1 because the header takes position 0. The size check bounds
                // the index: with 3 channels, position 3 reads index 2 and position 4 is skipped.
                if (todayChannels.size() >= position) channel = todayChannels.get(position - 1);
            } else {
                if (latestChannels.size() >= position) channel = latestChannels.get(position - 1);
            }

            // With no channel, the holder keeps whatever it showed before.
            if (channel == null) return;
            ChannelViewHolder channelHolder = (ChannelViewHolder) holder;

            channelHolder.titleView.setText(channel.getTitle());

            // Relative time from the creation time in milliseconds, with curly apostrophes made
            // straight.
            String relativeTime = DateUtils.getRelativeTimeSpanString(channel.getCreated().getTime()).toString().replaceAll("’", "'");
            channelHolder.infoView.setText(relativeTime);

            SpannableString types = new SpannableString(holder.itemView.getContext().getString(R.string.redaction));
            // Typefaces are loaded from assets on each bind.
            Typeface interRegular = Typeface.createFromAsset(holder.itemView.getContext().getAssets(), "fonts/Inter-Regular.ttf");

            // The first part is regular, 14sp converted to pixels, in text_03. The second part
            // gets the same size but bold and text_01, and a space joins the two.
            types.setSpan(new CustomTypefaceSpan(interRegular), 0, types.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            types.setSpan(new AbsoluteSizeSpan(DisplayUtil.spToPx(14, holder.itemView.getContext())), 0, types.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            types.setSpan(new ForegroundColorSpan(ContextCompat.getColor(holder.itemView.getContext(), R.color.text_03)), 0, types.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            SpannableStringBuilder builder = new SpannableStringBuilder();

            builder.append(types);
            builder.append(" ");

            SpannableString send;
            // isToday picks both the avatar and the label.
            if (channel.isToday()) {
                ImageLoader.loadUrlWithMask("https://media.example/~shared/images/v2015/avatars/brand-today.png", R.drawable.placeholder_mask_35, R.drawable.img_placeholder, channelHolder.logoView);
                send = new SpannableString("Today");
            } else {
                ImageLoader.loadUrlWithMask(ChannelViewHolder.localAvatarUrl, R.drawable.placeholder_mask_35, R.drawable.img_placeholder, channelHolder.logoView);
                send = new SpannableString("DailyTown");
            }

            Typeface interBold = Typeface.createFromAsset(holder.itemView.getContext().getAssets(), "fonts/Inter-Bold.ttf");

            send.setSpan(new CustomTypefaceSpan(interBold), 0, send.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            send.setSpan(new AbsoluteSizeSpan(DisplayUtil.spToPx(14, holder.itemView.getContext())), 0, send.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            send.setSpan(new ForegroundColorSpan(ContextCompat.getColor(holder.itemView.getContext(), R.color.text_01)), 0, send.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            builder.append(send);

            channelHolder.infoTitleView.setText(builder);
            // The image URL is wrapped in ContentImage to request its square mid-quality variant.
            ImageLoader.load(new ContentImage(channel.getImageUrl()).getSquare(ContentImage.Quality.MID), channelHolder.imageView);

            // Set on every bind, so a reused row refers to the channel it now shows.
            channelHolder.itemView.setOnClickListener(new ChannelGalleryClickListener(1, channel, channelHolder.itemView));
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        // One extra item for the header: 4 channels give 5 items, and an empty list leaves only
        // the switch.
        return (showToday ? todayChannels : latestChannels).size() + 1;
    }
}
