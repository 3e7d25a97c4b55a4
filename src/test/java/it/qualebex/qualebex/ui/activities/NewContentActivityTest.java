/*
 * Drives the new-content screen under Robolectric, from choosing a kind to publishing, and checks
 * what StandIn.server("published") holds afterwards. The static helpers are also used by the event
 * and product tests through a static import. Each helper scrolls a form row into view, acts on it,
 * then runs the main looper with idle(), so dialogs, started activities and list layouts settle
 * before the next step. A test opens the screen, picks a kind, fills rows with pickPhoto, type and
 * zoneAndPlace, and then calls confirm. Before every test, setUp resets StandIn and signs in user
 * "1001", which the publish test expects in the report's user field.
 */
package it.qualebex.qualebex.ui.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.location.Address;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayInputStream;
import java.time.Duration;
import java.util.Collections;
import java.util.Locale;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.StandIn;
import it.qualebex.qualebex.dataModels.NewContent;
import it.qualebex.qualebex.ui.fragments.NewContentUploadFragment;
import it.qualebex.qualebex.ui.map.MapActivity;
import standin.FusedLocationHost;
import standin.GeocoderHost;
import standin.MapsHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Publishing a report from the feed's add menu, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class NewContentActivityTest {

    /**
     * Served by the content resolver for every photo URI that pickPhoto registers. assertPhoto
     * compares only the length of the image served back (16 bytes), not its content.
     */
    static final byte[] PNG = {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n', 0, 0, 0, 13, 'I', 'H', 'D', 'R'};

    @Before
    public void setUp() throws Exception {
        StandIn.setUp();
        // The reset comes before the sign-in, so each test starts from the same published list;
        // "1001" is the user the publish test reads back.
        StandIn.signIn("1001");
    }

    static <T extends Activity> T open(Class<T> screen) {
        // setup() takes the activity through create, start, resume and visible, so its views and
        // first fragment exist when the test looks them up.
        return Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    /** Runs the main looper a frame on, so lists lay out their rows. */
    static void idle() {
        // Advances the main looper's clock by 20 ms, running posted tasks and delayed ones due
        // within that time; tasks with longer delays stay queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** The form row holding the field of this id, scrolled into view. */
    static RecyclerView.ViewHolder row(NewContentUploadFragment form, NewContent.ContentId id) {
        // The adapter position is taken as the row's index in form.rows, which assumes the adapter
        // shows rows in that list's order.
        int position = form.rows.indexOf(form.findRow(id));
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so without
        // the scroll and idle a row below the fold would fail with a NullPointerException at
        // itemView.
        form.recyclerView.scrollToPosition(position);
        idle();
        return form.recyclerView.findViewHolderForAdapterPosition(position);
    }

    static RecyclerView.ViewHolder row(NewContentUploadFragment form, NewContent.ContentType type) {
        // Matches by content type, so only the first row of that type is returned even if several
        // share it.
        for (int i = 0; i < form.rows.size(); i++)
            if (form.rows.get(i).getContentType() == type) {
                form.recyclerView.scrollToPosition(i);
                idle();
                return form.recyclerView.findViewHolderForAdapterPosition(i);
            }
        // Reached only when no row has the type; the error names the missing type.
        throw new AssertionError(type);
    }

    /**
     * The field id depends on the row: R.id.new_content_form for title, hours and website,
     * R.id.new_content_desc for the description, R.id.new_content_switch_price for the price. The
     * text is set directly, with no key events.
     */
    public static void type(NewContentUploadFragment form, NewContent.ContentId id, int field, String text) {
        ((EditText) row(form, id).itemView.findViewById(field)).setText(text);
        idle();
    }

    /** Picks a photo from the gallery through the media row's add item. */
    public static void pickPhoto(Activity screen, NewContentUploadFragment form, String uri) {
        // Registered before the tap, so the URI already resolves to PNG when the form reads the
        // picked image.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(Uri.parse(uri), () -> new ByteArrayInputStream(PNG));
        StandIn.tap(row(form, NewContent.ContentType.MEDIA).itemView.findViewById(R.id.new_media_upload));
        idle();
        // Item 1 of the dialog that the add button opens is taken as the gallery choice; the
        // ACTION_PICK check below fails the test if the item order changes.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        idle();
        // Feeding this same intent back to receiveResult lets Robolectric find the request code
        // the form started it with.
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse(uri)));
        idle();
    }

    /** Chooses who may see it, then the place on the map (a street address the geocoder knows). */
    public static void zoneAndPlace(Activity screen, NewContentUploadFragment form) {
        // The default street and city belong to the province the server accepts;
        // showsTheServersFieldErrorOnThePlaceRow passes another city to get the place error.
        zoneAndPlace(screen, form, "Via Mazzini", "Verona");
    }

    static void zoneAndPlace(Activity screen, NewContentUploadFragment form, String street, String city) {
        // Clicking the zone row's label opens the zones dialog, which is confirmed without
        // changing anything, so the form keeps the dialog's initial choice.
        row(form, NewContent.ContentType.POP_UP).itemView.findViewById(R.id.new_content_label_desc).performClick();
        idle();
        AlertDialog zones = ShadowAlertDialog.getLatestAlertDialog();
        zones.findViewById(R.id.upload_zone_confirm).performClick();
        idle();
        // The geocoder's shadow is primed before the map result returns, so the lookup for the
        // picked coordinates yields this street, number "12" and city. Its latitude and longitude
        // match the extras sent back below.
        Address address = new Address(Locale.ITALY);
        address.setThoroughfare(street);
        address.setSubThoroughfare("12");
        address.setLocality(city);
        address.setLatitude(45.4410);
        address.setLongitude(10.9970);
        shadowOf(form.geocoder).setFromLocation(Collections.singletonList(address));
        row(form, NewContent.ContentType.POSITION).itemView.findViewById(R.id.new_content_form).performClick();
        idle();
        // The position row must start MapActivity for a result; the class-name check fails the
        // test if it starts anything else.
        Intent map = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
        // The coordinates come back under the two extra keys the form reads from the map picker's
        // result.
        shadowOf(screen).receiveResult(map, Activity.RESULT_OK, new Intent()
                .putExtra("activity.loc.picker.latitude", 45.4410).putExtra("activity.loc.picker.longitude", 10.9970));
        idle();
    }

    /**
     * Returns the newest entry, the last one in the published list. On an empty list,
     * getJSONObject(-1) throws JSONException, so call this only after a publish has been awaited.
     */
    public static JSONObject lastPublished() throws Exception {
        JSONArray all = StandIn.server("published").getJSONArray("list");
        return all.getJSONObject(all.length() - 1);
    }

    /** Opens the kinds list and picks the second kind. */
    static NewContentUploadFragment pickKind(NewContentActivity screen, String title) throws Exception {
        RecyclerView kinds = screen.findViewById(R.id.recycler);
        // Waits for the kinds to load, then idles so they are laid out as child views.
        StandIn.await(() -> kinds.getAdapter().getItemCount() > 0);
        idle();
        // getChildAt(1) is the second child on screen, which is the second kind only while the
        // list sits at its top. The title check before the click fails the test if another kind is
        // there.
        assertEquals(title, ((TextView) kinds.getChildAt(1).findViewById(R.id.new_product_title)).getText().toString());
        kinds.getChildAt(1).performClick();
        idle();
        // The cast throws ClassCastException if the click did not put a NewContentUploadFragment
        // on screen.
        return (NewContentUploadFragment) screen.currentFragment;
    }

    public static void confirm(NewContentUploadFragment form) {
        // No idle follows the click, so each caller waits for its own outcome: a result code, the
        // upload dialog, or a row error.
        row(form, NewContent.ContentType.ACTION).itemView.findViewById(R.id.content_confirm_btn_container).performClick();
    }

    @Test
    public void publishesAReportWithAPhotoAndAPlace() throws Exception {
        NewContentActivity screen = open(NewContentActivity.class);
        NewContentUploadFragment form = pickKind(screen, "Rifiuti abbandonati");

        pickPhoto(screen, form, "content://com.android.providers.media.documents/document/image%3A42");
        type(form, NewContent.ContentId.TITLE, R.id.new_content_form, "Sacchi abbandonati in via Mazzini");
        type(form, NewContent.ContentId.DESCRIPTION, R.id.new_content_desc, "Da una settimana nessuno li ritira.");
        zoneAndPlace(screen, form);
        confirm(form);

        // The assert that follows checks the code again, so the test fails here if await returns
        // without RESULT_OK.
        StandIn.await(() -> shadowOf(screen).getResultCode() == Activity.RESULT_OK);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // lastPublished is read only after the result, when the new report is the list's last
        // entry.
        JSONObject report = lastPublished();
        assertEquals("CONTENT", report.getString("feed_type"));
        assertEquals("rifiuti", report.getString("type"));
        assertEquals("Sacchi abbandonati in via Mazzini", report.getString("title"));
        assertEquals("Via Mazzini", report.getJSONObject("address").getString("street_name"));
        assertEquals("1001", report.getString("user"));
        assertPhoto(report);
    }

    /** The picked photo can't be read any more when the report is sent: the upload shows an error. */
    @Test
    public void aPhotoGoneBeforeTheReportIsSentShowsTheError() throws Exception {
        NewContentActivity screen = open(NewContentActivity.class);
        NewContentUploadFragment form = pickKind(screen, "Rifiuti abbandonati");
        String photo = "content://com.android.providers.media.documents/document/image%3A43";
        pickPhoto(screen, form, photo);
        type(form, NewContent.ContentId.TITLE, R.id.new_content_form, "Sacchi abbandonati in via Mazzini");
        type(form, NewContent.ContentId.DESCRIPTION, R.id.new_content_desc, "Da una settimana nessuno li ritira.");
        zoneAndPlace(screen, form);
        // Counted before confirming, so the final assert shows the failed upload added nothing.
        int before = StandIn.server("published").getJSONArray("list").length();
        // the photo is deleted from the device's gallery
        shadowOf(screen.getContentResolver()).registerInputStreamSupplier(Uri.parse(photo), () -> new java.io.InputStream() {
            // Every read throws, as reading a deleted file does. The supplier replaces the one
            // pickPhoto registered for the same URI, so only sending the report fails, not
            // picking.
            @Override
            public int read() throws java.io.IOException {
                throw new java.io.FileNotFoundException(photo);
            }
        });
        confirm(form);

        // The form's upload dialog must report that it finished without success; a published count
        // unchanged from before shows nothing reached the server.
        StandIn.await(() -> form.uploadDialog.isFinished);
        assertTrue(form.uploadDialog.isFinished);
        assertFalse(form.uploadDialog.isSuccess);
        assertEquals(before, StandIn.server("published").getJSONArray("list").length());
    }

    /** The published content's photo is served back as it was picked. */
    public static void assertPhoto(JSONObject published) throws Exception {
        // The published image field is a path appended to the site's host. try-with-resources
        // closes the stream, and only the byte count is compared with PNG.
        try (java.io.InputStream photo = new java.net.URL("https://www.veronasera.it" + published.getString("image")).openStream()) {
            assertEquals(PNG.length, photo.readAllBytes().length);
        }
    }

    /**
     * The place row opens the map screen at the device's position: its address and Conferma show
     * above the search sheet, and the place comes back to the form.
     */
    @Test
    @Config(shadows = {MapsHost.MapViewHost.class, MapsHost.SupportMapFragmentHost.class, MapsHost.GoogleMapHost.class,
            MapsHost.MarkerHost.class, MapsHost.UiSettingsHost.class, MapsHost.CameraUpdateFactoryHost.class,
            MapsHost.BitmapDescriptorFactoryHost.class, FusedLocationHost.class, GeocoderHost.class})
    public void picksThePlaceAtTheDevicesPositionOnTheMapScreen() throws Exception {
        NewContentActivity screen = open(NewContentActivity.class);
        NewContentUploadFragment form = pickKind(screen, "Rifiuti abbandonati");
        // SignActivityTest.openMap is given the tap on the position row as the action that starts
        // the map screen, and returns the MapActivity it opens.
        MapActivity map = SignActivityTest.openMap(screen, () -> StandIn.tap(row(form, NewContent.ContentType.POSITION).itemView.findViewById(R.id.new_content_form)));
        // The address the map screen shows is kept, to compare with the text the form's position
        // row shows once the place comes back.
        String address = SignActivityTest.address(map);
        View confirm = map.findViewById(R.id.map_address_confirm_btn);
        StandIn.reach(confirm);
        int[] confirmAt = new int[2], sheetAt = new int[2];
        confirm.getLocationOnScreen(confirmAt);
        map.findViewById(R.id.bottom_navigation_container).getLocationOnScreen(sheetAt);
        // The bottom edge of Conferma must not pass the sheet's top. For example, Conferma at y
        // 800 with height 48 ends at 848, so the sheet must start at y 848 or lower.
        assertTrue("Conferma lies above the search sheet", confirmAt[1] + confirm.getHeight() <= sheetAt[1]);
        SignActivityTest.confirmPlace(screen, map);
        idle();
        assertEquals(address, ((TextView) row(form, NewContent.ContentType.POSITION).itemView.findViewById(R.id.map_address)).getText().toString());
    }

    /** The server's field errors are marked on their rows: the place's, and the title's (too short). */
    @Test
    public void showsTheServersFieldErrorOnThePlaceRow() throws Exception {
        NewContentActivity screen = open(NewContentActivity.class);
        NewContentUploadFragment form = pickKind(screen, "Rifiuti abbandonati");
        int before = StandIn.server("published").getJSONArray("list").length();
        // "Buio" has 4 characters, one short of the server's five-character minimum checked below.
        type(form, NewContent.ContentId.TITLE, R.id.new_content_form, "Buio");
        type(form, NewContent.ContentId.DESCRIPTION, R.id.new_content_desc, "La strada resta al buio.");
        // A city outside the province the server accepts, so the server returns an error for the
        // place field.
        zoneAndPlace(screen, form, "Via Roma", "Padova");
        confirm(form);

        // Waits on the row's error in the form model rather than on the view, then checks that the
        // scrolled-in row view shows the same text.
        StandIn.await(() -> "Il comune non è nella provincia (VR)".equals(form.findRow(NewContent.ContentId.ADDRESS).getError()));
        TextView error = row(form, NewContent.ContentId.ADDRESS).itemView.findViewById(R.id.new_content_error);
        assertEquals("Il comune non è nella provincia (VR)", error.getText().toString());
        TextView titleError = row(form, NewContent.ContentId.TITLE).itemView.findViewById(R.id.new_content_form_error);
        assertEquals("Il titolo deve avere almeno 5 caratteri", titleError.getText().toString());
        assertEquals("Controlla i campi evidenziati", ((TextView) screen.findViewById(R.id.dialog_upload_status)).getText().toString());
        // The refused upload must leave the published list at its earlier length.
        assertEquals(before, StandIn.server("published").getJSONArray("list").length());
    }

    @Test
    public void keepsTheFormWhileARequiredFieldIsEmpty() throws Exception {
        NewContentActivity screen = open(NewContentActivity.class);
        NewContentUploadFragment form = pickKind(screen, "Rifiuti abbandonati");
        // Only the title is filled, so the description, zone and place are still empty when
        // confirm is clicked.
        type(form, NewContent.ContentId.TITLE, R.id.new_content_form, "Buche in via Roma");
        confirm(form);
        idle();
        TextView error = row(form, NewContent.ContentId.DESCRIPTION).itemView.findViewById(R.id.new_content_desc_error);
        assertEquals(screen.getString(R.string.upload_required_field), error.getText().toString());
        // the zone row, with no zone chosen, shows what it is above its error
        TextView zone = row(form, NewContent.ContentType.POP_UP).itemView.findViewById(R.id.new_content_label_desc);
        assertEquals("Zona", zone.getText().toString());
        // A null resultIntent shows the form stopped at its own check and did not start an upload.
        assertNull("no upload started", form.resultIntent);
    }

    /** A description of spaces only is marked as missing, as an empty one is. */
    @Test
    public void marksADescriptionOfSpacesOnly() throws Exception {
        NewContentActivity screen = open(NewContentActivity.class);
        NewContentUploadFragment form = pickKind(screen, "Rifiuti abbandonati");
        type(form, NewContent.ContentId.TITLE, R.id.new_content_form, "Buche in via Roma");
        // Three spaces, which must get the same required-field error as an empty description.
        type(form, NewContent.ContentId.DESCRIPTION, R.id.new_content_desc, "   ");
        confirm(form);
        idle();
        TextView error = row(form, NewContent.ContentId.DESCRIPTION).itemView.findViewById(R.id.new_content_desc_error);
        assertEquals(screen.getString(R.string.upload_required_field), error.getText().toString());
        StandIn.reach(error);
    }
}
