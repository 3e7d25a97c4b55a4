/*
 * Tests the home's single-video block. It swipes to the first video-single block whose first news
 * item has a video, checks the title and clicks the block, which starts ContentActivity. That
 * intent then builds ContentActivity, and the test waits for its play button. Clicking the
 * button's parent must start VideoFullscreenActivity with the video's path in the videoPath extra.
 */
package it.qualebex.qualebex.ui.fragments.blocks;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.StandIn;
import it.qualebex.qualebex.ui.activities.MainActivity;
import it.qualebex.qualebex.ui.activities.VideoFullscreenActivity;
import it.qualebex.qualebex.ui.content.ContentActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The home's single-video block, from the stand-in server: its item opens, and its video plays full screen. */
@RunWith(RobolectricTestRunner.class)
public class SingleVideoFragmentTest {

    MainActivity main;

    @Before
    public void setUp() throws Exception {
        StandIn.setUp();
        main = HomeBlocks.open();
    }

    @Test
    public void opensTheItemWhoseVideoPlaysFullScreen() throws Exception {
        // The type alone is not enough: the predicate also needs a video on the block's first
        // item, so blocks of this type without one are skipped.
        SingleVideoFragment block = (SingleVideoFragment) HomeBlocks.swipeTo(main,
                b -> b.getType().equals("video-single") && b.getNewsItems().get(0).getVideo() != null);
        assertEquals("La corsa in costume sul Liston", ((TextView) block.getView().findViewById(R.id.item_single_title)).getText().toString());

        // A click on the block's root view opens the item.
        block.getView().performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(ContentActivity.class.getName(), open.getComponent().getClassName());
        // The started intent itself builds ContentActivity, so the item's id travels exactly as
        // the block sent it.
        ContentActivity content = Robolectric.buildActivity(ContentActivity.class, open).setup().get();
        // The play button is looked up only after the await, because the header may not be there
        // yet when setup() returns.
        StandIn.await(() -> content.findViewById(R.id.play_button) != null);
        // the video's cover at the head of the item, with its play mark
        assertEquals(View.VISIBLE, content.findViewById(R.id.play_button).getVisibility());
        ((View) content.findViewById(R.id.play_button).getParent()).performClick();
        Intent play = shadowOf(content).getNextStartedActivity();
        assertEquals(VideoFullscreenActivity.class.getName(), play.getComponent().getClassName());
        // The extra carries the video's path with its quality parameter attached.
        assertEquals("https://www.veronasera.it/media/video-705.mp4?quality=sd", play.getStringExtra("videoPath"));
    }
}
