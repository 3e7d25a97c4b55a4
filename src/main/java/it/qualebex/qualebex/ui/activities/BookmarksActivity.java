/*
 * Shows the user's saved contents by hosting a LikesFragment under a centered toolbar, and hands
 * it a LikesViewCtrl through getLikesViewCtrl. One progress container does three jobs: it is the
 * spinner backdrop toggled by showProgress, the fader of the feed bottom sheet, and the backdrop
 * given to the player bottom sheet. Back presses go first to the player sheet and then to the feed
 * sheet. The player container is shown or hidden from the player callbacks and again on each
 * resume, and the likes controller is torn down in finish.
 */
package it.qualebex.qualebex.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import it.qualebex.qualebex.MainAppLauncher;
import it.qualebex.qualebex.R;
import it.qualebex.qualebex.analytics.QualeBexAnalytics;
import it.qualebex.qualebex.dialog.BottomFeedSheetDialog;
import it.qualebex.qualebex.dialog.BottomPlayerSheetDialog;
import it.qualebex.qualebex.ui.likedislike.LikesViewCtrl;
import it.qualebex.qualebex.ui.listener.BottomPlayerSheetListener;
import it.qualebex.qualebex.ui.profile.LikesFragment;
import it.qualebex.qualebex.ui.utils.CNToolbar;
import it.qualebex.network.uielements.CoreActivity;

public class BookmarksActivity extends CoreActivity implements LikesViewCtrl.LikesContainer, BottomPlayerSheetListener
{
    public View progressContainer;
    public BottomFeedSheetDialog feedSheetDialog;
    public LikesViewCtrl likesViewCtrl;
    public ProgressBar progressBar;

    public static final int DEFAULT_INDEX = 0;

    public BottomPlayerSheetDialog playerSheetDialog;
    public View playerViewContainer;

    /**
     * Launches the screen with a plain intent, and onCreate reads no extras from it.
     */
    public static void start(Context context)
    {
        Intent intent = new Intent(context, BookmarksActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void finish()
    {
        // Released before super.finish, so the controller is torn down whenever the screen closes
        // through finish, and the default back press path ends in finish.
        likesViewCtrl.destroy();

        super.finish();
    }

    public BottomPlayerSheetDialog getBottomPlayerSheetDialog()
        { return this.playerSheetDialog; }

    public BottomFeedSheetDialog getFeedSheetDialog()
        { return this.feedSheetDialog; }

    @Override
    public LikesViewCtrl getLikesViewCtrl()
        { return this.likesViewCtrl; }

    @Override
    public void onBackPressed()
    {
        // A false return means the sheet used the press, so the chain stops there; the activity
        // closes only when both sheets return true.
        if(!this.playerSheetDialog.onBackPressed())
            { return; }

        if(!this.feedSheetDialog.onBackPressed())
            { return; }

        super.onBackPressed();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_bookmarks);


        this.progressContainer = findViewById(R.id.progress_container);
        this.progressBar = findViewById(R.id.progress);
        // Shown only while a removal runs, and as the sheet's fader: else it lies over the list's
        // top and takes the first row's taps.
        showProgress(false);
        this.feedSheetDialog = new BottomFeedSheetDialog(findViewById(R.id.bottom_sheet_dialog_container));
        this.feedSheetDialog.onBottomSheetBehavior(this.progressContainer);
        // The touch listener goes on the same container that the feed sheet uses as its fader and
        // that the player sheet gets below.
        this.progressContainer.setOnTouchListener(new BookmarksTouchListener(this));

        this.likesViewCtrl = new LikesViewCtrl(this);

        CNToolbar toolbar = CNToolbar.build(this, findViewById(R.id.container));
        if(toolbar != null)
            { toolbar.setTitle(R.string.saved_contents, CNToolbar.GRAVITY_CENTER).showBack(); }

        this.playerViewContainer = findViewById(R.id.player_view_container);
        // The progress container given to the feed sheet is passed here too, so both sheets share
        // one backdrop view.
        this.playerSheetDialog = new BottomPlayerSheetDialog(this.playerViewContainer, this.progressContainer);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        LikesFragment likesFragment = new LikesFragment();
        // The list itself lives in LikesFragment, added into the content_fragment container.
        ft.add(R.id.content_fragment, likesFragment);
        ft.commit();

        ((MainAppLauncher)getContext().getApplicationContext()).getAnalytics().trackScreen("Saved Content");
    }

    @Override
    public void onPlayerStop()
    {
        // Runs through runOnUiThread, so the view change happens on the main thread whichever
        // thread reports the stop. The null check covers a stop that comes before onCreate has
        // found the container.
        runOnUiThread(()->
        {
            if(this.playerViewContainer == null)
                { return; }

            this.playerViewContainer.setVisibility(View.GONE);
        });
    }

    @Override
    public void onPlaying(boolean isRewarded)
    {
        runOnUiThread(()->{ this.playerViewContainer.setVisibility(View.VISIBLE); });
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // The sheet's onResume result decides visibility. True shows the player container. False
        // makes it INVISIBLE, which hides it but keeps its layout space, unlike the GONE used on
        // stop.
        if(this.playerSheetDialog.onResume())
            { runOnUiThread(()->{ this.playerViewContainer.setVisibility(View.VISIBLE); }); }
        else
            { this.playerViewContainer.setVisibility(View.INVISIBLE); }

        // Analytics
        QualeBexAnalytics.getInstance(getContext()).trackScreen(this, "Saved articles");
    }

    public void showProgress(boolean showProgress)
    {
        // Container and bar always share one state, VISIBLE for true and GONE for false.
        int containerVisibility = showProgress ? View.VISIBLE : View.GONE;
        this.progressContainer.setVisibility(containerVisibility);

        int barVisibility = showProgress ? View.VISIBLE : View.GONE;
        this.progressBar.setVisibility(barVisibility);
    }
}
