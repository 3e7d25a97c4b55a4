package it.qualebex.qualebex.core.models;

import org.json.JSONObject;

/**
 * A city app of the network: its domain "id" (e.g. "qualebex-<city>") and "name".
 */
public class CityApp {
    public final String id;
    public final String name;

    public CityApp(JSONObject json) {
        this.id = json.optString("id");
        this.name = json.optString("name");
    }
}
