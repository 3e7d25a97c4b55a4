/*
 * Drives the details panel on the map screen. The constructor hides the panel, looks up its views
 * and wires the content, close, previous and next buttons to handlers built with this controller.
 * showDetails slides the panel in or out only when its visibility changes, as tracked by expanded,
 * and then fills it with the given article. The host's OnActionListener is kept in listener.
 */
package it.qualebex.qualebex.ui.map;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import com.google.android.gms.maps.model.LatLng;

import actions.ContentClickListener;

import handlers.NextDetailClickListener;

import app.listeners.MixedClickListenerA;
import app.listeners.ViewActionClickListener;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.models.content.ContentDetails;
import it.qualebex.qualebex.core.models.content.details.Tag;
import it.qualebex.qualebex.utils.ImageLoader;
import it.qualebex.qualebex.utils.PrettyDistanceConverter;
import it.qualebex.qualebex.utils.PrettyTimeConverter;

public class ChannelMapViewCtrl {

    public interface OnActionListener {

        /**
         * triggered when pressed the back button
         */

        void onBack();

        /**
         * triggered when pressed the next/prev button
         * @param isNext if true it loads the next article, otherwise loads the prev article
         */

        void loadItem(ContentDetails details, boolean isNext);
    }

    /**
     * Article currently in the panel; passing null to showDetails hides the panel but leaves this
     * value in place.
     */
    public ContentDetails details;

    public final ImageView imageView;
    public final TextView titleText;
    public final TextView whereText;
    public final TextView whenText;
    public final View contentView;
    public final View detailsView;

    /**
     * Whether the panel is meant to be visible; comparing it with the new state avoids replaying
     * the slide animation on every update.
     */
    public boolean expanded = false;
    public OnActionListener listener;

    public ChannelMapViewCtrl(View view) {

        detailsView = view;
        detailsView.setVisibility(View.GONE);

        imageView = detailsView.findViewById(R.id.map_content_image);
        titleText = detailsView.findViewById(R.id.map_content_title);
        whereText = detailsView.findViewById(R.id.map_content_where);
        whenText = detailsView.findViewById(R.id.map_content_when);
        contentView = detailsView.findViewById(R.id.map_content_view);

        contentView.setOnClickListener(new ContentClickListener(this, 6));

        detailsView.findViewById(R.id.map_close_details).setOnClickListener(new ViewActionClickListener(this, 4));

        detailsView.findViewById(R.id.map_prev_detail).setOnClickListener(new MixedClickListenerA(this, 6));

        detailsView.findViewById(R.id.map_next_detail).setOnClickListener(new NextDetailClickListener(this, 3));
    }

    /**
     * Shows or hide the details panel on map
     * @param details the details to show or null in case the panel must be hidden
     */

    public void showDetails(@Nullable ContentDetails details, LatLng searchLatLng) {

        final boolean shown = details != null;

        // With the panel already shown, a second article only refreshes the content with a fade,
        // while null slides the panel out.
        if(expanded != shown) {

            Animation animation;

            expanded = shown;

            animation = AnimationUtils.loadAnimation(
                    imageView.getContext(),
                    shown ? R.anim.in_left_to_right : R.anim.out_right_to_left);

            animation.setInterpolator(new FastOutSlowInInterpolator());

            if(!shown) {
                animation.setAnimationListener(new HideAnimationListener(this));
            }

            // The view is made visible in both directions so that the slide-out can be seen; the
            // hide listener is attached only to the slide-out.
            detailsView.setVisibility(View.VISIBLE);
            detailsView.startAnimation(animation);
        }

        if(details == null) {
            return;
        }

        Animation animation;

        this.details = details;
        animation = AnimationUtils.loadAnimation(detailsView.getContext(), android.R.anim.fade_in);
        contentView.startAnimation(animation);

        ImageLoader.load(details.getImage(), imageView);
        titleText.setText(details.getTitle());

       final Tag zone = details.getZone();

       // An article without a zone shows an empty place line.
       whereText.setText(zone != null ? details.getZone().getTitle() : "");

        // A dot separator and the distance are appended to the time text only when both the search
        // position and the article location are known.
        String text = PrettyTimeConverter.timeFromNow(details.getCreated()).toString();

        if(searchLatLng != null && details.getLocation() != null) {
            text += " \u00b7 " + PrettyDistanceConverter.meterDistance(searchLatLng, details.getLocation());
        }

        whenText.setText(text);
    }

    public void setListener(OnActionListener listener) {
        this.listener = listener;
    }
}
