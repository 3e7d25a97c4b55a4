package it.qualebex.qualebex.core.models.usercontent;

import org.json.JSONObject;

/**
 * One file attached to a content: its address ("uri").
 */
public class Attachment {
    public final String uri;

    public Attachment(JSONObject json) {
        this.uri = json.optString("uri", null);
    }

    public String getUri() {
        return this.uri;
    }
}
