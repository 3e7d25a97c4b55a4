/*
 * Hosts the sign-in and sign-up flow by swapping fragments in one container, each screen being
 * opened by a SignEventListener callback from the screen before it. On creation it either sends an
 * already logged-in session to MainActivity or shows SignUpFragment. The currentFragment field
 * records the last screen shown, so back can either return to SignUpFragment or close the
 * activity. Facebook and Google logins leave the app and come back through onActivityResult, which
 * sends Google results to UserController and every other result to the Facebook CallbackManager
 * registered in onCreate. The bottom player sheet is driven through BottomPlayerSheetListener
 * calls that are run on the UI thread.
 */
package it.qualebex.qualebex.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.facebook.CallbackManager;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

import it.qualebex.qualebex.MainAppLauncher;
import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.controllers.NotificationsCtrl;
import it.qualebex.qualebex.dataControllers.UserController;
import it.qualebex.qualebex.dialog.BottomPlayerSheetDialog;
import it.qualebex.qualebex.ui.fragments.CreatePasswordFragment;
import it.qualebex.qualebex.ui.fragments.SignInWithEmailFragment;
import it.qualebex.qualebex.ui.fragments.SignInWithPasswordFragment;
import it.qualebex.qualebex.ui.fragments.SignUpFragment;
import it.qualebex.qualebex.ui.fragments.SignUpUserCodeFragment;
import it.qualebex.qualebex.ui.fragments.SignUpWithEmailFragment;
import it.qualebex.qualebex.ui.listener.BottomPlayerSheetListener;
import it.qualebex.qualebex.ui.listener.SignEventListener;
import it.qualebex.qualebex.utils.ActivityRunning;
import it.qualebex.qualebex.utils.QualeBexSession;
import it.qualebex.qualebex.utils.GCloudApp;
import it.qualebex.network.uielements.CoreActivity;
import it.qualebex.network.uielements.CoreFragment;

import java.io.Serializable;
import java.util.Arrays;

public class SignActivity extends CoreActivity implements SignEventListener, BottomPlayerSheetListener {
    /**
     * NAVIGATION_KEY and IS_LOGIN_KEY travel from openSign and openSignUp into the intent, and
     * showSignUpFragment copies them into SignUpFragment's arguments.
     */
    public static final String IS_LOGIN_KEY = "login_key";
    public static final String NAVIGATION_KEY = "navigation_key";

    /**
     * onActivityResult matches these request codes for the Google sign-in activity, and any other
     * code goes to the Facebook callback manager, so a result arriving with 1 or 2 is always
     * treated as Google.
     */
    public final static int REQUEST_CODE_GOOGLE_SIGN_UP = 2;
    public final static int REQUEST_CODE_GOOGLE_SIGN_IN = 1;

    public static final String USER_ALREADY_REGISTERED_BY_OAUTH = "USER_ALREADY_REGISTERED_BY_OAUTH";
    public static final String USER_NOT_REGISTERED = "USER_NOT_REGISTERED";

    /**
     * The progress views are shown when a Facebook or Google login starts and hidden when the
     * Google result fails with an ApiException.
     */
    public View progressContainer;
    public ProgressBar progressBar;
    public View playerViewContainer;
    public BottomPlayerSheetDialog bottomPlayerSheetDialog;

    /**
     * Receives the Facebook login results forwarded by onActivityResult and hands them to the
     * FacebookLoginCallback registered in onCreate.
     */
    public CallbackManager callbackManager;

    public QualeBexSession session;
    public UserController userController;

    /**
     * Both navigation flags come from NAVIGATION_KEY in onCreate. With no such extra,
     * navigationEnabled defaults to true and navigationEnabledOnLogin defaults to false; otherwise
     * the two hold the same value.
     */
    public boolean navigationEnabled, navigationEnabledOnLogin, loginRequested;

    /**
     * Set by showSignUpFragment and by most of the other screen methods, but not by
     * signInWithPassword. onBackPressed reads it to choose between finishing and going back to
     * sign-up.
     */
    public CoreFragment currentFragment;
    /**
     * These keys name the fragment arguments: DATA_KEY carries the user code, e-mail or pin, and
     * DATA_TYPE carries the SignUpType name.
     */
    public static final String DATA_KEY = "data.key";
    public static final String DATA_TYPE = "data.type.key";
    public static final String PIN_KEY = "pin.key";
    public static final String PASSWD_KEY = "pass.key";

