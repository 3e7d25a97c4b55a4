package it.qualebex.qualebex.ui.fragments.blocks;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.Player;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;

import it.qualebex.network.CoreController;
import it.qualebex.qualebex.R;
import it.qualebex.qualebex.StandIn;
import it.qualebex.qualebex.core.models.Block;
import it.qualebex.qualebex.core.models.Home;
import it.qualebex.qualebex.core.models.comment.Comment;
import it.qualebex.qualebex.core.models.comment.CommentsOptions;
import it.qualebex.qualebex.core.models.content.multimedia.ContentVideo;
import it.qualebex.qualebex.dataControllers.CommentsDialogViewCtrl;
import it.qualebex.qualebex.dialog.BottomCommentSheetDialog;
import it.qualebex.qualebex.ui.activities.MainActivity;
import it.qualebex.qualebex.ui.activities.SignActivity;
import it.qualebex.qualebex.ui.activities.VerticalVideoFullScreenActivity;
import it.qualebex.qualebex.ui.activities.VideoFullscreenActivity;
import it.qualebex.qualebex.ui.content.CommentsTest;
import it.qualebex.qualebex.ui.fragments.BlockPagerFragment;
import it.qualebex.qualebex.ui.utils.BottomBarHandler;
import it.qualebex.qualebex.ui.utils.videoplayer.VerticalVideoPlayer;
import standin.AppHost;

