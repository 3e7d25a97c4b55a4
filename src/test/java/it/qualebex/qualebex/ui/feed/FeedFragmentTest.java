/*
 * Drives the main screen's feed tab under Robolectric and checks the results against the server
 * that StandIn exposes. openFeed signs a user in, builds MainActivity and selects the feed tab.
 * showFeed then waits until FeedFragment has loaded a non-empty first page. Robolectric does no
 * layout of its own, so layout() measures each recycler to a fixed 1080x1920 box, which makes
 * holders exist for scrolled-to positions; row, toTheSecondPage and tapSheetAction all depend on
 * it. Tests act through row views, the bottom sheet and the new-content form, then check both the
 * adapter's items and the server's JSON (posts, blocked, reports).
 */
package it.qualebex.qualebex.ui.feed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.internal.FacebookInitProvider;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import it.qualebex.qualebex.MainAppLauncher;
import it.qualebex.qualebex.R;
import it.qualebex.qualebex.StandIn;
import it.qualebex.qualebex.core.models.feed.Feed;
import it.qualebex.qualebex.dataModels.FeedModel;
import it.qualebex.qualebex.ui.activities.FeedWizardActivity;
import it.qualebex.qualebex.ui.activities.MainActivity;
import it.qualebex.qualebex.ui.activities.NewContentActivity;
import it.qualebex.qualebex.ui.activities.NewDiscussionActivity;
import it.qualebex.qualebex.ui.activities.NewEventUploadActivity;
import it.qualebex.qualebex.ui.activities.NewProductActivity;
import it.qualebex.qualebex.ui.content.ContentActivity;
import it.qualebex.qualebex.dataModels.NewContent;
import it.qualebex.qualebex.ui.fragments.NewContentUploadFragment;
import it.qualebex.qualebex.ui.feed.holder.FeedHolder;
import it.qualebex.qualebex.ui.tooltip.WalkthroughDialog;
import it.qualebex.qualebex.ui.utils.BottomBarHandler;

import static it.qualebex.qualebex.ui.activities.NewContentActivityTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The personal feed, opened from the bottom bar, against the stand-in news server. */
@RunWith(RobolectricTestRunner.class)
public class FeedFragmentTest {

    @Before
    public void setUp() throws Exception {
        StandIn.setUp();
        // reportsAPost reads reports[0] as its own report. That only holds if the server's feed
        // data starts each test from its reset state.
        StandIn.server("feeds/reset");
        // the device starts the providers the manifest declares; Robolectric leaves that to the test
        Robolectric.setupContentProvider(FacebookInitProvider.class, "it.qualebex.qualebex.FacebookInitProvider");
        // Both wizard flags are set before any MainActivity is built, so they are in place when
        // the feed tab first opens.
        MainAppLauncher.setShowFeedWizard(false);
        FeedFragment.setIsNeedWizard(false);
    }

    /** Signs the user in, opens the main screen and taps the feed tab. */
    static MainActivity openFeed(String userId) throws Exception {
        // A null userId skips signing in.
        if (userId != null)
            StandIn.signIn(userId);
        // setup() takes the activity through create, start and resume, so its bottom bar exists
        // before the tab is selected.
        return showFeed(Robolectric.buildActivity(MainActivity.class).setup().get());
    }

    /** Taps the feed tab of the main screen and waits for the first page. */
    static MainActivity showFeed(MainActivity main) throws Exception {
        main.bottomBarHandler.tabLayout.getTabAt(BottomBarHandler.FEED_INDEX).select();
        // All four parts must hold: the feed is the current fragment, its adapter exists, loading
        // is over and at least one item has come. An empty feed never satisfies this.
        StandIn.await(() -> feed(main) != null && feed(main).adapter != null && !feed(main).loading && feed(main).adapter.getItemCount() > 0);
        return main;
    }

    static FeedFragment feed(MainActivity main) {
        // Until the tab switch completes, the current fragment can be another tab's. null means
        // the feed is not showing yet.
        return main.getCurrentFragment() instanceof FeedFragment ? (FeedFragment) main.getCurrentFragment() : null;
    }

    static void layout(RecyclerView recycler) {
        // EXACTLY specs give a 1080x1920 viewport. Without this measure and layout, the recycler
        // has no size and binds no holders.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1080, 1920);
    }

    /** Scrolls the feed to its end, where it asks for its second page, and waits until that page has come. */
    static void toTheSecondPage(FeedFragment feed) throws InterruptedException {
        layout(feed.recycler);
        // scrollToPosition alone reports no movement. The scrollBy of 10 pixels after it gives a
        // downward dy at the end of the list.
        feed.recycler.scrollToPosition(feed.adapter.getItemCount() - 1);
        feed.recycler.scrollBy(0, 10);
        // The second layout applies the pending scroll and binds the last rows.
        layout(feed.recycler);
        // page equal to 2 with loading false means the second page has been added to the adapter.
        StandIn.await(() -> feed.page == 2 && !feed.loading);
    }

