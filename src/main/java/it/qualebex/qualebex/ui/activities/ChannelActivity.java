/*
 * Shows one channel's blocks in a ViewPager2, fetched page by page with ads through ChannelCtrl.
 * loadBlocks posts a delayed runnable on the pager that requests the current page. The response
 * handler appends the blocks, indexes their impressions, advances the page counter and re-enables
 * load-more, and the adapter's load-more hook calls loadBlocks again. A login-only channel, or a
 * call to isSign, sends the user to SignActivity with request code 1234. onActivityResult then
 * reloads from page one, stays, or closes. Back presses go to the player, comment and content
 * sheets in that order.
 */
package it.qualebex.qualebex.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.app.ActivityCompat;
import androidx.viewpager2.widget.ViewPager2;

import it.qualebex.qualebex.MainAppLauncher;
import it.qualebex.qualebex.R;
import it.qualebex.qualebex.analytics.QualeBexAnalytics;
import it.qualebex.qualebex.analytics.QualeBexWebAnalytics;
import it.qualebex.qualebex.core.controllers.ChannelCtrl;
import it.qualebex.qualebex.core.models.Block;
import it.qualebex.qualebex.core.models.Channel;
import it.qualebex.qualebex.dialog.BottomCommentSheetDialog;
import it.qualebex.qualebex.dialog.BottomContentSheetDialog;
import it.qualebex.qualebex.dialog.BottomPlayerSheetDialog;
import it.qualebex.qualebex.ui.adapters.LoadMoreBlockAdapter;
import it.qualebex.qualebex.ui.common.ImpressionsViewCtrl;
import it.qualebex.qualebex.ui.fragments.blocks.BlockFragment;
import it.qualebex.qualebex.ui.likedislike.LikesViewCtrl;
import it.qualebex.qualebex.ui.listener.BottomPlayerSheetListener;
import it.qualebex.qualebex.ui.utils.CNToolbar;
import it.qualebex.qualebex.utils.QualeBexSession;
import it.qualebex.network.CoreController;
import it.qualebex.network.uielements.CoreActivity;

import java.util.ArrayList;
import java.util.List;

public class ChannelActivity extends CoreActivity implements LikesViewCtrl.LikesContainer, BlockFragment.ToolbarActivity, BottomPlayerSheetListener
{
    public Channel channel;
    public BlockListAdapter blockAdapter;
    /**
     * The next page to request. It starts at 1, is reset to 1 for a fresh load, and is incremented
     * only after a successful response.
     */
    public int page = 1;
    public QualeBexSession session;
    public ChannelCtrl channelCtrl;
    public QualeBexAnalytics analytics;

    public final BlockResponseHandler responseHandler = new BlockResponseHandler();
    /**
     * Reads channel and page when it runs, not when posted, so the request uses the page current
     * after the delay. It is kept as one instance so onDestroy can remove it from the pager's
     * queue.
     */
    private final Runnable loadRequest = ()-> this.channelCtrl.getItemsWithAds(this.channel, this.page, this.responseHandler);
    public ViewPager2 viewPager;
    /**
     * Set only by isSign. It tells onActivityResult that a sign-in without login came from an
     * in-screen prompt, not from the login gate in onCreate.
     */
    public boolean awaitingSignIn;
    public LikesViewCtrl likesViewCtrl;
    public ImpressionsViewCtrl impressionsViewCtrl;

    public static final int FIRST_PAGE = 0;

    public BottomCommentSheetDialog commentSheetDialog;
    public BottomContentSheetDialog contentSheetDialog;

    public BottomPlayerSheetDialog playerSheetDialog;
    public View playerViewContainer;

    private class BlockListAdapter extends LoadMoreBlockAdapter
    {
        public BlockListAdapter(CoreActivity activity, ViewPager2 viewPager, boolean playVideoOnSelect)
            { super(activity, viewPager, playVideoOnSelect); }

        /**
         * The requested page number is ignored, and the activity's own page counter decides what
         * is fetched.
         */
        @Override
        public void loadPages(int pageNum)
            { loadBlocks(false); }

        @Override
        public void onPageScrolled(int position)
        {
            super.onPageScrolled(position);
            // Each page scrolled to is passed to the impressions controller by its adapter
            // position.
            ChannelActivity.this.impressionsViewCtrl.loadImpression(position);
        }
    }

    private class BlockResponseHandler implements CoreController.ParsedResponse
    {
        @Override
        public void onSuccess(Object model)
        {
            List<Block> blocks = (List<Block>)model;
            ChannelActivity channelActivity = ChannelActivity.this;
            // Block count (the skeleton page left out) taken before appending, so the new blocks'
            // impressions are indexed after the existing ones. With 10 blocks loaded, the next batch
            // starts at position 10.
            int positionStart = channelActivity.blockAdapter.getBlocks().size();
            blocks = channelActivity.impressionsViewCtrl.readAndCleanBlocksImpressions(blocks, positionStart);
            channelActivity.blockAdapter.addBlocks(blocks);

            // The counter advances only here, so a failed request never skips a page.
            channelActivity.page++;

            // Load-more is re-enabled after each successful batch.
            channelActivity.blockAdapter.hasToLoadMore(true);
        }

