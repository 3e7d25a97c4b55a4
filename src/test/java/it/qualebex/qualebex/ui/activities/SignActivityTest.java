/*
 * Drives the sign screen through Robolectric, against the accounts that StandIn.server keeps. It
 * covers sign-in by e-mail or phone and password, sign-up by e-mail or phone with a code and a
 * profile, and sign-in or sign-up through Facebook and Google. The open helpers build the screen
 * in sign-in, sign-up or choice mode, as its callers open it. openMap, pickAddress and
 * confirmPlace drive the map screen that profile forms use to pick an address. A sign-up passes
 * from SignActivity to ProfileActivity through the extras checked here, and the profile is built
 * from that same intent. ProfileActivityTest and ResetPasswordActivityTest call these static
 * helpers too.
 */
package it.qualebex.qualebex.ui.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import it.qualebex.qualebex.DeviceStandIn;
import it.qualebex.qualebex.R;
import it.qualebex.qualebex.StandIn;
import it.qualebex.qualebex.ui.fragments.CreatePasswordFragment;
import it.qualebex.qualebex.ui.map.MapActivity;
import it.qualebex.qualebex.ui.fragments.SignInWithEmailFragment;
import it.qualebex.qualebex.ui.fragments.SignUpFragment;
import it.qualebex.qualebex.ui.fragments.SignUpUserCodeFragment;
import it.qualebex.qualebex.ui.fragments.SignUpWithEmailFragment;
import it.qualebex.qualebex.utils.ImageLoader;
import it.qualebex.qualebex.utils.QualeBexSession;

import java.util.function.UnaryOperator;

import standin.FacebookLoginService;
import standin.FusedLocationHost;
import standin.GeocoderHost;
import standin.GoogleSignInService;
import standin.KeyboardHost;
import standin.MapsHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Signing in with e-mail and password, with Facebook and Google, and signing up, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {MapsHost.MapViewHost.class, MapsHost.SupportMapFragmentHost.class, MapsHost.GoogleMapHost.class,
        MapsHost.MarkerHost.class, MapsHost.UiSettingsHost.class, MapsHost.CameraUpdateFactoryHost.class,
        MapsHost.BitmapDescriptorFactoryHost.class, FusedLocationHost.class, GeocoderHost.class, FacebookLoginService.GraphConnectionHost.class,
        KeyboardHost.class})
public class SignActivityTest {

    @Before
    public void setUp() throws Exception {
        // Each test starts from StandIn.setUp; the Facebook tests add DeviceStandIn.setUp on top.
        StandIn.setUp();
    }

    /** The sign screen as the settings row "sign in" opens it, on its e-mail sign-in page. */
    static SignActivity openSignIn() throws Exception {
        // IS_LOGIN_KEY true makes the e-mail button below lead to the sign-in form and not to
        // sign-up.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SignActivity.class).putExtra(SignActivity.IS_LOGIN_KEY, true).putExtra(SignActivity.NAVIGATION_KEY, false);
        SignActivity sign = Robolectric.buildActivity(SignActivity.class, intent).setup().get();
        // The screen first shows the choice of methods, and the e-mail and password button leads
        // on to the form.
        StandIn.tap(sign.findViewById(R.id.signup_email_password_btn));
        // Returns only once the e-mail field exists, so callers can type straight away.
        StandIn.await(() -> sign.findViewById(R.id.sign_in_email) != null);
        return sign;
    }

    /** The second tab of the sign-in and sign-up pages: by phone number. */
    static void phoneTab(SignActivity sign) {
        // Taps the tab's own view, as a finger would, instead of selecting the tab in code.
        StandIn.tap(((TabLayout) sign.findViewById(R.id.signup_with_email_tabs)).getTabAt(1).view);
    }

    static void signInWith(SignActivity sign, String email, String password) {
        ((EditText) sign.findViewById(R.id.sign_in_email)).setText(email);
        ((EditText) sign.findViewById(R.id.sign_in_password)).setText(password);
        // Only sends the form; each caller waits for the outcome itself.
        StandIn.tap(sign.findViewById(R.id.sign_in_email_confirm_btn));
    }

