/*
 * Reads event fields out of an Attributes lookup once, at construction, and carries them across
 * Android components as a Parcel. Every value is a string except the rating, which is clamped and
 * scaled to a fraction. writeToParcel and the Parcel constructor must list the fields in the same
 * order.
 */
package it.qualebex.qualebex.core.models.content;

import android.os.Parcel;
import android.os.Parcelable;

import it.qualebex.qualebex.core.models.content.details.Attributes;

/**
 * Event details built from a content's named attributes: dates "Dal"/"Al", "Orario", "Luogo",
 * "Via", "Sito web", "Tipologia", "Prezzo" and the editorial rating "Voto Redazione" (0..10,
 * scaled to 0..1). Absent attributes give "" (0 for the rating).
 */
public class EventInfo implements Parcelable {
    /**
     * Android finds this CREATOR by name to rebuild an EventInfo; it delegates to the Parcel
     * constructor.
     */
    public static final Parcelable.Creator<EventInfo> CREATOR = new Parcelable.Creator<EventInfo>() {
        @Override
        public EventInfo createFromParcel(Parcel parcel) {
            return new EventInfo(parcel);
        }

        @Override
        public EventInfo[] newArray(int size) {
            return new EventInfo[size];
        }
    };
    public final String dateFrom;
    public final String dateTo;
    public final String hours;
    public final String location;
    public final String street;
    public final String webSite;
    public final String typology;
    public final String price;
    /**
     * A fraction of the maximum rating, not the 0..10 score itself.
     */
    public final double rating;

    public EventInfo(Attributes attributes) {
        this.dateFrom = attributes.optStringByName("Dal", "");
        this.dateTo = attributes.optStringByName("Al", "");
        this.hours = attributes.optStringByName("Orario", "");
        this.location = attributes.optStringByName("Luogo", "");
        this.street = attributes.optStringByName("Via", "");
        this.webSite = attributes.optStringByName("Sito web", "");
        this.typology = attributes.optStringByName("Tipologia", "");
        this.price = attributes.optStringByName("Prezzo", "");
        // The raw rating is clamped to 0..10 before dividing: 7.5 gives 0.75, 12 gives 1.0 and -3
        // gives 0.0.
        this.rating = Math.min(Math.max(attributes.optDoubleByName("Voto Redazione", 0.0), 0.0), 10.0) / 10.0;
    }

    public EventInfo(Parcel in) {
        // Same order as writeToParcel: the eight strings first, then the rating as a double.
        this.dateFrom = in.readString();
        this.dateTo = in.readString();
        this.hours = in.readString();
        this.location = in.readString();
        this.street = in.readString();
        this.webSite = in.readString();
        this.typology = in.readString();
        this.price = in.readString();
        // Read back already scaled, so this path does no clamping.
        this.rating = in.readDouble();
    }

    public String getDateFrom() {
        return this.dateFrom;
    }

    public String getDateTo() {
        return this.dateTo;
    }

    public String getHours() {
        return this.hours;
    }

    public String getLocation() {
        return this.location;
    }

    public String getStreet() {
        return this.street;
    }

    public String getWebSite() {
        return this.webSite;
    }

    public String getTypology() {
        return this.typology;
    }

    public String getPrice() {
        return this.price;
    }

    public double getRating() {
        return this.rating;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.dateFrom);
        parcel.writeString(this.dateTo);
        parcel.writeString(this.hours);
        parcel.writeString(this.location);
        parcel.writeString(this.street);
        parcel.writeString(this.webSite);
        parcel.writeString(this.typology);
        parcel.writeString(this.price);
        parcel.writeDouble(this.rating);
    }
}
