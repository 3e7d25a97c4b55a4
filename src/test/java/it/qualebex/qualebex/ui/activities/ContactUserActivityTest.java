/*
 * Drives ContactUserActivity, which sends a message to a listing's author, and checks the messages
 * that StandIn.server("feeds") reports. Each test notes the message count first and reads the sent
 * message at that index afterwards. open goes through the static ContactUserActivity.open from a
 * plain host activity and builds the screen from the intent it started. priceRow finds the listing
 * page's FeedPriceHolder among the laid-out rows of a ScrollContentFragment. Rejections show in
 * the screen's own dialog container rather than finishing it.
 */
package it.qualebex.qualebex.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import it.qualebex.qualebex.DeviceStandIn;
import it.qualebex.qualebex.R;
import it.qualebex.qualebex.StandIn;
import it.qualebex.qualebex.ui.content.ContentActivity;
import it.qualebex.qualebex.ui.content.scroll.ScrollContentFragment;
import it.qualebex.qualebex.ui.feed.holder.FeedPriceHolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Writing to the author of a listing, as the listing's contact button opens it. */
@RunWith(RobolectricTestRunner.class)
public class ContactUserActivityTest {

    @Before
    public void setUp() throws Exception {
        StandIn.setUp();
        // Resets the server's feeds state before every test.
        StandIn.server("feeds/reset");
    }

    /** The screen as ContactUserActivity.open starts it. */
    static ContactUserActivity open(String authorId, String authorName, String objectId) {
        // Any plain Activity can host the call; only the intent it starts is used.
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
        // Taken before sending, so the new message sits at index "before" of the messages array.
        int before = messages();
        ContactUserActivity contact = open("1002", "Paolo Martini", "5004");
        assertEquals(contact.getString(R.string.contact_user_send) + " Paolo Martini", ((TextView) contact.findViewById(R.id.contact_user_send_info)).getText().toString());
        contact.messageInput.setText("Ciao, la bici è ancora disponibile?");
        // The counter shows the characters left out of 512; the message is 35 characters long, so
        // it reads 477.
        assertEquals(String.valueOf(512 - 35), ((TextView) contact.findViewById(R.id.contact_user_message_max_words)).getText().toString());
        contact.findViewById(R.id.contact_user_confirm_btn).performClick();
        // The screen finishes once the server has accepted the message.
        StandIn.await(contact::isFinishing);
        assertTrue(contact.isFinishing());
        JSONObject sent = StandIn.server("feeds").getJSONArray("messages").getJSONObject(before);
        assertEquals("1001", sent.getString("from"));
        assertEquals("1002", sent.getString("to"));
        assertEquals("5004", sent.getString("object_id"));
        assertEquals("Ciao, la bici è ancora disponibile?", sent.getString("text"));
    }

    /** The price row of a listing's page, once its list shows it. */
    static FeedPriceHolder priceRow(ContentActivity listing) {
        // Scans each ScrollContentFragment that has a list and returns the first laid-out row held
        // by a FeedPriceHolder; it returns null while none is laid out yet.
        for (Fragment f : listing.getSupportFragmentManager().getFragments())
            if (f instanceof ScrollContentFragment && ((ScrollContentFragment) f).recyclerView != null)
                for (int i = 0; i < ((ScrollContentFragment) f).recyclerView.getChildCount(); i++) {
                    RecyclerView list = ((ScrollContentFragment) f).recyclerView;
                    if (list.getChildViewHolder(list.getChildAt(i)) instanceof FeedPriceHolder)
                        return (FeedPriceHolder) list.getChildViewHolder(list.getChildAt(i));
                }
        return null;
    }

    /** A listing's page shows its price, and its contact button writes to the seller about it. */
    @Test
    public void theListingsContactButtonWritesToItsSeller() throws Exception {
        DeviceStandIn.setUp();
        StandIn.signIn("1003");
        int before = messages();
        ContentActivity listing = Robolectric.buildActivity(ContentActivity.class, ContentActivity.intent(
                "https://www.veronasera.it/~shared/do/api/mobile-app/item/show/?id=5006", 0, 0, RuntimeEnvironment.getApplication())).setup().get();
        // Polled until the listing's list has laid out its price row.
        StandIn.await(() -> priceRow(listing) != null);
        assertEquals("€25", priceRow(listing).priceView.getText().toString());
        // The row's contact button starts ContactUserActivity for the listing's author, 1001,
        // about object 5006.
        priceRow(listing).itemView.findViewById(R.id.feed_content_contact).performClick();
        ContactUserActivity contact = Robolectric.buildActivity(ContactUserActivity.class, shadowOf(listing).getNextStartedActivity()).setup().get();
        assertEquals(contact.getString(R.string.contact_user_send) + " Giulia Ferri", ((TextView) contact.findViewById(R.id.contact_user_send_info)).getText().toString());
        contact.messageInput.setText("Il seggiolino è ancora disponibile?");
        contact.findViewById(R.id.contact_user_confirm_btn).performClick();
        StandIn.await(contact::isFinishing);
        JSONObject sent = StandIn.server("feeds").getJSONArray("messages").getJSONObject(before);
        assertEquals("1003", sent.getString("from"));
        assertEquals("1001", sent.getString("to"));
        assertEquals("5006", sent.getString("object_id"));
    }

    @Test
    public void aBlankMessageIsNotSent() throws Exception {
        StandIn.signIn("1001");
        int before = messages();
        ContactUserActivity contact = open("1002", "Paolo Martini", "5004");
        // A message of spaces alone is refused at once: the dialog shows the empty-message text
        // without any waiting, and isSending stays false.
        contact.messageInput.setText("   ");
        contact.findViewById(R.id.contact_user_confirm_btn).performClick();
        assertEquals(View.VISIBLE, contact.dialogContainer.getVisibility());
        assertEquals(contact.getString(R.string.error_contact_user_message_is_empty), contact.dialogText.getText().toString());
        assertFalse(contact.isSending);
        // The message count is unchanged, so nothing reached the server.
        assertEquals(before, messages());
    }

    @Test
    public void showsTheServersRefusal() throws Exception {
        // Anna Zeni (1003) blocked Paolo Martini (1002)
        StandIn.signIn("1002");
        ContactUserActivity contact = open("1003", "Anna Zeni", "5005");
        contact.messageInput.setText("Posso chiederti una cosa?");
        contact.findViewById(R.id.contact_user_confirm_btn).performClick();
        // The refusal comes from the server, so the dialog is awaited. It shows the server's text,
        // the screen stays open and isSending is back to false.
        StandIn.await(() -> contact.dialogContainer.getVisibility() == View.VISIBLE);
        assertEquals("Questo utente non accetta i tuoi messaggi", contact.dialogText.getText().toString());
        assertFalse(contact.isFinishing());
        assertFalse(contact.isSending);
    }

    @Test
    public void closesWithoutAnAuthor() {
        // Built without extras there is no author, and the screen finishes during setup.
        ContactUserActivity contact = Robolectric.buildActivity(ContactUserActivity.class).setup().get();
        assertTrue(contact.isFinishing());
    }
}
