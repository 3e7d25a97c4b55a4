package it.qualebex.qualebex.ui.fragments.blocks;

import android.graphics.Matrix;
import android.os.Looper;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.StandIn;
import it.qualebex.qualebex.ui.activities.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home's two-article block, its footers (heart, save) and the banner that a save shows. */
@RunWith(RobolectricTestRunner.class)
public class NewsDoubleFragmentTest {

    @Before
    public void setUp() throws Exception {
        StandIn.setUp();
    }

    /**
     * Under long titles and summaries both articles' footers have room on the screen; "Salva"
     * saves, and the "Aggiunto ai preferiti" banner shows, then slides off the screen.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the words' widths, as the start command measures them
    public void theFootersSaveAndTheBannerLeaves() throws Exception {
        StandIn.signIn("1003");
        MainActivity main = HomeBlocks.open();
        BlockFragment block = HomeBlocks.swipeTo(main, b -> "Cultura e quartieri".equals(b.getTitle()));
        View first = block.requireView().findViewById(R.id.first_item);
        View second = block.requireView().findViewById(R.id.second_item);
        StandIn.reach(first.findViewById(R.id.like_btn));
        StandIn.reach(second.findViewById(R.id.like_btn));
        StandIn.reach(second.findViewById(R.id.bookmark_btn));
        // "Salva" has the room of its word, on one line
        TextView save = first.findViewById(R.id.bookmark_desc);
        assertTrue(save.getLineCount() == 1 && save.getLayout().getLineWidth(0) <= save.getWidth());

        ImageView bookmark = first.findViewById(R.id.bookmark_img);
        StandIn.tap(first.findViewById(R.id.bookmark_btn));
        StandIn.await(() -> shadowOf(bookmark.getDrawable()).getCreatedFromResId() == R.drawable.bitmap_like_filled && main.toaster.isShown());
        assertEquals(R.drawable.bitmap_like_filled, shadowOf(bookmark.getDrawable()).getCreatedFromResId());
        assertEquals("Aggiunto ai preferiti", ((TextView) main.toaster.findViewById(R.id.toaster_text)).getText().toString());

        // two seconds on, the banner slides down by its height: out of the screen
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Transformation slid = new Transformation();
        main.toaster.getAnimation().getTransformation(AnimationUtils.currentAnimationTimeMillis(), slid);
        float[] values = new float[9];
        slid.getMatrix().getValues(values);
        assertTrue(main.toaster.getTop() + values[Matrix.MTRANS_Y] >= ((View) main.toaster.getParent()).getHeight());
    }

    /** A guest's heart, which the server refuses, is taken back each time it is given. */
    @Test
    public void aGuestsRefusedHeartIsTakenBackEachTime() throws Exception {
        MainActivity main = HomeBlocks.open();
        BlockFragment block = HomeBlocks.swipeTo(main, b -> "Cultura e quartieri".equals(b.getTitle()));
        View first = block.requireView().findViewById(R.id.first_item);
        ImageView heart = first.findViewById(R.id.like_img);
        for (int tap = 1; tap <= 2; tap++) {
            StandIn.tap(first.findViewById(R.id.like_btn));
            int refusals = tap;
            StandIn.await(() -> ShadowToast.shownToastCount() == refusals);
            assertEquals(R.drawable.bitmap_comment_like, shadowOf(heart.getDrawable()).getCreatedFromResId());
        }
    }
}