import static it.qualebex.qualebex.ui.activities.VerticalVideoFullScreenActivityTest.play;
import static it.qualebex.qualebex.ui.activities.VerticalVideoFullScreenActivityTest.served;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home's video blocks (a vertical reel, a gallery of three), from the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class VerticalVideoFragmentTest {

    MainActivity main;

    @Before
    public void setUp() throws Exception {
        StandIn.setUp();
        main = HomeBlocks.open();
    }

    @Test
    public void playsTheReelMutedAndOpensItFullScreen() throws Exception {
        VerticalVideoFragment reel = (VerticalVideoFragment) HomeBlocks.swipeTo(main, "video-vertical");
        // the block's data asks for autoplay, muted, with the title
        assertTrue(reel.autoplayEnabled && reel.isPlaybackActive);
        assertTrue(reel.isMuted);
        assertEquals("Il ponte illuminato di notte: le immagini dal drone", reel.singleTitle.getText().toString());
        assertEquals("Video", reel.singleCategory.getText().toString());

        StandIn.tap(reel.getView().findViewById(R.id.fullscreen_btn_container));
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(VerticalVideoFullScreenActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("https://www.veronasera.it/media/video-301.mp4", ((ContentVideo) intent.getParcelableExtra("contentVideo")).url);
    }

    @Test
    public void aTapOnTheReelPausesIt() throws Exception {
        VerticalVideoFragment reel = (VerticalVideoFragment) HomeBlocks.swipeTo(main, "video-vertical");
        play(() -> reel.videoPlayer.isPlaying());
        StandIn.tap(reel.getView().findViewById(R.id.play_button_container));
        assertFalse(reel.videoPlayer.isPlaying());
        assertEquals(View.VISIBLE, reel.overPlayIcon.getVisibility());
    }

    /** A comment on the reel and its reply, on the server before the reel shows, are the rows of the sheet it opens, and one written there joins them. */
    @Test
    public void theReelOpensItsComments() throws Exception {
        StandIn.signIn("1002");
        post(main, post(main, null, "Che spettacolo il ponte dall'alto."), "Le luci sul fiume sono bellissime.");
        VerticalVideoFragment reel = (VerticalVideoFragment) HomeBlocks.swipeTo(main, "video-vertical");
        openComments(reel);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(reel.commentSheetDialog.isOpened());
        RecyclerView list = reel.commentSheetDialog.commentsRecycler;
        StandIn.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 1);
        assertEquals("Che spettacolo il ponte dall'alto.", commentAt(list, 0));
        assertEquals("Le luci sul fiume sono bellissime.", commentAt(list, 1));
        // a new comment from the input bar, at the foot of the half-open sheet over its rows
        write(reel.commentSheetDialog, "Dove sono state girate?");
        StandIn.await(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("Dove sono state girate?", commentAt(list, 2));
    }

    /** In the sheet a reply shows its reply bar over the input bar, the comment after it is not a reply, and a tap on the empty send reaches no row under the bar. */
    @Test
    public void aCommentAfterAReplyInTheSheetIsNotAReply() throws Exception {
        VerticalVideoFragment reel = ownComment(main);
        BottomCommentSheetDialog sheet = reel.commentSheetDialog;
        RecyclerView list = sheet.commentsRecycler;
        StandIn.tap(StandIn.row(list, 0).findViewById(R.id.comment_reply_btn));
        StandIn.reach(sheet.replyToolbar);
        // the input bar, the reply bar at its top, stands whole on the screen
        Rect shown = new Rect();
        sheet.commentToolbar.getGlobalVisibleRect(shown);
        assertEquals(sheet.commentToolbar.getHeight(), shown.height());
        write(sheet, "Le luci sul fiume sono bellissime.");
        StandIn.await(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(View.GONE, sheet.replyToolbar.getVisibility());
        write(sheet, "Dove sono state girate?");
        StandIn.await(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("0", StandIn.server("comment", "id", ((Comment) StandIn.row(list, 2).getTag()).getId()).getString("parent_id"));
        Dialog before = ShadowDialog.getLatestDialog();
        StandIn.finger(sheet.sendButton);
        assertSame(before, ShadowDialog.getLatestDialog());
    }

    /** A guest's tap on the sheet's input bar opens the sign-in. */
    @Test
    public void aGuestsTapOnTheSheetsInputBarOpensTheSignIn() throws Exception {
        VerticalVideoFragment reel = (VerticalVideoFragment) HomeBlocks.swipeTo(main, "video-vertical");
        openComments(reel);
        StandIn.finger(reel.commentSheetDialog.commentEdit);
        assertEquals(SignActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * A reel with another reel after it, shown again after a swipe to that one and back: its sheet
     * shows its own comment, and one written there counts on it, not on the next reel.
     */
    @Test
    public void aReelBeforeAnotherKeepsItsCommentSheet() throws Exception {
        StandIn.signIn("1002");
        BlockPagerFragment pager = HomeBlocks.local(main);
        post(main, null, "Che spettacolo il ponte dall'alto.");
        int end = twoReels(main, pager);
        VerticalVideoFragment shown = (VerticalVideoFragment) pager.adapter.fragments.get(end);
        VerticalVideoFragment after = (VerticalVideoFragment) pager.adapter.fragments.get(end + 1);
        String afterCount = after.infoText.getText().toString();
        openComments(shown);
        RecyclerView list = main.commentSheetDialog.commentsRecycler;
        StandIn.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        assertEquals("Che spettacolo il ponte dall'alto.", commentAt(list, 0));
        write(main.commentSheetDialog, "Dove sono state girate?");
        StandIn.await(() -> list.getAdapter().getItemCount() == 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(" 2 commenti", shown.infoText.getText().toString());
        assertEquals(afterCount, after.infoText.getText().toString());
    }

    /**
     * The Home tab left and taken again while a reel plays, with another reel after it:
     * a comment on the reel shown goes out with its id and counts on it.
     */
    @Test
    public void theReelShownKeepsItsCommentSheetWhenTheHomeTabComesBack() throws Exception {
        StandIn.signIn("1002");
        BlockPagerFragment pager = HomeBlocks.local(main);
        int end = twoReels(main, pager);
        VerticalVideoFragment shown = (VerticalVideoFragment) pager.adapter.fragments.get(end);
        StandIn.await(() -> AppHost.requests() == 0);
        play(() -> shown.videoPlayer.isPlaying());
        StandIn.tap(main.bottomBarHandler.tabLayout.getTabAt(BottomBarHandler.CHANNEL_INDEX).view);
        StandIn.tap(main.bottomBarHandler.tabLayout.getTabAt(BottomBarHandler.HOME_INDEX).view);
        StandIn.await(() -> AppHost.requests() == 0);
        openComments(shown);
        RecyclerView list = main.commentSheetDialog.commentsRecycler;
        write(main.commentSheetDialog, "Dove sono state girate?");
        StandIn.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("701", StandIn.server("comment", "id", ((Comment) StandIn.row(list, 0).getTag()).getId()).getString("item"));
        assertEquals(" 1 commenti", shown.infoText.getText().toString());
    }

    /** An edit of one's own comment in the reel's sheet leaves the reel's count. */
    @Test
    public void anEditInTheReelsSheetLeavesItsCount() throws Exception {
        VerticalVideoFragment reel = ownComment(main);
        RecyclerView list = reel.commentSheetDialog.commentsRecycler;
        String count = reel.infoText.getText().toString();
        StandIn.tap(StandIn.row(list, 0).findViewById(R.id.container));
        CommentsTest.choose(main.getString(R.string.comment_edit));
        write(reel.commentSheetDialog, "Che spettacolo il ponte di notte.");
        StandIn.await(() -> commentAt(list, 0).equals("Che spettacolo il ponte di notte."));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(count, reel.infoText.getText().toString());
    }

    /**
     * The server's next page opened with its reel and the page after's single video as a second
     * reel, shown again after a swipe to that one and back, each swipe as the start command makes
     * it, once the answers to the reel's requests have come: the first reel's position.
     */
    static int twoReels(MainActivity main, BlockPagerFragment pager) throws InterruptedException {
        Object[] got = new Object[1];
        pager.blockCtrl.getHomeBlocks(pager.baseUrl, 2, keep(got, 0));
        StandIn.await(() -> got[0] != null);
        Home next = reelFirst(pager);
        Block second = ((Home) got[0]).blocks.stream().filter(block -> block.getType().equals("video-single")).findFirst().get();
        second.type = "video-vertical";
        next.blocks.add(1, second);
        int end = loadWhileWaiting(pager, next);
        HomeBlocks.swipe(main);
        StandIn.await(() -> AppHost.requests() == 0);
        HomeBlocks.swipe(main, -1);
        return end;
    }

    /**
     * Taps the reel's comment button once the sheet holds its options, as a user who sees the reel
     * first: the sheet lifts its input bar while it slides open only when the options have come.
     */
    static void openComments(VerticalVideoFragment reel) throws InterruptedException {
        // the sheet takes the reel's id with the adapter its options make
        StandIn.await(() -> reel.newsItem.getId().equals(reel.commentSheetDialog.sourceId));
        StandIn.tap(reel.getView().findViewById(R.id.comment_btn));
    }

    /** A comment on the reel, posted to the server before the reel shows (an answer to parent, when given). */
    static Comment post(MainActivity main, Comment parent, String text) throws InterruptedException {
        CommentsDialogViewCtrl comments = main.commentSheetDialog.viewController;
        Object[] got = new Object[2];
        comments.fetchOptions(HomeBlocks.local(main).baseUrl, "701", keep(got, 0));
        StandIn.await(() -> got[0] != null);
        comments.create((CommentsOptions) got[0], parent, text, keep(got, 1));
        StandIn.await(() -> got[1] != null);
        return (Comment) got[1];
    }

    /** Signed in, a comment of one's own on the reel, which shows with its sheet open on that row. */
    static VerticalVideoFragment ownComment(MainActivity main) throws Exception {
        StandIn.signIn("1002");
        post(main, null, "Che spettacolo il ponte dall'alto.");
        VerticalVideoFragment reel = (VerticalVideoFragment) HomeBlocks.swipeTo(main, "video-vertical");
        openComments(reel);
        RecyclerView list = reel.commentSheetDialog.commentsRecycler;
        StandIn.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        return reel;
    }

    /** Writes a comment in the sheet's input bar and sends it, as a user does. */
    static void write(BottomCommentSheetDialog sheet, String text) {
        StandIn.tap(sheet.commentEdit);
        sheet.commentEdit.setText(text);
        StandIn.tap(sheet.sendButton);
    }

    /** The text of the comment in a sheet's row. */
    static String commentAt(RecyclerView list, int position) {
        return ((TextView) StandIn.row(list, position).findViewById(R.id.comment_text)).getText().toString();
    }

    /** A reply that keeps the server's answer in got[i]. */
    static <T> CoreController.ParsedResponse<T> keep(Object[] got, int i) {
        return new CoreController.ParsedResponse<T>() {
            @Override
            public void onSuccess(T answer) {
                got[i] = answer;
            }

            @Override
            public void onError(String message) {
                throw new AssertionError(message);
            }
        };
    }

    @Test
    public void theReelPlaysItsVerticalRenditionOffWifi() throws Exception {
        VerticalVideoFragment reel = (VerticalVideoFragment) HomeBlocks.swipeTo(main, "video-vertical");
        // the device is on mobile data: the reel asks for its vertical SD rendition
        play(() -> reel.videoPlayer.videoPlayer == null || reel.videoPlayer.videoPlayer.player.getPlaybackState() == Player.STATE_ENDED);
        assertEquals(VerticalVideoPlayer.SourceType.VERTICAL_SD, reel.videoPlayer.sourceType);
        assertTrue(served("media/video-301.mp4?quality=vertical_sd"));
        assertEquals(Player.STATE_ENDED, reel.videoPlayer.videoPlayer.player.getPlaybackState());
    }

    /**
     * The next page comes while the pager waits on its loading page (the server's next page, its
     * reel moved first): the reel shows in the loading page's place and plays.
     */
    @Test
    public void playsTheReelThatOpensAPageJustLoaded() throws Exception {
        BlockPagerFragment pager = HomeBlocks.local(main);
        Home next = reelFirst(pager);
        int end = loadWhileWaiting(pager, next);
        VerticalVideoFragment shown = (VerticalVideoFragment) pager.adapter.fragments.get(end);
        assertEquals(end, pager.viewPager.getCurrentItem());
        assertTrue(shown.isPlaybackActive);
        play(() -> shown.videoPlayer.videoPlayer.player.getPlaybackState() == Player.STATE_ENDED);
        assertEquals(Player.STATE_ENDED, shown.videoPlayer.videoPlayer.player.getPlaybackState());
    }

    /**
     * The home opens with a reel (refreshed to the server's next page, its reel moved first), the
     * user swipes three blocks on and taps the Home tab: the reel shows again and plays.
     */
    @Test
    public void theHomeTabGoesBackToTheReelThatOpensTheHomeAndPlaysIt() throws Exception {
        BlockPagerFragment pager = HomeBlocks.local(main);
        Home home = reelFirst(pager);
        pager.adapter.setBlocks(new ArrayList<>());
        shadowOf(Looper.getMainLooper()).idle();
        pager.responseListener.onSuccess(home);
        shadowOf(Looper.getMainLooper()).idle();
        for (int swipe = 0; swipe < 3; swipe++)
            HomeBlocks.swipe(main);
        VerticalVideoFragment reel = (VerticalVideoFragment) pager.adapter.fragments.get(0);
        StandIn.tap(main.bottomBarHandler.tabLayout.getTabAt(BottomBarHandler.HOME_INDEX).view);
        for (int frame = 0; frame < 60; frame++)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        assertEquals(0, pager.viewPager.getCurrentItem());
        play(() -> reel.videoPlayer.videoPlayer.player.getPlaybackState() == Player.STATE_ENDED);
        assertEquals(Player.STATE_ENDED, reel.videoPlayer.videoPlayer.player.getPlaybackState());
    }

    /** The pager waits on its loading page and the next page comes: the position where that page begins. */
    static int loadWhileWaiting(BlockPagerFragment pager, Home next) {
        int end = pager.adapter.getBlocks().size();
        pager.viewPager.setCurrentItem(end, false);
        shadowOf(Looper.getMainLooper()).idle();
        pager.responseListener.onSuccess(next);
        for (int frame = 0; frame < 60; frame++)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        return end;
    }

    /** The server's next home page with its reel moved first. */
    static Home reelFirst(BlockPagerFragment pager) throws InterruptedException {
        Object[] got = new Object[1];
        pager.blockCtrl.getHomeBlocks(pager.baseUrl, 1, keep(got, 0));
        StandIn.await(() -> got[0] != null);
        Home next = (Home) got[0];
        Block reel = next.blocks.stream().filter(block -> block.getType().equals("video-vertical")).findFirst().get();
        next.blocks.remove(reel);
        next.blocks.add(0, reel);
        return next;
    }

    /** The block fits its page: its third tile's white title stands on the block's dark background, and its video opens full screen. */
    @Test
    public void theVideoGalleryOpensItsThirdTilesVideoFullScreen() throws Exception {
        VideoGalleryFragment gallery = (VideoGalleryFragment) HomeBlocks.swipeTo(main, "video-triple");
        View third = gallery.getView().findViewById(R.id.second_item_video_small);
        TextView title = third.findViewById(R.id.title);
        StandIn.reach(title);
        Drawable behind = gallery.getView().getBackground();
        assertTrue(behind instanceof ColorDrawable && ((ColorDrawable) behind).getColor() != title.getCurrentTextColor());
        StandIn.tap(third.findViewById(R.id.image_placeholder));
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoFullscreenActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("https://www.veronasera.it/media/video-304.mp4?quality=sd", intent.getStringExtra("videoPath"));
    }
}
