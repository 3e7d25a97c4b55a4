/*
 * Parses a search screen's filter definitions from JSON into one single-choice list with its
 * request key and one multi-choice list, and carries them between screens as a Parcelable. The
 * JSON constructor and the Parcel constructor are the two ways in. writeToParcel and the Parcel
 * constructor must keep the same field order.
 */
package it.qualebex.qualebex.core.models.fiters;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The filters of a search screen: one single-choice list (its request key in
 * "single_choice_key", e.g. "theater") in "single_choice_filters", and a multi-choice list in
 * "multi_choice_filters".
 */
public class FiltersGroup implements Parcelable {
    public static final Parcelable.Creator<FiltersGroup> CREATOR = new Parcelable.Creator<FiltersGroup>() {
        @Override
        public FiltersGroup createFromParcel(Parcel parcel) {
            return new FiltersGroup(parcel);
        }

        @Override
        public FiltersGroup[] newArray(int size) {
            return new FiltersGroup[size];
        }
    };
    public final String singleChoiceKey;
    public final ArrayList<Filter> singleChoiceFilters = new ArrayList<>();
    public final ArrayList<Filter> multiChoiceFilters = new ArrayList<>();

    public FiltersGroup(JSONObject json) throws JSONException {
        // A missing key gives an empty string, not null.
        this.singleChoiceKey = json.optString("single_choice_key");
        JSONArray array = json.optJSONArray("single_choice_filters");
        // A missing array leaves the list empty; an entry that is not an object makes
        // getJSONObject throw JSONException out of the constructor.
        for (int i = 0; array != null && i < array.length(); i++) {
            this.singleChoiceFilters.add(new Filter(array.getJSONObject(i)));
        }
        array = json.optJSONArray("multi_choice_filters");
        for (int i = 0; array != null && i < array.length(); i++) {
            this.multiChoiceFilters.add(new Filter(array.getJSONObject(i)));
        }
    }

    public FiltersGroup(Parcel in) {
        this.singleChoiceKey = in.readString();
        // The lists already exist from their field initializers, so readTypedList fills them in
        // place, in the order writeToParcel wrote them.
        in.readTypedList(this.singleChoiceFilters, Filter.CREATOR);
        in.readTypedList(this.multiChoiceFilters, Filter.CREATOR);
    }

    public String getSingleChoiceKey() {
        return this.singleChoiceKey;
    }

    /**
     * This getter and the multi-choice one return the stored list itself, not a copy.
     */
    public ArrayList<Filter> getSingleChoiceFilters() {
        return this.singleChoiceFilters;
    }

    public ArrayList<Filter> getMultiChoiceFilters() {
        return this.multiChoiceFilters;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.singleChoiceKey);
        parcel.writeTypedList(this.singleChoiceFilters);
        parcel.writeTypedList(this.multiChoiceFilters);
    }
}
