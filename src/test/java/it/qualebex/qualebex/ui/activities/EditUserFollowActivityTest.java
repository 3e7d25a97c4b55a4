package it.qualebex.qualebex.ui.activities;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J32: the people the user follows and has blocked, as the zone screen's second row opens it. */
@RunWith(RobolectricTestRunner.class)
public class EditUserFollowActivityTest {

    @Before
    public void setUp() throws Exception {
        StandIn.setUp();
        StandIn.server("feeds/reset");
    }

    static RecyclerView page(EditUserFollowActivity activity, int index) {
        RecyclerView recycler = activity.followSearchAdapter.pages[index].findViewById(R.id.edit_follow_recycler);
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1080, 5000);
        return recycler;
    }

    @Test
    public void followsASuggestedUser() throws Exception {
        StandIn.signIn("1001");
        EditUserFollowActivity users = Robolectric.buildActivity(EditUserFollowActivity.class).setup().get();
        StandIn.await(() -> !users.followSearchAdapter.followData.isEmpty());
        assertEquals("Paolo Martini", users.followSearchAdapter.followData.get(0).getTitle());
        assertTrue(users.followSearchAdapter.followData.get(0).isSubscribe());
        assertEquals("Anna Zeni", users.followSearchAdapter.followData.get(1).getTitle());
        page(users, 0).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.item_follow_btn_container).performClick();
        StandIn.await(() -> {
            try {
                return StandIn.server("feeds").getJSONObject("follows").getJSONArray("1001").toString().contains("\"1003\"");
            } catch (Exception e) {
                return false;
            }
        });
        assertTrue(StandIn.server("feeds").getJSONObject("follows").getJSONArray("1001").toString().contains("\"1003\""));
    }

    @Test
    public void unblocksABlockedUser() throws Exception {
        // Anna Zeni (1003) blocked Paolo Martini (1002)
        StandIn.signIn("1003");
        EditUserFollowActivity users = Robolectric.buildActivity(EditUserFollowActivity.class).setup().get();
        StandIn.await(() -> !users.followSearchAdapter.ignoreUserData.isEmpty() && users.followSearchAdapter.pages[1] != null);
        assertEquals("Paolo Martini", users.followSearchAdapter.ignoreUserData.get(0).getName());
        page(users, 1).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tag_btn_not_ignore_container).performClick();
        StandIn.await(() -> {
            try {
                return StandIn.server("feeds").getJSONObject("blocked").getJSONArray("1003").length() == 0;
            } catch (Exception e) {
                return false;
            }
        });
        assertEquals(0, StandIn.server("feeds").getJSONObject("blocked").getJSONArray("1003").length());
    }
}
