package it.qualebex.qualebex.core.models;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One page of the home: its "blocks" and the number of pages ("pages") the home has.
 */
public class Home {
    public final List<Block> blocks = new ArrayList<>();
    public final int pages;

    public Home(JSONObject json) throws JSONException {
        JSONArray array = json.getJSONArray("blocks");
        for (int i = 0; i < array.length(); i++) {
            this.blocks.add(new Block(array.getJSONObject(i)));
        }
        this.pages = json.optInt("pages");
    }

    public int getPages() {
        return this.pages;
    }
}