    @Test
    public void signsInWithEmailAndPassword() throws Exception {
        SignActivity sign = openSignIn();
        assertTrue(sign.currentFragment instanceof SignInWithEmailFragment);
        // This account exists on the server from the start.
        signInWith(sign, "giulia.ferri@mail.example", "Verona2024");
        StandIn.await(sign::isFinishing);
        QualeBexSession session = QualeBexSession.getInstance(sign);
        assertTrue(session.isLoggedIn());
        assertEquals("Giulia", session.getUser().getFirstName());
        // The session keeps the account type the server reports, here e_mail.
        assertEquals("e_mail", session.getUser().getType());
        // A successful sign-in opened from settings goes on to MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(sign).getNextStartedActivity().getComponent().getClassName());
    }

    /** The profile saved in between leaves the address signed in with. */
    @Test
    public void afterSignOutTheFormShowsTheAddressSignedInWith() throws Exception {
        SignActivity sign = openSignIn();
        signInWith(sign, "giulia.ferri@mail.example", "Verona2024");
        StandIn.await(sign::isFinishing);
        ProfileActivity profile = ProfileActivityTest.openEditor();
        ((EditText) profile.findViewById(R.id.profile_user_bio)).setText("Corro lungo l'Adige.");
        ProfileActivityTest.save(profile);
        // Logs out through the session, so the second openSignIn finds no one signed in.
        QualeBexSession.getInstance(sign).logout(sign);
        SignActivity again = openSignIn();
        // The form refills the address from the last sign-in.
        assertEquals("giulia.ferri@mail.example", ((EditText) again.findViewById(R.id.sign_in_email)).getText().toString());
        ((EditText) again.findViewById(R.id.sign_in_password)).setText("Verona2024");
        StandIn.tap(again.findViewById(R.id.sign_in_email_confirm_btn));
        StandIn.await(again::isFinishing);
        assertTrue(QualeBexSession.getInstance(again).isLoggedIn());
    }

    @Test
    public void signsInWithPhoneNumberAndPassword() throws Exception {
        // The number is stored with 39 in front, while the field below gets it with a space and
        // without the 39.
        StandIn.server("accounts/new", "type", "msisdn", "value", "393331234567", "password", "Bra2024ok", "first_name", "Irene", "last_name", "Costa");
        SignActivity sign = openSignIn();
        phoneTab(sign);
        ((EditText) sign.findViewById(R.id.sign_in_phone_number)).setText("333 1234567");
        // The phone page checks the number first; the password page appears only after the server
        // has answered.
        StandIn.tap(sign.findViewById(R.id.sign_in_phone_confirm_btn));
        StandIn.await(() -> sign.findViewById(R.id.sign_in_password_confirm_btn) != null);
        ((EditText) sign.findViewById(R.id.sign_in_password)).setText("Bra2024ok");
        StandIn.tap(sign.findViewById(R.id.sign_in_password_confirm_btn));
        StandIn.await(sign::isFinishing);
        QualeBexSession session = QualeBexSession.getInstance(sign);
        assertTrue(session.isLoggedIn());
        // The display name joins the first and last names sent when the account was created.
        assertEquals("Irene Costa", session.getUser().getDisplayName());
        assertEquals("msisdn", session.getUser().getType());
        session.logout(sign);
        SignActivity again = openSignIn();
        phoneTab(again);
        // The form refills the number as ten digits, with no space and without the stored number's
        // leading 39.
        assertEquals("3331234567", ((EditText) again.findViewById(R.id.sign_in_phone_number)).getText().toString());
        StandIn.tap(again.findViewById(R.id.sign_in_phone_confirm_btn));
        StandIn.await(() -> again.findViewById(R.id.sign_in_password_confirm_btn) != null);
        ((EditText) again.findViewById(R.id.sign_in_password)).setText("Bra2024ok");
        StandIn.tap(again.findViewById(R.id.sign_in_password_confirm_btn));
        StandIn.await(again::isFinishing);
        assertTrue(session.isLoggedIn());
    }

