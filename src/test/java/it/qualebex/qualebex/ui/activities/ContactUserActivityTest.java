package it.qualebex.qualebex.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J36: writing to the author of a listing, as the listing's contact button opens it. */
@RunWith(RobolectricTestRunner.class)
public class ContactUserActivityTest {

    @Before
    public void setUp() throws Exception {
        StandIn.setUp();
        StandIn.server("feeds/reset");
    }

    /** The screen as ContactUserActivity.open starts it. */
    static ContactUserActivity open(String authorId, String authorName, String objectId) {
        Activity listing = Robolectric.buildActivity(Activity.class).setup().get();
        ContactUserActivity.open(listing, authorId, authorName, objectId);
        Intent intent = shadowOf(listing).getNextStartedActivity();
        return Robolectric.buildActivity(ContactUserActivity.class, intent).setup().get();
    }

    static int messages() throws Exception {
        return StandIn.server("feeds").getJSONArray("messages").length();
    }

    @Test
    public void sendsTheMessageToTheAuthor() throws Exception {
        StandIn.signIn("1001");
        int before = messages();
        ContactUserActivity contact = open("1002", "Paolo Martini", "5004");
        assertEquals(contact.getString(R.string.contact_user_send) + " Paolo Martini", ((TextView) contact.findViewById(R.id.contact_user_send_info)).getText().toString());
        contact.messageInput.setText("Ciao, la bici è ancora disponibile?");
        assertEquals(String.valueOf(512 - 35), ((TextView) contact.findViewById(R.id.contact_user_message_max_words)).getText().toString());
        contact.findViewById(R.id.contact_user_confirm_btn).performClick();
        StandIn.await(contact::isFinishing);
        assertTrue(contact.isFinishing());
        JSONObject sent = StandIn.server("feeds").getJSONArray("messages").getJSONObject(before);
        assertEquals("1001", sent.getString("from"));
        assertEquals("1002", sent.getString("to"));
        assertEquals("5004", sent.getString("object_id"));
        assertEquals("Ciao, la bici è ancora disponibile?", sent.getString("text"));
    }

    @Test
    public void aBlankMessageIsNotSent() throws Exception {
        StandIn.signIn("1001");
        int before = messages();
        ContactUserActivity contact = open("1002", "Paolo Martini", "5004");
        contact.messageInput.setText("   ");
        contact.findViewById(R.id.contact_user_confirm_btn).performClick();
        assertEquals(View.VISIBLE, contact.dialogContainer.getVisibility());
        assertEquals(contact.getString(R.string.error_contact_user_message_is_empty), contact.dialogText.getText().toString());
        assertFalse(contact.isSending);
        assertEquals(before, messages());
    }

    @Test
    public void showsTheServersRefusal() throws Exception {
        // Anna Zeni (1003) blocked Paolo Martini (1002)
        StandIn.signIn("1002");
        ContactUserActivity contact = open("1003", "Anna Zeni", "5005");
        contact.messageInput.setText("Posso chiederti una cosa?");
        contact.findViewById(R.id.contact_user_confirm_btn).performClick();
        StandIn.await(() -> contact.dialogContainer.getVisibility() == View.VISIBLE);
        assertEquals("Questo utente non accetta i tuoi messaggi", contact.dialogText.getText().toString());
        assertFalse(contact.isFinishing());
        assertFalse(contact.isSending);
    }

    @Test
    public void closesWithoutAnAuthor() {
        ContactUserActivity contact = Robolectric.buildActivity(ContactUserActivity.class).setup().get();
        assertTrue(contact.isFinishing());
    }
}
