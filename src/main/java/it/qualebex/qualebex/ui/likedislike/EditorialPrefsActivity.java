/*
 * Shows the editorial preferences grid until it has been displayed three times. Each onCreate
 * bumps and saves a display counter in shared preferences. It uses the counter to label the
 * continue button and to tag the back-press analytics event. It then shows the progress view and
 * asks DislikeCtrl for the preference list through EditorialLoadCallback. The static helpers build
 * the fade-and-scale animations that swap the progress view and the grid. They also let callers
 * check the counter and launch the screen for a result.
 */
package it.qualebex.qualebex.ui.likedislike;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.events.ContinueClickListener;

import it.qualebex.qualebex.R;
import it.qualebex.qualebex.analytics.QualeBexAnalytics;
import it.qualebex.qualebex.core.controllers.DislikeCtrl;
import it.qualebex.qualebex.core.controllers.preferences.PreferencesCtrl;
import it.qualebex.qualebex.ui.activities.ActionClickListener;
import it.qualebex.network.uielements.CoreActivity;

public class EditorialPrefsActivity extends CoreActivity {

    /**
     * Shared-preferences key of the display counter, read and written here and in needsToStart.
     */
    private static final String EDITORIAL_PREFS_COUNT = "app.editorialprefsscreen.count";

    public QualeBexAnalytics analytics;
    public EditorialAdapter  adapter;
    public DislikeCtrl       dislikeCtrl;
    public TextView          selectedView;
    public PreferencesCtrl   preferencesCtrl;
    public View              progressView;
    public View              prefsContainer;
    public int               showCount;
    public RecyclerView      prefsRecycler;

    @Override
    public void onBackPressed() {
        // The flag is true on the third or later display, when the button offers not to show the
        // screen again.
        analytics.trackPreferencesSkip(showCount, showCount >= 3);
        super.onBackPressed();
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editorial_prefs);
        analytics = QualeBexAnalytics.getInstance(this);
        analytics.trackPreferences(false);
        dislikeCtrl = new DislikeCtrl(this);

        preferencesCtrl = new PreferencesCtrl(getContext());
        // The counter is saved right away, before anything loads, so the first display gives 1 and
        // leaving early still counts.
        showCount = preferencesCtrl.getSharedPreferences().getInt(EDITORIAL_PREFS_COUNT, 0) + 1;
        preferencesCtrl.getSharedPreferences().edit().putInt(EDITORIAL_PREFS_COUNT, showCount).apply();

        selectedView = findViewById(R.id.editorialSectedView);
        TextView continueTv = findViewById(R.id.editContinueTv);
        // Counts 1 and 2 show "not now"; from 3 on the label offers to stop showing the screen.
        continueTv.setText(showCount >= 3 ? R.string.no_show_anymore : R.string.not_now);
        continueTv.setOnClickListener(new ContinueClickListener(this, 2));
        selectedView.setOnClickListener(new ActionClickListener(this, 3));

        prefsRecycler = findViewById(R.id.recycler_prefs);
        prefsRecycler.setLayoutManager(new GridLayoutManager(this, 3));

        progressView = findViewById(R.id.progress);
        prefsContainer = findViewById(R.id.container_prefs);
        // Passing false shows only the spinner and leaves the preferences container untouched.
        showProgress(false);
        dislikeCtrl.getDislikePrefs(new EditorialLoadCallback(this));
    }

    /**
     * Builds a 300 ms fade around the view's centre whose scale follows the alpha but is clamped
     * at 0.9; fading 0 to 1 scales 0.9 to 1.0. Fill before and after hold the start values during
     * the delay and the end values once done.
     */
    public static AnimationSet createFadeAnimation(final int delay,
                                                   final float from,
                                                   final float to) {
        AnimationSet set = new AnimationSet(true);

        // Scale the view slightly along with the fade, never below 90%
        float scale1 = Math.max(from, 0.9f);
        float scale2 = Math.max(to, 0.9f);
        ScaleAnimation scaleAnimation = new ScaleAnimation(
            scale1,
            scale2,
            scale1,
            scale2,
            Animation.RELATIVE_TO_SELF,
            0.5f,
            Animation.RELATIVE_TO_SELF,
            0.5f);
        set.addAnimation(scaleAnimation);
        Animation animation = new AlphaAnimation(from, to);
        set.addAnimation(animation);
        set.setDuration(300);
        set.setFillAfter(true);
        set.setFillBefore(true);
        set.setStartOffset(delay);
        return set;
    }

    /**
     * Fades the grid in after a 150 ms delay when requested, and fades the progress view out.
     */
    public static void hideProgress(EditorialPrefsActivity activity, final boolean showEditorial) {
        if (showEditorial) {
            activity.prefsContainer.startAnimation(createFadeAnimation(150, 0, 1));
        }
        activity.progressView.setVisibility(View.INVISIBLE);
        activity.progressView.startAnimation(createFadeAnimation(0, 1, 0));
    }

    public final void showProgress(final boolean showEditorial) {
        if (showEditorial) {
            prefsContainer.startAnimation(createFadeAnimation(0, 1, 0));
        }
        progressView.setVisibility(View.VISIBLE);
        progressView.startAnimation(createFadeAnimation(0, 0, 1));
    }


    /**
     * True while fewer than three displays are stored: counts 0, 1 and 2 allow a start, and after
     * the third onCreate the stored 3 stops it.
     */
    public static boolean needsToStart(PreferencesCtrl preferencesCtrl) {
        int count = preferencesCtrl.getSharedPreferences().getInt(EDITORIAL_PREFS_COUNT, 0);
        return count < 3;
    }


    /**
     * Launches for a result, so the caller receives it under the given request code.
     */
    public static void start(CoreActivity activity, int request) {
        Intent intent = new Intent(activity, EditorialPrefsActivity.class);
        ActivityCompat.startActivityForResult(activity, intent, request, new Bundle());
    }

}
