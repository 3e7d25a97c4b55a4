/*
 * Opens ChannelActivity and ChannelDetailActivity on channels taken from the server's channel
 * list, or built from hand-written JSON for channels the server does not serve. It checks the
 * blocks held by the pager's LoadMoreBlockAdapter. Contents are requested only after a delay, so
 * each test advances the main looper with pause before waiting on the adapter. swipeToTheEnd jumps
 * to the placeholder last page, which triggers the next request.
 */
package it.qualebex.qualebex.ui.activities;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.DeviceStandIn;
import it.qualebex.qualebex.StandIn;
import it.qualebex.qualebex.core.models.Channel;
import it.qualebex.qualebex.ui.adapters.LoadMoreBlockAdapter;
import it.qualebex.qualebex.ui.fragments.blocks.NewsSingleFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A channel's page (its contents as blocks, next pages on swipe), against the stand-in news server. */
@RunWith(RobolectricTestRunner.class)
public class ChannelActivityTest {

    /**
     * Base of the mobile API, used both to fetch the channel list and to build every Channel here.
     */
    static final String API = "https://www.veronasera.it/~shared/do/api/mobile-app/";

    @Before
    public void setUp() throws Exception {
        StandIn.setUp();
        DeviceStandIn.setUp();
    }

    /** A channel of the server's channel list, as the explorer gets it. */
    static Channel channel(String name) throws Exception {
        // Fetched with a plain URL stream rather than the app's own networking code.
        try (InputStream in = new URL(API + "channels/").openStream()) {
            JSONArray list = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("objects");
            // Linear search on the name field, where the first match wins; a name not found throws
            // IllegalArgumentException carrying that name.
            for (int i = 0; i < list.length(); i++)
                if (list.getJSONObject(i).getString("name").equals(name))
                    return new Channel(API, list.getJSONObject(i), false);
        }
        throw new IllegalArgumentException(name);
    }

    static ChannelActivity open(Channel channel) {
        // The Channel travels as the "channel" extra, so it must be Parcelable or Serializable for
        // putExtra to accept it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChannelActivity.class).putExtra("channel", channel);
        return Robolectric.buildActivity(ChannelActivity.class, intent).setup().get();
    }

    /** The page asks for its contents a moment after it shows (600 ms). */
    static void pause() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    static LoadMoreBlockAdapter adapter(ChannelActivity activity) {
        return activity.blockAdapter;
    }

    @Test
    public void aChannelForSignedInUsersAsksAGuestToSignIn() throws Exception {
        ChannelActivity activity = open(channel("segnalazioni"));
        // A guest is sent to SignActivity as soon as the screen opens, before the delay has
        // passed.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SignActivity.class.getName(), next.getComponent().getClassName());
        pause();
        // Even after the delay no contents arrive for a guest, so the adapter holds no blocks.
        assertTrue(adapter(activity).getBlocks().isEmpty());
    }

    @Test
    public void aChannelTheServerDoesNotKnowClosesWithAnError() throws Exception {
        // A channel whose content_url asks the server for a channel value it does not serve.
        Channel gone = new Channel(API,
                new JSONObject("{\"id\":\"c99\",\"name\":\"chiuso\",\"title\":\"Chiuso\",\"type\":\"category\",\"content_url\":{\"url\":\""
                        + API + "item/list\",\"parameters\":[{\"name\":\"channel\",\"value\":\"chiuso\"}]}}"), false);
        ChannelActivity activity = open(gone);
        pause();
        // The failed load shows error_loading as a toast and finishes the activity.
        StandIn.await(activity::isFinishing);
        assertTrue(activity.isFinishing());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.error_loading), ShadowToast.getTextOfLatestToast());
    }

    /** A channel of channels whose list the server no longer has: the spinner stops and the error shows. */
    @Test
    public void aChannelOfChannelsTheServerDoesNotKnowShowsTheError() throws Exception {
        Channel gone = new Channel(API, new JSONObject("{\"id\":\"c98\",\"name\":\"chiusi\",\"title\":\"Chiusi\",\"type\":\"category\","
                + "\"sub_channels_url\":\"" + API + "channels/?parent=chiusi\"}"), false);
        ChannelDetailActivity activity = Robolectric.buildActivity(ChannelDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ChannelDetailActivity.class).putExtra(ChannelDetailActivity.CHANNEL, gone)).setup().get();
        // The toast marks the end of the failed load, by which point the spinner is expected to be
        // gone.
        StandIn.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(View.GONE, activity.findViewById(R.id.progress).getVisibility());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.error_loading), ShadowToast.getTextOfLatestToast());
    }

    /** The pager's last page is a placeholder: landing on it asks for the next page of contents. */
    static void swipeToTheEnd(ChannelActivity activity) {
        // Passing false for smooth scrolling jumps straight to the placeholder page without an
        // animation.
        activity.viewPager.setCurrentItem(adapter(activity).getItemCount() - 1, false);
        pause();
    }

    @Test
    public void swipingPastTheLastContentLoadsTheNextPageUntilThereIsNoMore() throws Exception {
        ChannelActivity activity = open(channel("cronaca"));
        pause();
        StandIn.await(() -> adapter(activity).getNewsCount() > 0);
        // The first page brings 3 contents and the second adds 2, making 5. The third request
        // brings none, which shows load_more_no_more and leaves the count at 5.
        assertEquals(3, adapter(activity).getNewsCount());
        swipeToTheEnd(activity);
        StandIn.await(() -> adapter(activity).getNewsCount() > 3);
        assertEquals(5, adapter(activity).getNewsCount());
        swipeToTheEnd(activity);
        StandIn.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.load_more_no_more), ShadowToast.getTextOfLatestToast());
        assertEquals(5, adapter(activity).getNewsCount());
        // After the empty page the pager is moved back off the placeholder.
        assertTrue(activity.viewPager.getCurrentItem() < adapter(activity).getItemCount() - 1);
    }

    /** The channel's ad loads its impression (a hidden WebView) on its own page, not on the page after it. */
    @Test
    public void loadsTheAdsImpressionOnItsPage() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("iubenda_cmp_consent", true).commit();
        ChannelActivity activity = open(channel("cronaca"));
        pause();
        StandIn.await(() -> adapter(activity).getNewsCount() > 0);
        int ad = 0;
        // Steps to the index of the first advert block; if there is none, List.get throws once the
        // index passes the end.
        while (!adapter(activity).getBlocks().get(ad).isAdvert())
            ad++;
        activity.viewPager.setCurrentItem(ad, false);
        // idle runs only tasks already due without advancing the clock, so the check sees what
        // this page alone has loaded.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, activity.impressionsViewCtrl.container.getChildCount());
    }

    /** The first content's picture, whose page is made again when the contents come, loads at the size it shows. */
    @Test
    public void theFirstContentShowsItsPicture() throws Exception {
        ChannelActivity activity = open(channel("sport"));
        pause();
        StandIn.await(() -> adapter(activity).getNewsCount() > 0);
        NewsSingleFragment first = (NewsSingleFragment) adapter(activity).fragments.get(0);
        // A positive height shows that layout has happened, so the URL checked below was built
        // from the real size.
        StandIn.await(() -> first.imageView.getDrawable() != null && first.imageView.getHeight() > 0);
        StandIn.reach(first.imageView);
        // The picture's URL ends with the view's measured size; for a 320 by 180 view it ends
        // width=320&height=180.
        assertTrue(first.loadedImageUrl.endsWith("width=" + first.imageView.getWidth() + "&height=" + first.imageView.getHeight()));
    }
}
