/*
 * Tests the full-screen gallery by calling GalleryActivity.start on the application and building
 * the activity from the intent that call recorded. photos() makes four images, and page() reaches
 * a page's ImageView through the RecyclerView inside the ViewPager2. The tests check the starting
 * page and its one-based counter text, paging with setCurrentItem, closing, and that a negative
 * start position falls back to the first photo.
 */
package it.qualebex.qualebex.ui.activities;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.StandIn;
import it.qualebex.qualebex.core.models.content.multimedia.ContentImage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The full-screen gallery, opened on the photos of a gallery block from the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {

    @Before
    public void setUp() throws Exception {
        StandIn.setUp();
    }

    /** The screen GalleryActivity.start opens, with the intent it builds. */
    static GalleryActivity open(List<ContentImage> images, int position) {
        Application app = RuntimeEnvironment.getApplication();
        GalleryActivity.start(images, position, app);
        // start gets the application as its context, so the intent is read from the application's
        // shadow.
        Intent intent = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
    }

    static List<ContentImage> photos() {
        List<ContentImage> images = new ArrayList<>();
        for (int id = 311; id <= 314; id++)
            images.add(new ContentImage("https://www.veronasera.it/media/" + id + ".png"));
        return images;
    }

    static ImageView page(GalleryActivity gallery, int position) {
        // ViewPager2 keeps its pages in an inner RecyclerView, which is its first child.
        RecyclerView list = (RecyclerView) gallery.pager.getChildAt(0);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // A page that is not laid out yet has no holder; returning null lets the waiting condition
        // keep polling.
        return holder == null ? null : (ImageView) holder.itemView;
    }

    @Test
    public void showsTheTappedPhotoAndSwipesThroughTheOthers() throws Exception {
        GalleryActivity gallery = open(photos(), 2);
        assertEquals(2, gallery.pager.getCurrentItem());
        // Start position 2 is zero-based, so the counter reads 3 of 4.
        assertEquals("3 / 4", gallery.counterView.getText().toString());
        // the white counter stands on the screen's dark background
        Drawable behind = ((View) gallery.counterView.getParent()).getBackground();
        assertTrue(behind instanceof ColorDrawable && ((ColorDrawable) behind).getColor() != gallery.counterView.getCurrentTextColor());
        StandIn.await(() -> page(gallery, 2) != null && page(gallery, 2).getDrawable() != null);
        assertNotNull(page(gallery, 2).getDrawable());

        // false skips the smooth scroll, so the page changes at once.
        gallery.pager.setCurrentItem(3, false);
        // The condition holds at once; the call only gives queued work a pass before the counter
        // is read.
        StandIn.await(() -> true);
        assertEquals("4 / 4", gallery.counterView.getText().toString());

        gallery.findViewById(R.id.gallery_close).performClick();
        assertTrue(gallery.isFinishing());
    }

    @Test
    public void opensTheFirstPhotoForAPositionOutsideTheList() throws Exception {
        // -1 lies outside 0..3, so the gallery opens at position 0, shown as 1 / 4.
        GalleryActivity gallery = open(photos(), -1);
        assertEquals(0, gallery.pager.getCurrentItem());
        assertEquals("1 / 4", gallery.counterView.getText().toString());
    }
}
