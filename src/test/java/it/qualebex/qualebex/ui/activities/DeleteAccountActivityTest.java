/*
 * Creates an account on StandIn.server and signs in as it before each test, then drives the delete
 * screen: type the password, tap confirm, then confirm in the dialog. The shared delete helper
 * returns once the screen finishes or a toast appears. One path therefore serves both outcomes:
 * success, where the session ends and MainActivity starts, and a wrong password, where a toast
 * shows and the user stays signed in.
 */
package it.qualebex.qualebex.ui.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.StandIn;
import it.qualebex.qualebex.utils.QualeBexSession;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Deleting the account, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class DeleteAccountActivityTest {

    @Before
    public void setUp() throws Exception {
        StandIn.setUp();
        // The server's reply carries the new account's id, which signIn needs.
        String id = StandIn.server("accounts/new", "type", "e_mail", "value", "dario.neri@mail.example", "password", "Garda2024", "first_name", "Dario", "last_name", "Neri").getString("id");
        StandIn.signIn(id);
    }

    static DeleteAccountActivity delete(String password) throws Exception {
        DeleteAccountActivity activity = Robolectric.buildActivity(DeleteAccountActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.account_delete_password)).setText(password);
        StandIn.tap(activity.findViewById(R.id.account_delete_confirm_btn));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The confirm button is found in the dialog's own layout by id, not among the
        // AlertDialog's standard buttons.
        dialog.findViewById(R.id.dialog_confirm_btn).performClick();
        StandIn.await(() -> activity.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
        return activity;
    }

    @Test
    public void deletesTheAccount() throws Exception {
        DeleteAccountActivity activity = delete("Garda2024");
        assertTrue(activity.isFinishing());
        assertFalse(QualeBexSession.getInstance(activity).isLoggedIn());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aWrongPasswordKeepsTheAccount() throws Exception {
        DeleteAccountActivity activity = delete("sbagliata1");
        assertFalse(activity.isFinishing());
        // The toast text is compared as a literal, so a change to that string resource breaks this
        // assertion.
        assertEquals("Password errata", ShadowToast.getTextOfLatestToast());
        assertTrue(QualeBexSession.getInstance(activity).isLoggedIn());
    }
}
