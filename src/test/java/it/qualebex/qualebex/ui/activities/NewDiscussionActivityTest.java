package it.qualebex.qualebex.ui.activities;

import android.app.Activity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.StandIn;
import it.qualebex.qualebex.dataModels.NewContent;
import it.qualebex.qualebex.ui.fragments.NewContentUploadFragment;

import static it.qualebex.qualebex.ui.activities.NewContentActivityTest.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** J37: opening a discussion with tags from the feed's add menu, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class NewDiscussionActivityTest {

    @Before
    public void setUp() throws Exception {
        StandIn.setUp();
        StandIn.signIn("1001");
    }

    @Test
    public void publishesADiscussionWithTags() throws Exception {
        NewDiscussionActivity screen = open(NewDiscussionActivity.class);
        idle();
        NewContentUploadFragment form = (NewContentUploadFragment) screen.currentFragment;
        type(form, NewContent.ContentId.TITLE, R.id.new_content_form, "Parcheggi in Borgo Trento");
        type(form, NewContent.ContentId.DESCRIPTION, R.id.new_content_desc, "Ne servono di più vicino all'ospedale?");
        type(form, NewContent.ContentId.TAGS, R.id.new_content_form, "parcheggi, viabilità");
        zoneAndPlace(screen, form);
        confirm(form);

        StandIn.await(() -> shadowOf(screen).getResultCode() == Activity.RESULT_OK);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        JSONObject discussion = lastPublished();
        assertEquals("DISCUSSION", discussion.getString("feed_type"));
        assertEquals("Parcheggi in Borgo Trento", discussion.getString("title"));
        assertEquals("viabilità", discussion.getJSONArray("tags").getString(1));
    }
}