    @Test
    public void aWrongPasswordShowsTheServersMessage() throws Exception {
        SignActivity sign = openSignIn();
        signInWith(sign, "giulia.ferri@mail.example", "sbagliata");
        StandIn.await(() -> ShadowToast.getTextOfLatestToast() != null);
        // The message is the server's own, shown as it arrives.
        assertEquals("Password errata", ShadowToast.getTextOfLatestToast());
        // A failed sign-in leaves the screen open.
        assertFalse(sign.isFinishing());
        assertFalse(QualeBexSession.getInstance(sign).isLoggedIn());
    }

    @Test
    public void anUnknownAddressGoesToSignUp() throws Exception {
        SignActivity sign = openSignIn();
        // No account on the server has this address.
        signInWith(sign, "nuovo.utente@mail.example", "Qualcosa1");
        StandIn.await(sign::isFinishing);
        Intent next = shadowOf(sign).getNextStartedActivity();
        assertEquals(SignActivity.class.getName(), next.getComponent().getClassName());
        // The next screen is the sign screen again, started on sign-up.
        assertFalse(next.getBooleanExtra(SignActivity.IS_LOGIN_KEY, false));
    }

    /** The sign screen as onboarding's end opens it: sign-up, with the skip button. */
    static SignActivity openSignUp() throws Exception {
        // Without IS_LOGIN_KEY, the e-mail button leads to the sign-up form.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SignActivity.class).putExtra(SignActivity.NAVIGATION_KEY, true);
        SignActivity sign = Robolectric.buildActivity(SignActivity.class, intent).setup().get();
        StandIn.tap(sign.findViewById(R.id.signup_email_password_btn));
        // Waits for the field that only the sign-up form has.
        StandIn.await(() -> sign.findViewById(R.id.sign_up_email) != null);
        return sign;
    }

    // code must have at least six characters, or substring throws; only the first six are used.
    static void typeCode(android.app.Activity sign, String code) {
        int[] ids = {R.id.user_code_number_1, R.id.user_code_number_2, R.id.user_code_number_3, R.id.user_code_number_4, R.id.user_code_number_5, R.id.user_code_number_6};
        // Box i gets character i, so "123456" puts 1 in the first box and 6 in the last.
        for (int i = 0; i < 6; i++)
            ((EditText) sign.findViewById(ids[i])).setText(code.substring(i, i + 1));
    }

