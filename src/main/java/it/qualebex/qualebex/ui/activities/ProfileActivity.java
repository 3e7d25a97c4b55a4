/*
 * Hosts the profile screens in one container. Opened with PROFILE_KEY true, it shows the user
 * profile for editing. Otherwise it runs the sign-up flow: it logs an analytics event for the
 * sign-up type and hands the credentials to a sign-up fragment, which a thank-you page can later
 * replace. The fragment fields double as state, since back handling and picture results branch on
 * which of them are non-null. A bottom player sheet shares the screen, its callbacks toggle the
 * player container, and it gets the first chance at the back key.
 */
package it.qualebex.qualebex.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import it.qualebex.qualebex.MainAppLauncher;
import it.qualebex.qualebex.R;
import it.qualebex.qualebex.analytics.QualeBexWebAnalytics;
import it.qualebex.qualebex.dialog.BottomPlayerSheetDialog;
import it.qualebex.qualebex.ui.fragments.ProfileThankYouFragment;
import it.qualebex.qualebex.ui.fragments.SignUpProfileFragment;
import it.qualebex.qualebex.ui.fragments.UserProfileFragment;
import it.qualebex.qualebex.ui.listener.BottomPlayerSheetListener;
import it.qualebex.qualebex.ui.listener.ProfileEventListener;
import it.qualebex.qualebex.utils.ActivityRunning;

/**
 * activity per gestire la registrazione dati al servizio
 */
public class ProfileActivity extends PermissionsActivity implements ProfileEventListener, BottomPlayerSheetListener {
    //activity parameter
    public static final String PROFILE_KEY = "profile.key";
    /**
     * Boolean extra telling whether the screen was reached from in-app navigation; it selects the
     * analytics flag and is passed on to the fragments.
     */
    public static final String NAVIGATION_KEY = "navigation_key";

    public BottomPlayerSheetDialog bottomPlayerSheet;
    public View playerViewContainer;

    // to manage address
    public SignUpProfileFragment signUpProfileFragment;
    public ProfileThankYouFragment profileThankYouFragment;
    public UserProfileFragment userProfileFragment;

    public boolean fromNavigation;

    /**
     * Opens the existing profile for editing without sign-up extras. onCreate reads those extras
     * only when PROFILE_KEY is false, and fromNavigation then defaults to false.
     */
    public static void editProfile(Context context) {
        Intent intent = new Intent(context, ProfileActivity.class);
        intent.putExtra(PROFILE_KEY, true);
        context.startActivity(intent);
    }

    /**
     * Starts the sign-up flow; the enum is sent by name so onCreate can rebuild it with valueOf.
     */
    public static void openProfile(Context context, String data, String pin, String pass, SignActivity.SignUpType signUpType, boolean fromNavigation) {
        Intent intent = new Intent(context, ProfileActivity.class);
        intent.putExtra("data.key", data);
        intent.putExtra("pin.key", pin);
        intent.putExtra("pass.key", pass);
        intent.putExtra(PROFILE_KEY, false);
        intent.putExtra("data.type.key", signUpType.name());
        intent.putExtra(NAVIGATION_KEY, fromNavigation);
        context.startActivity(intent);
    }

