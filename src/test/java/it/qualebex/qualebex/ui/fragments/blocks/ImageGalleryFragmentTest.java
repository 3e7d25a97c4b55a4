/*
 * Tests the home's photo gallery block: it swipes to the first photos block, checks its title and
 * image count, then taps the third image. The tap must start GalleryActivity with all four images
 * as a Parcelable list and the tapped index as the starting position.
 */
package it.qualebex.qualebex.ui.fragments.blocks;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.StandIn;
import it.qualebex.qualebex.core.models.content.multimedia.ContentImage;
import it.qualebex.qualebex.ui.activities.GalleryActivity;
import it.qualebex.qualebex.ui.activities.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The home's photo gallery block, from the stand-in server, opening the full-screen gallery. */
@RunWith(RobolectricTestRunner.class)
public class ImageGalleryFragmentTest {

    MainActivity main;

    @Before
    public void setUp() throws Exception {
        StandIn.setUp();
        main = HomeBlocks.open();
    }

    @Test
    public void opensTheTappedPhotoFullScreen() throws Exception {
        // The block is found by type; "photos" selects the first such block in pager order.
        ImageGalleryFragment block = (ImageGalleryFragment) HomeBlocks.swipeTo(main, "photos");
        assertEquals("Dicembre in città", ((TextView) block.getView().findViewById(R.id.gallery_block_title)).getText().toString());
        assertEquals(4, block.images.size());

        // image_three is the third image view, so the position expected below is index 2.
        block.getView().findViewById(R.id.image_three).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), intent.getComponent().getClassName());
        ArrayList<ContentImage> images = intent.getParcelableArrayListExtra(GalleryActivity.IMAGES_KEY);
        assertEquals(4, images.size());
        // The default of -1 makes the assertion fail if POSITION_KEY is missing.
        assertEquals(2, intent.getIntExtra(GalleryActivity.POSITION_KEY, -1));
        // The image at the passed position must be the one that was tapped, so list order and
        // position agree.
        assertEquals("https://www.veronasera.it/media/313.png", images.get(2).url);
    }
}