    /** The feed row of a content (by its content id), laid out. */
    static FeedHolder row(FeedFragment feed, String contentId) {
        layout(feed.recycler);
        // A linear scan of the adapter items by content id. The first match wins.
        for (int i = 0; i < feed.adapter.getItemCount(); i++)
            if (contentId.equals(feed.adapter.items.get(i).getContentId().getId())) {
                feed.recycler.scrollToPosition(i);
                // Laying out again after scrollToPosition makes the holder at i exist. The cast
                // assumes that row is a FeedHolder.
                layout(feed.recycler);
                return (FeedHolder) feed.recycler.findViewHolderForAdapterPosition(i);
            }
        throw new AssertionError("no row for " + contentId);
    }

    /** Taps an action of the open bottom sheet. */
    static void tapSheetAction(MainActivity main, Feed.ActionType action) {
        // lets the sheet finish sliding
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecyclerView sheet = main.findViewById(R.id.bottom_sheet_dialog_recycler);
        layout(sheet);
        for (int i = 0; i < main.feedSheetDialog.adapter.items.size(); i++)
            if (main.feedSheetDialog.adapter.items.get(i).feedType == action) {
                // Action i of the sheet adapter's items sits at adapter position i + 1, so
                // position 0 of the sheet's list is not an action.
                sheet.findViewHolderForAdapterPosition(i + 1).itemView.performClick();
                return;
            }
        throw new AssertionError("no action " + action + " in the sheet");
    }

    /**
     * Checks the adapter's items, not the views, so it also sees rows that are off screen.
     */
    static boolean shows(FeedFragment feed, String contentId) {
        for (FeedModel model : feed.adapter.items)
            if (contentId.equals(model.getContentId().getId()))
                return true;
        return false;
    }

    @Test
    public void showsTheFollowedNewsAndPostsNewestFirst() throws Exception {
        FeedFragment feed = feed(openFeed("1001"));
        // User 1001's first page holds 5 items.
        assertEquals(5, feed.adapter.getItemCount());
        assertTrue(feed.toolbarDesc.getText().toString().startsWith("Verona "));
        FeedHolder event = row(feed, "5003");
        assertEquals("Visita guidata alle mura magistrali", event.titleView.getText().toString());
        assertEquals("Anna Zeni", event.nameView.getText().toString());
        assertEquals("2", event.likeCountView.getText().toString());
        // Each item's created date must not be after the one before it. This allows equal dates,
        // so "newest first" here means non-increasing.
        for (int i = 1; i < feed.adapter.items.size(); i++)
            assertFalse(feed.adapter.items.get(i).getCreated().after(feed.adapter.items.get(i - 1).getCreated()));
    }

    /** A row of an author without a picture shows the initials, drawn over the grey placeholder (after it in their frame). */
    @Test
    public void aRowShowsItsAuthorsInitialsOverThePlaceholder() throws Exception {
        FeedHolder post = row(feed(openFeed("1001")), "5001");
        ViewGroup picture = (ViewGroup) post.pictureContainer;
        assertEquals("PM", post.placeholderNameView.getText().toString());
        assertTrue(post.placeholderNameView.isShown());
        // A frame draws its later children on top. A higher child index therefore puts the
        // initials above the placeholder image.
        assertTrue(picture.indexOfChild(post.placeholderNameView) > picture.indexOfChild(picture.findViewById(R.id.feed_placeholder_image)));
    }

    @Test
    public void aTappedPostOpens() throws Exception {
        MainActivity main = openFeed("1001");
        row(feed(main), "5003").itemView.performClick();
        // getNextStartedActivity pops the intent the click recorded. Robolectric does not start
        // the activity, so the test builds it from that intent.
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(ContentActivity.class.getName(), open.getComponent().getClassName());
        ContentActivity content = Robolectric.buildActivity(ContentActivity.class, open).setup().get();
        StandIn.await(() -> content.adapter != null);
        assertEquals("Visita guidata alle mura magistrali", content.getArticleTitle());
    }

    /** The list uses its rows again as it scrolls: each row shows only its own zone, price, dates and place. */
    @Test
    public void aRowShowsOnlyItsOwnZonePriceDatesAndPlace() throws Exception {
        FeedFragment feed = feed(openFeed("1001"));
        // Loading a second page makes the list reuse holders. The checks below then catch fields
        // left over from another item's binding.
        toTheSecondPage(feed);
        assertEquals("Bastione di San Bernardino", row(feed, "5003").eventPositionView.getText().toString());
        // a newsroom article, a product and a discussion
        assertEquals("", row(feed, "107").zoneView.getText().toString());
        FeedHolder product = row(feed, "5004");
        assertEquals("Gratis", product.priceView.getText().toString());
        // isShown is false when the view or any ancestor is not visible.
        assertFalse(product.eventDateView.isShown() || product.eventPositionView.isShown());
        FeedHolder discussion = row(feed, "5001");
        assertFalse(discussion.priceView.isShown() || discussion.eventDateView.isShown() || discussion.eventPositionView.isShown());
    }

