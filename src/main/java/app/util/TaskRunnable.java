/*
 * Runs one of five deferred actions chosen by taskType on the given payload. Branch 0 syncs
 * application locales on API 33 and later, then sets AppCompatDelegate.f. Branch 1 saves Facebook
 * user data under crash shielding, and branch 2 mirrors a dropdown's popup state. Branch 3 hides
 * MainActivity's overlay, and any other value shows SignActivity's player container.
 */
package app.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatDelegate;

import com.facebook.appevents.UserDataStore;
import com.facebook.internal.Utility;
import com.facebook.internal.instrument.crashshield.CrashShieldHandler;

import dropdown.DropdownPopupDelegate;
import it.qualebex.qualebex.ui.activities.MainActivity;
import it.qualebex.qualebex.ui.activities.SignActivity;

public final class TaskRunnable implements Runnable {
    public final int taskType;
    public final Object payload;

    /**
     * The argument order is payload then taskType, the reverse of DispatchRunnable's constructor.
     */
    public TaskRunnable(Object payload, int taskType) {
        this.taskType = taskType;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (taskType) {
            case 0:
                final Context appContext = (Context) payload;
                // The locale work runs only on API 33 and later, but AppCompatDelegate.f is set
                // true on every version.
                if (Build.VERSION.SDK_INT >= 33) {
                    androidx.appcompat.app.f_2.a_2 localeConfig = AppCompatDelegate.a_6;
                    ComponentName component = new ComponentName(appContext, "androidx.appcompat.app.AppLocalesMetadataHolderService");
                    PackageManager pm = appContext.getPackageManager();
                    // A state of 1 (COMPONENT_ENABLED_STATE_ENABLED) is written below, so later
                    // runs skip this block.
                    if (pm.getComponentEnabledSetting(component) != 1) {
                        // The stored tag is applied only when no application locales are set yet,
                        // so an existing choice is kept.
                        if (AppCompatDelegate.getApplicationLocales().isEmpty()) {
                            String storedTag = androidx.appcompat.app.f_2.b(appContext);
                            Object lm = appContext.getSystemService("locale");
                            // If the locale service is null, no tag is applied but the component
                            // is still enabled.
                            if (lm != null) {
                                AppCompatDelegate.b_2.b(lm, AppCompatDelegate.a_2.a(storedTag));
                            }
                        }
                        // Flag 1 is DONT_KILL_APP, so enabling the component does not stop the
                        // app's process.
                        appContext.getPackageManager().setComponentEnabledSetting(component, 1, 1);
                    }
                }
                AppCompatDelegate.f = true;
                break;
            case 1:
                Bundle externalData = (Bundle) payload;
                UserDataStore userDataStore = UserDataStore.INSTANCE;
                // A UserDataStore flagged as crashing skips the whole update, and any throwable
                // inside goes to CrashShieldHandler instead of propagating.
                if (!CrashShieldHandler.isObjectCrashing(UserDataStore.class)) {
                    try {
                        // When c reads false, a warning is logged and b() is called before any
                        // data is written.
                        if (!UserDataStore.c.get()) {
                            Log.w(UserDataStore.a, "initStore should have been called before calling setUserData");
                            UserDataStore.INSTANCE.b();
                        }
                        UserDataStore store = UserDataStore.INSTANCE;
                        // d(externalData) runs first, then maps d and e are turned into JSON
                        // strings and passed to e() under two fixed keys.
                        store.d(externalData);
                        Utility utility = Utility.INSTANCE;
                        store.e("com.facebook.appevents.UserDataStore.userData", Utility.mapToJsonStr(UserDataStore.d));
                        store.e("com.facebook.appevents.UserDataStore.internalUserData", Utility.mapToJsonStr(UserDataStore.e));
                    } catch (Throwable t) {
                        CrashShieldHandler.handleThrowable(t, UserDataStore.class);
                    }
                }
                break;
            case 2:
                DropdownPopupDelegate menuPresenter = (DropdownPopupDelegate) payload;
                // The popup state is read once and passed to applyPopupShowing before it is
                // stored, so popupShowing still holds the old value during that call.
                boolean isPopupShowing = menuPresenter.autoCompleteTextView.isPopupShowing();
                menuPresenter.applyPopupShowing(isPopupShowing);
                menuPresenter.popupShowing = isPopupShowing;
                break;
            case 3:
                MainActivity mainActivity = (MainActivity) payload;
                mainActivity.overlayView.setVisibility(View.GONE);
                break;
            // Every taskType above 3, and any negative one, lands here, so payload must then be a
            // SignActivity.
            default:
                SignActivity signActivity = (SignActivity) payload;
                signActivity.playerViewContainer.setVisibility(View.VISIBLE);
                break;
        }
    }
}
