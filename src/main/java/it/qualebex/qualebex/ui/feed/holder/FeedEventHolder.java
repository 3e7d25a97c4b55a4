/*
 * Shows an event's where, when and website sections in a scrolling content list, hiding each
 * section and its divider when it has nothing to show. bind stores the item in currentItem and
 * fills the sections from its EventInfo; onMapReady, the Google Maps callback, later reads
 * currentItem to place a marker, so bind must have run first. openMapDirections opens a directions
 * view from coordinates or from the street or location text. FeedEventItem carries the EventInfo
 * and a LatLng that may be null, and can be parcelled.
 */
package it.qualebex.qualebex.ui.feed.holder;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import app.clicklisteners.EventClickListener;

import com.google.android.exoplayer2.ui.ContentFieldEventDirectionsClickListener;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import callbacks.ArticleClickListener;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.controllers.LinkRedirectCtrl;
import it.qualebex.qualebex.core.models.content.EventInfo;
import it.qualebex.qualebex.ui.content.scroll.ItemHolder;
import it.qualebex.qualebex.ui.content.scroll.ScrollPresenter;
import it.qualebex.qualebex.ui.utils.span.CustomTypefaceSpan;
import it.qualebex.qualebex.ui.views.QualeBexTextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import listeners2.FeedEventClickListener;

public class FeedEventHolder extends ItemHolder implements OnMapReadyCallback {
    /**
     * View type id assigned once, when the class loads.
     */
    public static final int FEED_EVENT_TYPE = ItemHolder.newType();

    public final Typeface semiBoldTypeface;
    /**
     * Day/month/four-digit-year pattern in the Italian locale, used both to parse the event's date
     * strings and to write them back out.
     */
    public final SimpleDateFormat dateFormat;

    /**
     * Set by bind; onMapReady reads it.
     */
    public FeedEventItem currentItem;

    public final View whereContainer;
    public final QualeBexTextView whereText;
    public final View whenContainer;
    public final QualeBexTextView whenText;
    public final View labelContainer;
    public final QualeBexTextView labelText;
    public final View mapButton;

    public final View whereDivider;
    public final View whenDivider;
    public final View labelDivider;
    public final LinkRedirectCtrl linkRedirectCtrl;

