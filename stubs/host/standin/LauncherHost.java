package standin;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.content.res.XmlResourceParser;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for the phone's launcher, as far as it hosts the app's home-screen widget: it puts the
 * widget of the app's provider (the manifest's APPWIDGET_UPDATE receiver) on the home screen once,
 * fills the widget's list with the rows of the app's RemoteViewsService, and taps a row as the home
 * screen does (the list's intent template filled in with the row's intent).
 */
final class LauncherHost {

    final AppHost host;
    int widgetId;
    ListView list;

    LauncherHost(AppHost host) {
        this.host = host;
    }

    /** Puts the widget on the home screen (once, then lets its update work), and prints and saves it with its rows. */
    void show() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        if (widgetId == 0) {
            ActivityInfo provider = app.getPackageManager().queryBroadcastReceivers(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                    .setPackage(app.getPackageName()), 0).get(0).activityInfo;
            // the layout it shows first, from its <appwidget-provider> (meta-data android.appwidget.provider)
            XmlResourceParser info = app.getPackageManager().getReceiverInfo(new ComponentName(provider.packageName, provider.name), PackageManager.GET_META_DATA)
                    .loadXmlMetaData(app.getPackageManager(), AppWidgetManager.META_DATA_APPWIDGET_PROVIDER);
            while (info.next() != XmlResourceParser.START_TAG)
                ;
            @SuppressWarnings("unchecked")
            Class<? extends AppWidgetProvider> type = (Class<? extends AppWidgetProvider>) Class.forName(provider.name);
            widgetId = shadowOf(manager).createWidget(type, info.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "initialLayout", 0));
            host.settle();
        }
        View widget = shadowOf(manager).getViewFor(widgetId);
        List<View> found = new ArrayList<>();
        host.collect(widget, v -> v instanceof ListView, found);
        list = (ListView) found.get(0);
        List<View> rows = rows(app);
        list.setAdapter(new BaseAdapter() {
            public int getCount() { return rows.size(); }
            public Object getItem(int position) { return rows.get(position); }
            public long getItemId(int position) { return position; }
            public View getView(int position, View convertView, ViewGroup parent) { return rows.get(position); }
        });
        // at the home screen's width, as high as the launcher lets the widget grow (its list scrolls)
        FrameLayout home = new FrameLayout(app);
        home.addView(widget, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        home.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
        home.layout(0, 0, 320, 470);
        System.out.println("widget:");
        host.print(widget, "  ");
        for (int i = 0; i < rows.size(); i++) {
            List<View> texts = new ArrayList<>();
            host.collect(rows.get(i), v -> v instanceof TextView, texts);
            StringBuilder line = new StringBuilder("widget row " + i + ":");
            for (View text : texts)
                line.append(" \"").append(((TextView) text).getText()).append('"');
            System.out.println(line);
        }
        System.out.println("widget: -> " + host.save(home, String.format("%02d-widget", ++host.shots)));
    }

    /** The list's rows, as the launcher gets them from the app's RemoteViewsService (the service bound with BIND_REMOTEVIEWS). */
    List<View> rows(Context app) throws Exception {
        List<View> rows = new ArrayList<>();
        for (ServiceInfo service : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES).services)
            if ("android.permission.BIND_REMOTEVIEWS".equals(service.permission)) {
                Intent bind = new Intent().setClassName(app, service.name);
                @SuppressWarnings("unchecked")
                Class<? extends Service> type = (Class<? extends Service>) Class.forName(service.name);
                RemoteViewsService.RemoteViewsFactory factory = ((RemoteViewsService) Robolectric.buildService(type, bind).create().get()).onGetViewFactory(bind);
                factory.onCreate();
                factory.onDataSetChanged();
                // the launcher asks for the rows through the service's binder: on a thread of the app's own, not its main thread
                List<RemoteViews> asked = new ArrayList<>();
                Thread binder = new Thread(() -> {
                    for (int i = 0; i < factory.getCount(); i++)
                        asked.add(factory.getViewAt(i));
                });
                binder.start();
                binder.join();
                for (RemoteViews row : asked) {
                    // the host marks its list's rows as such (RemoteViews.FLAG_WIDGET_IS_COLLECTION_CHILD), so that a tap fills in the list's intent
                    RemoteViews.class.getMethod("addFlags", int.class).invoke(row, 2);
                    rows.add(row.apply(app, list));
                }
            }
        return rows;
    }

    /** Taps the Nth row of the widget's list, as the home screen does. */
    void tap(int index) {
        list.setSelection(index);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        list.performItemClick(list.getChildAt(index - list.getFirstVisiblePosition()), index, index);
    }
}
