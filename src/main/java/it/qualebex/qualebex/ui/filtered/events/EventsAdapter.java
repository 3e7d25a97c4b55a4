/*
 * Binds event records to the rows of a list built on LikeItemsAdapter, which supplies the contents
 * list read in onBindViewHolder. Each EventHolder inflates item_event, caches its views and wires
 * the click area. bind then fills the title, date range, place, type, free badge, rating and image
 * from the record's event info. Rows are recycled, so bind resets every view it sets, including
 * clearing the old image.
 */
package it.qualebex.qualebex.ui.filtered.events;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.models.content.ContentDetails;
import it.qualebex.qualebex.core.models.content.EventInfo;
import it.qualebex.qualebex.core.models.content.multimedia.ContentImage;
import it.qualebex.qualebex.ui.likedislike.LikeItemsAdapter;
import it.qualebex.qualebex.utils.ImageLoader;
import it.qualebex.network.uielements.CoreActivity;

import app.listeners.MixedClickListenerD;

public class EventsAdapter extends LikeItemsAdapter<EventsAdapter.EventHolder> {
    /**
     * Kept so that each holder can pass it to the LikeItemHolder constructor.
     */
    public final CoreActivity activity;

    public EventsAdapter(final CoreActivity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public void onBindViewHolder(@NonNull final EventHolder holder, final int position) {
        holder.bind(contents.get(position));
    }

    @NonNull
    @Override
    public EventHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        return new EventHolder(parent);
    }

    /**
     * An inner class, so the constructor can reach EventsAdapter.this.activity.
     */
    public class EventHolder extends LikeItemHolder {
        public final TextView titleView;
        public final TextView dateView;
        public final TextView whereView;
        public final TextView typeView;
        public final View     freeView;
        public final RatingBar ratingBar;
        public final View     whereLayout;
        public final ImageView imageView;

        public EventHolder(final ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_event, parent, false),
                    EventsAdapter.this.activity);

            this.titleView = this.itemView.findViewById(R.id.event_title);
            this.dateView = this.itemView.findViewById(R.id.event_date);
            this.whereView = this.itemView.findViewById(R.id.event_where);
            this.typeView = this.itemView.findViewById(R.id.event_type);
            this.freeView = this.itemView.findViewById(R.id.event_free);
            this.ratingBar = this.itemView.findViewById(R.id.event_filter_rating);
            this.whereLayout = this.itemView.findViewById(R.id.event_where_layout);
            this.imageView = this.itemView.findViewById(R.id.item_event_image);

            // The whole row reacts to taps through click_view, using a listener built from this
            // holder.
            final View sharedView = this.itemView.findViewById(R.id.click_view);
            sharedView.setOnClickListener(new MixedClickListenerD(this, 4));
        }

        @Override
        public void bind(@NonNull final ContentDetails details) {
            // super.bind runs first, so the like/dislike part of the row is set before the event
            // fields.
            super.bind(details);

            final String title = details.getTitle();
            titleView.setText(title);

            //data inizio fine
            final EventInfo eventInfo = details.getEventInfo();
            String rangeDate2 = "";
            // The end date is added only when a start date exists. For example, start "3 May" and
            // end "5 May" give the from string, "3 May", the to string and "5 May", joined by
            // spaces. An end date on its own leaves the text empty.
            if (eventInfo.getDateFrom() != null && !eventInfo.getDateFrom().isEmpty()) {
                rangeDate2 += itemView.getContext().getString(R.string.from) + " " + eventInfo.getDateFrom();
                if (eventInfo.getDateTo() != null && !eventInfo.getDateTo().isEmpty()) {
                    rangeDate2 += (" " + itemView.getContext().getString(R.string.to) + " " + eventInfo.getDateTo());
                }
            }

            dateView.setText(rangeDate2);

            String where = eventInfo.getLocation();
            if (where == null) {
                where = "";
            }
            whereView.setText(where);
            // A missing or empty location hides the whole where row, not just its text.
            int whereVisibility = where.isEmpty() ? View.GONE : View.VISIBLE;
            whereLayout.setVisibility(whereVisibility);

            //tipo evento
            final String type = eventInfo.getTypology();
            if (type != null && !type.isEmpty()) {
                // The type is shown in upper case, and the view is hidden when there is no type
                // text.
                typeView.setText(type.toUpperCase());
                typeView.setVisibility(View.VISIBLE);
            } else {
                typeView.setVisibility(View.GONE);
            }

            //gratis
            final String price = eventInfo.getPrice();
            // The free badge shows when there is no price: a null or "" price gives VISIBLE, and
            // any price text hides it.
            final int freeVisibility = price != null && !price.isEmpty() ? View.GONE : View.VISIBLE;
            freeView.setVisibility(freeVisibility);

            //da 0 a 1 a 0 a 5
            float eventRating1 = (float) eventInfo.getRating();
            // The stored rating is multiplied by 5 for the bar, so 0.6 becomes 3.0 stars.
            float eventRating5 = eventRating1 * 5;
            final float rating = eventRating5;
            ratingBar.setRating(rating);

            //immagine
            imageView.setImageDrawable(null);

            if (details.getImage() != null) {
                // Uses the landscape crop at MID quality.
                final String url = details.getImage().getLandscape(ContentImage.Quality.MID);

                ImageLoader.load(url, imageView);
            }
        }
    }
}
