/*
 * Drives DislikeActivity, where a signed-in user marks a content's topics as hidden or shown,
 * against the news server that StandIn sets up. Each test opens the screen for one content id,
 * flips the switch of the first topic and saves. It then opens a second activity for the same
 * content, whose topics come from the server again, to check that the choice was stored there.
 * open waits until the adapter holds rows, so the tests never read an empty list.
 */
package it.qualebex.qualebex.ui.likedislike;

import android.content.Intent;
import android.widget.CompoundButton;

import com.facebook.internal.FacebookInitProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.StandIn;
import it.qualebex.qualebex.core.models.ContentId;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** "Not interested" in a content's topics, against the stand-in news server. */
@RunWith(RobolectricTestRunner.class)
public class DislikeActivityTest {

    @Before
    public void setUp() throws Exception {
        StandIn.setUp();
        // Android creates the manifest's providers as the process starts; Robolectric only on demand
        Robolectric.setupContentProvider(FacebookInitProvider.class, "it.qualebex.qualebex.FacebookInitProvider");
    }

    /**
     * The content goes in as a ContentId extra, and setup() takes the activity through create,
     * start and resume; the wait on the item count makes callers see the topics the server
     * returned.
     */
    static DislikeActivity open(String id) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DislikeActivity.class).putExtra("CONTENT", new ContentId(id, "qualebex-veronasera"));
        DislikeActivity dislike = Robolectric.buildActivity(DislikeActivity.class, intent).setup().get();
        StandIn.await(() -> dislike.adapter.getItemCount() > 0);
        return dislike;
    }

    @Test
    public void hidesACategoryOfAContent() throws Exception {
        StandIn.signIn("1002");
        DislikeActivity dislike = open("105");
        assertEquals("Politica", dislike.adapter.getDislikes().get(0).getTitle());
        // Precondition: the first topic of content 105 starts as not hidden, so checking its
        // switch is a real change for the save to send.
        assertFalse(dislike.adapter.getDislikes().get(0).isEnabled());
        ((CompoundButton) dislike.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.dislike_switch)).setChecked(true);
        dislike.saveButton.performClick();
        // The save ends by finishing the activity; waiting for that before reopening keeps the
        // second open from reading state the save has not written yet.
        StandIn.await(dislike::isFinishing);
        assertTrue(dislike.isFinishing());
        // A fresh activity rereads the topics, so an enabled first topic proves the server kept
        // the choice, not just the old adapter.
        assertTrue(open("105").adapter.getDislikes().get(0).isEnabled());
    }

    @Test
    public void showsATopicAgain() throws Exception {
        StandIn.signIn("1002");
        DislikeActivity dislike = open("103");
        // The reverse path: this topic starts hidden, and unchecking and saving it must show it
        // again on the next open.
        assertTrue(dislike.adapter.getDislikes().get(0).isEnabled());
        ((CompoundButton) dislike.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.dislike_switch)).setChecked(false);
        dislike.saveButton.performClick();
        StandIn.await(dislike::isFinishing);
        assertFalse(open("103").adapter.getDislikes().get(0).isEnabled());
    }
}
