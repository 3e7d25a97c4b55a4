/*
 * Drives the forgotten-password flow through Robolectric, once for an e-mail account and once for
 * a phone account, each created on the server at the start of its test. From the sign-in screen,
 * the forgot button opens ResetPasswordActivity. The code the server issued is read back from
 * accounts/code and typed into the six boxes, and then a new password is set. The e-mail test then
 * signs in again with the new password, so the change is checked end to end through the session.
 */
package it.qualebex.qualebex.ui.activities;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.StandIn;
import it.qualebex.qualebex.ui.fragments.ResetPasswordFragment;
import it.qualebex.qualebex.utils.QualeBexSession;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Resetting a forgotten password by e-mail or phone, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ResetPasswordActivityTest {

    @Before
    public void setUp() throws Exception {
        StandIn.setUp();
    }

    @Test
    public void resetsAForgottenPassword() throws Exception {
        // Creates the account this test resets.
        StandIn.server("accounts/new", "type", "e_mail", "value", "sara.galli@mail.example", "password", "Scaligeri1", "first_name", "Sara", "last_name", "Galli");
        SignActivity sign = SignActivityTest.openSignIn();
        ((EditText) sign.findViewById(R.id.sign_in_email)).setText("sara.galli@mail.example");
        // The e-mail typed into the sign-in form travels with the intent to the reset screen.
        sign.findViewById(R.id.sign_in_forgot_password_btn).performClick();
        Intent intent = shadowOf(sign).getNextStartedActivity();
        assertEquals(ResetPasswordActivity.class.getName(), intent.getComponent().getClassName());

        ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class, intent).setup().get();
        // The screen asks the server for a code as it opens and reports it with a toast; the wait
        // holds until that toast appears.
        StandIn.await(() -> ShadowToast.getTextOfLatestToast() != null);
        // two digits in the fourth box are spread from the first box on
        ((EditText) reset.findViewById(R.id.user_code_number_4)).setText("12");
        // Typing "12" into box 4 puts "1" in box 1 and "2" in box 2.
        assertEquals("2", ((EditText) reset.findViewById(R.id.user_code_number_2)).getText().toString());
        // accounts/code returns the code the server issued for this address, and typeCode spreads
        // it over the six boxes.
        SignActivityTest.typeCode(reset, StandIn.server("accounts/code", "type", "e_mail", "value", "sara.galli@mail.example").getString("code"));
        // A correct code moves the screen on to the new-password fragment.
        StandIn.await(() -> reset.currentFragment instanceof ResetPasswordFragment);
        ((EditText) reset.findViewById(R.id.reset_password_text)).setText("Lamberti2025");
        reset.findViewById(R.id.reset_password_confirm_btn).performClick();
        StandIn.await(reset::isFinishing);
        // A finished reset sends the user back to sign-in.
        assertEquals(SignActivity.class.getName(), shadowOf(reset).getNextStartedActivity().getComponent().getClassName());

        SignActivity again = SignActivityTest.openSignIn();
        // Signing in with the new password works only if the reset reached the server.
        SignActivityTest.signInWith(again, "sara.galli@mail.example", "Lamberti2025");
        StandIn.await(again::isFinishing);
        assertTrue(QualeBexSession.getInstance(again).isLoggedIn());
    }

    @Test
    public void resetsAForgottenPasswordByPhone() throws Exception {
        // The account is stored as 393331234567 while the field below gets 333 1234567, so the
        // test relies on the typed number being turned into the stored one.
        StandIn.server("accounts/new", "type", "msisdn", "value", "393331234567", "password", "Bra2024ok", "first_name", "Irene", "last_name", "Costa");
        SignActivity sign = SignActivityTest.openSignIn();
        ((EditText) sign.findViewById(R.id.sign_in_phone_number)).setText("333 1234567");
        sign.findViewById(R.id.sign_in_phone_confirm_btn).performClick();
        // The forgot button exists only once the password page for the number is shown.
        StandIn.await(() -> sign.findViewById(R.id.sign_in_password_forgot_btn) != null);
        sign.findViewById(R.id.sign_in_password_forgot_btn).performClick();
        Intent intent = shadowOf(sign).getNextStartedActivity();
        // RESET_TYPE tells the reset screen that this reset goes by phone, and the code then comes
        // by SMS.
        assertEquals("PHONE", intent.getStringExtra(ResetPasswordActivity.RESET_TYPE));

        ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class, intent).setup().get();
        StandIn.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Ti abbiamo inviato un codice via SMS", ShadowToast.getTextOfLatestToast());
        SignActivityTest.typeCode(reset, StandIn.server("accounts/code", "type", "msisdn", "value", "393331234567").getString("code"));
        StandIn.await(() -> reset.currentFragment instanceof ResetPasswordFragment);
        ((EditText) reset.findViewById(R.id.reset_password_text)).setText("Adige2026ok");
        reset.findViewById(R.id.reset_password_confirm_btn).performClick();
        StandIn.await(reset::isFinishing);
        assertTrue(reset.isFinishing());
    }
}
