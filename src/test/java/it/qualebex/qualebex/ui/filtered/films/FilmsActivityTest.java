/*
 * Tests for FilmsActivity. A plain intent opens it, and it fills contentFragment4's adapter4 with
 * films, which ids() reads back in order. The first test makes a round trip through
 * FilterChoiceActivity: the intent that the filter button starts is used to build that activity, a
 * genre is tapped and confirmed, and the activity's result intent is handed back to FilmsActivity
 * through receiveResult. The list then shrinks to one film, whose grid row opens ContentActivity.
 * The second test types a title word into the search box and sends it with the keyboard's search
 * action.
 */
package it.qualebex.qualebex.ui.filtered.films;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import it.qualebex.qualebex.DeviceStandIn;
import it.qualebex.qualebex.R;
import it.qualebex.qualebex.StandIn;
import it.qualebex.qualebex.core.models.content.ContentDetails;
import it.qualebex.qualebex.ui.content.ContentActivity;
import it.qualebex.qualebex.ui.filtered.FilterChoiceActivity;
import standin.AppHost;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The films on show, by theatre and genre, against the stand-in news server. */
@RunWith(RobolectricTestRunner.class)
public class FilmsActivityTest {

    /**
     * Both set-up calls run before each test, StandIn's first, so neither test depends on what the
     * other left behind.
     */
    @Before
    public void setUp() throws Exception {
        StandIn.setUp();
        DeviceStandIn.setUp();
    }

    /**
     * Reads adapter4's items in adapter order, so the assertions check both which films are listed
     * and their order. It reads the fragment's fields directly, so call it only once
     * contentFragment4 and adapter4 exist.
     */
    static List<String> ids(FilmsActivity activity) {
        List<String> ids = new ArrayList<>();
        for (ContentDetails details : activity.contentFragment4.adapter4.items)
            ids.add(details.getId());
        return ids;
    }

    @Test
    public void listsTheFilmsNarrowsThemByGenreAndOpensOne() throws Exception {
        // the explorer's cinema row opens the screen with a plain intent
        FilmsActivity activity = Robolectric.buildActivity(FilmsActivity.class, new Intent(RuntimeEnvironment.getApplication(), FilmsActivity.class)).setup().get();
        // The condition tests each link from the left, null first, so it can be evaluated while
        // the fragment or its adapter is not yet created without throwing.
        StandIn.await(() -> activity.contentFragment4 != null && activity.contentFragment4.adapter4 != null && activity.contentFragment4.adapter4.getItemCount() > 0);
        // The comparison is order-sensitive: the four ids must come in this order, 404 down to
        // 401.
        assertEquals(List.of("404", "403", "402", "401"), ids(activity));

        StandIn.tap(activity.findViewById(R.id.search_filtered_btn));
        // The filter button starts an activity instead of changing this screen. Its intent is
        // taken from the shadow, builds FilterChoiceActivity, and is later the request that
        // receiveResult answers.
        Intent choice = shadowOf(activity).getNextStartedActivity();
        FilterChoiceActivity filters = Robolectric.buildActivity(FilterChoiceActivity.class, AppHost.parcelled(choice)).setup().get();
        // for theatres only the genres can be changed
        assertEquals(View.GONE, filters.findViewById(R.id.filter_recycler).getVisibility());
        RecyclerView genres = filters.findViewById(R.id.filter_type_recycler);
        // Row 1 is the second genre row. The looper is idled before confirming, so the work that
        // the tap posted has run when the confirm button is tapped.
        StandIn.tap(StandIn.row(genres, 1));
        shadowOf(Looper.getMainLooper()).idle();
        StandIn.tap(filters.findViewById(R.id.filter_confirm_btn));
        // No real activity stack exists here, so the filter's answer reaches FilmsActivity only
        // through this call, as RESULT_OK with the filter activity's result intent.
        shadowOf(activity).receiveResult(choice, Activity.RESULT_OK, AppHost.parcelled(shadowOf(filters).getResultIntent()));
        // With the chosen genre, the refreshed list holds exactly one film, 403.
        StandIn.await(() -> activity.contentFragment4.adapter4.getItemCount() == 1);
        assertEquals(List.of("403"), ids(activity));

        RecyclerView grid = activity.contentFragment4.getRecyclerView();
        // Inside the first grid row, click_view is the view that takes the tap. Only the started
        // component's class is checked, not its extras.
        StandIn.tap(StandIn.row(grid, 0).findViewById(R.id.click_view));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ContentActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void searchesTheFilmsByAWordOfTheTitle() throws Exception {
        FilmsActivity activity = Robolectric.buildActivity(FilmsActivity.class, new Intent(RuntimeEnvironment.getApplication(), FilmsActivity.class)).setup().get();
        // The same wait as in the first test, since the search box needs a filled list to narrow.
        StandIn.await(() -> activity.contentFragment4 != null && activity.contentFragment4.adapter4 != null && activity.contentFragment4.adapter4.getItemCount() > 0);
        // the word typed in the toolbar's search box, sent with the keyboard's search key
        EditText search = activity.findViewById(R.id.search_edit);
        search.setText("pinguino");
        // The search runs on the editor action after the text is set. Of the four films, only 402
        // matches the word.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        StandIn.await(() -> activity.contentFragment4.adapter4.getItemCount() == 1);
        assertEquals(List.of("402"), ids(activity));
    }
}
