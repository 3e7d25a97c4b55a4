package it.qualebex.qualebex.ui.content;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.function.Predicate;

import it.qualebex.qualebex.DeviceStandIn;
import it.qualebex.qualebex.R;
import it.qualebex.qualebex.StandIn;
import it.qualebex.qualebex.ui.content.pages.HeadPageFragment;
import it.qualebex.qualebex.ui.content.pages.ImagePageFragment;
import it.qualebex.qualebex.ui.content.pages.PageFragment;
import it.qualebex.qualebex.ui.content.pages.RelatedsPageFragment;
import it.qualebex.qualebex.ui.activities.MainActivity;
import it.qualebex.qualebex.ui.fragments.BlockHomeLatestFragment;
import it.qualebex.qualebex.ui.fragments.BlockHomePagerFragment;
import it.qualebex.qualebex.ui.fragments.BlockPagerFragment;
import it.qualebex.qualebex.ui.fragments.blocks.BlockFragment;
import it.qualebex.qualebex.ui.content.comments.CommentsFragment;
import it.qualebex.qualebex.ui.content.scroll.ScrollContentAndCommentsFragment;
import it.qualebex.qualebex.ui.activities.SignActivity;
import it.qualebex.qualebex.ui.likedislike.DislikeActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Opening an article (from the home page and "Ultime" as a user does), against the stand-in news server. */
@RunWith(RobolectricTestRunner.class)
public class ContentActivityTest {

    @Before
    public void setUp() throws Exception {
        StandIn.setUp();
        DeviceStandIn.setUp();
    }

    static ContentActivity open(String id) throws Exception {
        ContentActivity content = Robolectric.buildActivity(ContentActivity.class,
                ContentActivity.intent("https://www.veronasera.it/~shared/do/api/mobile-app/item/show/?id=" + id, 0, 0, RuntimeEnvironment.getApplication())).setup().get();
        StandIn.await(() -> content.adapter != null && content.reaction != null);
        return content;
    }

