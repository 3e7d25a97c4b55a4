/*
 * Shows the support screen: a centred toolbar with back, a FAQ row that opens a web page, and an
 * e-mail row that opens an app chooser filled with the support address and a subject prefix. It
 * also shows a text with the screen density bucket and pixel resolution. The bottom player sheet
 * is built from the player and progress containers, refreshed on resume, and updated through
 * playback callbacks run on the UI thread. Back presses, including taps on the root view, go
 * through the sheet first.
 */
package it.qualebex.qualebex.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;

import it.qualebex.qualebex.MainAppLauncher;
import it.qualebex.qualebex.R;
import it.qualebex.qualebex.analytics.QualeBexAnalytics;
import it.qualebex.qualebex.dialog.BottomPlayerSheetDialog;
import it.qualebex.qualebex.ui.listener.BottomPlayerSheetListener;
import it.qualebex.qualebex.ui.utils.CNToolbar;
import it.qualebex.qualebex.ui.views.QualeBexTextView;
import it.qualebex.qualebex.ui.views.UserRowView;
import it.qualebex.network.uielements.CoreActivity;

public class SupportActivity extends CoreActivity implements BottomPlayerSheetListener {

    /**
     * Target of the FAQ row and recipient of the support e-mail intent.
     */
    public static final String PRIVACY_FAQ_APP_URL = "https://www.acme-media.example/faq/";
    public static final String SUPPORT_APP_EMAIL = "support@acme-media.example";
    public BottomPlayerSheetDialog bottomPlayerSheetDialog;
    public View playerViewContainer;

    public int pendingState = 0;

    public static void start(Context context) {
        context.startActivity(new Intent(context, SupportActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_support);

        CNToolbar.build(this).setTitle(R.string.support, CNToolbar.GRAVITY_CENTER).showBack();

        ((MainAppLauncher) getContext().getApplicationContext()).getAnalytics().trackScreen("Support");
        
        UserRowView supportPageRow = findViewById(R.id.faq);
        UserRowView sendEmailRow = findViewById(R.id.support_email);

        // Pixel size of the default display, shown under the density as width x height, for
        // example "resolution  = 1080x1920".
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        int height = metrics.heightPixels;
        int width = metrics.widthPixels;

        QualeBexTextView densityTextView = findViewById(R.id.density);
        densityTextView.setText(String.format("Density: %s", getDeviceDensityString()));
        densityTextView.append("\nresolution  = " + width + "x" + height);

        // Tapping the root view acts like back, so the player sheet can still intercept it.
        findViewById(R.id.main).setOnClickListener(v -> onBackPressed());

        supportPageRow.setOnSectionClickListener(sectionView -> {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(PRIVACY_FAQ_APP_URL));
            startActivity(i);
        });

        sendEmailRow.setOnSectionClickListener(sectionView -> {
            Intent emailIntent = new Intent(Intent.ACTION_SEND);
            emailIntent.setType("*/*");
            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{SUPPORT_APP_EMAIL});
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "[AppQuotidiania] - ");

            startActivity(Intent.createChooser(emailIntent, "Scegli un app email"));
        });


        View progressContainer = findViewById(R.id.progress_container);
        playerViewContainer = findViewById(R.id.player_view_container);
        bottomPlayerSheetDialog = new BottomPlayerSheetDialog(playerViewContainer, progressContainer);
    }

    /**
     * Maps densityDpi to a resource bucket name, rounding in-between densities up: DENSITY_TV
     * (213) gives "hdpi", 420 gives "xxhdpi" and 560 gives "xxxhdpi". A value matching no case,
     * such as 180, returns an empty string.
     */
    public String getDeviceDensityString() {
        switch (getResources().getDisplayMetrics().densityDpi) {

            case DisplayMetrics.DENSITY_LOW:
                return "ldpi";

            case DisplayMetrics.DENSITY_MEDIUM:
                return "mdpi";

            case DisplayMetrics.DENSITY_TV:
            case DisplayMetrics.DENSITY_HIGH:
                return "hdpi";

            case DisplayMetrics.DENSITY_260:
            case DisplayMetrics.DENSITY_280:
            case DisplayMetrics.DENSITY_300:
            case DisplayMetrics.DENSITY_XHIGH:
                return "xhdpi";

            case DisplayMetrics.DENSITY_340:
            case DisplayMetrics.DENSITY_360:
            case DisplayMetrics.DENSITY_400:
            case DisplayMetrics.DENSITY_420:
            case DisplayMetrics.DENSITY_440:
            case DisplayMetrics.DENSITY_XXHIGH:
                return "xxhdpi";

            case DisplayMetrics.DENSITY_560:
            case DisplayMetrics.DENSITY_XXXHIGH:
                return "xxxhdpi";
        }

        return "";
    }

    @Override
    public void onResume() {
        super.onResume();

        // When the sheet's onResume returns true the sheet is set up; otherwise the player
        // container becomes INVISIBLE and keeps its space.
        if(bottomPlayerSheetDialog.onResume())
            runOnUiThread(bottomPlayerSheetDialog::setup);
        else
            playerViewContainer.setVisibility(View.INVISIBLE);

        // Tracked on every resume through QualeBexAnalytics, in addition to the one-time "Support"
        // event sent in onCreate.
        QualeBexAnalytics.getInstance(getContext()).trackScreen(this,"Settings - Solve problems");
    }

    public BottomPlayerSheetDialog getBottomPlayerSheetDialog() {
        return bottomPlayerSheetDialog;
    }

    @Override
    public void onPlayerStop() {
        runOnUiThread(bottomPlayerSheetDialog::init);
    }

    @Override
    public void onPlaying(boolean isPlaying) {
        runOnUiThread(bottomPlayerSheetDialog::setPlayPauseBtn);
    }


    @Override
    public void onBackPressed() {

        // When the sheet's back handling returns false, the press stops here and the activity
        // stays open.
        if(!bottomPlayerSheetDialog.onBackPressed())
            return;

        super.onBackPressed();
    }

}