    @Test
    public void signsUpWithEmail() throws Exception {
        SignActivity sign = openSignUp();
        assertTrue(sign.currentFragment instanceof SignUpWithEmailFragment);
        ((EditText) sign.findViewById(R.id.sign_up_email)).setText("marco.rossi@mail.example");
        StandIn.tap(sign.findViewById(R.id.sign_up_email_confirm_btn));
        StandIn.await(() -> ShadowToast.getTextOfLatestToast() != null);
        // The server's confirmation that it sent a code arrives as a toast.
        assertEquals("Ti abbiamo inviato un codice via e-mail", ShadowToast.getTextOfLatestToast());
        // two digits in the fourth box are spread from the first box on
        ((EditText) sign.findViewById(R.id.user_code_number_4)).setText("12");
        // The "1" lands in box 1 and the "2" in box 2.
        assertEquals("2", ((EditText) sign.findViewById(R.id.user_code_number_2)).getText().toString());
        // Reads back the code the server issued for this address.
        String code = StandIn.server("accounts/code", "type", "e_mail", "value", "marco.rossi@mail.example").getString("code");
        typeCode(sign, code);
        // A correct code moves on to creating a password.
        StandIn.await(() -> sign.currentFragment instanceof CreatePasswordFragment);
        ((EditText) sign.findViewById(R.id.create_password_text)).setText("Lessinia2025");
        StandIn.tap(sign.findViewById(R.id.create_password_confirm_btn));
        // Confirming the password starts ProfileActivity, carrying the sign-up data in the extras
        // checked below.
        Intent next = shadowOf(sign).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("marco.rossi@mail.example", next.getStringExtra("data.key"));
        assertEquals(code, next.getStringExtra("pin.key"));
        assertEquals("Lessinia2025", next.getStringExtra("pass.key"));
        // data.type.key names the kind of address: EMAIL here, MSISDN for a phone.
        assertEquals("EMAIL", next.getStringExtra("data.type.key"));

        // The profile screen is built from that same intent, so it receives the address, code and
        // password.
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, next).setup().get();
        // The sign-up form exists only once its fragment's view has been created.
        StandIn.await(() -> profile.signUpProfileFragment.getView() != null);
        ((EditText) profile.findViewById(R.id.profile_user_name)).setText("Marco");
        ((EditText) profile.findViewById(R.id.profile_user_last_name)).setText("Rossi");
        // The sign-up needs an address, picked on the map screen.
        pickAddress(profile);
        StandIn.tap(profile.findViewById(R.id.profile_confirm_btn_container));
        // The thank-you fragment appears once the account has been created and signed in.
        StandIn.await(() -> profile.profileThankYouFragment != null);
        QualeBexSession session = QualeBexSession.getInstance(profile);
        assertTrue(session.isLoggedIn());
        assertEquals("Marco Rossi", session.getUser().getDisplayName());
        // The picked place starts with "Via Mazzini 12", but the address is saved as the street
        // alone, "Via Mazzini".
        assertEquals("Via Mazzini", session.getUser().getAddress());
        // Nothing in the form is typed for the province, so it comes with the place picked on the
        // map.
        assertEquals("VR", session.getUser().getProvince());
    }

    @Test
    public void signsUpWithPhoneNumber() throws Exception {
        SignActivity sign = openSignUp();
        phoneTab(sign);
        ((EditText) sign.findViewById(R.id.sign_up_phone_number)).setText("347 1122334");
        StandIn.tap(sign.findViewById(R.id.sign_up_phone_confirm_btn));
        StandIn.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Ti abbiamo inviato un codice via SMS", ShadowToast.getTextOfLatestToast());
        // The server keeps the code under the number with 39 in front and the space dropped.
        String code = StandIn.server("accounts/code", "type", "msisdn", "value", "393471122334").getString("code");
        typeCode(sign, code);
        StandIn.await(() -> sign.currentFragment instanceof CreatePasswordFragment);
        ((EditText) sign.findViewById(R.id.create_password_text)).setText("Arena2025ok");
        StandIn.tap(sign.findViewById(R.id.create_password_confirm_btn));
        Intent next = shadowOf(sign).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), next.getComponent().getClassName());
        // data.key carries the number as 393471122334: the space is gone and 39 is added.
        assertEquals("393471122334", next.getStringExtra("data.key"));
        assertEquals("MSISDN", next.getStringExtra("data.type.key"));

        // the profile, with a photo; signed out afterwards, the sign-in form holds the number
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, next).setup().get();
        StandIn.await(() -> profile.signUpProfileFragment.getView() != null);
        ((EditText) profile.findViewById(R.id.profile_user_name)).setText("Luca");
        ((EditText) profile.findViewById(R.id.profile_user_last_name)).setText("Bonetti");
        pickAddress(profile);
        // The photo goes through the sign-up form's own upload button.
        ProfileActivityTest.pickPhoto(profile, R.id.profile_image_upload);
        StandIn.tap(profile.findViewById(R.id.profile_confirm_btn_container));
        StandIn.await(() -> profile.profileThankYouFragment != null);
        // Logs out so the sign-in form can be checked for the stored number.
        QualeBexSession.getInstance(profile).logout(profile);
        SignActivity again = openSignIn();
        phoneTab(again);
        // Again ten digits, without the 39.
        assertEquals("3471122334", ((EditText) again.findViewById(R.id.sign_in_phone_number)).getText().toString());
    }

    /** The photo chosen for the profile is gone from the device when the sign-up is sent: the error shows. */
    @Test
    public void aPhotoGoneBeforeTheSignUpIsSentShowsTheError() throws Exception {
        SignActivity sign = openSignUp();
        // Calls openProfile directly with the sign-up data, skipping the code steps; "1234" is the
        // code passed on.
        ProfileActivity.openProfile(sign, "marta.sala@mail.example", "1234", "Adige2030ok", SignActivity.SignUpType.EMAIL, false);
        // Pops the intent that openProfile started and builds the profile from it.
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, shadowOf(sign).getNextStartedActivity()).setup().get();
        StandIn.await(() -> profile.signUpProfileFragment.getView() != null);
        ((EditText) profile.findViewById(R.id.profile_user_name)).setText("Marta");
        ((EditText) profile.findViewById(R.id.profile_user_last_name)).setText("Sala");
        pickAddress(profile);
        ProfileActivityTest.pickPhoto(profile, R.id.profile_image_upload);
        // imageUri holds the file path of the picked photo.
        java.io.File photo = new java.io.File(profile.signUpProfileFragment.imageUri);
        // delete returns true only if the file existed, so the photo is surely gone before the
        // sign-up is sent.
        assertTrue(photo.delete());
        // Counting toasts first lets the wait tell the new error apart from any toast shown
        // earlier.
        int toasts = ShadowToast.shownToastCount();
        StandIn.tap(profile.findViewById(R.id.profile_confirm_btn_container));
        StandIn.await(() -> ShadowToast.shownToastCount() > toasts);
        // The error names the missing file.
        assertTrue(ShadowToast.getTextOfLatestToast().contains(photo.getName()));
        // No thank-you fragment appears, so the sign-up did not go through.
        assertNull(profile.profileThankYouFragment);
        // ImageLoader deletes its last photo at the next pick, and fails the pick if it can't
        ImageLoader.compressedFile = null;
    }

    /** The map screen that the address row opens, once it shows the address of the device, which is in the town centre. */
    static MapActivity openMap(Activity profile, Runnable tap) throws Exception {
        // Location permission is granted up front, so the map screen reads the device position
        // without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(45.4385);
        here.setLongitude(10.9925);
        // Robolectric's LocationManager shadow reports this fix as the latest GPS location.
        shadowOf((LocationManager) profile.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        // Runs the caller's way of opening the map.
        tap.run();
        // The map was started for a result; its request intent is used both to build the screen
        // and, later, to match the result.
        Intent request = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(MapActivity.class.getName(), request.getComponent().getClassName());
        // Built from the request intent, so map.getIntent() is that intent when confirmPlace sends
        // the result back.
        MapActivity map = Robolectric.buildActivity(MapActivity.class, request).setup().get();
        // The address label fills in once the map has a position.
        StandIn.await(() -> !address(map).isEmpty());
        return map;
    }

    static String address(MapActivity map) {
        return ((TextView) map.findViewById(R.id.map_address)).getText().toString();
    }

    /** The place the map screen shows is confirmed, and goes back to the screen that opened it. */
    static void confirmPlace(Activity profile, MapActivity map) {
        // The confirm button sets the map's result and finishes the screen.
        map.findViewById(R.id.map_address_confirm_btn).performClick();
        assertTrue(map.isFinishing());
        // Robolectric matches the result to the original request through map.getIntent(), and the
        // opener's handler receives the map's result code and data.
        shadowOf(profile).receiveResult(map.getIntent(), shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
    }

    /** The user types an address on the map screen and picks the first place the geocoder finds. */
    static void pickAddress(ProfileActivity profile) throws Exception {
        // The tap on the address row opens the map.
        MapActivity map = openMap(profile, () -> StandIn.tap(profile.findViewById(R.id.profile_user_address)));
        // a finger taps the search field, which shows the keyboard (and so opens the sheet), and types
        KeyboardHost.install();
        EditText search = map.findViewById(R.id.search_edit);
        // A down and up at (10, 10) in the field, 50 ms apart, make one tap.
        search.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        search.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 10, 10, 0));
        // Typing starts the geocoder search that fills the bottom sheet.
        search.setText("Via Mazzini 12, Verona");
        RecyclerView found = map.findViewById(R.id.bottom_sheet_map_recycler);
        // The sheet lists results once the geocoder has answered.
        StandIn.await(() -> found.getChildCount() > 0);
        // Picks the first result.
        StandIn.tap(found.getChildAt(0));
        // the found address shows at once; the picked place follows once the map has moved to it
        StandIn.await(() -> address(map).startsWith("Via Mazzini 12") && map.mapFragment.googleMap.getCameraPosition().target.equals(map.selectedPosition));
        confirmPlace(profile, map);
    }

    @Test
    public void anInvalidPhoneNumberOrAddressAsksForNoCode() throws Exception {
        SignActivity sign = openSignUp();
        ((EditText) sign.findViewById(R.id.sign_up_phone_number)).setText("34 12");
        // "34 12" is too short for a number and "marco.rossi@" has no domain; neither confirm
        // moves the screen on.
        sign.findViewById(R.id.sign_up_phone_confirm_btn).performClick();
        ((EditText) sign.findViewById(R.id.sign_up_email)).setText("marco.rossi@");
        sign.findViewById(R.id.sign_up_email_confirm_btn).performClick();
        // Runs pending tasks, so any step that would move on has had its chance before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(sign.currentFragment instanceof SignUpWithEmailFragment);
    }

    @Test
    public void aWrongCodeEmptiesTheCodeFields() throws Exception {
        SignActivity sign = openSignUp();
        ((EditText) sign.findViewById(R.id.sign_up_email)).setText("laura.bianchi@mail.example");
        StandIn.tap(sign.findViewById(R.id.sign_up_email_confirm_btn));
        StandIn.await(() -> ShadowToast.getTextOfLatestToast() != null);
        String code = StandIn.server("accounts/code", "type", "e_mail", "value", "laura.bianchi@mail.example").getString("code");
        // Types a code certain to differ from the real one: "111111" if the real code is "000000",
        // otherwise "000000".
        typeCode(sign, code.equals("000000") ? "111111" : "000000");
        StandIn.await(() -> "Codice non valido".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Codice non valido", ShadowToast.getTextOfLatestToast());
        // A wrong code empties the boxes, starting with the first.
        assertEquals("", ((EditText) sign.findViewById(R.id.user_code_number_1)).getText().toString());
        // The screen stays on the code page.
        assertTrue(sign.currentFragment instanceof SignUpUserCodeFragment);
    }

    @Test
    public void anAddressAlreadyRegisteredGoesBack() throws Exception {
        SignActivity sign = openSignUp();
        ((EditText) sign.findViewById(R.id.sign_up_email)).setText("paolo.martini@mail.example");
        // The address is already registered on the server.
        StandIn.tap(sign.findViewById(R.id.sign_up_email_confirm_btn));
        // The screen goes back to the sign-up page and shows the server's message.
        StandIn.await(() -> sign.currentFragment instanceof SignUpFragment);
        assertEquals("Utente già registrato", ShadowToast.getTextOfLatestToast());
    }

    /** The sign screen as onboarding's end opens it, before any choice. */
    static SignActivity openSignChoice() throws Exception {
        // Like openSignUp, but with no method tapped, so the choice page stays on screen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SignActivity.class).putExtra(SignActivity.NAVIGATION_KEY, true);
        SignActivity sign = Robolectric.buildActivity(SignActivity.class, intent).setup().get();
        return sign;
    }

    /** The sign-in service's stand-in answers the sign-in that the screen started. */
    static void answerSignIn(Activity screen, UnaryOperator<Intent> service) {
        // The sign-in service was started for a result, and this is its request.
        Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
        // Robolectric also queues an activity started for a result in the plain started list;
        // popping it here keeps later getNextStartedActivity calls from returning it.
        shadowOf(screen).getNextStartedActivity();
        // The service function builds the answer from the request, and it is delivered as
        // RESULT_OK.
        shadowOf(screen).receiveResult(request, Activity.RESULT_OK, service.apply(request));
    }

    @Test
    public void signsInWithFacebook() throws Exception {
        DeviceStandIn.setUp();
        // The account's value is the token that FacebookLoginService answers with, so the Facebook
        // sign-in finds an existing account.
        StandIn.server("accounts/new", "type", "oauth_facebook", "value", FacebookLoginService.TOKEN, "first_name", "Chiara", "last_name", "Moretti");
        SignActivity sign = openSignChoice();
        StandIn.tap(sign.findViewById(R.id.signup_facebook_btn));
        // FacebookLoginService::answer builds the login result for the request.
        answerSignIn(sign, FacebookLoginService::answer);
        StandIn.await(sign::isFinishing);
        QualeBexSession session = QualeBexSession.getInstance(sign);
        assertTrue(session.isLoggedIn());
        assertEquals("Chiara Moretti", session.getUser().getDisplayName());
        assertEquals("oauth_facebook", session.getUser().getType());
    }

    @Test
    public void signsUpWithFacebook() throws Exception {
        DeviceStandIn.setUp();
        SignActivity sign = openSignChoice();
        // No account has this token, so the flow goes on to sign-up.
        sign.findViewById(R.id.signup_facebook_btn).performClick();
        answerSignIn(sign, FacebookLoginService::answer);
        // A one-element array lets the lambda below store the popped intent; a lambda cannot
        // assign to a local variable, but it can assign to an array element.
        Intent[] next = new Intent[1];
        // The profile intent may appear only after the sign screen's requests have finished, so
        // the pop is repeated inside the wait.
        StandIn.await(() -> (next[0] = shadowOf(sign).getNextStartedActivity()) != null);
        assertEquals(ProfileActivity.class.getName(), next[0].getComponent().getClassName());

        // the profile screen asks Facebook for the user's name and e-mail, and fills the form with them
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, next[0]).setup().get();
        EditText firstName = profile.findViewById(R.id.profile_user_name);
        // The form is filled once the Graph request answers, through the GraphConnectionHost
        // shadow in Config.
        StandIn.await(() -> firstName.getText().length() > 0);
        assertEquals(FacebookLoginService.FIRST_NAME, firstName.getText().toString());
        assertEquals(FacebookLoginService.EMAIL, ((EditText) profile.findViewById(R.id.profile_email)).getText().toString());
        pickAddress(profile);
        profile.findViewById(R.id.profile_confirm_btn_container).performClick();
        StandIn.await(() -> profile.profileThankYouFragment != null);
        QualeBexSession session = QualeBexSession.getInstance(profile);
        assertTrue(session.isLoggedIn());
        assertEquals("Chiara Moretti", session.getUser().getDisplayName());
        assertEquals("oauth_facebook", session.getUser().getType());
        assertEquals("Via Mazzini", session.getUser().getAddress());
    }

    @Test
    public void signsUpWithGoogle() throws Exception {
        SignActivity sign = openSignChoice();
        StandIn.tap(sign.findViewById(R.id.signup_google_btn));
        answerSignIn(sign, GoogleSignInService::answer);
        Intent[] next = new Intent[1];
        StandIn.await(() -> (next[0] = shadowOf(sign).getNextStartedActivity()) != null);
        assertEquals(ProfileActivity.class.getName(), next[0].getComponent().getClassName());

        // the profile screen asks Google for the account again, and fills the form from it
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, next[0]).setup().get();
        StandIn.await(() -> profile.signUpProfileFragment.getView() != null);
        // The profile screen starts its own Google sign-in, which is answered the same way.
        answerSignIn(profile, GoogleSignInService::answer);
        assertEquals(GoogleSignInService.EMAIL, ((EditText) profile.findViewById(R.id.profile_email)).getText().toString());
        assertEquals("Anna", ((EditText) profile.findViewById(R.id.profile_user_name)).getText().toString());
        pickAddress(profile);
        StandIn.tap(profile.findViewById(R.id.profile_confirm_btn_container));
        StandIn.await(() -> profile.profileThankYouFragment != null);
        QualeBexSession session = QualeBexSession.getInstance(profile);
        assertTrue(session.isLoggedIn());
        // The display name comes from the account created with the Google data.
        assertEquals("Anna Conti", session.getUser().getDisplayName());
        assertEquals("oauth_google", session.getUser().getType());
    }
}
