/*
 * Holds one feed sort option read from JSON and lets it travel between Android components as a
 * Parcel. Parcel values are read back by position, so writeToParcel and the Parcel constructor
 * must keep the same field order.
 */
package it.qualebex.qualebex.core.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * One way of sorting the personal feed: "name" (sent as sort), "label", "title", "default",
 * "disabled". checked marks the option chosen on screen.
 */
public class SubscriptionOption implements Parcelable {
    /**
     * Android looks up this static CREATOR by name to rebuild instances from a Parcel. It simply
     * delegates to the Parcel constructor.
     */
    public static final Parcelable.Creator<SubscriptionOption> CREATOR = new Parcelable.Creator<SubscriptionOption>() {
        @Override
        public SubscriptionOption createFromParcel(Parcel parcel) {
            return new SubscriptionOption(parcel);
        }

        @Override
        public SubscriptionOption[] newArray(int size) {
            return new SubscriptionOption[size];
        }
    };
    public final String name;
    public final String label;
    public final String title;
    public final boolean isDefault;
    public final boolean disabled;
    /**
     * Never read from JSON, so it starts false after parsing. Unlike the JSON fields it is also
     * written to the Parcel, so the on-screen choice survives a round trip.
     */
    public boolean checked;

    public SubscriptionOption(JSONObject json) {
        this.name = json.optString("name");
        this.label = json.optString("label");
        this.title = json.optString("title");
        // A missing "default" or "disabled" key reads as false.
        this.isDefault = json.optBoolean("default");
        this.disabled = json.optBoolean("disabled");
    }

    public SubscriptionOption(Parcel in) {
        this.name = in.readString();
        this.label = in.readString();
        this.title = in.readString();
        // Booleans travel as ints, 1 for true and 0 for false, matching writeToParcel; any
        // non-zero value reads as true.
        this.isDefault = in.readInt() != 0;
        this.disabled = in.readInt() != 0;
        this.checked = in.readInt() != 0;
    }

    public String getName() {
        return this.name;
    }

    public String getLabel() {
        return this.label;
    }

    public String getTitle() {
        return this.title;
    }

    public boolean isDefault() {
        return this.isDefault;
    }

    public boolean isDisabled() {
        return this.disabled;
    }

    public boolean isChecked() {
        return this.checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.name);
        parcel.writeString(this.label);
        parcel.writeString(this.title);
        parcel.writeInt(this.isDefault ? 1 : 0);
        parcel.writeInt(this.disabled ? 1 : 0);
        parcel.writeInt(this.checked ? 1 : 0);
    }
}
