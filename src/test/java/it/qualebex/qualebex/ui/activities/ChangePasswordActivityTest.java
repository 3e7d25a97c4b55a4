/*
 * Changes a signed-in account's password through ChangePasswordActivity. change fills in the old
 * password and the new one twice, taps the confirm container, and waits until the screen either
 * finishes, which is how success ends, or shows a toast. Each test first creates an account
 * through StandIn.server("accounts/new", ...) and signs in with the returned id, so the old
 * password is known.
 */
package it.qualebex.qualebex.ui.activities;

import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Changing the password, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ChangePasswordActivityTest {

    @Before
    public void setUp() throws Exception {
        StandIn.setUp();
    }

    static ChangePasswordActivity change(String oldPassword, String newPassword) throws Exception {
        // A new screen per call, so change can run again after an earlier screen has finished.
        ChangePasswordActivity activity = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.change_old_password)).setText(oldPassword);
        ((EditText) activity.findViewById(R.id.change_password_1)).setText(newPassword);
        ((EditText) activity.findViewById(R.id.change_password_2)).setText(newPassword);
        StandIn.tap(activity.confirmButtonContainer);
        // A failed change leaves the screen open and reports through a toast, so either outcome
        // ends the wait.
        StandIn.await(() -> activity.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
        return activity;
    }

    @Test
    public void changesThePassword() throws Exception {
        String id = StandIn.server("accounts/new", "type", "e_mail", "value", "elena.conti@mail.example", "password", "Bra2024ok", "first_name", "Elena", "last_name", "Conti").getString("id");
        StandIn.signIn(id);
        assertTrue(change("Bra2024ok", "Torricelle9").isFinishing());
        // the old one no longer counts
        ChangePasswordActivity again = change("Bra2024ok", "Ponte2025x");
        assertFalse(again.isFinishing());
        assertEquals(again.getString(R.string.error_loading), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aNewPasswordEditedAfterItsConfirmationIsNotSent() throws Exception {
        String id = StandIn.server("accounts/new", "type", "e_mail", "value", "marco.riva@mail.example", "password", "Bra2024ok", "first_name", "Marco", "last_name", "Riva").getString("id");
        StandIn.signIn(id);
        ChangePasswordActivity activity = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.change_old_password)).setText("Bra2024ok");
        ((EditText) activity.findViewById(R.id.change_password_1)).setText("Torricelle9");
        ((EditText) activity.findViewById(R.id.change_password_2)).setText("Torricelle9");
        ((EditText) activity.findViewById(R.id.change_password_1)).setText("Torricelle8");
        StandIn.tap(activity.confirmButtonContainer);
        // Waits until the progress view is no longer visible, then checks that the screen did not
        // finish, since finishing is how an accepted change ends.
        StandIn.await(() -> activity.progressContainer.getVisibility() != android.view.View.VISIBLE);
        assertFalse(activity.isFinishing());
    }
}
