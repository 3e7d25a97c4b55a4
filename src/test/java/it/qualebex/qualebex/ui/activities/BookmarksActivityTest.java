/*
 * Exercises the saved-contents screen: BookmarksActivity hosts a LikesFragment in
 * content_fragment, and open builds the activity and waits until that fragment has finished
 * loading or has set its empty-list text. Each test signs in a different user id, and that user's
 * saved list on the server decides what the fragment shows: three items for 1001, one for 1002,
 * none for 1003. Removing, opening the bookmark sheet and opening an item all start from the first
 * row of the fragment's RecyclerView.
 */
package it.qualebex.qualebex.ui.activities;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import com.facebook.internal.FacebookInitProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.StandIn;
import it.qualebex.qualebex.core.models.feed.Feed;
import it.qualebex.qualebex.ui.content.ContentActivity;
import it.qualebex.qualebex.ui.profile.LikesFragment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The saved contents of a signed-in user, against the stand-in news server. */
@RunWith(RobolectricTestRunner.class)
public class BookmarksActivityTest {

    @Before
    public void setUp() throws Exception {
        StandIn.setUp();
        // Android creates the manifest's providers as the process starts; Robolectric only on demand
        Robolectric.setupContentProvider(FacebookInitProvider.class, "it.qualebex.qualebex.FacebookInitProvider");
    }

    static LikesFragment open() throws Exception {
        // Each call builds a new activity, so calling open a second time reloads the list from the
        // server, as the removal test does.
        BookmarksActivity bookmarks = Robolectric.buildActivity(BookmarksActivity.class).setup().get();
        LikesFragment likes = (LikesFragment) bookmarks.getSupportFragmentManager().findFragmentById(R.id.content_fragment);
        // Either condition ends the wait: loading turning false after a page arrives, or
        // emptyTitleText being set when nothing came back.
        StandIn.await(() -> !likes.loading || likes.emptyTitleText != null);
        return likes;
    }

    @Test
    public void listsTheSavedContentsNewestFirst() throws Exception {
        StandIn.signIn("1001");
        LikesFragment likes = open();
        assertEquals(3, likes.getAdapter().getItemCount());
        // Index 0 is the newest save, 201; with three items the oldest, at index 2, is the
        // accident article.
        assertEquals("201", likes.getAdapter().items.get(0).getLike().getId().getId());
        assertEquals("Incidente sulla tangenziale sud, traffico in tilt all'ora di punta", likes.getAdapter().items.get(2).getLike().getTitle());
    }

    @Test
    public void takesAContentOffTheSavedList() throws Exception {
        StandIn.signIn("1002");
        LikesFragment likes = open();
        assertEquals(1, likes.getAdapter().getItemCount());
        // Clicking the row's bookmark button opens feedSheetDialog; the sheet adapter's listener
        // is then called directly instead of clicking one of its rows.
        likes.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.action_bookmark_btn).performClick();
        // the sheet's "remove" row
        likes.feedSheetDialog.adapter.clickListener.onItemClick(Feed.ActionType.REMOVE_BOOKMARK);
        // emptyTitleText is set once the last item is gone, which marks the end of the removal.
        StandIn.await(() -> likes.emptyTitleText != null);
        assertEquals(0, likes.getAdapter().getItemCount());
        // A freshly opened screen shows the removal reached the server, not only the adapter in
        // memory.
        assertEquals(0, open().getAdapter().getItemCount());
    }

    /** A finger's first tap on the first row's "Salva" opens the sheet that removes it. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the row's words as the start command lays them out
    public void theFirstRowsSaveOpensTheSheet() throws Exception {
        StandIn.signIn("1001");
        LikesFragment likes = open();
        // Unlike the other tests, the button is touched through StandIn.finger rather than
        // performClick, so the tap goes through touch handling on the laid-out row.
        View save = StandIn.row(likes.recyclerView, 0).findViewById(R.id.action_bookmark_btn);
        StandIn.finger(save);
        // One second of main-looper time lets the sheet finish its expand animation before its
        // state is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, likes.feedSheetDialog.sheetBehavior.getState());
    }

    /** Opening a saved content opens its article. */
    @Test
    public void opensASavedContent() throws Exception {
        StandIn.signIn("1001");
        LikesFragment likes = open();
        likes.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.click_view).performClick();
        Intent next = shadowOf(likes.requireActivity()).getNextStartedActivity();
        assertEquals(ContentActivity.class.getName(), next.getComponent().getClassName());
        // The extra is the server's item/show URL carrying the first row's id, 201.
        assertEquals("https://www.today.it/~shared/do/api/mobile-app/item/show/?id=201", next.getStringExtra(ContentActivity.URL_KEY));
    }

    @Test
    public void aUserWithNothingSavedIsToldSo() throws Exception {
        StandIn.signIn("1003");
        LikesFragment likes = open();
        assertEquals(0, likes.getAdapter().getItemCount());
        // With nothing saved, the fragment puts the no_favourites string in its empty title text.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.no_favourites), likes.emptyTitleText);
    }
}