    static int hearts(String id) {
        try {
            return StandIn.server("reactions", "id", id).getJSONArray("users").length();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The home page (MainActivity), as the app opens it. */
    static BlockHomePagerFragment home() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        return (BlockHomePagerFragment) main.fragments.get(MainActivity.CurrentFragment.getKey(MainActivity.CurrentFragment.BLOCK_PAGER_FRAGMENT));
    }

    /** The first block of the home page's local tab, once it shows. */
    static View firstBlock(BlockHomePagerFragment home) {
        BlockPagerFragment local = (BlockPagerFragment) home.pagerListeners[0];
        BlockFragment block = local == null || local.adapter == null ? null : local.adapter.fragments.get(0);
        return block == null ? null : block.getView();
    }

    /** The article that a tap on the home page started. */
    static ContentActivity opened(BlockHomePagerFragment home) throws Exception {
        Intent open = shadowOf(home.requireActivity()).getNextStartedActivity();
        assertEquals(ContentActivity.class.getName(), open.getComponent().getClassName());
        ContentActivity content = Robolectric.buildActivity(ContentActivity.class, open).setup().get();
        StandIn.await(() -> content.adapter != null && content.reaction != null);
        return content;
    }

    /** A signed-in user taps the home page's first block; its article shows with its hearts and comments. */
    @Test
    public void showsTheArticleOfAHomeBlockWithItsHeartsAndComments() throws Exception {
        StandIn.signIn("1001");
        BlockHomePagerFragment home = home();
        StandIn.await(() -> firstBlock(home) != null && firstBlock(home).hasOnClickListeners());
        firstBlock(home).performClick();
        ContentActivity content = opened(home);
        assertEquals("Incidente sulla tangenziale sud, traffico in tilt all'ora di punta", content.getArticleTitle());
        assertEquals("Chiara Rossi", content.contentBody.getDetails().author.name);
        assertEquals("2", content.toolbarViewController.likeCount.getText().toString());
        assertEquals(3, comments(content).adapter.commentsPresenter.getCount());
    }

    /** A signed-in user taps a row of the day before in "Ultime"; its article shows with its comments. */
    @Test
    public void showsAnArticleOfTheLatestNewsWithItsComments() throws Exception {
        StandIn.signIn("1001");
        BlockHomePagerFragment home = home();
        home.viewPager.setCurrentItem(BlockHomePagerFragment.LATEST_NEWS, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        BlockHomeLatestFragment latest = home.pagerAdapter.latestFragment;
        StandIn.await(() -> latest.adapter != null && !latest.adapter.todayChannels.isEmpty());
        latest.recyclerView.scrollToPosition(latest.adapter.getItemCount() - 1);
        StandIn.await(() -> row(latest, "103") > 0);
        // the row at the top of the list (a row can be taller than the list), once no page of the list is loading
        StandIn.await(() -> {
            ((LinearLayoutManager) latest.recyclerView.getLayoutManager()).scrollToPositionWithOffset(row(latest, "103"), 0);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return !latest.loading && latest.recyclerView.findViewHolderForAdapterPosition(row(latest, "103")) != null;
        });
        latest.recyclerView.findViewHolderForAdapterPosition(row(latest, "103")).itemView.performClick();
        ContentActivity content = opened(home);
        assertEquals("103", content.getContentId());
        assertEquals(2, comments(content).adapter.commentsPresenter.getCount());
    }

    /** The row of that content in "Ultime" (row 0 is the switch), or 0. */
    static int row(BlockHomeLatestFragment latest, String id) {
        for (int i = 0; i < latest.adapter.todayChannels.size(); i++)
            if (latest.adapter.todayChannels.get(i).getId().equals(id))
                return i + 1;
        return 0;
    }

    /** A device without the advertising id (no Google Play services) still shows the article. */
    @Test
    public void showsAnArticleWithoutTheAdvertisingId() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        // the article's pages are laid out once the ads have answered
        assertNotNull(open("101").adapter);
    }

    /** The heart, given and taken back by a signed-in user, is kept by the server. */
    @Test
    public void aSignedInUserGivesAndTakesBackAHeart() throws Exception {
        StandIn.signIn("1001");
        ContentActivity content = open("102");
        content.toolbarViewController.likeButton.performClick();
        assertEquals("2", content.toolbarViewController.likeCount.getText().toString());
        StandIn.await(() -> hearts("102") == 2);
        assertEquals(2, open("102").reaction.getReactions());
        content.toolbarViewController.likeButton.performClick();
        StandIn.await(() -> hearts("102") == 1);
        assertEquals("[\"1002\"]", StandIn.server("reactions", "id", "102").getJSONArray("users").toString());
    }

    @Test
    public void aGuestsHeartAsksToSignIn() throws Exception {
        ContentActivity content = open("101");
        content.toolbarViewController.likeButton.performClick();
        assertEquals(SignActivity.class.getName(), shadowOf(content).getNextStartedActivity().getComponent().getClassName());
        assertEquals("2", content.toolbarViewController.likeCount.getText().toString());
    }

    static ScrollContentAndCommentsFragment comments(ContentActivity content) throws Exception {
        StandIn.await(() -> scrollFragment(content) != null && scrollFragment(content).adapter != null
                && scrollFragment(content).adapter.commentsPresenter != null && scrollFragment(content).adapter.commentsPresenter.getCount() > 0);
        return scrollFragment(content);
    }

    static ScrollContentAndCommentsFragment scrollFragment(ContentActivity content) {
        for (Fragment f : content.getSupportFragmentManager().getFragments())
            if (f instanceof ScrollContentAndCommentsFragment)
                return (ScrollContentAndCommentsFragment) f;
        return null;
    }

    /** The ad before a two-paragraph article's last paragraph is a row as tall as its ad, so swipes get past it (the list snaps back to an ad moved by less than half its height) to the comments. */
    @Test
    public void swipesPastTheAdOfAShortArticleToItsEnd() throws Exception {
        ContentActivity content = open("110");
        StandIn.await(() -> scrollFragment(content) != null && scrollFragment(content).adapter != null);
        RecyclerView list = scrollFragment(content).commentsRecycler;
        for (int i = 0; i < 3; i++) {
            list.smoothScrollBy(0, list.getHeight());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        }
        // the comments' header, under the last paragraph, on the screen
        View header = list.findViewById(R.id.comments_count);
        assertTrue(header != null && header.getGlobalVisibleRect(new Rect()));
    }

    /** The comments under an article, answers beneath the comment they answer. */
    @Test
    public void listsTheCommentsWithTheirAnswers() throws Exception {
        ScrollContentAndCommentsFragment page = comments(open("101"));
        assertEquals(3, page.adapter.commentsPresenter.getCount());
        assertEquals("c1", page.adapter.commentsPresenter.get(0).comment.getId());
        assertEquals("c2", page.adapter.commentsPresenter.get(1).comment.getId());
        assertEquals("Paolo Martini", page.adapter.commentsPresenter.get(0).comment.getAuthor().getTitle());
    }

    /** A signed-in user's comment is posted and shown under the article. */
    @Test
    public void postsAComment() throws Exception {
        StandIn.signIn("1003");
        ScrollContentAndCommentsFragment page = comments(open("102"));
        page.commentEditText.setText("Ci sarà anche la pista di pattinaggio?");
        page.sendButton.performClick();
        StandIn.await(() -> page.adapter.commentsPresenter.getCount() == 2);
        assertEquals(2, page.adapter.commentsPresenter.getCount());
        assertEquals(2, comments(open("102")).adapter.commentsPresenter.getCount());
    }

    /** An answer is posted under the comment it answers. */
    @Test
    public void answersAComment() throws Exception {
        StandIn.signIn("1003");
        ScrollContentAndCommentsFragment page = comments(open("103"));
        page.onReplyClick(page.adapter.commentsPresenter.get(0).comment);
        page.commentEditText.setText("Concordo, meritavamo di più.");
        page.sendButton.performClick();
        StandIn.await(() -> page.adapter.commentsPresenter.getCount() == 3);
        ScrollContentAndCommentsFragment again = comments(open("103"));
        assertEquals(3, again.adapter.commentsPresenter.getCount());
        assertEquals("c5", again.adapter.commentsPresenter.get(2).comment.getParentId());
    }

    /** Turns a paginated article to its last page whose item that accepts. */
    static void turnTo(ContentActivity content, Predicate<Object> which) {
        for (int i = 0; i < content.adapter.items.size(); i++)
            if (which.test(content.adapter.items.get(i)))
                content.viewPager.setCurrentItem(i, false);
    }

    /** The page of a paginated article on the screen, of the given kind. */
    static View page(ContentActivity content, Class<? extends PageFragment> kind) {
        for (Fragment f : content.getSupportFragmentManager().getFragments())
            if (kind.isInstance(f) && f.getView() != null && f.getView().isShown())
                return f.getView();
        return null;
    }

    /** A page's text holds more than the one line that a text area without room keeps, and all of it shows in its text area. */
    static void showsItsText(View page) {
        TextView text = page.findViewById(R.id.text_content);
        StandIn.reach(text);
        int lines = text.getLayout().getLineCount();
        assertTrue(text.getText().toString(), lines > 1);
        assertTrue(text.getText().toString(), text.getLayout().getLineBottom(lines - 1) <= text.getHeight() - text.getCompoundPaddingTop() - text.getCompoundPaddingBottom());
    }

    /** A paginated article's first page shows its header (picture, category and zone), title and author; its picture page and its related page keep room for their text, and the related page for its page number. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the text's lines as the screen lays them out
    public void showsTheHeadAndTheRelatedPageOfAPaginatedArticle() throws Exception {
        ContentActivity content = open("109");
        StandIn.await(() -> page(content, HeadPageFragment.class) != null && page(content, HeadPageFragment.class).getAlpha() == 1);
        View head = page(content, HeadPageFragment.class);
        assertEquals(1, head.getAlpha(), 0);
        StandIn.reach(head.findViewById(R.id.image_placeholder));
        StandIn.reach(head.findViewById(R.id.head_category_text));
        assertEquals("Cultura / Centro storico", ((TextView) head.findViewById(R.id.head_category_text)).getText().toString() + ((TextView) head.findViewById(R.id.head_tag_text)).getText());
        StandIn.reach(head.findViewById(R.id.text_content));
        assertEquals("Filarmonico, undici concerti sinfonici da gennaio a maggio con orchestre ospiti da tutta Europa", ((TextView) head.findViewById(R.id.text_content)).getText().toString());
        StandIn.reach(head.findViewById(R.id.profile_name));
        assertEquals("Giulia Ferri", ((TextView) head.findViewById(R.id.profile_name)).getText().toString());

        turnTo(content, item -> item instanceof ImagePageFragment.ImagePage);
        StandIn.await(() -> page(content, ImagePageFragment.class) != null);
        showsItsText(page(content, ImagePageFragment.class));

        turnTo(content, item -> item instanceof RelatedsPageFragment.RelatedsPage);
        StandIn.await(() -> page(content, RelatedsPageFragment.class) != null && ((ViewGroup) page(content, RelatedsPageFragment.class).findViewById(R.id.relateds_container)).getChildCount() > 0);
        View related = page(content, RelatedsPageFragment.class);
        StandIn.reach(((ViewGroup) related.findViewById(R.id.relateds_container)).getChildAt(0));
        showsItsText(related);
        StandIn.reach(related.findViewById(R.id.page_footer_text));
        assertTrue(((TextView) related.findViewById(R.id.page_footer_text)).getText().toString().startsWith("Pagina "));
    }

    /** The related rows of an article with more of them than the picture slot holds keep to that slot, so the page's number shows, and the last row can be reached. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the rows' heights as the start command lays them out
    public void manyRelatedRowsLeaveTheRelatedPageItsNumber() throws Exception {
        ContentActivity content = open("107");
        turnTo(content, item -> item instanceof RelatedsPageFragment.RelatedsPage);
        StandIn.await(() -> page(content, RelatedsPageFragment.class) != null && ((ViewGroup) page(content, RelatedsPageFragment.class).findViewById(R.id.relateds_container)).getChildCount() == 7);
        View related = page(content, RelatedsPageFragment.class);
        StandIn.reach(related.findViewById(R.id.page_footer_text));
        StandIn.reach(((ViewGroup) related.findViewById(R.id.relateds_container)).getChildAt(6));
    }

    /** A paginated article's last page, its comments: a comment sent there is posted and shows in its list. */
    @Test
    public void commentsOnAPaginatedArticlesCommentsPage() throws Exception {
        StandIn.signIn("1001");
        ContentActivity content = open("107");
        content.viewPager.setCurrentItem(content.adapter.items.size() - 1, false);
        StandIn.await(() -> content.adapter.commentableFragment instanceof CommentsFragment
                && ((CommentsFragment) content.adapter.commentableFragment).progress.getVisibility() == View.GONE);
        CommentsFragment page = (CommentsFragment) content.adapter.commentableFragment;
        page.commentEditText.setText("Bel programma, ci sarò.");
        StandIn.tap(page.sendButton);
        StandIn.await(() -> page.adapter.getItemCount() == 1);
        assertEquals("1 commenti", page.commentsTitle.getText().toString());
    }

    /** A guest's tap on the composer, under an article and on a paginated article's comments page, opens the sign-in. */
    @Test
    public void aGuestsTapOnTheComposerOpensTheSignIn() throws Exception {
        ContentActivity article = open("102");
        StandIn.finger(comments(article).commentEditText);
        assertEquals(SignActivity.class.getName(), shadowOf(article).getNextStartedActivity().getComponent().getClassName());
        ContentActivity paginated = open("107");
        paginated.viewPager.setCurrentItem(paginated.adapter.items.size() - 1, false);
        StandIn.await(() -> paginated.adapter.commentableFragment instanceof CommentsFragment
                && ((CommentsFragment) paginated.adapter.commentableFragment).progress.getVisibility() == View.GONE);
        StandIn.finger(((CommentsFragment) paginated.adapter.commentableFragment).sendButton);
        assertEquals(SignActivity.class.getName(), shadowOf(paginated).getNextStartedActivity().getComponent().getClassName());
    }

    /** The like footer on the page of a paginated article that carries it, once its view is made. */
    static View footer(ContentActivity content) {
        for (Fragment f : content.getSupportFragmentManager().getFragments())
            if (f instanceof PageFragment && f.getView() != null && ((PageFragment) f).getPageArgs().footerDetails != null)
                return f.getView().findViewById(R.id.content_footer);
        return null;
    }

    /** An article's footer saves it and shows it saved, and its "Nascondi" asks what to hide; a scrolling article's image has no footer. */
    @Test
    public void savesAnArticleFromItsFooter() throws Exception {
        StandIn.signIn("1003");
        ContentActivity content = open("107");
        turnTo(content, item -> item instanceof PageFragment.Page && ((PageFragment.Page) item).footerDetails != null);
        StandIn.await(() -> footer(content) != null && footer(content).findViewById(R.id.bookmark_img).getAlpha() == 1);
        ImageView bookmark = footer(content).findViewById(R.id.bookmark_img);
        footer(content).findViewById(R.id.bookmark_btn).performClick();
        StandIn.await(() -> bookmark.getAlpha() == 1);
        assertEquals(R.drawable.bitmap_like_filled, shadowOf(bookmark.getDrawable()).getCreatedFromResId());
        footer(content).findViewById(R.id.visibility_btn).performClick();
        assertEquals(DislikeActivity.class.getName(), shadowOf(content).getNextStartedActivity().getComponent().getClassName());

        ScrollContentAndCommentsFragment scroll = comments(open("101"));
        View image = scroll.commentsRecycler.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(View.GONE, image.findViewById(R.id.content_footer).getVisibility());
    }
}
