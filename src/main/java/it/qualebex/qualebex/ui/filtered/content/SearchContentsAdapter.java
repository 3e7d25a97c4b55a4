/*
 * Lists search results as one count row followed by one row per content item. Position 0 always
 * holds the counter, and every later position p shows contents item p − 1. The fragment adds pages
 * of results and sets the total count, and only row 0 is refreshed when the count changes. Content
 * rows show the image, title, HTML description, relative date, counts and a play marker.
 */
package it.qualebex.qualebex.ui.filtered.content;

import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.listeners.NavigationClickListener;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.models.content.ContentDetails;
import it.qualebex.qualebex.core.models.content.multimedia.ContentImage;
import it.qualebex.qualebex.ui.likedislike.LikeItemsAdapter;
import it.qualebex.qualebex.utils.ImageLoader;
import it.qualebex.qualebex.utils.PrettyTimeConverter;
import it.qualebex.network.uielements.CoreActivity;

/**
 * Contents adapter. It will display a list of contents.
 */
public class SearchContentsAdapter extends LikeItemsAdapter<RecyclerView.ViewHolder> {

    public final CoreActivity activity;
    /**
     * The total from the server, shown in the counter row; it can be larger than the number of
     * loaded items.
     */
    public int totalCount = 0;
    /**
     * How many pages getCurrentPage has handed out; the fragment resets it to 0 when a first page
     * arrives.
     */
    public int pageIndex = 0;

    /**
     * Creates a new contents adapter.
     *
     * @param activity the activity
     */
    public SearchContentsAdapter(CoreActivity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public int getItemViewType(int position){
        // View type 1 is the counter row and 0 is a content row; onCreateViewHolder relies on
        // these two values.
        return position == 0 ? 1 : 0;
    }

    public int getCurrentPage() {
        // Increments pageIndex before use: from 0 it becomes 1 and returns 11, then 2 and 21, so
        // each call moves ten items on.
        return ++pageIndex * 10 +1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return viewType == 0 ? new ContentHolder(viewGroup) : new CounterHolder(viewGroup);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The minus one skips the counter row, so position 1 shows the first loaded content.
        if (holder instanceof ContentHolder) ((ContentHolder)holder).bind(contents.get(position-1));
        else if (holder instanceof CounterHolder) ((CounterHolder)holder).bind(totalCount);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        // The extra row is the counter, so the list has one row even when no contents are loaded.
        return contents.size()+1;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
        // Only row 0 shows the count, so only that row is refreshed.
        if(getItemCount()!=0) notifyItemChanged(0);
    }

    /** The ViewHolder. */
    public static class CounterHolder extends RecyclerView.ViewHolder {

        public CounterHolder(ViewGroup viewGroup) {
            super(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_search_itemscount, viewGroup, false));
        }

        public void bind(int count)
        {
            ((TextView)itemView).setText(itemView.getResources().getText(R.string.results_count).toString().replace("%1$s",String.valueOf(count)));
        }

    }

    /** The ViewHolder. */
    public class ContentHolder extends LikeItemHolder {

        public final ImageView thumbImage;
        public final ImageView commentsIcon;
        public final ImageView shareIcon;
        public final TextView titleView;
        public final TextView bodyView;
        public final TextView whenView;
        public final View playButton;
        public final TextView commentsCountView;
        public final TextView shareCountView;

        public ContentHolder(ViewGroup viewGroup) {
            // The activity is passed on to LikeItemHolder along with the inflated row.
            super(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_search_content, viewGroup, false),activity);

            thumbImage = itemView.findViewById(R.id.image_thumb);
            commentsIcon = itemView.findViewById(R.id.comments_icon);
            shareIcon = itemView.findViewById(R.id.share_icon);
            titleView = itemView.findViewById(R.id.search_content_title);
            bodyView = itemView.findViewById(R.id.search_content_body);
            whenView = itemView.findViewById(R.id.when);
            playButton = itemView.findViewById(R.id.play_button);
            commentsCountView = itemView.findViewById(R.id.comments_count);
            shareCountView = itemView.findViewById(R.id.share_count);

            // The click is taken on the click_view child, not on the whole row.
            itemView.findViewById(R.id.click_view).setOnClickListener(new NavigationClickListener(this, 5));
        }

        @Override
        public void bind(final ContentDetails content) {
            // The parent bind runs first, so its shared like state is set before this row's own
            // fields.
            super.bind(content);

            // The old image is cleared first, so a recycled row does not keep the previous item's
            // picture while loading, or when this item has none.
            thumbImage.setImageDrawable(null);
            if (content.getImage() != null) ImageLoader.load(content.getImage().getLandscape(ContentImage.Quality.HIGH), thumbImage);

            titleView.setText(content.getTitle());

            // The description is treated as HTML, so its markup shows as formatting.
            Spanned spanned= Html.fromHtml(content.getDescription());
            bodyView.setText(spanned);

            CharSequence date = PrettyTimeConverter.timeFromNow(content.getCreated());

            whenView.setText(date);

            int count = content.getCommentsCount();
            // With a count of zero, the icon and the number are both hidden.
            commentsIcon.setVisibility(count == 0 ? View.GONE : View.VISIBLE);
            commentsCountView.setVisibility(count == 0 ? View.GONE : View.VISIBLE);
            commentsCountView.setText(String.valueOf(count));

            // The same count variable is reused for the views figure, shown next to the share
            // icon.
            count = content.getViews();
            shareIcon.setVisibility(count == 0 ? View.GONE : View.VISIBLE);
            shareCountView.setVisibility(count == 0 ? View.GONE : View.VISIBLE);
            shareCountView.setText(String.valueOf(count));

            playButton.setVisibility(content.isVideo() ? View.VISIBLE : View.GONE);
        }
    }
}
