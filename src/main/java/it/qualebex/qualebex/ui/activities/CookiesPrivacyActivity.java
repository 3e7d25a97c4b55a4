/*
 * Shows privacy and cookie rows and reacts to consent changes from the consent library. On a
 * change it initialises analytics when consent is no longer required, then restarts the app from
 * its launch intent. Like the other player-hosting screens, it owns a bottom player sheet. The
 * sheet gets the first say on back presses and drives the visibility of playerViewContainer.
 */
package it.qualebex.qualebex.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import app.clicklisteners.ContentClickListener;
import sectionactions.SectionClickListener;
import com.iubenda.iab.IubendaCMP;
import com.iubenda.iab.IubendaCMPChangeListener;

import it.qualebex.qualebex.MainAppLauncher;
import it.qualebex.qualebex.R;
import it.qualebex.qualebex.analytics.QualeBexAnalytics;
import it.qualebex.qualebex.dialog.BottomPlayerSheetDialog;
import it.qualebex.qualebex.ui.listener.BottomPlayerSheetListener;
import it.qualebex.qualebex.ui.utils.CNToolbar;
import it.qualebex.qualebex.ui.views.UserRowView;
import it.qualebex.network.uielements.CoreActivity;

public class CookiesPrivacyActivity extends CoreActivity implements IubendaCMPChangeListener, BottomPlayerSheetListener
{

    public static final String PRIVACY_APP_URL = "https://news-publisher.example/privacy-applicazioni";
    public View playerViewContainer;
    public BottomPlayerSheetDialog playerSheetDialog;

    /**
     * Initialises analytics when consent is no longer needed, then relaunches the app.
     */
    @Override
    public void onConsentChanged() {

        if (!IubendaCMP.shouldGetConsent()) {
            // The application object must be a MainAppLauncher, or this cast throws.
            MainAppLauncher appLauncher = (MainAppLauncher) getContext().getApplicationContext();
            appLauncher.initConsentAnalytics();
        }

        PackageManager packageManager = getPackageManager();
        Intent intent = packageManager.getLaunchIntentForPackage(getPackageName());

        // finishAffinity closes this activity and those below it in the same task, and the launch
        // intent then starts the app from its entry screen, so every screen rebuilds under the new
        // consent state.
        finishAffinity();
        startActivity(intent);
    }

    public static void start(Context context)
    {
        context.startActivity(new Intent(context, CookiesPrivacyActivity.class));
    }

    public BottomPlayerSheetDialog getBottomPlayerSheetDialog()
    {
        return playerSheetDialog;
    }

    @Override
    public void onBackPressed()
    {
        // When the sheet returns false it has consumed the press, and the screen stays open.
        if (!getBottomPlayerSheetDialog().onBackPressed()) return;
        super.onBackPressed();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cookies_privacy);

        CNToolbar.build(this)
                .showBack()
                .setTitle(R.string.privacy_gdpr, CNToolbar.GRAVITY_CENTER);
        final View progressContainer = findViewById(R.id.progress_container);
        playerViewContainer = findViewById(R.id.player_view_container);
        // The sheet must exist before onResume or onBackPressed run, because both dereference it.
        playerSheetDialog = new BottomPlayerSheetDialog(playerViewContainer, progressContainer);

        UserRowView userRowPrivacy = findViewById(R.id.uv_privacy);
        UserRowView userRowCookie = findViewById(R.id.uv_cookie);

        userRowPrivacy.setOnSectionClickListener(new SectionClickListener(this, 3));

        // A fresh analytics instance is created here and handed only to the cookie row's click
        // listener.
        QualeBexAnalytics analytics = QualeBexAnalytics.createInstance(getContext());

        userRowCookie.setOnSectionClickListener(new ContentClickListener(1, this, analytics));
    }

    @Override
    public void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Registered after onCreate has finished and unregistered in onDestroy, so a consent change
        // reaches only a live screen's onConsentChanged.
        IubendaCMP.registerChangeListener(this);
    }

    @Override
    public void onDestroy()
    {
        IubendaCMP.unregisterChangeListener(this);
        super.onDestroy();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // The Boolean is unboxed by the if, so the sheet must not return null. INVISIBLE keeps the
        // container's layout space reserved.
        Boolean isPlayerVisible = playerSheetDialog.onResume();
        if (isPlayerVisible) runOnUiThread(() -> {
            playerViewContainer.setVisibility(View.VISIBLE);
        });
        else playerViewContainer.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onPlayerStop() {
        // Posted to the UI thread, so the view is touched there whichever thread the player calls
        // from.
        runOnUiThread(() -> {
            playerViewContainer.setVisibility(View.INVISIBLE);
        });
    }

    @Override
    public void onPlaying(boolean hasNext) {
        // Any playback, with or without a next item, makes the player container visible.
        runOnUiThread(() -> playerViewContainer.setVisibility(View.VISIBLE));
    }
}
