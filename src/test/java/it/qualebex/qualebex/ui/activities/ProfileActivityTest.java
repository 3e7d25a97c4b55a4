/*
 * Drives profile editing through Robolectric and checks the user the session holds after each
 * save. The map, location and geocoder classes are replaced by the shadows listed in Config, so
 * the map screen can be driven and can turn positions into addresses. setUp creates an account on
 * the server with a city and a street and signs in as it; two tests sign in as user 1001 instead.
 * SignActivityTest also calls openEditor, save and pickPhoto, so any change to them affects the
 * sign-up tests too.
 */
package it.qualebex.qualebex.ui.activities;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.StandIn;
import it.qualebex.qualebex.dataModels.UserModel;
import it.qualebex.qualebex.ui.map.MapActivity;
import it.qualebex.qualebex.utils.QualeBexSession;
import standin.FusedLocationHost;
import standin.GeocoderHost;
import standin.MapsHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Editing the profile, as the profile menu's account row opens it, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {MapsHost.MapViewHost.class, MapsHost.SupportMapFragmentHost.class, MapsHost.GoogleMapHost.class,
        MapsHost.MarkerHost.class, MapsHost.UiSettingsHost.class, MapsHost.CameraUpdateFactoryHost.class,
        MapsHost.BitmapDescriptorFactoryHost.class, FusedLocationHost.class, GeocoderHost.class})
public class ProfileActivityTest {

    @Before
    public void setUp() throws Exception {
        StandIn.setUp();
        // The arguments after the path read as key and value pairs; the id in the server's answer
        // is then used to sign in.
        String id = StandIn.server("accounts/new", "type", "e_mail", "value", "luca.ferraro@mail.example", "password", "Adige2030", "first_name", "Luca", "last_name", "Ferraro",
                "city", "Verona", "province", "VR", "street", "Via Roma", "street_number", "3").getString("id");
        StandIn.signIn(id);
    }

    /** The editor as ProfileActivity.editProfile opens it, with the profile loaded. */
    static ProfileActivity openEditor() throws Exception {
        // With PROFILE_KEY true, the screen fills userProfileFragment, the editor this method
        // waits on.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProfileActivity.class).putExtra(ProfileActivity.PROFILE_KEY, true);
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, intent).setup().get();
        // userModel is set once the profile has loaded; any check made before that would read
        // empty fields.
        StandIn.await(() -> profile.userProfileFragment.userModel != null);
        return profile;
    }

    static UserModel save(ProfileActivity profile) throws Exception {
        // The confirm button sends the profile; the screen finishes after the save, and only then
        // does the session hold the saved user.
        StandIn.tap(profile.findViewById(R.id.user_profile_confirm_btn_container));
        StandIn.await(profile::isFinishing);
        assertTrue(profile.isFinishing());
        return QualeBexSession.getInstance(profile).getUser();
    }

    /** A shipped user, whose profile has no street. */
    @Test
    public void editsTheProfile() throws Exception {
        // Signs in as user 1001 on top of the account made in setUp.
        StandIn.signIn("1001");
        ProfileActivity profile = openEditor();
        EditText firstName = profile.findViewById(R.id.profile_user_name);
        assertEquals("Giulia", firstName.getText().toString());
        firstName.setText("Giulia Maria");
        ((EditText) profile.findViewById(R.id.profile_user_bio)).setText("Corro lungo l'Adige.");
        UserModel user = save(profile);
        // The display name joins the edited first name to the last name already stored.
        assertEquals("Giulia Maria Ferri", user.getDisplayName());
        assertEquals("Corro lungo l'Adige.", user.getBiography());
    }

    /** A space typed as the shown last name leaves the first name's initial on the avatar. */
    @Test
    public void aBlankLastNameLeavesTheFirstNamesInitial() throws Exception {
        StandIn.signIn("1001");
        ProfileActivity profile = openEditor();
        ((android.widget.CompoundButton) profile.findViewById(R.id.profile_user_last_ame_switch)).setChecked(true);
        ((EditText) profile.findViewById(R.id.profile_user_last_name)).setText(" ");
        assertEquals("G", ((android.widget.TextView) profile.findViewById(R.id.profile_placeholder_name)).getText().toString());
    }

    /** A photo from the device's gallery, the third choice of the dialog that the button opens. */
    static void pickPhoto(Activity profile, int button) throws Exception {
        // A 40 by 40 PNG in the cache directory is the file the gallery will hand back.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "foto.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Granting the permission up front sends the choice straight to the picker, with no
        // request in between.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        StandIn.tap(profile.findViewById(button));
        // Item index 2 is the third choice, the gallery.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(2);
        // The pick was started for a result, and this pops that request so its intent can be
        // answered.
        Intent pick = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Robolectric matches the answer to the request by its intent, so the screen's result
        // handler receives the file's URI as though the gallery had returned it.
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
    }

    @Test
    public void uploadsAPhotoFromTheDevice() throws Exception {
        ProfileActivity profile = openEditor();
        pickPhoto(profile, R.id.user_profile_image_upload);
        UserModel user = save(profile);
        assertTrue(user.isHasImage());
        // The server keeps the uploaded file under /media/uploads/ and sends that path back as the
        // image.
        assertTrue(user.getImage().contains("/media/uploads/"));
    }

    @Test
    public void setsBirthYearGenderAndPlace() throws Exception {
        ProfileActivity profile = openEditor();
        StandIn.tap(profile.findViewById(R.id.profile_user_year));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so 4 is May; only the year reaches the form.
        picker.updateDate(1985, 4, 10);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ((Spinner) profile.findViewById(R.id.profile_user_gender)).setSelection(2);
        // Runs pending main-looper tasks so the date callback and the gender spinner's selection
        // (position 2, which the save sends as f) reach the form before the year is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1985", ((EditText) profile.findViewById(R.id.profile_user_year)).getText().toString());

        // the saved address shows on the map, and a tap on it opens the map screen; the user drags
        // that screen's map to a street in Legnago, which the geocoder turns into an address
        MapView mapView = profile.findViewById(R.id.map_view);
        // openMap grants location, places the device, runs this tap and returns the map screen the
        // tap opened.
        MapActivity map = SignActivityTest.openMap(profile, () -> {
            // a finger's tap in the middle of the map
            StandIn.reach(mapView);
            // ACTION_DOWN at time 0 and ACTION_UP at time 50, both at the centre, make a short
            // tap.
            mapView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, mapView.getWidth() / 2f, mapView.getHeight() / 2f, 0));
            mapView.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, mapView.getWidth() / 2f, mapView.getHeight() / 2f, 0));
            shadowOf(Looper.getMainLooper()).idle();
        });
        // Moving the camera gives the map screen a new centre, which the geocoder shadow turns
        // into an address.
        map.mapFragment.googleMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(45.1926, 11.3097)));
        StandIn.await(() -> SignActivityTest.address(map).startsWith("Via Matteotti 8"));
        // Hands the picked place back to the profile screen as the map's activity result.
        SignActivityTest.confirmPlace(profile, map);

        UserModel user = save(profile);
        // The save sends the year, gender, city and street separately; the street is stored
        // without its number.
        assertEquals("1985", user.getYear());
        assertEquals("f", user.getGender());
        assertEquals("Legnago", user.getCity());
        assertEquals("Via Matteotti", user.getAddress());
        // the server places the address at its town
        assertEquals("45.1920", user.getGps().getLatitude());
    }
}
