package it.qualebex.qualebex.ui.widget;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import com.facebook.internal.FacebookInitProvider;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Arrays;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.StandIn;
import it.qualebex.qualebex.service.PushNotificationsSendingTokenServiceTest;
import it.qualebex.qualebex.ui.activities.MainActivity;
import it.qualebex.qualebex.ui.content.ContentActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J45: the home-screen news widget: its rows from the saved news, a row opening the item in the app. */
@RunWith(RobolectricTestRunner.class)
public class HomeNewsProviderTest {

    @Before
    public void setUp() throws Exception {
        StandIn.setUp();
        PushNotificationsSendingTokenServiceTest.startWorkManager();
        Robolectric.setupContentProvider(FacebookInitProvider.class, "it.qualebex.qualebex.FacebookInitProvider");
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
    }

    @Test
    public void theRowsShowTheSavedNewsAndOneOpensItsItemInTheApp() throws Exception {
        AppWidgetManager manager = AppWidgetManager.getInstance(RuntimeEnvironment.getApplication());
        shadowOf(manager).createWidgets(HomeNewsProvider.class, R.layout.widget_home_news, 1);
        assertEquals(1, manager.getAppWidgetIds(new android.content.ComponentName(RuntimeEnvironment.getApplication(), HomeNewsProvider.class)).length);

        WidgetNewsHelper.save(RuntimeEnvironment.getApplication(), Arrays.asList(
                new WidgetItemNews(new JSONObject().put("id", "101").put("baseUrl", "https://www.veronasera.it/~shared/do/api/mobile-app/")
                        .put("title", "Incidente sulla tangenziale sud").put("date", "2 ore fa")),
                new WidgetItemNews(new JSONObject().put("id", "201").put("baseUrl", "https://www.today.it/~shared/do/api/mobile-app/")
                        .put("title", "Legge di bilancio").put("date", "3 ore fa"))));
        RemoteViewsService.RemoteViewsFactory rows = Robolectric.buildService(WidgetNewsService.class).create().get().onGetViewFactory(new Intent());
        rows.onDataSetChanged();
        assertEquals(2, rows.getCount());

        RemoteViews second = rows.getViewAt(1);
        // the widget host marks the rows of its list as such (RemoteViews.FLAG_WIDGET_IS_COLLECTION_CHILD)
        RemoteViews.class.getMethod("addFlags", int.class).invoke(second, 2);
        View row = second.apply(RuntimeEnvironment.getApplication(), new FrameLayout(RuntimeEnvironment.getApplication()));
        assertEquals("Legge di bilancio", ((TextView) row.findViewById(R.id.widget_news_title)).getText().toString());
        View clickable = row.getId() == R.id.item_widget_layout ? row : row.findViewById(R.id.item_widget_layout);
        Object response = clickable.getTag(Resources.getSystem().getIdentifier("fillInIntent", "id", "android"));
        Field fillInField = response.getClass().getDeclaredField("mFillIntent");
        fillInField.setAccessible(true);
        Intent fillIn = (Intent) fillInField.get(response);

        // the tap: the widget's template (the main screen) filled in with the row's item
        Intent open = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        open.fillIn(fillIn, 0);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, open).setup().get();
        Intent content = shadowOf(main).getNextStartedActivity();
        assertEquals(ContentActivity.class.getName(), content.getComponent().getClassName());
        assertTrue(content.getStringExtra(ContentActivity.URL_KEY).startsWith("https://www.today.it/"));
        assertTrue(content.getStringExtra(ContentActivity.URL_KEY).endsWith("?id=201"));
    }
}
