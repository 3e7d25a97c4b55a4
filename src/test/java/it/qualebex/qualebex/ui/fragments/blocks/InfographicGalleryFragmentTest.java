package it.qualebex.qualebex.ui.fragments.blocks;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.StandIn;
import it.qualebex.qualebex.ui.activities.SupportActivity;
import it.qualebex.qualebex.ui.content.ContentActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J17: the home's infographic carousel, from the stand-in server, leading to its related content. */
@RunWith(RobolectricTestRunner.class)
public class InfographicGalleryFragmentTest {

    SupportActivity screen;

    @Before
    public void setUp() throws Exception {
        StandIn.setUp();
        screen = Robolectric.buildActivity(SupportActivity.class).setup().get();
    }

    @Test
    public void swipesThroughTheImagesAndOpensTheRelatedContentAfterTheLast() throws Exception {
        InfographicGalleryFragment carousel = (InfographicGalleryFragment) HomeBlocks.show(screen, HomeBlocks.find(screen, "info-carousel"));
        // three images and a last page for the related content
        assertEquals(4, carousel.pager.getAdapter().getCount());
        assertEquals("3 immagini", ((TextView) carousel.getView().findViewById(R.id.block_info_gallery_single_info)).getText().toString());

        carousel.pager.setCurrentItem(2, true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(screen).getNextStartedActivity());

        // the user's swipe onto the last page
        carousel.pager.beginFakeDrag();
        carousel.pager.fakeDragBy(-carousel.pager.getWidth() * 0.8f);
        carousel.pager.endFakeDrag();
        // the frames of the settling scroll (nothing draws here)
        for (int frame = 0; frame < 120; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            carousel.pager.computeScroll();
        }
        assertEquals(3, carousel.pager.getCurrentItem());
        assertTrue(carousel.atLastPage);
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(ContentActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getDataString() + " " + intent.getExtras(), String.valueOf(intent.getExtras()).contains("id=102"));
    }
}
