/*
 * Checks that a tag in an article's tags section can be followed from the article screen. The test
 * signs in user 1003, opens article 102 and goes to its comments. It then finds the "Natale" row
 * and taps its follow button. Success means the server's follows record gains that tag and the row
 * shows its unfollow button. The helper tag finds the row with row in two steps: first the tags
 * block inside the comments list, then the tag inside that block's own list.
 */
package it.qualebex.qualebex.ui.content;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.Predicate;

import it.qualebex.qualebex.DeviceStandIn;
import it.qualebex.qualebex.R;
import it.qualebex.qualebex.StandIn;
import it.qualebex.qualebex.ui.content.scroll.ScrollContentAndCommentsFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** An article's tags section, and following one of its tags from there, against the stand-in news server. */
@RunWith(RobolectricTestRunner.class)
public class ContentTagsTest {

    @Before
    public void setUp() throws Exception {
        StandIn.setUp();
        DeviceStandIn.setUp();
    }

    /** The tag row of that title in the article's tags section, as the user scrolls the article to it. */
    static View tag(ScrollContentAndCommentsFragment page, String title) throws InterruptedException {
        // The tags block is one row of the comments list, picked out by its view id rather than by
        // its position.
        View tags = row(page.commentsRecycler, v -> v.getId() == R.id.view_tags);
        // The tags list is nested in that row, so it needs its own scrolling search. Its rows are
        // matched on the text the title view shows.
        return row((RecyclerView) tags.findViewById(R.id.tags_recycler), v -> title.equals(((TextView) v.findViewById(R.id.tag_title)).getText().toString()));
    }

    /** The first row that which accepts, the list scrolled to each in turn (as ContentLinksTest.tapLink does). */
    static View row(RecyclerView list, Predicate<View> which) throws InterruptedException {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // An effectively final copy of the index, so the wait condition below can use it.
            int position = i;
            list.scrollToPosition(position);
            // A holder is bound only once a layout pass has placed the scrolled-to position. Until
            // then findViewHolderForAdapterPosition returns null.
            StandIn.await(() -> list.findViewHolderForAdapterPosition(position) != null);
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
            if (holder != null && which.test(holder.itemView))
                return holder.itemView;
        }
        // Reached when no row matches, and also when the adapter is empty.
        throw new AssertionError("no such row in " + list);
    }

    /**
     * Gives the user's followed list from the server's "feeds" data as JSON text, or "[]" when the
     * user has no entry. Callers can then run substring checks with no null check.
     */
    static String follows(String user) throws Exception {
        JSONArray list = StandIn.server("feeds").getJSONObject("follows").optJSONArray(user);
        return list == null ? "[]" : list.toString();
    }

    @Test
    public void followsATagOfTheArticle() throws Exception {
        StandIn.signIn("1003");
        View natale = tag(ContentActivityTest.comments(ContentActivityTest.open("102")), "Natale");
        StandIn.tap(natale.findViewById(R.id.tag_btn_follow_container));
        // The follow request finishes later. The wait condition cannot throw checked exceptions,
        // so a failure of server() is wrapped and rethrown.
        StandIn.await(() -> {
            try {
                return follows("1003").contains("\"id\":\"natale\"");
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        assertTrue(follows("1003").contains("\"id\":\"natale\""));
        // The same row view, found before the tap, now shows the unfollow button.
        assertEquals(View.VISIBLE, natale.findViewById(R.id.tag_btn_unfollow_container).getVisibility());
    }
}
