/*
 * Tests ChannelMapActivity, the map of news around the device, with the Maps classes and the fused
 * location client replaced by the MapsHost and FusedLocationHost shadows and the device prepared
 * by DeviceStandIn. A test first sets the device's state on the LocationManager shadow, a GPS fix
 * or the provider turned off. It then opens the activity through open, which hands the geocoder
 * its addresses before the activity starts and returns once the news list has loaded. The
 * assertions cover the position used, the street shown, one marker for each list row, and
 * selecting news from the list, from a marker and with the arrows that wrap around. The last test
 * covers the fallback to the default position when GPS is off.
 */
package it.qualebex.qualebex.ui.map;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;
import java.util.Locale;

import it.qualebex.qualebex.DeviceStandIn;
import it.qualebex.qualebex.R;
import it.qualebex.qualebex.StandIn;
import it.qualebex.qualebex.ui.content.ContentActivity;
import standin.FusedLocationHost;
import standin.MapsHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The map of the news around the device, on the stand-ins of the Maps host and of the device's location. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {MapsHost.MapViewHost.class, MapsHost.SupportMapFragmentHost.class, MapsHost.GoogleMapHost.class,
        MapsHost.MarkerHost.class, MapsHost.UiSettingsHost.class, MapsHost.CameraUpdateFactoryHost.class,
        MapsHost.BitmapDescriptorFactoryHost.class, FusedLocationHost.class})
public class ChannelMapActivityTest {

    // The system LocationManager, fetched in setUp; its shadow either simulates a GPS fix or
    // disables the provider before the activity opens.
    LocationManager locations;

    @Before
    public void setUp() throws Exception {
        StandIn.setUp();
        DeviceStandIn.setUp();
        locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    /** The map as the explorer's map row opens it, once its news have come; places are what the device's geocoder knows. */
    static ChannelMapActivity open(Address... places) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChannelMapActivity.class).putExtra("TITLE", "Notizie vicino a te");
        // The controller stops after create so that the geocoder field exists before any address
        // lookup has run.
        ActivityController<ChannelMapActivity> controller = Robolectric.buildActivity(ChannelMapActivity.class, intent).create();
        ChannelMapActivity activity = controller.get();
        // The places are set before start, so the first lookup already finds them; with no places
        // given, the list is empty and no street name is expected.
        shadowOf(activity.geocoder).setFromLocation(List.of(places));
        // postCreate(null) and visible() complete the lifecycle that setup() would have run,
        // leaving the map and the list ready for the clicks in the tests.
        controller.start().postCreate(null).resume().visible();
        // Both conditions are needed: rows alone could belong to a list that is still loading, and
        // the tests count and index those rows.
        StandIn.await(() -> !activity.mapListAdapter.items.isEmpty() && !activity.mapListAdapter.loading);
        return activity;
    }

    static String title(ChannelMapActivity activity) {
        // The title of the details card, which changes with each selection from a row, a marker or
        // an arrow.
        return ((TextView) activity.findViewById(R.id.map_content_title)).getText().toString();
    }

    /** The device is in the town centre, as its GPS tells. */
    void deviceInTheCentre() {
        // The GPS fix is at 45.4385, 10.9925; the first test expects currentPosition to be exactly
        // this LatLng, so the activity uses the fix as it comes.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(45.4385);
        here.setLongitude(10.9925);
        shadowOf(locations).simulateLocation(here);
    }

    static String titleOf(ChannelMapActivity activity, int index) {
        // articleIds holds the list order and detailsById maps an id to its news, so
        // titleOf(activity, 0) is the title of the first row.
        return activity.detailsById.get(activity.articleIds.get(index)).getTitle();
    }

    @Test
    public void showsTheNewsAroundTheDeviceAndOpensOne() throws Exception {
        deviceInTheCentre();
        Address street = new Address(Locale.ITALY);
        street.setThoroughfare("Via Mazzini");
        ChannelMapActivity activity = open(street);
        assertEquals(new LatLng(45.4385, 10.9925), activity.currentPosition);
        StandIn.await(() -> activity.locationText.getText().length() > 0);
        assertEquals("Via Mazzini", activity.locationText.getText().toString());
        // a marker for each news placed around, and the list with the nearest first
        assertEquals(activity.mapListAdapter.items.size(), activity.mapFragment.markersById.size());
        RecyclerView list = activity.findViewById(R.id.bottom_sheet_map_recycler);
        View nearest = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Mostra di presepi dal mondo all'Arena", ((TextView) nearest.findViewById(R.id.small_article_title)).getText().toString());
        nearest.performClick();
        assertEquals("Mostra di presepi dal mondo all'Arena", title(activity));
        // A row click also switches that news's marker to the selected icon; id 303 is the same
        // one the content intent opens below.
        assertEquals(R.drawable.news_marker_sel, MapsHost.icon(activity.mapFragment.markersById.get("303")));
        activity.findViewById(R.id.map_content_view).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ContentActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getStringExtra(ContentActivity.URL_KEY).endsWith("item/show/?id=303"));
    }

    @Test
    public void aMarkerShowsItsNewsAndTheArrowsGoRoundTheList() throws Exception {
        deviceInTheCentre();
        ChannelMapActivity activity = open();
        // For example, with five news last is 4: the next arrow from 4 wraps to 0, and the
        // previous arrow from 0 wraps back to 4.
        int last = activity.articleIds.size() - 1;
        MapsHost.tap(activity.mapFragment.markersById.get(activity.articleIds.get(last)));
        assertEquals(titleOf(activity, last), title(activity));
        activity.findViewById(R.id.map_next_detail).performClick();
        assertEquals(titleOf(activity, 0), title(activity));
        // Moving the selection swaps the icons, so only one marker carries the selected icon at a
        // time.
        assertEquals(R.drawable.news_marker_unsel, MapsHost.icon(activity.mapFragment.markersById.get(activity.articleIds.get(last))));
        assertEquals(R.drawable.news_marker_sel, MapsHost.icon(activity.mapFragment.markersById.get(activity.articleIds.get(0))));
        activity.findViewById(R.id.map_prev_detail).performClick();
        assertEquals(titleOf(activity, last), title(activity));
        activity.findViewById(R.id.map_close_details).performClick();
        // Closing the details clears the selected marker and sets its icon back to unselected.
        assertNull(activity.mapFragment.selectedMarker);
        assertEquals(R.drawable.news_marker_unsel, MapsHost.icon(activity.mapFragment.markersById.get(activity.articleIds.get(last))));
    }

    @Test
    public void withTheGpsOffItAsksToTurnItOnAndShowsTheNewsOfTheTown() throws Exception {
        // The provider is disabled before open, so the activity finds GPS off from its first
        // check.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        ChannelMapActivity activity = open();
        TextView dialogTitle = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialog_title);
        // The dialog uses its own layout; its title only starts with gps_dialog_title_1, which
        // leaves room for more text after it.
        assertTrue(dialogTitle.getText().toString().startsWith(activity.getString(R.string.gps_dialog_title_1)));
        // Without a fix the map falls back to defaultLatLng, and the news of that area still get
        // one marker for each row.
        assertEquals(activity.mapFragment.defaultLatLng, activity.currentPosition);
        assertEquals(activity.mapListAdapter.items.size(), activity.mapFragment.markersById.size());
    }
}
