/*
 * Gives the widget's collection view a WidgetNewsFactory that holds the application context. This
 * factory supplies the rows.
 */
package it.qualebex.qualebex.ui.widget;

import android.content.Intent;
import android.widget.RemoteViewsService;

import app.widget.news.WidgetNewsFactory;

/**
 * Hands the widget's list its rows (WidgetNewsFactory).
 */
public class WidgetNewsService extends RemoteViewsService {
    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new WidgetNewsFactory(getApplicationContext());
    }
}
