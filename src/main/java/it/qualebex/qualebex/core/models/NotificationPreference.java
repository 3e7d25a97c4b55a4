package it.qualebex.qualebex.core.models;

import org.json.JSONObject;

/**
 * One push notification preference ("id", e.g. "global") and whether it is "disabled".
 */
public class NotificationPreference {
    public final String id;
    public boolean disabled;

    public NotificationPreference(JSONObject json) {
        this.id = json.optString("id");
        this.disabled = json.optBoolean("disabled");
    }

    public String getId() {
        return this.id;
    }

    public boolean isDisabled() {
        return this.disabled;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }
}