    public BottomPlayerSheetDialog getBottomPlayerSheetDialog() {
        return bottomPlayerSheet;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored. Each result is offered to both fragment fields
        // because either may have launched the picker, and only non-null ones receive it; code 1
        // passes no data to captureImage.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 0:
                    if (signUpProfileFragment != null)
                        signUpProfileFragment.photoPicker(data);
                    if (userProfileFragment != null)
                        userProfileFragment.photoPicker(data);
                    break;
                case 1:
                    if (signUpProfileFragment != null)
                        signUpProfileFragment.captureImage();
                    if (userProfileFragment != null)
                        userProfileFragment.captureImage();
                    break;
                case 103:
                    if (signUpProfileFragment != null)
                        signUpProfileFragment.selectAvatar(data);
                    if (userProfileFragment != null)
                        userProfileFragment.selectAvatar(data);
                    break;
            }
        }
    }

    /**
     * The player sheet gets the key first, and a false return from it ends handling here. During
     * sign-up, back before the thank-you page asks for confirmation through ProfileHomeListener;
     * once that page exists, back rebuilds it instead of leaving.
     */
    @Override
    public void onBackPressed() {
        //close player first
        if (!bottomPlayerSheet.onBackPressed())
            return;

        if (signUpProfileFragment != null) {
            if (profileThankYouFragment == null) {
                super.showDialog(null, getString(R.string.sign_in_dialog_title), null, getString(R.string.sign_in_dialog_confirm), getString(R.string.sign_in_dialog_dismiss), new ProfileHomeListener(this));
            } else {
                showThankYouPage();
            }
        } else {
            //controllo indirizzo impostato
            if (userProfileFragment != null && !userProfileFragment.isUserAddress()) {
                //allert indirizzo non impostato prima di uscire
                showEditAddressDialog();
            } else if (userProfileFragment != null && userProfileFragment.isDataUpdated()) {
                // In the profile branch, a missing address shows an informational dialog first.
                // Otherwise unsaved changes ask for confirmation, and only an unchanged profile
                // returns straight to MainActivity.
                super.showDialog(null, getString(R.string.profile_dialog_title), getString(R.string.profile_dialog_desc), getString(R.string.sign_in_dialog_confirm), getString(R.string.sign_in_dialog_dismiss), new ProfileFinishListener(this));
            } else {
                // Finishing after starting MainActivity removes this screen from the back stack.
                startActivity(new Intent(this, MainActivity.class));
                finish();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_profile);

        View progressContainer = findViewById(R.id.progress_container);

        playerViewContainer = findViewById(R.id.player_view_container);

        // The sheet must exist before onResume and onBackPressed run, since both call it without a
        // null check.
        bottomPlayerSheet = new BottomPlayerSheetDialog(playerViewContainer, progressContainer);

        // The code assumes the extras bundle is non-null; both launch helpers always put
        // PROFILE_KEY.
        Bundle extra = getIntent().getExtras();

        boolean openProfile = extra.getBoolean(PROFILE_KEY, false);

        fromNavigation = extra.getBoolean(NAVIGATION_KEY);

        if (openProfile) {
            showUserProfileFragment(true, fromNavigation);
        } else {
            // nuova registrazione

            SignActivity.SignUpType signUpType = SignActivity.SignUpType.valueOf(extra.getString("data.type.key"));
            String data = extra.getString("data.key");
            String pin = extra.getString("pin.key");
            String pass = extra.getString("pass.key");

            //Disabilita l'actionBar di default
            if (getSupportActionBar() != null) {
                getSupportActionBar().hide();
            }

            if (getContext() != null) {
                QualeBexWebAnalytics analytics = ((MainAppLauncher) getContext().getApplicationContext()).getAnalytics();

                String flavor = "";

                // The analytics flag is 0 when reached from navigation and 1 otherwise. The flavor
                // string names the sign-up method and stays empty for any type the switch does not
                // list.
                int flag = fromNavigation ? 0 : 1;

                switch (signUpType) {
                    case EMAIL:
                        flavor = "e_mail";
                        break;
                    case MSISDN:
                        flavor = "msisdn";
                        break;
                    case FACEBOOK:
                        flavor = "oauth_facebook";
                        break;
                    case GOOGLE:
                        flavor = "oauth_google";
                        break;
                }

                analytics.trackEvent(flag, 7, flavor);
            }

            // The credentials travel on as fragment arguments under the same keys used for the
            // intent extras, and replace leaves this fragment alone in the container.
            signUpProfileFragment = new SignUpProfileFragment();

            Bundle profileBundle = new Bundle();
            profileBundle.putString("data.key", data);
            profileBundle.putString("pass.key", pass);
            profileBundle.putString("pin.key", pin);
            profileBundle.putString("data.type.key", signUpType.name());
            signUpProfileFragment.setArguments(profileBundle);
            getSupportFragmentManager().beginTransaction().replace(R.id.activity_intro_container, signUpProfileFragment, SignUpProfileFragment.class.getSimpleName()).commit();
        }
    }

    @Override
    public void onPlayerStop() {
        // Player callbacks may arrive off the main thread, so the view change is posted to it and
        // skipped once the activity is finishing or destroyed.
        runOnUiThread(() -> {
            if (!isFinishing() && !isDestroyed()) {
                playerViewContainer.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onPlaying(boolean isLive) {
        // Same guard as onPlayerStop, showing the container while playback runs.
        runOnUiThread(() -> {
            if (!isFinishing() && !isDestroyed()) {
                playerViewContainer.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // When the sheet reports true from its resume, it is resumed a second time on the UI
        // thread. Otherwise the container is hidden but keeps its layout space, unlike the GONE
        // used when playback stops.
        if (bottomPlayerSheet.onResume())
            runOnUiThread(() -> bottomPlayerSheet.onResume());
        else
            playerViewContainer.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onSkipButton() {
        // MainActivity is started only when it is not already running, so skipping does not stack
        // a second copy; this activity finishes in both cases.
        if (!ActivityRunning.isMainActivityRunning(getContext())) {
            Intent startIntent = new Intent(this, MainActivity.class);
            ActivityCompat.startActivityForResult(this, startIntent, 1023, new Bundle());
        }
        finish();
    }

    @Override
    public void onTracking(String value, String token) {

        // Uses the same 0/1 flag rule as the sign-up event in onCreate, then tracks the token in a
        // separate call.
        int flag = fromNavigation ? 0 : 1;

        ((MainAppLauncher) getApplicationContext()).getAnalytics().trackEvent(flag, 8, value);
        ((MainAppLauncher) getApplicationContext()).getAnalytics().trackToken(token);
    }

    public void showEditAddressDialog() {
        // A single-button dialog with no dismiss label and no listener attached.
        super.showDialog(null,
                getString(R.string.profile_dialog_address_title),
                String.format("%s %s", "Sampletown", getString(R.string.profile_dialog_address_desc)),
                getString(R.string.profile_thank_skip_btn),
                null, null);
    }

    @Override
    public void showThankYouPage() {
        //Disabilita l'actionBar di default
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        // Setting this field switches onBackPressed from asking to abandon sign-up to rebuilding
        // this page.
        profileThankYouFragment = new ProfileThankYouFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(NAVIGATION_KEY, fromNavigation);
        profileThankYouFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.activity_intro_container, profileThankYouFragment, ProfileThankYouFragment.class.getSimpleName()).commit();
    }

    @Override
    public void showUserProfileFragment(boolean openProfile, boolean fromNavigation) {
        //Disabilita l'actionBar di default
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        // The fromNavigation parameter shadows the field, so the value passed in, not the stored
        // one, reaches the fragment. Setting userProfileFragment also routes picture results to
        // it.
        userProfileFragment = new UserProfileFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(PROFILE_KEY, openProfile);
        bundle.putBoolean(NAVIGATION_KEY, fromNavigation);

        userProfileFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.activity_intro_container, userProfileFragment, UserProfileFragment.class.getSimpleName()).commit();
    }
}