    /**
     * Logs the sign-in event and the access token type. The first event argument is 0 when the
     * activity's navigationEnabled is true and 1 otherwise, while onSignInTracking takes it from
     * navigationEnabledOnLogin instead.
     */
    public static void trackSignIn(SignActivity activity, String trackValue, String userAccessType) {
        ((MainAppLauncher) activity.getApplicationContext()).getAnalytics().trackEvent(activity.navigationEnabled ? 0 : 1, 4, trackValue);
        ((MainAppLauncher) activity.getApplicationContext()).getAnalytics().trackToken(userAccessType);
    }

    public static void openSign(Context context, boolean viewGuideEnabled, boolean loginRequested) {
        // NEW_TASK allows starting from a context that is not an activity, and CLEAR_TOP removes
        // the activities above an existing SignActivity instead of stacking a new one.
        Intent intent = new Intent(context, SignActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(NAVIGATION_KEY, viewGuideEnabled);
        intent.putExtra(IS_LOGIN_KEY, loginRequested);
        context.startActivity(intent);
    }

    public static void openSignUp(Context context, boolean viewGuideEnabled) {
        // No IS_LOGIN_KEY extra and no flags are set here, so loginRequested reads false and the
        // new instance goes on top of the current task.
        Intent intent = new Intent(context, SignActivity.class);
        intent.putExtra(NAVIGATION_KEY, viewGuideEnabled);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign);
        progressBar = findViewById(R.id.progress);
        progressContainer = findViewById(R.id.progress_container);
        playerViewContainer = findViewById(R.id.player_view_container);

        bottomPlayerSheetDialog = new BottomPlayerSheetDialog(playerViewContainer, progressContainer);

        session = QualeBexSession.getInstance(this);
        session = QualeBexSession.getInstance(this);
        userController = new UserController(this);
        callbackManager = CallbackManager.Factory.create();
        navigationEnabled = getIntent().getBooleanExtra(NAVIGATION_KEY, true);
        navigationEnabledOnLogin = getIntent().getBooleanExtra(SignActivity.NAVIGATION_KEY, false);
        loginRequested = getIntent().getBooleanExtra(IS_LOGIN_KEY, false);

        // Errors from the Facebook SDK during registration are only logged, so the activity still
        // opens.
        try {
            LoginManager.getInstance().registerCallback(callbackManager,
                    new FacebookLoginCallback(this));
        } catch (Exception e) {
            Log.e("SignActivity", "FacebookSdk callback: "+e.getMessage());
        }

        // Runs last, after the session and controllers exist, because it may finish the activity
        // right away.
        init();
    }

    public final void init() {
        if (session.isLoggedIn()) { //check if cached user to login
            // A cached session skips the whole flow: MainActivity opens and this activity finishes
            // without showing any fragment.
            Intent intent = new Intent(SignActivity.this, MainActivity.class);
            startActivity(intent);
            finish();
        }
        else
            showSignUpFragment();
    }

    public final void showSignUpFragment() {

        // Each of the six fragment-showing methods hides the action bar again before replacing the
        // fragment.
        if(getSupportActionBar() != null)
            getSupportActionBar().hide();

        currentFragment = new SignUpFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(NAVIGATION_KEY, navigationEnabled);
        bundle.putBoolean(IS_LOGIN_KEY, loginRequested);
        currentFragment.setArguments(bundle);
        // replace() removes the previous fragment, and nothing is added to the back stack, so
        // going back is handled only by onBackPressed.
        getSupportFragmentManager().beginTransaction().replace(R.id.activity_intro_container, currentFragment, "SignUpFragment").commit();
    }

    @Override
    public void editProfile(String name, String surname, String email, SignActivity.SignUpType signUpType) {
        // Profile editing continues in ProfileActivity, which receives navigationEnabled, and the
        // sign flow closes.
        ProfileActivity.openProfile(SignActivity.this, name, surname, email, signUpType, navigationEnabled);
        finish();
    }

    @Override
    public void forgotEmailPassword(String email) {
        ResetPasswordActivity.openResetPassword(ResetPasswordActivity.ResetType.EMAIL, email, this);
    }

    @Override
    public void forgotPhoneNumberPassword(String phoneNumber) {
        ResetPasswordActivity.openResetPassword(ResetPasswordActivity.ResetType.PHONE, phoneNumber, this);
    }

    @Override
    public void signIn() {
        ((MainAppLauncher) getApplicationContext()).getAnalytics().trackEvent(navigationEnabled ? 0 : 1, 4,"login_manual");
        signInWithEmail();
    }