    @Test
    public void loadsTheNextPageAtTheEndOfTheList() throws Exception {
        FeedFragment feed = feed(openFeed("1001"));
        toTheSecondPage(feed);
        // More than the 5 items of the first page means the second page was appended.
        assertTrue(feed.adapter.getItemCount() > 5);
    }

    @Test
    public void deletesAnOwnPost() throws Exception {
        MainActivity main = openFeed("1001");
        FeedFragment feed = feed(main);
        // The row's top menu opens the bottom sheet of actions for that post.
        row(feed, "5002").topMenu.performClick();
        tapSheetAction(main, Feed.ActionType.DELETE_ITEM);
        StandIn.await(() -> !shows(feed, "5002"));
        assertFalse(shows(feed, "5002"));
        // The post must be gone from the server's posts too, not only from the adapter. The id is
        // matched with its quotes so that a longer id cannot contain it.
        assertFalse(StandIn.server("feeds").getJSONArray("posts").toString().contains("\"5002\""));
    }

    @Test
    public void blocksTheAuthorOfAPost() throws Exception {
        MainActivity main = openFeed("1001");
        FeedFragment feed = feed(main);
        row(feed, "5001").topMenu.performClick();
        // tapSheetAction throws when the action is absent, so the wait lasts until the sheet has
        // its items.
        StandIn.await(() -> !main.feedSheetDialog.adapter.items.isEmpty());
        tapSheetAction(main, Feed.ActionType.BLOCK_REQUEST);
        // The second tap needs BLOCK_USER to be in the sheet once BLOCK_REQUEST has been tapped.
        tapSheetAction(main, Feed.ActionType.BLOCK_USER);
        StandIn.await(() -> !shows(feed, "5001"));
        assertFalse(shows(feed, "5001"));
        // User 1001's blocked list holds exactly one id, the post's author.
        assertEquals("[\"1002\"]", StandIn.server("feeds").getJSONObject("blocked").getJSONArray("1001").toString());
    }

    @Test
    public void reportsAPost() throws Exception {
        MainActivity main = openFeed("1001");
        row(feed(main), "5001").topMenu.performClick();
        StandIn.await(() -> !main.feedSheetDialog.adapter.items.isEmpty());
        tapSheetAction(main, Feed.ActionType.REPORT_CONTENT);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Picks the second reason in the dialog's list.
        shadowOf(dialog).clickOnItem(1);
        StandIn.await(() -> {
            try {
                return StandIn.server("feeds").getJSONArray("reports").toString().contains("razzismo");
            } catch (Exception e) {
                // Until a report exists the lookup can fail. Returning false keeps the wait going
                // instead of ending it.
                return false;
            }
        });
        JSONObject report = StandIn.server("feeds").getJSONArray("reports").getJSONObject(0);
        assertEquals("5001", report.getString("id"));
        assertEquals("Contenuto che incita al razzismo", report.getString("reason"));
    }

    /** The walkthrough's step on the screen (the latest one shown). */
    static WalkthroughDialog walkthrough(MainActivity main, int anchor) throws InterruptedException {
        // A one-element array lets the wait condition hand its find back out.
        WalkthroughDialog[] shown = new WalkthroughDialog[1];
        StandIn.await(() -> {
            // Each poll scans every fragment and keeps the last resumed WalkthroughDialog whose
            // step is anchored to the given view id.
            for (Fragment fragment : main.getSupportFragmentManager().getFragments())
                if (fragment instanceof WalkthroughDialog && fragment.isResumed() && ((WalkthroughDialog) fragment).step.anchor.anchor == anchor)
                    shown[0] = (WalkthroughDialog) fragment;
            return shown[0] != null;
        });
        return shown[0];
    }

    /** Step 1 points at the + button and tells of publishing; step 2 points at the top bar and tells of the feed. */
    @Test
    public void theWalkthroughTellsOfWhatEachStepPointsAt() throws Exception {
        MainActivity main = openFeed("1001");
        // requireView throws if the step's dialog has no view.
        View fabStep = walkthrough(main, R.id.toolbar_fab_btn).requireView();
        assertEquals("Tocca + per pubblicare un contenuto", ((TextView) fabStep.findViewById(R.id.walkthrough_description)).getText().toString());
        // Tapping the step's view moves the walkthrough on to its next step.
        StandIn.tap(fabStep);
        View topStep = walkthrough(main, R.id.feed_toolbar_desc).requireView();
        assertEquals("Qui trovi i contenuti di chi segui", ((TextView) topStep.findViewById(R.id.walkthrough_description)).getText().toString());
    }

