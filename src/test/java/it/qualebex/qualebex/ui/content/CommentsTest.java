/*
 * Robolectric tests of what a signed-in user does to an article's comments: each test signs in
 * through StandIn, opens an article with ContentActivityTest, finds a comment's row, acts on it,
 * and waits with StandIn.await. Results are checked two ways: stored() reads the comment's JSON as
 * the server keeps it, and reloaded() opens the article again and reads the comment as it loads.
 * The menu and report actions go through AlertDialog lists, which choose() drives. setUp runs
 * before every test, so each one starts from a fresh StandIn and DeviceStandIn.
 */
package it.qualebex.qualebex.ui.content;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import org.json.JSONObject;

import java.time.Duration;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.DeviceStandIn;
import it.qualebex.qualebex.StandIn;
import it.qualebex.qualebex.core.models.comment.Comment;
import it.qualebex.qualebex.ui.content.comments.CommentHolder;
import it.qualebex.qualebex.ui.content.comments.CommentsPresenter;
import it.qualebex.qualebex.ui.content.scroll.ScrollContentAndCommentsFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What a signed-in user does to the comments under an article, kept by the stand-in news server. */
@RunWith(RobolectricTestRunner.class)
public class CommentsTest {

    @Before
    public void setUp() throws Exception {
        StandIn.setUp();
        DeviceStandIn.setUp();
    }

    /** The comment as the article, opened again, gets it from the server. */
    static Comment reloaded(String contentId, String commentId) throws Exception {
        // Opens a new ContentActivity on each call, so the comment comes from a fresh load and not
        // from the list the test acted on; a missing id fails the test with an AssertionError.
        for (CommentsPresenter.IndentedComment c : ContentActivityTest.comments(ContentActivityTest.open(contentId)).adapter.commentsPresenter.getIndentedComments())
            if (c.comment.getId().equals(commentId))
                return c.comment;
        throw new AssertionError("no comment " + commentId);
    }

