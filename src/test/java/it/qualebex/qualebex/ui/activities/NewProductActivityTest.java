/*
 * Drives the product screen through two outcomes: a priced ad that is published, and a short title
 * the server refuses. Each test waits for the kinds list and clicks one kind by its child index.
 * It then fills the form with helpers imported from NewContentActivityTest and confirms. The first
 * test checks the last published entry; the second checks the title row's error and the status
 * text.
 */
package it.qualebex.qualebex.ui.activities;

import android.app.Activity;
import android.content.Intent;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.StandIn;
import it.qualebex.qualebex.dataModels.NewContent;
import it.qualebex.qualebex.ui.fragments.NewContentUploadFragment;

import static it.qualebex.qualebex.ui.activities.NewContentActivityTest.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Publishing an ad of a kind the server offers, from the feed's add menu. */
@RunWith(RobolectricTestRunner.class)
public class NewProductActivityTest {

    @Before
    public void setUp() throws Exception {
        StandIn.setUp();
        StandIn.signIn("1001");
    }

    @Test
    public void publishesAnAdWithAPhotoAndAPrice() throws Exception {
        NewProductActivity screen = Robolectric.buildActivity(NewProductActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NewProductActivity.class)).setup().get();
        androidx.recyclerview.widget.RecyclerView kinds = screen.findViewById(R.id.recycler);
        // The kinds load asynchronously; the idle after the wait lays them out, so getChildAt
        // finds child views.
        StandIn.await(() -> kinds.getAdapter().getItemCount() > 0);
        idle();
        // The second kind on screen must be titled "Cerco", and the published ad is expected to
        // carry type "cerco".
        assertEquals("Cerco", ((android.widget.TextView) kinds.getChildAt(1).findViewById(R.id.new_product_title)).getText().toString());
        kinds.getChildAt(1).performClick();
        idle();
        NewContentUploadFragment form = (NewContentUploadFragment) screen.currentFragment;

        pickPhoto(screen, form, "content://com.android.providers.media.documents/document/image%3A77");
        type(form, NewContent.ContentId.TITLE, R.id.new_content_form, "Cerco bicicletta da città");
        type(form, NewContent.ContentId.DESCRIPTION, R.id.new_content_desc, "Usata, in buono stato.");
        // The price goes into the switch-price field and comes back from the server as the string
        // "80".
        type(form, NewContent.ContentId.PRICE, R.id.new_content_switch_price, "80");
        zoneAndPlace(screen, form);
        confirm(form);

        // The assert after await checks again, so the test fails if the screen never set
        // RESULT_OK.
        StandIn.await(() -> shadowOf(screen).getResultCode() == Activity.RESULT_OK);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        JSONObject ad = lastPublished();
        assertEquals("PRODUCT", ad.getString("feed_type"));
        assertEquals("cerco", ad.getString("type"));
        assertEquals("80", ad.getString("price"));
        assertPhoto(ad);
    }

    /** The server's error on a title too short is marked on the title row. */
    @Test
    public void marksTheTitleTheServerRefuses() throws Exception {
        NewProductActivity screen = open(NewProductActivity.class);
        androidx.recyclerview.widget.RecyclerView kinds = screen.findViewById(R.id.recycler);
        StandIn.await(() -> kinds.getAdapter().getItemCount() > 0);
        idle();
        // Child 0 is clicked without a title check, so this test runs with whichever kind is
        // listed first.
        kinds.getChildAt(0).performClick();
        idle();
        NewContentUploadFragment form = (NewContentUploadFragment) screen.currentFragment;

        // "Bici" has 4 characters, below the five the server's message asks for.
        type(form, NewContent.ContentId.TITLE, R.id.new_content_form, "Bici");
        type(form, NewContent.ContentId.DESCRIPTION, R.id.new_content_desc, "Usata, in buono stato.");
        type(form, NewContent.ContentId.PRICE, R.id.new_content_switch_price, "80");
        zoneAndPlace(screen, form);
        confirm(form);

        android.widget.TextView status = screen.findViewById(R.id.dialog_upload_status);
        // The screen's status text reporting highlighted fields is the signal that the server's
        // answer has been applied; the title row's error is checked only after it.
        StandIn.await(() -> "Controlla i campi evidenziati".equals(status.getText().toString()));
        android.widget.TextView error = row(form, NewContent.ContentId.TITLE).itemView.findViewById(R.id.new_content_form_error);
        assertEquals("Il titolo deve avere almeno 5 caratteri", error.getText().toString());
        StandIn.reach(error);
    }
}
