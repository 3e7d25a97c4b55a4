package it.qualebex.qualebex.ui.widget;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import com.facebook.internal.FacebookInitProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.StandIn;
import it.qualebex.qualebex.service.PushNotificationsSendingTokenServiceTest;
import it.qualebex.qualebex.ui.activities.MainActivity;
import it.qualebex.qualebex.ui.content.ContentActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home-screen news widget: its rows from the server's latest news, a row opening the item in the app. */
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
    public void theWidgetFetchesTheLatestNewsAndARowOpensItsItemInTheApp() throws Exception {
        AppWidgetManager manager = AppWidgetManager.getInstance(RuntimeEnvironment.getApplication());
        // the launcher adds the widget; its update asks the server for the latest news
        shadowOf(manager).createWidgets(HomeNewsProvider.class, R.layout.widget_home_news, 1);
        StandIn.await(() -> !WidgetNewsHelper.load(RuntimeEnvironment.getApplication()).isEmpty());
        RemoteViewsService.RemoteViewsFactory rows = Robolectric.buildService(WidgetNewsService.class).create().get().onGetViewFactory(new Intent());
        rows.onDataSetChanged();
        // the first page of the latest news, newest first
        assertEquals(10, rows.getCount());
        assertEquals("Le stagioni del fiume", WidgetNewsHelper.load(RuntimeEnvironment.getApplication()).get(0).getTitle());

        // the launcher asks for a row on a thread of the app's own (a binder thread), not its main thread
        RemoteViews[] asked = new RemoteViews[1];
        Thread binder = new Thread(() -> asked[0] = rows.getViewAt(1));
        binder.start();
        binder.join();
        RemoteViews second = asked[0];
        // the widget host marks the rows of its list as such (RemoteViews.FLAG_WIDGET_IS_COLLECTION_CHILD)
        RemoteViews.class.getMethod("addFlags", int.class).invoke(second, 2);
        View row = second.apply(RuntimeEnvironment.getApplication(), new FrameLayout(RuntimeEnvironment.getApplication()));
        assertEquals("Pranzo di famiglia", ((TextView) row.findViewById(R.id.widget_news_title)).getText().toString());
        // the row shows its item's picture, not the placeholder
        Bitmap placeholder = BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), R.drawable.img_placeholder);
        assertFalse("the row shows its picture", ((BitmapDrawable) ((ImageView) row.findViewById(R.id.widget_news_image)).getDrawable()).getBitmap().sameAs(placeholder));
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
        assertTrue(content.getStringExtra(ContentActivity.URL_KEY).startsWith("https://www.veronasera.it/"));
        assertTrue(content.getStringExtra(ContentActivity.URL_KEY).endsWith("?id=403"));
    }
}