    /** The comment as the server keeps it: content, likes (user ids), flags. */
    static JSONObject stored(String commentId) {
        try {
            // Checked failures are rethrown as an unchecked IllegalStateException, so callers
            // declare nothing.
            return StandIn.server("comment", "id", commentId);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The comment's row, scrolled into view. */
    static CommentHolder row(ScrollContentAndCommentsFragment page, String commentId) {
        RecyclerView list = page.commentsRecycler;
        // Walks the list from the last position to the first. Each scroll is followed by 50 ms of
        // main-looper idling so the row gets bound; without it findViewHolderForAdapterPosition
        // can return null. Rows that are not CommentHolders, such as the article's own rows, are
        // skipped.
        for (int i = list.getAdapter().getItemCount() - 1; i >= 0; i--) {
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            // The row's itemView tag is cast to Comment, so a CommentHolder is expected to carry
            // its comment as the tag.
            if (holder instanceof CommentHolder && ((Comment) holder.itemView.getTag()).getId().equals(commentId))
                return (CommentHolder) holder;
        }
        throw new AssertionError("no row for " + commentId);
    }

    /** Picks the entry of the dialog's list (the comment menu or the report reasons). */
    public static void choose(String entry) {
        // Reads the most recent dialog and clicks every entry equal to the given text; if none
        // matches, nothing is clicked and no error is raised.
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < list.getCount(); i++)
            if (list.getItemAtPosition(i).equals(entry))
                list.performItemClick(null, i, i);
    }

    @Test
    public void editsOwnComment() throws Exception {
        StandIn.signIn("1003");
        ScrollContentAndCommentsFragment page = ContentActivityTest.comments(ContentActivityTest.open("101"));
        row(page, "c3").commentContainer.performClick();
        // Opens the comment's menu and picks the edit entry; the 800 ms idle gives the edit mode
        // time to put the old text in the composer.
        choose(page.getString(R.string.comment_edit));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        assertEquals("Per fortuna nessun ferito grave.", page.commentEditText.getText().toString());
        page.commentEditText.setText("Per fortuna nessun ferito, solo tanto spavento.");
        page.sendButton.performClick();
        // The edited text is read back only after awaitingEdit has cleared, so the server holds
        // the change before the article is reopened.
        StandIn.await(() -> !page.awaitingEdit);
        assertEquals("Per fortuna nessun ferito, solo tanto spavento.", reloaded("101", "c3").getContent());
    }

    /** Editing the user's comment from the feed opens the article with the comment's text in the field. */
    @Test
    public void editsOwnCommentFromTheFeed() throws Exception {
        StandIn.signIn("1003");
        // openComment only starts an activity; the test then builds that started intent into a
        // ContentActivity itself.
        ContentActivity.openComment("https://www.veronasera.it/~shared/do/api/mobile-app/item/show/?id=101", 11, 0, "c3", true, RuntimeEnvironment.getApplication());
        ContentActivity content = Robolectric.buildActivity(ContentActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        ScrollContentAndCommentsFragment page = ContentActivityTest.comments(content);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        assertEquals("Per fortuna nessun ferito grave.", page.commentEditText.getText().toString());
    }

    @Test
    public void reportsAComment() throws Exception {
        StandIn.signIn("1001");
        ScrollContentAndCommentsFragment page = ContentActivityTest.comments(ContentActivityTest.open("101"));
        row(page, "c1").reportButton.performClick();
        // Picks the sixth report reason; the assertion below checks that this same string is what
        // the server stored as the flag's reason.
        choose(page.reportReasons[5]);
        StandIn.await(() -> stored("c1").optJSONArray("flags").length() == 1);
        assertEquals(page.reportReasons[5], stored("c1").getJSONArray("flags").getJSONObject(0).getString("reason"));
        StandIn.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Grazie, la segnalazione è stata inviata alla redazione", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void likesAComment() throws Exception {
        StandIn.signIn("1001");
        ScrollContentAndCommentsFragment page = ContentActivityTest.comments(ContentActivityTest.open("101"));
        row(page, "c1").likeButton.performClick();
        // The comment goes from one like to two, and the reload must count both and mark it liked
        // for user 1001.
        StandIn.await(() -> stored("c1").optJSONArray("likes").length() == 2);
        Comment c1 = reloaded("101", "c1");
        assertEquals(2, c1.getLikesCount());
        assertTrue(c1.getLiked());
    }

    /** Blocking a comment's author hides the author's comments, now and when the article opens again. */
    @Test
    public void blocksACommentsAuthor() throws Exception {
        StandIn.signIn("1001");
        ScrollContentAndCommentsFragment page = ContentActivityTest.comments(ContentActivityTest.open("101"));
        CommentHolder row = row(page, "c1");
        // Keeps the Comment bound to the row, so the test can watch the in-memory object turn
        // ignored as well as the reloaded one.
        Comment c1 = (Comment) row.itemView.getTag();
        row.commentContainer.performClick();
        // The menu entry with the tag_not_ignore label is the one that blocks the author.
        choose(page.getString(R.string.tag_not_ignore));
        StandIn.await(c1::isIgnored);
        assertTrue(c1.isIgnored());
        assertTrue(reloaded("101", "c1").isIgnored());
    }

    /** The reply bar closes, and after an answer the next comment is an ordinary one, not a second answer. */
    @Test
    public void aCommentAfterAnAnswerIsNotAnAnswer() throws Exception {
        StandIn.signIn("1003");
        ScrollContentAndCommentsFragment page = ContentActivityTest.comments(ContentActivityTest.open("103"));
        row(page, "c5").replyButton.performClick();
        assertEquals(View.VISIBLE, page.replyToolbar.getVisibility());
        // A tap on the reply bar closes it, which is checked before replying for real.
        page.replyToolbar.performClick();
        assertEquals(View.GONE, page.replyToolbar.getVisibility());
        row(page, "c5").replyButton.performClick();
        page.commentEditText.setText("Concordo, meritavamo di più.");
        page.sendButton.performClick();
        // A count of 3 means the answer was added to the two existing comments.
        StandIn.await(() -> page.adapter.commentsPresenter.getCount() == 3);
        assertEquals(View.GONE, page.replyToolbar.getVisibility());
        page.commentEditText.setText("Domenica tutti in curva.");
        page.sendButton.performClick();
        StandIn.await(() -> page.adapter.commentsPresenter.getCount() == 4);
        // The second comment is searched for by its text in a fresh load of article 103, and its
        // parent id must be null.
        Comment sent = null;
        for (CommentsPresenter.IndentedComment c : ContentActivityTest.comments(ContentActivityTest.open("103")).adapter.commentsPresenter.getIndentedComments())
            if (c.comment.getContent().equals("Domenica tutti in curva."))
                sent = c.comment;
        assertNull(sent.getParentId());
    }
}
