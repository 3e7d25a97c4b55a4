/*
 * Shows one content item as a small article row: title, an elapsed-time subtitle that may be
 * followed by the distance from a home point, an image, and a divider. Row clicks go to a listener
 * built from this holder and the supplied callback, which may be null. bind stores the item, so
 * the click listener can reach whatever the holder currently shows.
 */
package it.qualebex.qualebex.ui.map;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import helpers.ViewInflater;

import com.google.android.gms.maps.model.LatLng;

import listeners2.CommentMapClickListener;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.models.content.ContentDetails;
import it.qualebex.qualebex.utils.ImageLoader;
import it.qualebex.qualebex.utils.PrettyDistanceConverter;
import it.qualebex.qualebex.utils.PrettyTimeConverter;

public class MapListHolder extends RecyclerView.ViewHolder {
    public final View divider;
    public final ImageView imageView;
    public final TextView titleView;
    public final TextView subtitleView;
    public ContentDetails contentDetails;

    public interface OnClickListener {
        void onClick(ContentDetails contentDetails);
    }

    public MapListHolder(ViewGroup parent, @Nullable final OnClickListener clickListener) {
        super(ViewInflater.inflate(parent, R.layout.item_small_article, parent, false));
        // The listener receives the holder itself rather than an item, so it sees the item from
        // the latest bind.
        itemView.setOnClickListener(new CommentMapClickListener(this, clickListener, 1));
        divider = itemView.findViewById(R.id.small_article_divider);
        imageView = itemView.findViewById(R.id.small_article_image);
        titleView = itemView.findViewById(R.id.small_article_title);
        subtitleView = itemView.findViewById(R.id.small_article_subtitle);
    }

    public void bind(ContentDetails contentDetails, boolean showDivider, LatLng home) {
        this.contentDetails = contentDetails;
        // The adapter passes false only for the last row, which hides its divider.
        int divlinesVisibility = showDivider ? View.VISIBLE : View.GONE;
        divider.setVisibility(divlinesVisibility);
        String title = contentDetails.getTitle();
        titleView.setText(title);
        String timeFromNow = PrettyTimeConverter.timeFromNow(contentDetails.getCreated()).toString();
        // The distance is appended after a middle dot only when both the home point and the item's
        // location exist; otherwise the subtitle is the elapsed time alone.
        if (home != null && contentDetails.getLocation() != null) {
            timeFromNow = timeFromNow + " ·" +
                    " " +
                    PrettyDistanceConverter.meterDistance(home, contentDetails.getLocation());
        }
        subtitleView.setText(timeFromNow);
        ImageLoader.load(contentDetails.getImage(), imageView);
    }

}