    @Override
    public void signUp() {
        ((MainAppLauncher) getApplicationContext()).getAnalytics().trackEvent(navigationEnabledOnLogin ? 0 : 1, 5,"");
        // Restarts this activity through openSignUp with navigation off and finishes the current
        // instance. The new one goes through init with navigationEnabled false and loginRequested
        // false.
        openSignUp(SignActivity.this, false);
        finish();
    }

    @Override
    public void signInWithPassword(String email) {

        if(getSupportActionBar() != null)
            getSupportActionBar().hide();

        // The e-mail is passed under DATA_KEY. currentFragment still holds the previous screen
        // here, so back from the password step returns to sign-up, or closes the activity if that
        // previous screen was SignUpFragment.
        Fragment fragment = new SignInWithPasswordFragment();
        Bundle bundle = new Bundle();
        bundle.putString(DATA_KEY, email);
        fragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.activity_intro_container, fragment, "SignInWithPasswordFragment").commit();
    }

    public void signInWithEmail() {

        if(getSupportActionBar() != null)
            getSupportActionBar().hide();

        currentFragment = new SignInWithEmailFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.activity_intro_container, currentFragment, "SignInWithEmailFragment").commit();
    }

    @Override
    public void signUpWithEmail() {

        if(getSupportActionBar() != null)
            getSupportActionBar().hide();

        currentFragment = new SignUpWithEmailFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.activity_intro_container, currentFragment, "SignUpWithEmailFragment").commit();
    }

    @Override
    public void signUpWithFacebook() {
        // The spinner is shown before the Facebook login screen opens; FacebookLoginCallback gets
        // the result once onActivityResult forwards it.
        progressContainer.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);


        try {
            // Only the public profile and e-mail read permissions are requested; SDK errors are
            // logged and nothing else happens.
            LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList(
                    "public_profile", "email"));
        } catch (Exception e) {
            Log.e("SignActivity", "FacebookSdk initialize: "+e.getMessage());
        }

    }

    @Override
    public void signUpWithGoogle() {
        progressContainer.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);

        // The ID token is requested for the server client ID because onActivityResult calls
        // UserController only when the account carries one. Profile, ID and e-mail are requested
        // as well.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(GCloudApp.getServerClientId(getContext()))
                .requestProfile()
                .requestId()
                .requestEmail()
                .build();

        GoogleSignInClient mGoogleSignInClient = GoogleSignIn.getClient(this, gso);

        // The result returns to onActivityResult under REQUEST_CODE_GOOGLE_SIGN_UP and is answered
        // with GoogleSignInResponse.
        ActivityCompat.startActivityForResult(this, mGoogleSignInClient.getSignInIntent(), REQUEST_CODE_GOOGLE_SIGN_UP, new Bundle());
    }

    @Override
    public void createPassword(String pin, String phoneNumber, SignActivity.SignUpType signUpType) {

        if(getSupportActionBar() != null)
            getSupportActionBar().hide();

        // The pin goes under DATA_KEY, the phone number under PIN_KEY, and the sign-up type as its
        // enum name under DATA_TYPE.
        currentFragment = new CreatePasswordFragment();
        Bundle bundle = new Bundle();
        bundle.putString(DATA_KEY, pin);
        bundle.putString(PIN_KEY, phoneNumber);
        bundle.putString(DATA_TYPE, signUpType.name());
        currentFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.activity_intro_container, currentFragment, "CreatePasswordFragment").commit();
    }

    /**
     * A null e-mail (the field holds no valid address) sends nothing.
     */
    @Override
    public void onEmailSelected(String email) {
        if (email != null)
            userGeneratedCode(email, SignUpType.EMAIL);
    }

    /**
     * A null number (the input is invalid) sends nothing. The prefix keeps only digits and dots,
     * as at sign-in.
     */
    @Override
    public void onPhoneNumberSelected(String prefix, String phoneNumber) {
        // Example: prefix "+1 " and number "5550100" are combined into the user code "15550100".
        if (phoneNumber != null)
            userGeneratedCode(prefix.replaceAll("[^0-9.]", "") + phoneNumber, SignUpType.MSISDN);
    }

    @Override
    public void userGeneratedCode(String userCode, SignActivity.SignUpType signUpType) {

        if(getSupportActionBar() != null)
            getSupportActionBar().hide();

        // Same argument layout as the other steps: the code goes under DATA_KEY and the SignUpType
        // name under DATA_TYPE.
        currentFragment = new SignUpUserCodeFragment();
        Bundle bundle = new Bundle();
        bundle.putString(DATA_KEY, userCode);
        bundle.putString(DATA_TYPE, signUpType.name());
        currentFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.activity_intro_container, currentFragment, "SignUpUserCodeFragment").commit();
    }

    /**
     * The values cross fragment arguments as name() strings and are passed as enums to
     * ProfileActivity.
     */
    public enum SignUpType implements Serializable {EMAIL, MSISDN, FACEBOOK, GOOGLE}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Code 2 answers signUpWithGoogle and replies through GoogleSignInResponse, while code 1
        // uses GoogleSignInFallbackResponse. Both need a non-null account with an ID token,
        // otherwise nothing is sent. getResult throws ApiException when sign-in fails or is
        // cancelled, and that path hides the spinner.
        if (requestCode ==  REQUEST_CODE_GOOGLE_SIGN_UP) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                GoogleSignInAccount account = task.getResult(ApiException.class);

                if(account != null && account.getIdToken() != null)
                    userController.signInWithGoogle(account.getIdToken(), new GoogleSignInResponse(this, account));
            } catch (ApiException e) {
                progressContainer.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                Log.e("SignActivity", "signInResult:failed code= " + e.getStatusCode());
            }
        } else if (requestCode == REQUEST_CODE_GOOGLE_SIGN_IN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                GoogleSignInAccount account = task.getResult(ApiException.class);
                if(account != null && account.getIdToken() != null)
                    userController.signInWithGoogle(account.getIdToken(), new GoogleSignInFallbackResponse(this, account));
            } catch (ApiException e) {
                progressContainer.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                Log.e("SignActivity", "signInResult:failed code= " + e.getStatusCode());
            }
        } else {
            // Every other request code, including the Facebook login started in
            // signUpWithFacebook, goes to the callback manager.
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }


    @Override
    public void onResume() {
        super.onResume();

        // When the sheet's onResume returns true the sheet is set up on the UI thread. Otherwise
        // the player container becomes INVISIBLE, which, unlike GONE, keeps its layout space.
        if(bottomPlayerSheetDialog.onResume())
            runOnUiThread(bottomPlayerSheetDialog::setup);
        else
            playerViewContainer.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onSignInTracking(String trackValue,String userAccessType) {
        ((MainAppLauncher) getApplicationContext()).getAnalytics().trackEvent(navigationEnabledOnLogin ? 0 : 1, 4,trackValue);
        ((MainAppLauncher) getApplicationContext()).getAnalytics().trackToken(userAccessType);
    }

    public BottomPlayerSheetDialog getBottomPlayerSheetDialog() {
        return bottomPlayerSheetDialog;
    }

    @Override
    public void onPlayerStop() {
        // runOnUiThread runs the update at once when already on the UI thread and posts it
        // otherwise, so these callbacks can come from any thread.
        runOnUiThread(bottomPlayerSheetDialog::init);
    }

    @Override
    public void onPlaying(boolean isPlaying) {
        runOnUiThread(bottomPlayerSheetDialog::setPlayPauseBtn);
    }

    /**
     * Starts MainActivity only if it is not already running, so no second copy is created. The
     * notifications' receivers of a running one refresh for the signed-in user (the list and its
     * badge), as a new one loads them. This screen always closes.
     */
    @Override
    public void onComplete() {
        if(!ActivityRunning.isMainActivityRunning(getContext()))
            startActivity(new Intent(getContext(), MainActivity.class));
        NotificationsCtrl.onPushNotificationReceived(getContext());

        finish();
    }


    @Override
    public void onSkipButton() {
        // The skip event is tracked only when navigation is enabled. MainActivity is started only
        // if it is not already running, and the activity finishes in both cases.
        if(navigationEnabled)
            ((MainAppLauncher) getApplicationContext()).getAnalytics().trackEvent(0, 6,"");

        if(!ActivityRunning.isMainActivityRunning(getContext()))
            startActivity(new Intent(SignActivity.this, MainActivity.class));

        finish();
    }

    @Override
    public void onBackPressed() {

        // When the sheet's own back handling returns false, the press stops here and the current
        // fragment stays.
        if(!bottomPlayerSheetDialog.onBackPressed())
            return;

        // On the first screen back closes the activity; on any later step it returns to
        // SignUpFragment, not to the previous step.
        if(currentFragment instanceof SignUpFragment) {
            finish();
            return;
        }
        showSignUpFragment();
    }
}
