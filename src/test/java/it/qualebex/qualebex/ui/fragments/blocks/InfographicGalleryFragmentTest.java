/*
 * Tests the home's infographic carousel. It swipes to the first info-carousel block, whose pager
 * holds three images plus a last page for related content. The test moves to the third image
 * without starting any activity, then fake-drags onto the last page. settle advances the main
 * looper frame by frame and calls computeScroll each time, so the pager's scroll actually finishes
 * and its page change fires. Reaching that page must set atLastPage and start ContentActivity for
 * item 102.
 */
package it.qualebex.qualebex.ui.fragments.blocks;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.StandIn;
import it.qualebex.qualebex.ui.activities.MainActivity;
import it.qualebex.qualebex.ui.content.ContentActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home's infographic carousel, from the stand-in server, leading to its related content. */
@RunWith(RobolectricTestRunner.class)
public class InfographicGalleryFragmentTest {

    MainActivity main;

    @Before
    public void setUp() throws Exception {
        StandIn.setUp();
        main = HomeBlocks.open();
    }

    /** The frames of the pager's settling scroll (nothing draws here). */
    static void settle(ViewPager pager) {
        // 120 frames of 16 ms, close to two seconds, to let the smooth scroll finish.
        // computeScroll is called by hand because no drawing pass would call it here.
        for (int frame = 0; frame < 120; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            pager.computeScroll();
        }
    }

    @Test
    public void swipesThroughTheImagesAndOpensTheRelatedContentAfterTheLast() throws Exception {
        InfographicGalleryFragment carousel = (InfographicGalleryFragment) HomeBlocks.swipeTo(main, "info-carousel");
        // three images and a last page for the related content
        assertEquals(4, carousel.pager.getAdapter().getCount());
        assertEquals("3 immagini", ((TextView) carousel.getView().findViewById(R.id.block_info_gallery_single_info)).getText().toString());

        // A smooth move to index 2, the last image. assertNull then confirms that reaching it
        // starts nothing yet.
        carousel.pager.setCurrentItem(2, true);
        settle(carousel.pager);
        assertNull(shadowOf(main).getNextStartedActivity());

        // the user's swipe onto the last page
        carousel.pager.beginFakeDrag();
        // A negative offset moves the content left, toward the next page; 80 % of the width is
        // past half, so the pager settles on page 3.
        carousel.pager.fakeDragBy(-carousel.pager.getWidth() * 0.8f);
        carousel.pager.endFakeDrag();
        settle(carousel.pager);
        assertEquals(3, carousel.pager.getCurrentItem());
        assertTrue(carousel.atLastPage);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ContentActivity.class.getName(), intent.getComponent().getClassName());
        // The id is looked for in the extras' string form, and the failure message prints the data
        // and extras for diagnosis.
        assertTrue(intent.getDataString() + " " + intent.getExtras(), String.valueOf(intent.getExtras()).contains("id=102"));
    }
}