    public FeedEventHolder(@NonNull final ViewGroup parent, LinkRedirectCtrl linkRedirectCtrl) {
        super(parent, R.layout.item_feed_content_event);
        this.linkRedirectCtrl = linkRedirectCtrl;

        whereContainer = itemView.findViewById(R.id.feed_content_event_where_container);
        whereText = itemView.findViewById(R.id.feed_content_event_where);
        whenContainer = itemView.findViewById(R.id.feed_content_event_when_container);
        whenText = itemView.findViewById(R.id.feed_content_event_when);
        labelContainer = itemView.findViewById(R.id.feed_content_event_label_container);
        labelText = itemView.findViewById(R.id.feed_content_event_label);
        mapButton = itemView.findViewById(R.id.feed_content_event_map_btn);

        whereDivider = itemView.findViewById(R.id.feed_content_event_where_divider);
        whenDivider = itemView.findViewById(R.id.feed_content_event_when_divider);
        labelDivider = itemView.findViewById(R.id.feed_content_event_label_divider);

        // Created once per holder and reused for the date span on every bind.
        semiBoldTypeface = Typeface.createFromAsset(itemView.getContext().getAssets(), "fonts/Figtree-SemiBold.ttf");
        dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.ITALY);
    }

    public void bind(final FeedEventItem item) {
        currentItem = item;
        EventInfo eventInfo = item.eventInfo;

        // ********************************************************************************************
        //                                    WHERE
        // ********************************************************************************************
        if (item.location != null || !eventInfo.getLocation().isEmpty() || !eventInfo.getStreet().isEmpty()) {
            // The section shows when the item has coordinates or either text field is non-empty.
            // The text prefers the street, so an empty street with location text shows the
            // location; with coordinates only, both are empty and so is the text.
            String where = !eventInfo.getStreet().isEmpty() ? eventInfo.getStreet() : eventInfo.getLocation();
            whereText.setText(where);
            whereContainer.setVisibility(View.VISIBLE);
            whereDivider.setVisibility(View.VISIBLE);
            // The container click goes to FeedEventClickListener with the item and its EventInfo,
            // and the map button goes to ContentFieldEventDirectionsClickListener with this
            // holder.
            whereContainer.setOnClickListener(new FeedEventClickListener(this, item, eventInfo));
            mapButton.setOnClickListener(new ContentFieldEventDirectionsClickListener(this, 5));
        } else {
            whereContainer.setVisibility(View.GONE);
            whereDivider.setVisibility(View.GONE);
        }

        // ********************************************************************************************
        //                                    WHEN
        // ********************************************************************************************

        if ((!eventInfo.getDateFrom().isEmpty() || !eventInfo.getDateTo().isEmpty() || !eventInfo.getHours().isEmpty())) {

            // Any date that fails to parse hides the whole when section, hours included.
            try {
                String dateText = "";
                SpannableStringBuilder fulltext = new SpannableStringBuilder();

                // With both dates, the text is the from and to resource words around the two
                // dates; otherwise whichever single date is present is shown alone.
                if (!eventInfo.getDateFrom().isEmpty() && !eventInfo.getDateTo().isEmpty()) {
                    // Each date is parsed and then formatted with the same pattern, so the text
                    // shows the parsed value rather than the raw string; for instance a
                    // single-digit day comes back with two digits.
                    Date dateFrom = dateFormat.parse(eventInfo.getDateFrom());
                    Date dateTo = dateFormat.parse(eventInfo.getDateTo());
                    if (dateFrom != null && dateTo != null) {
                        dateText = String.format("%s %s %s %s", itemView.getContext().getString(R.string.from), dateFormat.format(dateFrom), itemView.getContext().getString(R.string.to), dateFormat.format(dateTo));
                    }
                } else {
                    Date date = null;
                    if (!eventInfo.getDateFrom().isEmpty()) {
                        date = dateFormat.parse(eventInfo.getDateFrom());
                        if (date != null) {
                            dateText = dateFormat.format(date);
                        }
                    } else if (!eventInfo.getDateTo().isEmpty()) {
                        date = dateFormat.parse(eventInfo.getDateTo());
                        if (date != null) {
                            dateText = dateFormat.format(date);
                        }
                    }
                }

                // Only the date part gets the semi-bold span; the hours follow unstyled.
                if (!dateText.isEmpty()) {
                    SpannableString dataString = new SpannableString(dateText);
                    dataString.setSpan(new CustomTypefaceSpan(semiBoldTypeface), 0, dataString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    fulltext.append(dataString);
                }


                // Hours go on their own line, so when there is no date text the result starts with
                // that newline.
                if (eventInfo.getHours() != null && !eventInfo.getHours().isEmpty()) {
                    fulltext.append("\n");
                    fulltext.append(eventInfo.getHours());
                }
                whenText.setText(fulltext);

                whenContainer.setVisibility(View.VISIBLE);
                whenDivider.setVisibility(View.VISIBLE);
            } catch (ParseException pe) {
                whenContainer.setVisibility(View.GONE);
                whenDivider.setVisibility(View.GONE);
            }

        } else {
            whenContainer.setVisibility(View.GONE);
            whenDivider.setVisibility(View.GONE);
        }


        // ********************************************************************************************
        //                                    LABEL
        // ********************************************************************************************
        if (!eventInfo.getWebSite().isEmpty()) {
            // A non-empty website becomes the label and is made clickable through
            // EventClickListener with the EventInfo.
            labelText.setText(eventInfo.getWebSite());
            labelText.setOnClickListener(new EventClickListener(2, this, eventInfo));
            labelContainer.setVisibility(View.VISIBLE);
            labelDivider.setVisibility(View.VISIBLE);
        } else {
            labelContainer.setVisibility(View.GONE);
            labelDivider.setVisibility(View.GONE);
        }
    }

    /**
     * Coordinates take priority: a location of 1.5, 2.25 gives where = 1.5,2.25. Otherwise the
     * street, or the location when the street is empty, is URI-encoded so spaces and punctuation
     * survive in the query. An empty result starts nothing; otherwise an ACTION_VIEW intent for a
     * maps directions URL is started from the item view's context.
     */
    public final void openMapDirections(EventInfo eventInfo, LatLng location) {
        String where;

        if (location != null) {
            where = location.latitude + "," + location.longitude;
        } else {
            where = Uri.encode(!eventInfo.getStreet().isEmpty() ? eventInfo.getStreet() : eventInfo.getLocation());
        }

        if (!where.isEmpty()) {
            String directionsUrl = "http://maps.google.com/maps?daddr=" + where;
            final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(directionsUrl));
            itemView.getContext().startActivity(intent);
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // currentItem and its location must be set, so bind must have run with an item that has
        // coordinates before the map becomes ready.
        googleMap.addMarker(new MarkerOptions().position(currentItem.location));
        // All gestures are off so the map acts as a static preview; a tap goes to
        // ArticleClickListener with this holder.
        googleMap.getUiSettings().setAllGesturesEnabled(false);
        googleMap.setOnMapClickListener(new ArticleClickListener(this));
        // Centres on the event at zoom level 14 at once, with no animation.
        googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(currentItem.location).zoom(14f).build()));
    }

    // ********************************************************************************************
    //
    //                                        EVENT ITEM
    //
    // ********************************************************************************************
    public static class FeedEventItem extends ScrollPresenter.ScrollItem implements Parcelable {

        public final EventInfo eventInfo;
        /**
         * May be null for the where section, but onMapReady needs it.
         */
        public final LatLng location;

        /**
         * Reads in the order writeToParcel writes: eventInfo first, then location.
         */
        public FeedEventItem(Parcel in) {
            this.eventInfo = in.readParcelable(EventInfo.class.getClassLoader());
            this.location = in.readParcelable(LatLng.class.getClassLoader());
        }

        public FeedEventItem(EventInfo eventInfo, LatLng location) {
            this.eventInfo = eventInfo;
            this.location = location;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(this.eventInfo, flags);
            dest.writeParcelable(this.location, flags);
        }

        /**
         * Required by Parcelable to rebuild FeedEventItem objects and arrays from a Parcel.
         */
        public static final Creator<FeedEventItem> CREATOR = new Creator<FeedEventItem>() {
            @Override
            public FeedEventItem createFromParcel(Parcel in) {
                return new FeedEventItem(in);
            }

            @Override
            public FeedEventItem[] newArray(int size) {
                return new FeedEventItem[size];
            }
        };
    }
}
