// Stand-in for the iubenda CMP mobile SDK (com.iubenda:mobile-sdk), which no registry serves.
package com.iubenda.iab;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Consent manager: keeps the user's accept / reject answer in the app's default SharedPreferences,
 * asks for it with a plain dialog and tells the registered listeners when it changes. Every
 * purpose is enabled once consent is accepted.
 */
public final class IubendaCMP {

    private static final String KEY_CONSENT = "iubenda_cmp_consent";
    private static final List<IubendaCMPChangeListener> listeners = new CopyOnWriteArrayList<>();
    private static SharedPreferences prefs;
    private static Activity askingOn;

    private IubendaCMP() {}

    public static void initialize(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    public static boolean isInitialized() {
        return prefs != null;
    }

    /** True until the user has answered once. */
    public static boolean shouldGetConsent() {
        return prefs != null && !prefs.contains(KEY_CONSENT);
    }

    public static boolean isPurposeEnabled(int purposeId) {
        return prefs != null && prefs.getBoolean(KEY_CONSENT, false);
    }

    /** Asks for consent; the dialog can only be closed by answering. */
    public static void askConsent(Activity activity) {
        showChoice(activity, false);
    }

    /** Shows the same choice again so the user can change the answer. */
    public static void openPreferences(Activity activity) {
        showChoice(activity, true);
    }

    public static void registerChangeListener(IubendaCMPChangeListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public static void unregisterChangeListener(IubendaCMPChangeListener listener) {
        listeners.remove(listener);
    }

    private static void showChoice(Activity activity, boolean cancelable) {
        // One dialog per activity: a second resume while it is open does not stack another.
        if (askingOn == activity || activity.isFinishing()) return;
        askingOn = activity;
        new AlertDialog.Builder(activity)
                .setTitle("Privacy")
                .setMessage("Usiamo cookie e tecnologie simili per misurare l'uso dell'app e mostrare "
                        + "pubblicità personalizzata. Acconsenti?")
                .setCancelable(cancelable)
                .setPositiveButton("Accetta", (d, w) -> setConsent(true))
                .setNegativeButton("Rifiuta", (d, w) -> setConsent(false))
                .setOnDismissListener(d -> askingOn = null)
                .show();
    }

    private static void setConsent(boolean accepted) {
        boolean changed = !prefs.contains(KEY_CONSENT) || prefs.getBoolean(KEY_CONSENT, false) != accepted;
        prefs.edit().putBoolean(KEY_CONSENT, accepted).apply();
        if (changed) {
            for (IubendaCMPChangeListener listener : listeners) listener.onConsentChanged();
        }
    }
}
