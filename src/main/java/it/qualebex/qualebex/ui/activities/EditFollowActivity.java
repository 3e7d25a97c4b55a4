/*
 * Hosts two follow-settings fragments in one container, plus the shared bottom player sheet. It
 * starts with SettingsFollowFragment and swaps to EditFollowFragment for a chosen feed type.
 * currentFragment records which fragment was put in last. onBackPressed uses it to step from the
 * edit fragment back to the settings fragment instead of closing the screen. Fragment swaps use
 * replace without a back stack, so that field is the only navigation state.
 */
package it.qualebex.qualebex.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import it.qualebex.qualebex.MainAppLauncher;
import it.qualebex.qualebex.R;
import it.qualebex.qualebex.dataModels.FeedModel;
import it.qualebex.qualebex.dialog.BottomPlayerSheetDialog;
import it.qualebex.qualebex.ui.feed.EditFollowFragment;
import it.qualebex.qualebex.ui.feed.SettingsFollowFragment;
import it.qualebex.qualebex.ui.listener.BottomPlayerSheetListener;
import it.qualebex.qualebex.ui.listener.SettingsFollowListener;
import it.qualebex.network.uielements.CoreActivity;
import it.qualebex.network.uielements.CoreFragment;

public class EditFollowActivity extends CoreActivity implements SettingsFollowListener, EditFollowFragment.EditFollowEventListener, BottomPlayerSheetListener
{

    /**
     * Argument key under which showEditFollow passes the feed type's enum name to
     * EditFollowFragment.
     */
    public static final String TYPE_KEY = "type.key";

    public CoreFragment currentFragment;
    public View playerViewContainer;
    public BottomPlayerSheetDialog playerSheetDialog;

    public static void start(Context context)
    {
        context.startActivity(new Intent(context, EditFollowActivity.class));
    }

    public BottomPlayerSheetDialog getBottomPlayerSheetDialog()
    {
        return playerSheetDialog;
    }

    @Override
    public void showEditFollow(FeedModel.FeedType type)
    {
        // The action bar is hidden whenever either fragment is shown, if the activity has one.
        if (getSupportActionBar() != null)
            getSupportActionBar().hide();

        currentFragment = new EditFollowFragment();
        Bundle args = new Bundle();
        args.putString(TYPE_KEY, type.name());
        currentFragment.setArguments(args);
        // replace removes the fragment already in the container and adds no back stack entry, so
        // the system back press cannot restore the previous fragment.
        getSupportFragmentManager().beginTransaction().replace(R.id.activity_edit_container, currentFragment, "EditFollowFragment").commit();
    }

    public final void showSettingsFollow()
    {
        if (getSupportActionBar() != null)
            getSupportActionBar().hide();

        currentFragment = new SettingsFollowFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.activity_edit_container, currentFragment, "SettingsFollowFragment").commit();
    }

    @Override
    public void onBack()
    {
        // Closes the screen directly, skipping both the player sheet check and the return to the
        // settings fragment that onBackPressed performs.
        super.onBackPressed();
    }

    @Override
    public void onBackPressed()
    {
        // Sheet first, then fragment. With the edit fragment showing and the sheet not consuming
        // the press, back shows the settings fragment, and a second back closes the activity.
        if (!getBottomPlayerSheetDialog().onBackPressed()) return;
        if (currentFragment != null && currentFragment instanceof EditFollowFragment)
        {
            showSettingsFollow();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_follow);
        final View progressContainer = findViewById(R.id.progress_container);
        playerViewContainer = findViewById(R.id.player_view_container);
        playerSheetDialog = new BottomPlayerSheetDialog(playerViewContainer, progressContainer);
        // The settings fragment is shown at creation, so currentFragment is set before any back
        // press can read it.
        showSettingsFollow();

        MainAppLauncher launcher = (MainAppLauncher) getContext().getApplicationContext();
        // The application object must be a MainAppLauncher for this cast. The screen is tracked
        // once per creation, not on each resume.
        launcher.getAnalytics().trackScreen("Content Manager");
    }

    @Override
    public void onPlayerStop() {
        runOnUiThread(() -> {
            playerViewContainer.setVisibility(View.INVISIBLE);
        });
    }

    @Override
    public void onPlaying(boolean hasNext) {
        runOnUiThread(() -> playerViewContainer.setVisibility(View.VISIBLE));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The Boolean is unboxed by the if, so the sheet must not return null. INVISIBLE keeps the
        // container's layout space reserved.
        Boolean isPlayerVisible = playerSheetDialog.onResume();
        if (isPlayerVisible) runOnUiThread(() -> {
            playerViewContainer.setVisibility(View.VISIBLE);
        });
        else playerViewContainer.setVisibility(View.INVISIBLE);
    }
}
