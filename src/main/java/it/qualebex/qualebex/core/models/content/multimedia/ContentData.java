package it.qualebex.qualebex.core.models.content.multimedia;

import it.qualebex.qualebex.core.models.usercontent.Attachment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The "data" object of a home item that tells a video or infographic block how to show itself:
 * autoplay, mute, show_title, ratio ("square" or other), attachments and the related content.
 */
public class ContentData {
    public final boolean autoplay;
    public final boolean mute;
    public final boolean showTitle;
    public final Ratio ratio;
    public final ArrayList<Attachment> attachments = new ArrayList<>();
    public final JSONObject related;

    public enum Ratio {
        SQUARE,
        PORTRAIT
    }

    /**
     * A null data object throws NullPointerException; callers catch it.
     */
    public ContentData(JSONObject data) throws JSONException {
        this.autoplay = data.optBoolean("autoplay", false);
        this.mute = data.optBoolean("mute", false);
        this.showTitle = data.optBoolean("show_title", false);
        this.ratio = "square".equalsIgnoreCase(data.optString("ratio")) ? Ratio.SQUARE : Ratio.PORTRAIT;
        JSONArray array = data.optJSONArray("attachments");
        for (int i = 0; array != null && i < array.length(); i++) {
            this.attachments.add(new Attachment(array.getJSONObject(i)));
        }
        JSONObject related = data.optJSONObject("related");
        this.related = related != null ? related : new JSONObject();
    }

    public boolean isAutoplay() {
        return this.autoplay;
    }

    public boolean isMute() {
        return this.mute;
    }

    public boolean isShowTitle() {
        return this.showTitle;
    }

    public Ratio getRatio() {
        return this.ratio;
    }

    public List<Attachment> getAttachments() {
        return this.attachments;
    }

    public JSONObject getRelated() {
        return this.related;
    }
}
