/*
 * Settings screen for push notifications with three toggle rows: the global push switch, a "today"
 * row that depends on it, and a newsletter row shown only to logged-in users. Each toggle goes
 * through onUserRowViewChanged to a PushNotificationCtrl call, and the progress overlay stays
 * visible until a callback hides it. After the global state changes, refreshPreferences fetches
 * preferences and updateTodayRow syncs the dependent row, so the today row is usable only while
 * push is enabled. The player sheet sets the bottom margin of the settings content while it plays.
 */
package it.qualebex.qualebex.ui.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import it.qualebex.qualebex.MainAppLauncher;
import it.qualebex.qualebex.R;
import it.qualebex.qualebex.analytics.QualeBexAnalytics;
import it.qualebex.qualebex.core.controllers.PushNotificationCtrl;
import it.qualebex.qualebex.dialog.BottomPlayerSheetDialog;
import it.qualebex.qualebex.ui.listener.BottomPlayerSheetListener;
import it.qualebex.qualebex.ui.utils.CNToolbar;
import it.qualebex.qualebex.ui.views.UserRowView;
import it.qualebex.qualebex.utils.QualeBexSession;
import it.qualebex.network.CoreController;

public class NotificationSettingsActivity extends PermissionsActivity
        implements UserRowView.OnUserRowViewChanged, BottomPlayerSheetListener {

    public static final int DEFAULT_STATE = 0;

    public UserRowView todayRow;
    public UserRowView globalRow;
    public UserRowView newsLetterRow;

    public View progressContainer;
    public View playerViewContainer;
    public BottomPlayerSheetDialog bottomPlayerSheet;

    public PushNotificationCtrl pushCtrl;
    public QualeBexSession session;
    public ProgressBar progressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_settings);

        pushCtrl = new PushNotificationCtrl(this);
        session = QualeBexSession.getInstance(this);

        globalRow = findViewById(R.id.notification_global);
        todayRow = findViewById(R.id.notification_today);
        newsLetterRow = findViewById(R.id.news_letter);

        // From Android 8.0 (API 26), the button opens this app's own notification settings page.
        // On older versions it opens the general system settings.
        findViewById(R.id.notification_system).setOnClickListener(v -> {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                        .putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());

                startActivity(intent);

            } else startActivity(new Intent(Settings.ACTION_SETTINGS));
        });

        // The newsletter row is hidden for a user who is not logged in.
        if (!session.isLoggedIn())
            newsLetterRow.setVisibility(View.GONE);

        CNToolbar.build(this)
                .setTitle(R.string.notifications, CNToolbar.GRAVITY_CENTER)
                .showBack();

        progressContainer = findViewById(R.id.progress_container);
        progressBar = findViewById(R.id.progress);

        // The newsletter row starts disabled while getNewsLetter below fetches its state. That
        // request's response handler receives the activity.
        newsLetterRow.setChekBoxEnabled(false);

        // Initial states are set before any row listener is attached, so these calls reach no
        // onUserRowViewChanged handler.
        globalRow.setSwitchChecked(pushCtrl.isEnabled());
        refreshPreferences();

        pushCtrl.getNewsLetter(new SwitchStateResponse(this));

        globalRow.setCheckBoxOnChange(this);
        todayRow.setCheckBoxOnChange(this);
        newsLetterRow.setCheckBoxOnChange(this);

        playerViewContainer = findViewById(R.id.player_view_container);
        bottomPlayerSheet = new BottomPlayerSheetDialog(playerViewContainer, progressContainer);
        ((MainAppLauncher) getContext().getApplicationContext()).getAnalytics().trackScreen("Notification Settings");
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onUserRowViewChanged(UserRowView v, CompoundButton buttonView, boolean isChecked) {
        // Rows are told apart by their view id.
        switch (v.getId()) {
            case R.id.notification_global:
                // Turning global notifications on under Android 13 (API 33) or later first
                // requests POST_NOTIFICATIONS through NotificationPermissionHandler. Turning them
                // off, or any change on older versions, goes straight to setNotificationsEnabled.
                if (isChecked && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                    requestPermissionCallback(new NotificationPermissionHandler(this, new String[]{Manifest.permission.POST_NOTIFICATIONS}));
                else
                    setNotificationsEnabled(isChecked);
                break;
            case R.id.notification_today:
                int message = isChecked ? R.string.enabling_notif : R.string.disabling_notif;
                String status = getString(message);
                // The overlay stays visible until GlobalNotificationsCallback, which is given the
                // activity, handles the reply.
                if (progressContainer != null && progressBar != null) {
                    progressContainer.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.VISIBLE);
                }
                GlobalNotificationsCallback callback = new GlobalNotificationsCallback(this);
                pushCtrl.enableGlobalNotifications(isChecked, callback);
                break;
            case R.id.news_letter:
                // The newsletter state is sent as 1 when checked and 0 when unchecked.
                pushCtrl.setNewsLetter(isChecked ? 1 : 0, new CheckBoxResponse(this));

        }
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, NotificationSettingsActivity.class));
    }

    /**
     * Shows the progress overlay, then enables or disables push through the controller, using one
     * callback for both. On error, the callback hides the overlay and shows a long toast. On
     * success, it logs the change for a logged-in user, syncs the global switch and calls
     * refreshPreferences.
     */
    public final void setNotificationsEnabled(boolean enabled) {
        int message = enabled ? R.string.enabling_notif : R.string.disabling_notif;
        String status = getString(message);
        if (progressContainer != null && progressBar != null) {
            progressContainer.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
        }

        CoreController.ParsedResponse callback = new CoreController.ParsedResponse<Void>() {
            @Override
            public void onError(String message) {
                hideProgress(NotificationSettingsActivity.this);
                String errorText = getString(R.string.error_loading);
                Toast.makeText(getContext(), errorText, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess(Void response) {
                if (session.isLoggedIn()) {
                    QualeBexAnalytics analytics = QualeBexAnalytics.getInstance(getApplicationContext());
                    analytics.trackUserNotificationEnabled(QualeBexSession.getInstance(getApplicationContext()).getUser(), enabled);
                }

                globalRow.setSwitchChecked(enabled);
                // refreshPreferences returns true when push is now enabled, and in that case its
                // own fetch hides the overlay later. When it returns false, the overlay is hidden
                // here. For example, after disabling, isEnabled is false, so updateTodayRow runs
                // at once and the overlay is hidden straight away.
                if (!refreshPreferences())
                    hideProgress(NotificationSettingsActivity.this);
            }
        };

        if (enabled) {
            pushCtrl.enableNotifications(callback);
        } else {
            pushCtrl.disableNotifications(callback);
        }
    }

    /**
     * When push is enabled, preferences are fetched first and the today row is updated once they
     * arrive. A fetch error only hides the overlay and leaves the row as it was. When push is
     * disabled, the row is updated immediately. The return value tells the caller whether a fetch
     * is in flight.
     */
    public final boolean refreshPreferences() {
        if (pushCtrl.isEnabled()) {
            getString(R.string.loading_n_pref);
            if (progressContainer != null && progressBar != null) {
                progressContainer.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
            }

            pushCtrl.fetchNotificationPreferences(new CoreController.ParsedResponse<Void>() {
                @Override
                public void onSuccess(Void response) {
                    updateTodayRow();
                    hideProgress(NotificationSettingsActivity.this);
                }

                @Override
                public void onError(String message) {
                    hideProgress(NotificationSettingsActivity.this);
                }
            });
        } else {
            updateTodayRow();
        }
        return pushCtrl.isEnabled();
    }

    /**
     * With push enabled, the row is fully opaque and usable and mirrors isGlobalEnabled. With push
     * disabled, it is dimmed to half alpha, disabled and forced off.
     */
    public final void updateTodayRow() {
        todayRow.setChekBoxEnabled(pushCtrl.isEnabled());
        todayRow.setAlpha(pushCtrl.isEnabled() ? 1f : 0.5f);
        if (pushCtrl.isEnabled()) {
            todayRow.setSwitchChecked(pushCtrl.isGlobalEnabled());
        } else {
            // The listener is detached while the row is forced off, so this change made by code
            // does not reach onUserRowViewChanged and trigger an enableGlobalNotifications(false)
            // request. It is reattached afterwards.
            todayRow.setCheckBoxOnChange((CompoundButton.OnCheckedChangeListener) null);
            todayRow.setSwitchChecked(false);
            todayRow.setCheckBoxOnChange(NotificationSettingsActivity.this);
        }
    }

    /**
     * Static and given the activity explicitly so that the anonymous callbacks can call it. It
     * checks both views for null in the same way as the code that shows them.
     */
    public static void hideProgress(NotificationSettingsActivity ctx) {
        if (ctx.progressContainer != null && ctx.progressBar != null) {
            ctx.progressContainer.setVisibility(View.GONE);
            ctx.progressBar.setVisibility(View.GONE);
        }
    }

    public BottomPlayerSheetDialog getBottomPlayerSheetDialog() {
        return bottomPlayerSheet;
    }

    @Override
    public void onBackPressed() {
        // The player sheet handles the back press first, and the activity closes only when it
        // returns true.
        final boolean hide = bottomPlayerSheet.onBackPressed();

        if (hide)
            super.onBackPressed();
    }

    @Override
    public void onPlaying(boolean isPlaying) {
        // isPlaying is not read, so each call sets the content's bottom margin to
        // notification_content_margin_bottom.
        runOnUiThread(() -> {
            final RelativeLayout.LayoutParams layoutParams =
                    (RelativeLayout.LayoutParams) findViewById(R.id.notification_ctr_settings).getLayoutParams();

            int margin = getResources().getDimensionPixelSize(R.dimen.notification_content_margin_bottom);

            layoutParams.setMargins(0, 0, 0, margin);

            findViewById(R.id.notification_ctr_settings).setLayoutParams(layoutParams);
        });
    }

    @Override
    public void onPlayerStop() {
        // setMargins(0, 0, 0, 0) zeroes all four margins of the content, not only the bottom one.
        runOnUiThread(() -> {
            final RelativeLayout.LayoutParams layoutParams =
                    (RelativeLayout.LayoutParams) findViewById(R.id.notification_ctr_settings).getLayoutParams();

            layoutParams.setMargins(0, 0, 0, 0);

            findViewById(R.id.notification_ctr_settings).setLayoutParams(layoutParams);
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Applies the same margin as onPlaying when the sheet's onResume returns true. Otherwise
        // the player container is made invisible.
        if (bottomPlayerSheet.onResume()) {
            runOnUiThread(() -> {
                final RelativeLayout.LayoutParams layoutParams =
                        (RelativeLayout.LayoutParams) findViewById(R.id.notification_ctr_settings).getLayoutParams();

                int margin = getResources().getDimensionPixelSize(R.dimen.notification_content_margin_bottom);

                layoutParams.setMargins(0, 0, 0, margin);

                findViewById(R.id.notification_ctr_settings).setLayoutParams(layoutParams);
            });
        } else
            playerViewContainer.setVisibility(View.INVISIBLE);

        // The screen is reported to analytics on every resume.
        QualeBexAnalytics.getInstance(getContext()).trackScreen(this, "Settings - Notification");
    }
}