    @Test
    public void aGuestSeesTheSignInPanel() throws Exception {
        // No one is signed in here, so the feed shows its guest state.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.bottomBarHandler.tabLayout.getTabAt(BottomBarHandler.FEED_INDEX).select();
        // The wait is on the sign-in panel existing, since a guest feed never gets items for
        // showFeed's condition.
        StandIn.await(() -> feed(main) != null && feed(main).signInContainer != null);
        assertEquals(View.VISIBLE, feed(main).signInContainer.getVisibility());
        assertEquals(0, feed(main).adapter.getItemCount());
    }

    @Test
    public void aUserFollowingNothingGetsTheWizard() throws Exception {
        StandIn.signIn("1002");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the editorial preferences that a first start opens over the home page
        shadowOf(main).getNextStartedActivity();
        main.bottomBarHandler.tabLayout.getTabAt(BottomBarHandler.FEED_INDEX).select();
        // peekNextStartedActivity waits without consuming the intent. The assertion below pops it.
        StandIn.await(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(FeedWizardActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals(View.VISIBLE, feed(main).onboardContainer.getVisibility());
    }

    @Test
    public void theAddButtonOpensTheFormOfEachKind() throws Exception {
        MainActivity main = openFeed("1001");
        // Parallel arrays: the action kinds[i] must start the form forms[i].
        Feed.ActionType[] kinds = {Feed.ActionType.DISCUSSION, Feed.ActionType.REPORT, Feed.ActionType.PRODUCT, Feed.ActionType.EVENT};
        Class<?>[] forms = {NewDiscussionActivity.class, NewContentActivity.class, NewProductActivity.class, NewEventUploadActivity.class};
        for (int i = 0; i < kinds.length; i++) {
            // The add button opens the sheet again on each pass.
            feed(main).fab.performClick();
            tapSheetAction(main, kinds[i]);
            // Each form is started for a result, so it is read from the for-result queue.
            assertEquals(forms[i].getName(), shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
        }
    }

    @Test
    public void aDiscussionPublishedFromTheAddButtonTopsTheFeed() throws Exception {
        StandIn.signIn("1001");
        // The controller is kept so the main activity can be paused and resumed around the form,
        // as on a device.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = showFeed(home.get());
        FeedFragment feed = feed(main);
        // a feed read past its first page starts again from the top after a publication
        toTheSecondPage(feed);

        feed.fab.performClick();
        tapSheetAction(main, Feed.ActionType.DISCUSSION);
        Intent start = shadowOf(main).getNextStartedActivityForResult().intent;
        // The main screen is paused while the form covers it. The resume below is where the feed
        // reacts to the publication.
        home.pause();
        NewDiscussionActivity screen = Robolectric.buildActivity(NewDiscussionActivity.class, start).setup().get();
        // A short idle lets the form's fragment attach before currentFragment is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        NewContentUploadFragment form = (NewContentUploadFragment) screen.currentFragment;
        pickPhoto(screen, form, "content://com.android.providers.media.documents/document/image%3A61");
        type(form, NewContent.ContentId.TITLE, R.id.new_content_form, "Parcheggi in Borgo Trento");
        type(form, NewContent.ContentId.DESCRIPTION, R.id.new_content_desc, "Ne servono di più vicino all'ospedale?");
        type(form, NewContent.ContentId.TAGS, R.id.new_content_form, "parcheggi, viabilità");
        zoneAndPlace(screen, form);
        confirm(form);
        // The form sets RESULT_OK once the server has accepted the publication.
        StandIn.await(() -> shadowOf(screen).getResultCode() == Activity.RESULT_OK);
        // The tags text is split on commas. The second tag comes back as "viabilità" without the
        // leading space.
        assertEquals("viabilità", lastPublished().getJSONArray("tags").getString(1));
        assertPhoto(lastPublished());

        // The form's result is delivered to the main screen before it resumes, as Android does.
        shadowOf(main).receiveResult(start, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        home.resume();
        // page back at 1 with items present means the feed reloaded from its start and did not
        // stay on page 2.
        StandIn.await(() -> feed.page == 1 && !feed.loading && feed.adapter.getItemCount() > 0);
        assertEquals("Parcheggi in Borgo Trento", feed.adapter.items.get(0).getTitle());
        // The author name comes from the signed-in user, 1001, on the new row.
        assertEquals("Giulia Ferri", row(feed, lastPublished().getString("id")).nameView.getText().toString());
    }
}
