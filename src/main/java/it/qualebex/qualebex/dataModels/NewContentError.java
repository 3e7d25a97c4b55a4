package it.qualebex.qualebex.dataModels;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * The field errors of a rejected upload: the reply's "errors" object, request field name to
 * message.
 */
public class NewContentError {
    public final HashMap<String, String> errors = new HashMap<>();

    public NewContentError(JSONObject errors) {
        Iterator<String> keys = errors.keys();
        while (keys.hasNext()) {
            String field = keys.next();
            this.errors.put(field, errors.optString(field));
        }
    }

    /**
     * The message for a request field, or null when the field has no error.
     */
    public String getError(String field) {
        return this.errors.get(field);
    }
}
