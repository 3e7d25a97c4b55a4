/*
 * Writes the widget rows as one JSON array string in shared preferences and reads them back. A
 * save is all or nothing, and so is a load.
 */
package it.qualebex.qualebex.ui.widget;

import android.content.Context;

import it.qualebex.qualebex.core.controllers.preferences.PreferencesCtrl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Keeps the widget's news rows in preferences (key WIDGET_NEWS, a JSON array).
 */
public class WidgetNewsHelper {
    private static final String WIDGET_NEWS = "WIDGET_NEWS";

    public static void save(Context context, List<WidgetItemNews> items) {
        JSONArray array = new JSONArray();
        try {
            for (WidgetItemNews item : items) {
                array.put(item.toJson());
            }
        } catch (JSONException e) {
            // On failure nothing is written, so the rows saved earlier stay.
            return;
        }
        // apply writes in the background, and the in-memory preferences change at once.
        new PreferencesCtrl(context).getEditor().putString(WIDGET_NEWS, array.toString()).apply();
    }

    /**
     * An empty list when nothing was saved yet or the saved text cannot be read.
     */
    public static List<WidgetItemNews> load(Context context) {
        ArrayList<WidgetItemNews> items = new ArrayList<>();
        String data = new PreferencesCtrl(context).getSharedPreferences().getString(WIDGET_NEWS, null);
        if (data == null) {
            return items;
        }
        try {
            JSONArray array = new JSONArray(data);
            for (int i = 0; i < array.length(); i++) {
                items.add(new WidgetItemNews(array.getJSONObject(i)));
            }
        } catch (JSONException e) {
            // A bad entry drops every row, so a partial list is never returned.
            items.clear();
        }
        return items;
    }
}
