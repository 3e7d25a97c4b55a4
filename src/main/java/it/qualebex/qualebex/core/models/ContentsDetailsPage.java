package it.qualebex.qualebex.core.models;

import it.qualebex.qualebex.core.models.content.ContentDetails;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One page of search, event or film results: the contents of "objects", read on the base URL of
 * the request, and the number of results of the whole search ("total", null when absent).
 */
public class ContentsDetailsPage {
    public final String url;
    public final ArrayList<ContentDetails> elements = new ArrayList<>();
    public Integer total;

    public ContentsDetailsPage(String url, JSONObject json) throws JSONException {
        this.url = url;
        JSONArray array = json.getJSONArray("objects");
        for (int i = 0; i < array.length(); i++) {
            this.elements.add(new ContentDetails(url, array.getJSONObject(i)));
        }
        this.total = json.has("total") ? json.getInt("total") : null;
    }

    public ContentsDetailsPage(String url) {
        this.url = url;
        this.total = 0;
    }

    /**
     * A page without results, for a search that got no answer.
     */
    public static ContentsDetailsPage createEmptyPage(String query) {
        return new ContentsDetailsPage(query);
    }

    public List<ContentDetails> getElements() {
        return this.elements;
    }

    public List<ContentDetails> getList() {
        return this.elements;
    }

    public Integer getTotal() {
        return this.total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