        @Override
        public void onError(String errorMessage)
        {
            ChannelActivity channelActivity = ChannelActivity.this;
            // Any failure, on the first page or a later one, shows the loading error and closes
            // the channel.
            Toast.makeText(channelActivity.getContext(), R.string.error_loading, Toast.LENGTH_SHORT).show();
            channelActivity.finish();
        }
    }

    public static void start(Channel channel, Context context)
    {
        Intent intent = new Intent(context, ChannelActivity.class);
        // The channel travels as a parcelable under the "channel" key, which onCreate reads back.
        intent.putExtra("channel", channel);

        context.startActivity(intent);
    }

    public final void loadBlocks(boolean newChannel)
    {
        // Each load waits 600 ms on the pager's queue before the request starts.
        final int delayMillis = 600;

        // A fresh load restarts at page 1 with an empty block list in the adapter.
        if(newChannel)
        {
            this.page = 1;
            this.blockAdapter.setBlocks(new ArrayList<>());
        }

        this.viewPager.postDelayed(this.loadRequest, delayMillis);
    }

    public BottomContentSheetDialog getBottomContentSheetDialog()
        { return this.contentSheetDialog; }

    public BottomPlayerSheetDialog getBottomPlayerSheetDialog()
        { return this.playerSheetDialog; }

    public Channel getChannel()
        { return channel; }

    public BottomCommentSheetDialog getCommentSheetDialog()
        { return this.commentSheetDialog; }

    @Override
    public LikesViewCtrl getLikesViewCtrl()
        { return this.likesViewCtrl; }

    public boolean isSign()
    {
        // Without a session this reports not signed in and opens nothing.
        if(this.session == null)
            { return false; }

        boolean isSign = this.session.isLoggedIn();
        if(!isSign)
        {
            // Marks the sign-in as coming from this prompt, so returning without login keeps the
            // screen open.
            this.awaitingSignIn = true;

            Activity mActivity = (Activity)getContext();
            Intent goToSign = new Intent(getContext(), SignActivity.class);
            goToSign.putExtra("navigation_key", false);
            goToSign.putExtra("login_key", false);
            // Request code 1234 sends the result back into onActivityResult below.
            ActivityCompat.startActivityForResult(mActivity, goToSign, 1234, new Bundle());
        }

        return isSign;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if(requestCode == 1234)
        {
            // No adapter means onCreate has not reached the adapter setup, so there is nothing to
            // reload into.
            if(this.blockAdapter == null)
                { return; }

            // The result code is not read, and the session's login state alone decides. A login
            // reloads the channel from page 1.
            if(this.session.isLoggedIn())
                { loadBlocks(true); }
            else
            {
                // Without login, a prompt from isSign just clears its flag and leaves the screen
                // as it is. The login gate in onCreate never sets the flag, so returning from it
                // without login closes the screen.
                if(this.awaitingSignIn)
                    { this.awaitingSignIn = false; }
                else
                    { finish(); }

            }
        }
        else
            { super.onActivityResult(requestCode, resultCode, data); }
    }

    @Override
    public void onBackPressed()
    {
        // A sheet returning false uses up the press. The order is player, comment, content, then
        // the default close.
        if(!this.playerSheetDialog.onBackPressed())
            { return; }

        if(!this.commentSheetDialog.onBackPressed())
            { return; }

        if(!this.contentSheetDialog.onBackPressed())
            { return; }

        super.onBackPressed();
    }

    public void onCommentDialogClose()
    {
        // Guarded against null, so a close request before the sheet exists does nothing.
        if(this.commentSheetDialog == null)
            { return; }

        this.commentSheetDialog.hide();
    }

    public void onContentDialogClose()
    {
        if(this.contentSheetDialog == null)
            { return; }

        this.contentSheetDialog.hide();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel);

        this.session = QualeBexSession.getInstance(this);

        this.likesViewCtrl = new LikesViewCtrl(this);

        Intent intent = getIntent();
        this.channel = intent.getParcelableExtra("channel");
        this.analytics = QualeBexAnalytics.getInstance(this);

        this.channelCtrl = new ChannelCtrl(this);

        this.impressionsViewCtrl = new ImpressionsViewCtrl(findViewById(R.id.block_impression));

        this.viewPager = findViewById(R.id.pager);

        CNToolbar toolbar = CNToolbar.build(this).showBack().setTitle(this.channel.getTitle(), CNToolbar.GRAVITY_CENTER);

