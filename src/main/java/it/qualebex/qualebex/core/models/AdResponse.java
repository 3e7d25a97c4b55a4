/*
 * Holds one ad slot description read from a JSON object: its type, HTML, impression, position,
 * flags and size list. isOutbrain and isAdmob test the type string. getFormat decodes the stored
 * size text on demand. The object can be passed through a Parcel, but only index, placement,
 * impression, html, type, the three flags and format travel, so id and adUnitId are null after
 * unparceling.
 */
package it.qualebex.qualebex.core.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdResponse implements Parcelable {
    public static final Parcelable.Creator<AdResponse> CREATOR = new Parcelable.Creator<AdResponse>() {
        @Override
        public AdResponse createFromParcel(Parcel parcel) {
            return new AdResponse(parcel);
        }

        @Override
        public AdResponse[] newArray(int i) {
            return new AdResponse[i];
        }
    };
    public String adUnitId;
    /**
     * Raw text of the "size" value, "" when absent, decoded later by getFormat.
     */
    public String format;
    public final String html;
    public String id;
    public final String impression;
    public final int index;
    public final boolean locked;
    public final int placement;
    public final boolean preload;
    public final boolean render;
    public final String type;

    @Override
    public int describeContents() {
        return 0;
    }

    public int getIndex() {
        return this.index;
    }

    public AdResponse(JSONObject json) {
        this.format = "";
        this.id = json.optString("id", "");
        this.type = json.optString("type", "");
        this.impression = json.optString("impression", "");
        this.index = json.optInt("index", 0);
        this.placement = json.optInt("placement", 0);
        // render defaults to true when the key is missing, while preload and lock default to
        // false.
        this.render = json.optBoolean("render", true);
        this.html = json.optString("html", "");
        this.preload = json.optBoolean("preload", false);
        // optString on an array value returns its JSON text, for example [300,250], which
        // getFormat parses back.
        if (json.has("size")) {
            this.format = json.optString("size", "");
        }
        // adUnitId is set only for an adex type that carries a data object; otherwise it stays
        // null, so getAdUnitId can return null.
        if (this.type.equalsIgnoreCase("adex") && json.has("data")) {
            JSONObject dataJson = json.optJSONObject("data");
            if (dataJson != null) {
                this.adUnitId = dataJson.optString("ad_unit_id", "");
            }
        }
        this.locked = json.optBoolean("lock", false);
    }

    public boolean needsPreload() {
        return this.preload;
    }

    public String getHtml() {
        return this.html;
    }

    public String getImpression() {
        return this.impression;
    }

    public String getAdUnitId() {
        return this.adUnitId;
    }

    public String getId() {
        return this.id;
    }

    public boolean isOutbrain() {
        String str = this.type;
        return str != null && str.equalsIgnoreCase("outbrain");
    }

    public boolean isAdmob() {
        String str = this.type;
        return str != null && str.equalsIgnoreCase("adex");
    }

    public boolean isRender() {
        return this.render;
    }

    public boolean isLocked() {
        return this.locked;
    }

    public int getPlacement() {
        return this.placement;
    }

    /**
     * Keeps each Integer or String element in order and skips other kinds such as decimals; an
     * empty or unparsable format yields an empty list. For example [320,50,"fluid"] gives 320, 50
     * and "fluid".
     */
    public List<Object> getFormat() {
        ArrayList arrayList = new ArrayList();
        try {
            JSONArray jsonArray = new JSONArray(this.format);
            for (int i = 0; i < jsonArray.length(); i++) {
                if (jsonArray.get(i) instanceof Integer) {
                    arrayList.add(Integer.valueOf(jsonArray.optInt(i, 0)));
                } else if (jsonArray.get(i) instanceof String) {
                    arrayList.add(jsonArray.optString(i, ""));
                }
            }
        } catch (JSONException unused) {
        }
        return arrayList;
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them; changing one order without
     * the other shifts every later field.
     */
    public AdResponse(Parcel parcel) {
        this.format = "";
        this.index = parcel.readInt();
        this.placement = parcel.readInt();
        this.impression = parcel.readString();
        this.html = parcel.readString();
        this.type = parcel.readString();
        this.render = parcel.readByte() != 0;
        this.preload = parcel.readByte() != 0;
        this.locked = parcel.readByte() != 0;
        this.format = parcel.readString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(this.index);
        parcel.writeInt(this.placement);
        parcel.writeString(this.impression);
        parcel.writeString(this.html);
        parcel.writeString(this.type);
        // Booleans travel as one byte each, 1 or 0, and any non-zero byte reads back as true.
        parcel.writeByte(this.render ? (byte) 1 : 0);
        parcel.writeByte(this.preload ? (byte) 1 : 0);
        parcel.writeByte(this.locked ? (byte) 1 : 0);
        parcel.writeString(this.format);
    }
}
