package it.qualebex.qualebex.ui.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.ui.activities.MainActivity;

/**
 * Home-screen news widget: a list of the latest news filled by WidgetNewsService. Each update
 * asks FetchNewsService for fresh news; a tap opens the item through MainActivity.
 */
public class HomeNewsProvider extends AppWidgetProvider {

    /**
     * Tells every widget of this provider that its saved rows changed.
     */
    public static void updateWidgets(Context context) {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        int[] ids = manager.getAppWidgetIds(new ComponentName(context, HomeNewsProvider.class));
        manager.notifyAppWidgetViewDataChanged(ids, R.id.widget_news_list);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Rows only carry the item extra, merged into this template by setOnClickFillInIntent.
        Intent open = new Intent(context, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent template = PendingIntent.getActivity(context, 0, open,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        for (int id : appWidgetIds) {
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_home_news);
            views.setRemoteAdapter(R.id.widget_news_list, new Intent(context, WidgetNewsService.class));
            views.setPendingIntentTemplate(R.id.widget_news_list, template);
            views.setEmptyView(R.id.widget_news_list, R.id.widget_news_empty);
            appWidgetManager.updateAppWidget(id, views);
        }
        FetchNewsService.enqueue(context);
    }
}
