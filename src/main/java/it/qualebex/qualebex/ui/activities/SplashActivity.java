/*
 * Runs at app start: it applies the saved dark-mode choice, starts AppStartCtrl and, on success,
 * routes to the consent screen, MainActivity or onboarding before finishing. Errors whose JSON
 * holds a "response" with an "action" object show a dialog whose button opens the action's value,
 * and errors that are not JSON show a toast. darkModeEnabled records the mode this instance was
 * built with, so onRestart can rebuild the activity if the mode changed while it was stopped.
 */
package it.qualebex.qualebex.ui.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDelegate;

import com.iubenda.iab.IubendaCMP;

import it.qualebex.qualebex.MainAppLauncher;
import it.qualebex.qualebex.R;
import it.qualebex.qualebex.core.controllers.AppStartCtrl;
import it.qualebex.qualebex.core.controllers.preferences.PreferencesCtrl;
import it.qualebex.qualebex.ui.utils.AppInfo;
import it.qualebex.qualebex.ui.views.QualeBexTextView;
import it.qualebex.network.CoreController;
import it.qualebex.network.uielements.CoreActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends CoreActivity {

    /**
     * Preference flag read in onSuccess; when it is true, onboarding is skipped.
     */
    public static final String SHOWED_ON_BOARDING = "SHOWED_ON_BOARDING";

    public AppStartCtrl appStartCtrl;
    public boolean darkModeEnabled = false;

    /**
     * The dialog is shown first so that AlertDialog installs its own layout, and setContentView
     * then replaces it with the inflated view. The title, description and button are looked up in
     * that view.
     */
    public static void showDialog(SplashActivity activity, String title, String description, String actionPath) {
        AlertDialog dialog = new AlertDialog.Builder(activity.getContext()).create();
        dialog.show();

        View view = activity.getLayoutInflater().inflate(R.layout.view_splash_dialog,null);

        QualeBexTextView titleText = view.findViewById(R.id.dialog_title);
        titleText.setText(title);

        QualeBexTextView descText = view.findViewById(R.id.dialog_desc);
        descText.setText(description);

        dialog.getWindow().setContentView(view);

        QualeBexTextView btnConfirm = view.findViewById(R.id.dialog_confirm_btn);
        btnConfirm.setOnClickListener(new SplashActivity.UrlClickListener(activity,dialog, actionPath));
    }

    public boolean isAppVersionUpdated() {
        AppInfo appInfo = new AppInfo(getContext());
        return appInfo.isAppVersionUpdated();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The night mode is set before super.onCreate so this activity is created in it. On a
        // first creation it comes from the DARK_MODE preference: off follows the system and on
        // forces night. On re-creation the current default mode is kept, and darkModeEnabled is
        // only derived from it.
        if(savedInstanceState == null) {
            PreferencesCtrl preferencesCtrl = new PreferencesCtrl(getContext());
            darkModeEnabled = preferencesCtrl.getSharedPreferences().getBoolean("DARK_MODE", false);

            int defaultNightMode = !darkModeEnabled ?
                    AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM : AppCompatDelegate.MODE_NIGHT_YES;
            AppCompatDelegate.setDefaultNightMode(defaultNightMode);
        }
        else
            darkModeEnabled = AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES;


        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        appStartCtrl = new AppStartCtrl(this);
    }

    @Override
    public void onRestart() {
        super.onRestart();

        // Example: built with darkModeEnabled true and later switched to follow the system, the
        // check compares false with true, so the activity is recreated.
        if((AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES) != darkModeEnabled)
            recreate();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Runs on each start; onSuccess finishes the activity, so after an error the request runs
        // again when the activity comes back to the foreground.
        appStartCtrl.start(new CoreController.ParsedResponse() {
            @Override
            public void onSuccess(Object parsedObject) {
                // Onboarding is shown only when the version is not updated and SHOWED_ON_BOARDING
                // is false. Otherwise IubendaCMP decides whether consent is collected before
                // MainActivity opens.
                if (isAppVersionUpdated() || new PreferencesCtrl(getContext()).getSharedPreferences().getBoolean(SHOWED_ON_BOARDING, false))
                    startActivity(IubendaCMP.shouldGetConsent() ? new Intent(getContext(), CMPActivity.class) : new Intent(SplashActivity.this, MainActivity.class));
                else {
                    ((MainAppLauncher) getContext().getApplicationContext()).getAnalytics().trackScreen("OnBoarding");
                    OnBoardingActivity.openIntro(SplashActivity.this);
                }

                finish();
            }

            @Override
            public void onError(String error) {
                try {
                    // Expects error text such as
                    // {"response":{"title":"T","description":"D","action":{"value":"…"}}}. A
                    // missing title or description becomes an empty string, and a response without
                    // an action object shows nothing.
                    JSONObject jResponse = new JSONObject(error).optJSONObject("response");

                    if(jResponse != null && jResponse.has("action")) {
                        String title = jResponse.optString("title");
                        String desc = jResponse.optString("description");

                        JSONObject actionObj = jResponse.optJSONObject("action");

                        if(actionObj != null) {
                            showDialog(SplashActivity.this,  title, desc, actionObj.optString("value"));
                        }
                    }
                } catch (JSONException e) {
                    Toast.makeText(getContext(), getString(R.string.all_failed_try_again_msg), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Dialog button handler: it opens urlRef with a view intent and then cancels the dialog,
     * holding the activity for as long as the dialog lives.
     */
    private static class UrlClickListener implements View.OnClickListener {

        private String urlRef;
        private AlertDialog dialog;
        private SplashActivity activity;

        public UrlClickListener(SplashActivity activity, AlertDialog dialog, String urlRef) {
            this.urlRef = urlRef;
            this.dialog = dialog;
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlRef));
            activity.startActivity(intent);
            dialog.cancel();
        }
    }
}
