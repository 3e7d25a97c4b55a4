/*
 * Describes a content tag of type zone, person, argument or category, and builds the ApiURL that
 * lists items under it. A tag comes from a JSON tag object, from a single Attribute, or from a
 * parcel. getUrl filters by title: zones and persons go through a "conditions" parameter, and the
 * other types through a "tag" parameter.
 */
package it.qualebex.qualebex.core.models.content.details;

import android.os.Parcel;
import android.os.Parcelable;

import it.qualebex.qualebex.core.models.ApiURL;

import org.json.JSONObject;

public class Tag implements Parcelable {
    public static final Parcelable.Creator<Tag> CREATOR = new Creator() {
        public final Tag createFromParcel(Parcel parcel) {
            return new Tag(parcel);
        }

        public final Tag[] newArray(int size) {
            return new Tag[size];
        }
    };
    public final String id;
    public final String title;
    public Type type;
    public final String baseUrl;

    public enum Type {
        ZONE,
        PERSON,
        ARGUMENT,
        CATEGORY
    }

    @Override
    public int describeContents() {
        return 0;
    }
    public String getId() {
        return this.id;
    }

    public String getTitle() {
        return this.title;
    }

    public String getBaseUrl() {
        return this.baseUrl;
    }

    public Type getType() {
        return this.type;
    }

    /**
     * The order must match Tag(Parcel): baseUrl, id, title, type (written by name).
     */
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.baseUrl);
        parcel.writeString(this.id);
        parcel.writeString(this.title);
        // The type is written by name, so reordering the enum does not break stored parcels. A
        // null type is written as null.
        parcel.writeString(this.type == null ? null : this.type.name());
    }

    public Tag(Type type, String baseUrl, JSONObject tagObject) {
        this.baseUrl = baseUrl;
        this.type = type;
        // The id comes from "name" and the title from "title". optString gives "" when either key
        // is missing.
        this.id = tagObject.optString("name");
        this.title = tagObject.optString("title");
    }

    public Tag(Type type, String baseUrl, Attributes.Attribute tagObject) {
        this.baseUrl = baseUrl;
        this.type = type;
        // An attribute carries only one string, so it serves as both id and title.
        this.id = tagObject.getStringValue();
        this.title = tagObject.getStringValue();
    }

    public Tag(Parcel in) {
        this.baseUrl = in.readString();
        this.id = in.readString();
        this.title = in.readString();
        String typeName = in.readString();
        // Type.valueOf throws IllegalArgumentException for a name that is not an enum constant.
        this.type = typeName == null ? null : Type.valueOf(typeName);
    }

    /**
     * For example, a ZONE titled "Centro" yields baseUrl + "item/list" with conditions
     * [Zona:["=","Centro"]. An ARGUMENT or CATEGORY titled "Sport" yields tag=Sport.
     */
    public ApiURL getUrl() {
        ApiURL.Parameter parametro;

        if (this.type.equals(Type.ZONE)) {
            parametro = new ApiURL.Parameter("conditions", "[Zona:[\"=\",\"" + this.title + "\"]");
        } else if (this.type.equals(Type.PERSON)) {
            parametro = new ApiURL.Parameter("conditions", "[Persona:[\"=\",\"" + this.title + "\"]");
        } else {
            parametro = new ApiURL.Parameter("tag", this.title);
        }

        return new ApiURL(this.baseUrl + "item/list", parametro);
    }

}
