/*
 * Describes one tooltip or walkthrough step and moves it in two ways: as a parcel that carries
 * every field, and as a JSON string that TooltipData reads back. Building a step from a view
 * captures the view's id, screen position and size at that moment through TooltipAnchor. The
 * parcel keeps the anchor's numbers but not the view itself. The JSON form holds only id, info,
 * version and the anchor numbers.
 */
package it.qualebex.qualebex.ui.tooltip;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import androidx.annotation.StringRes;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One step of a tooltip or walkthrough: its id, the anchor it points at, title and description
 * string resources, the "n / m" info text and a version tag. Stored as JSON in preferences.
 */
public class TooltipStep implements Parcelable {
    public static final Creator<TooltipStep> CREATOR = new Creator<TooltipStep>() {
        @Override
        public TooltipStep createFromParcel(Parcel in) {
            return new TooltipStep(in);
        }

        @Override
        public TooltipStep[] newArray(int size) {
            return new TooltipStep[size];
        }
    };

    public final String id;
    public final TooltipAnchor anchor;
    @StringRes
    public final int title;
    @StringRes
    public final int description;
    public final String info;
    public final String version;

    public TooltipStep(String id, View anchorView, @StringRes int title, @StringRes int description,
                       String info, String version) {
        this.id = id;
        this.anchor = new TooltipAnchor(anchorView);
        this.title = title;
        this.description = description;
        this.info = info;
        this.version = version;
    }

    /**
     * Reads fields in the same order writeToParcel writes them, so both methods must change
     * together.
     */
    protected TooltipStep(Parcel in) {
        id = in.readString();
        // Java evaluates arguments left to right, so the five ints are read in the order anchor,
        // marginX, marginY, width, height.
        anchor = new TooltipAnchor(in.readInt(), in.readInt(), in.readInt(), in.readInt(), in.readInt());
        title = in.readInt();
        description = in.readInt();
        info = in.readString();
        version = in.readString();
    }

    /**
     * The step without its view, as stored in preferences.
     */
    public static String toJson(TooltipStep step) {
        // Title and description are not written, so a step read back through TooltipData carries
        // neither. A JSONException leaves the keys put so far in place.
        JSONObject json = new JSONObject();
        try {
            json.put("id", step.id);
            json.put("info", step.info);
            json.put("version", step.version);
            json.put("anchor", step.anchor.anchor);
            json.put("marginX", step.anchor.marginX);
            json.put("marginY", step.anchor.marginY);
            json.put("width", step.anchor.width);
            json.put("height", step.anchor.height);
        } catch (JSONException ignored) {
        }
        return json.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeInt(anchor.anchor);
        dest.writeInt(anchor.marginX);
        dest.writeInt(anchor.marginY);
        dest.writeInt(anchor.width);
        dest.writeInt(anchor.height);
        dest.writeInt(title);
        dest.writeInt(description);
        dest.writeString(info);
        dest.writeString(version);
    }

    /**
     * A stored step read back from its JSON.
     */
    public static class TooltipData {
        public final String id;
        public final String info;
        public final String version;
        public final TooltipAnchor anchor;

        /**
         * Only "id" is required, and getString throws when it is missing. A missing anchor becomes
         * -1, the same value as a view without an id, and missing margins or sizes become 0.
         */
        public TooltipData(JSONObject json) throws JSONException {
            id = json.getString("id");
            info = json.optString("info");
            version = json.optString("version");
            anchor = new TooltipAnchor(json.optInt("anchor", -1), json.optInt("marginX"),
                    json.optInt("marginY"), json.optInt("width"), json.optInt("height"));
        }
    }
}
