/*
 * Indexes a content item's attribute list by name and passes it between components as a
 * Parcelable. The JSONArray constructor builds one Attribute per entry and keeps only those with a
 * non-empty string value. The getters return 0.0 or "" for absent names, and the opt variants
 * return the caller's fallback instead. Parcelling writes the map with writeMap and reads it back
 * using Attribute's class loader, since Attribute is Serializable.
 */
package it.qualebex.qualebex.core.models.content.details;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Attributes implements Parcelable {
    public static final Parcelable.Creator<Attributes> CREATOR = new Creator() {
        public final Attributes createFromParcel(Parcel parcel) {
            return new Attributes(parcel);
        }

        public final Attributes[] newArray(int size) {
            return new Attributes[size];
        }
    };
    /**
     * Maps an attribute name to its Attribute. When two entries share a name, the later one
     * overwrites the earlier.
     */
    public HashMap map;

    public static class Attribute implements Serializable {
        public final String name;
        public final double numericValue;
        public final String stringValue;

        /**
         * The ids and type are read only to require them; a missing one throws JSONException. Both
         * values come from "value": "7.5" gives stringValue "7.5" and numericValue 7.5, while
         * "abc" gives numericValue 0.0.
         */
        public Attribute(JSONObject data) throws JSONException {
            data.getString("id");
            JSONObject model = data.getJSONObject("model");
            model.getString("id");
            this.name = model.getString("name");
            model.getString("type");
            this.stringValue = data.optString("value", "");
            this.numericValue = data.optDouble("value", 0.0d);
        }

        public String getStringValue() {
            return this.stringValue;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Attribute getByName(String name) {
        return (Attribute) this.map.get(name);
    }

    public double getDoubleByName(String name) {
        Attribute attribute = (Attribute) this.map.get(name);
        // An absent name yields 0.0, which cannot be told apart from a stored zero. Use hasName or
        // optDoubleByName for that.
        return attribute != null ? attribute.numericValue : 0.0;
    }

    public String getStringByName(String name) {
        Attribute attribute = (Attribute) this.map.get(name);
        return attribute != null ? attribute.stringValue : "";
    }

    public boolean hasName(String name) {
        return this.map.containsKey(name);
    }

    public double optDoubleByName(String name, double fallback) {
        // The fallback matters because getDoubleByName alone would return 0.0 for an absent name.
        return this.hasName(name) ? this.getDoubleByName(name) : fallback;
    }

    public String optStringByName(String name, String fallback) {
        if (this.hasName(name)) {
            String value = this.getStringByName(name);
            if (value != null) {
                return value;
            }
        }
        return fallback;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        // Attribute values are written by Java serialization. The receiving side reads them back
        // in Attributes(Parcel).
        parcel.writeMap(this.map);
    }

    public Attributes(JSONArray data) throws JSONException {
        this.map = new HashMap();
        for (int index = 0; index < data.length(); ++index) {
            Attribute attribute = new Attribute(data.getJSONObject(index));
            // Entries with an empty or missing value are never stored. hasName is then false for
            // them, and the opt getters return the fallback.
            if (!"".equals(attribute.stringValue)) {
                this.map.put(attribute.name, attribute);
            }
        }
    }

    public Attributes(Parcel parcel) {
        this.map = new HashMap();
        parcel.readMap(this.map, Attribute.class.getClassLoader());
    }
}