        this.commentSheetDialog = new BottomCommentSheetDialog(this, findViewById(R.id.bottom_sheet_comment_container));
        this.contentSheetDialog = new BottomContentSheetDialog(findViewById(R.id.bottom_sheet_content_container));

        View progressContainer = findViewById(R.id.progress_container);
        this.playerViewContainer = findViewById(R.id.player_view_container);
        this.playerSheetDialog = new BottomPlayerSheetDialog(this.playerViewContainer, progressContainer);

        // Today channels get a todayBlue top line on the toolbar.
        if(this.channel != null && this.channel.isToday())
            { toolbar.setTopLineColor(R.color.todayBlue); }

        // Dark mode for the video channel
        if(this.channel != null && "video".equals(this.channel.getName()))
            { getDelegate().setLocalNightMode(AppCompatDelegate.MODE_NIGHT_YES); }

        // The adapter is created before the login branch, so onActivityResult can reload into it
        // after sign-in.
        this.blockAdapter = new BlockListAdapter(this, this.viewPager, true);

        // A login-only channel opened while signed out loads nothing until SignActivity returns.
        // This path sets neither the extras used by isSign nor awaitingSignIn.
        if(this.channel.isLoginRequired() && !this.session.isLoggedIn())
        {
            Activity mActivity = (Activity)getContext();

            Intent goToSign = new Intent(this, SignActivity.class);
            ActivityCompat.startActivityForResult(mActivity, goToSign, 1234, new Bundle());
        }
        else
            { this.loadBlocks(true); }

        QualeBexWebAnalytics analytics;
        String screenName;

        // Chooses the web analytics screen name. A non-empty type other than category, compared
        // ignoring case, is used as it stands. A category channel uses its name. With no type, the
        // name is tried and then the title. For example, type "Category" with name "news" tracks
        // "Channel news", while a category with an empty name tracks nothing.
        if(this.channel.getType() != null && !this.channel.getType().isEmpty())
        {
            if(this.channel.getType().equalsIgnoreCase("category"))
            {
                if(this.channel.getName() != null && !this.channel.getName().isEmpty())
                {
                    analytics = ((MainAppLauncher)getContext().getApplicationContext()).getAnalytics();
                    screenName = String.format("Channel %s", this.channel.getName());
                    analytics.trackScreen(screenName);
                }
            }
            else
            {
                analytics = ((MainAppLauncher)getContext().getApplicationContext()).getAnalytics();
                screenName = String.format("Channel %s", this.channel.getType());
                analytics.trackScreen(screenName);
            }
        }
        else if(this.channel.getName() != null && !this.channel.getName().isEmpty())
        {
            analytics = ((MainAppLauncher)getContext().getApplicationContext()).getAnalytics();
            screenName = String.format("Channel %s", this.channel.getName());
            analytics.trackScreen(screenName);
        }
        else if(this.channel.getTitle() != null && !this.channel.getTitle().isEmpty())
        {
            analytics = ((MainAppLauncher)getContext().getApplicationContext()).getAnalytics();
            screenName = String.format("Channel %s", this.channel.getTitle());
            analytics.trackScreen(screenName);
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Drops a load still waiting in its 600 ms delay, so it cannot run after the activity is
        // destroyed.
        this.viewPager.removeCallbacks(this.loadRequest);
    }

    @Override
    public void onPlayerStop()
    {
        // Runs on the main thread, and returns early if the container has not been found yet.
        runOnUiThread(()->
        {
            if(this.playerViewContainer == null)
                { return; }

            this.playerViewContainer.setVisibility(View.GONE);
        });
    }

    @Override
    public void onPlaying(boolean isRewarded)
        { runOnUiThread(()->{ this.playerViewContainer.setVisibility(View.VISIBLE); }); }

    @Override
    public void onResume()
    {
        super.onResume();

        // Visibility comes from the sheet's resume result: shown when true, INVISIBLE with its
        // layout space kept when false.
        if(this.playerSheetDialog.onResume())
            { runOnUiThread(()->{ this.playerViewContainer.setVisibility(View.VISIBLE); }); }
        else
            { this.playerViewContainer.setVisibility(View.INVISIBLE); }

        // Sent on every resume, not once per creation, with the channel name as the title
        // parameter.
        Bundle params = new Bundle();
        params.putString("title", this.channel.getName());
        this.analytics.sendEvent("Screen List", params);
    }

    public void setScrollEnabled(boolean isEnabled)
    {
        // Toggles only swiping by the user. Page changes made through the pager's API still work.
        if(this.viewPager != null)
            { this.viewPager.setUserInputEnabled(isEnabled); }
    }

    @Override
    public void setToolbarVisibility(boolean visible)
    {
        // Acts on the bottom_bar view, switching it between VISIBLE and GONE.
        View container = findViewById(R.id.bottom_bar);
        container.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
