package it.qualebex.qualebex.core.models.fiters;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONObject;

/**
 * One search filter: "name" (the value sent to the server, may be absent), "title",
 * "description" and "image".
 */
public class Filter implements Parcelable {
    public static final Parcelable.Creator<Filter> CREATOR = new Parcelable.Creator<Filter>() {
        @Override
        public Filter createFromParcel(Parcel parcel) {
            return new Filter(parcel);
        }

        @Override
        public Filter[] newArray(int size) {
            return new Filter[size];
        }
    };
    public final String name;
    public final String title;
    public final String description;
    public final String image;

    public Filter(JSONObject json) {
        this.name = json.optString("name", null);
        this.title = json.optString("title");
        this.description = json.optString("description");
        this.image = json.optString("image", null);
    }

    public Filter(Parcel in) {
        this.name = in.readString();
        this.title = in.readString();
        this.description = in.readString();
        this.image = in.readString();
    }

    /**
     * The names of the filters, in order, in a new list the caller may change.
     */
    public static ArrayList<String> parseNames(List<Filter> filters) {
        ArrayList<String> names = new ArrayList<>();
        for (Filter filter : filters) {
            names.add(filter.getName());
        }
        return names;
    }

    public String getName() {
        return this.name;
    }

    public String getTitle() {
        return this.title;
    }

    /**
     * Filters are equal when all their fields are: a filter comes back as a new object from the
     * screen that chose it, and the "all" entry has no name.
     */
    @Override
    public boolean equals(Object other) {
        return other instanceof Filter && Objects.equals(this.name, ((Filter) other).name) && Objects.equals(this.title, ((Filter) other).title)
                && Objects.equals(this.description, ((Filter) other).description) && Objects.equals(this.image, ((Filter) other).image);
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.name, this.title, this.description, this.image);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.name);
        parcel.writeString(this.title);
        parcel.writeString(this.description);
        parcel.writeString(this.image);
    }
}
