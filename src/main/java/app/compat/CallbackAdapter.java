/*
 * Lets one small adapter serve as the callback for seven unrelated library interfaces, each method
 * casting the single constructor-supplied target to the type it needs. The methods are a future
 * resolver for a Trusted Web Activity connection, a search bar's touch-exploration listener, a
 * player listener event, a deferred Crashlytics analytics hookup, a cursor pass that records
 * dropped events, a map marker click and a guarded metrics load. An instance is only usable
 * through the interface that matches the object it was built with. Any other method throws
 * ClassCastException at its first line.
 */
package app.compat;

import android.database.Cursor;

import androidx.browser.trusted.TrustedWebActivityServiceConnection;
import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.core.view.accessibility.AccessibilityManagerCompat;

import com.google.android.datatransport.runtime.firebase.transport.LogEventDropped;
import com.google.android.datatransport.runtime.scheduling.persistence.ClientHealthMetricsStore;
import com.google.android.datatransport.runtime.scheduling.persistence.SQLiteEventStore;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.l0_2;
import com.google.android.exoplayer2.util.ListenerSet;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.android.material.search.SearchBar;
import com.google.firebase.analytics.connector.AnalyticsConnector;
import com.google.firebase.crashlytics.AnalyticsDeferredProxy;
import com.google.firebase.crashlytics.internal.Logger;
import com.google.firebase.crashlytics.internal.analytics.BlockingAnalyticsEventLogger;
import com.google.firebase.crashlytics.internal.analytics.BreadcrumbAnalyticsEventReceiver;
import com.google.firebase.crashlytics.internal.analytics.CrashlyticsOriginAnalyticsEventLogger;
import com.google.firebase.crashlytics.internal.breadcrumbs.BreadcrumbHandler;
import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;

import app.analytics.AnalyticsEventListener;
import it.qualebex.qualebex.ui.fragments.UserProfileFragment;

import java.util.Iterator;
import java.util.concurrent.TimeUnit;

public final class CallbackAdapter implements CallbackToFutureAdapter.Resolver, SynchronizationGuard.CriticalSection, SQLiteEventStore.Function, ListenerSet.Event, AccessibilityManagerCompat.TouchExplorationStateChangeListener, Deferred.DeferredHandler, GoogleMap.OnMarkerClickListener {
    /**
     * Shared by every callback method and cast on each call, so its runtime type decides which
     * interface method may be called.
     */
    public final Object target;

    public CallbackAdapter(Object obj) {
        this.target = obj;
    }

    @Override
    public Object attachCompleter(CallbackToFutureAdapter.Completer completer) throws Exception {
        TrustedWebActivityConnection trustedWebActivityConnection = (TrustedWebActivityConnection) this.target;
        int i = trustedWebActivityConnection.state;
        // State 0 means the service has not yet connected. The completer is queued and later
        // completed by TrustedWebActivityConnection.onServiceConnected.
        if (i == 0) {
            trustedWebActivityConnection.pendingCompleters.add(completer);
        } else if (i == 1) {
            TrustedWebActivityServiceConnection trustedWebActivityServiceConnection = trustedWebActivityConnection.connection;
            if (trustedWebActivityServiceConnection != null) {
                completer.set(trustedWebActivityServiceConnection);
            } else {
                throw new IllegalStateException("ConnectionHolder state is incorrect.");
            }
        } else if (i != 2) {
            // Besides 0, 1 and 2, only 3 is known. It rethrows the failure saved in lastException,
            // and any other value is reported as invalid.
            if (i != 3) {
                throw new IllegalStateException("Connection state is invalid");
            }
            throw trustedWebActivityConnection.lastException;
        } else {
            throw new IllegalStateException("Service has been disconnected.");
        }
        // CallbackToFutureAdapter uses the returned object as a debug tag for the future, for
        // example "ConnectionHolder, state = 0" while the completer waits.
        return "ConnectionHolder, state = " + trustedWebActivityConnection.state;
    }

    @Override // androidx.core.view.accessibility.AccessibilityManagerCompat.TouchExplorationStateChangeListener
    public void onTouchExplorationStateChanged(boolean z) {
        SearchBar searchBar = (SearchBar) this.target;
        // Focusable in touch mode only while touch exploration is on, so the search bar follows
        // each accessibility change.
        searchBar.setFocusableInTouchMode(z);
    }

    @Override
    public void invoke(Object obj) {
        l0_2.b_2 playerCallbacks = (l0_2.b_2) this.target;
        Player.Listener listener = (Player.Listener) obj;
        // Replays the current value of field P of the enclosing instance to each listener that
        // ListenerSet passes in.
        listener.onMediaMetadataChanged(playerCallbacks.this$0.P);
    }

    @Override // com.google.firebase.inject.Deferred.DeferredHandler
    public void handle(Provider provider) {
        AnalyticsDeferredProxy analyticsDeferredProxy = (AnalyticsDeferredProxy) this.target;
        Logger.getLogger().d("AnalyticsConnector now available.");
        AnalyticsConnector analyticsConnector = (AnalyticsConnector) provider.get();
        CrashlyticsOriginAnalyticsEventLogger crashlyticsOriginAnalyticsEventLogger = new CrashlyticsOriginAnalyticsEventLogger(analyticsConnector);
        AnalyticsEventListener analyticsEventListener = new AnalyticsEventListener();
        // Tries the "clx" origin first. A null handle means registration failed, and the "crash"
        // origin is then tried as a fallback, with a warning when that fallback succeeds.
        AnalyticsConnector.AnalyticsConnectorHandle registerAnalyticsConnectorListener = analyticsConnector.registerAnalyticsConnectorListener("clx", analyticsEventListener);
        if (registerAnalyticsConnectorListener == null) {
            Logger.getLogger().d("Could not register AnalyticsConnectorListener with Crashlytics origin.");
            registerAnalyticsConnectorListener = analyticsConnector.registerAnalyticsConnectorListener("crash", analyticsEventListener);
            if (registerAnalyticsConnectorListener != null) {
                Logger.getLogger().w("A new version of the Google Analytics for Firebase SDK is now available. For improved performance and compatibility with Crashlytics, please update to the latest version.");
            }
        }
        if (registerAnalyticsConnectorListener != null) {
            Logger.getLogger().d("Registered Firebase Analytics listener.");
            BreadcrumbAnalyticsEventReceiver breadcrumbAnalyticsEventReceiver = new BreadcrumbAnalyticsEventReceiver();
            // Origin events go through a blocking logger that waits at most 500 milliseconds.
            BlockingAnalyticsEventLogger blockingAnalyticsEventLogger = new BlockingAnalyticsEventLogger(crashlyticsOriginAnalyticsEventLogger, 500, TimeUnit.MILLISECONDS);
            // Holding the proxy's monitor, every handler already collected in d is copied into the
            // new receiver. The receiver and logger are then published to the listener and to
            // fields c and b in the same block, so no handler is missed in between.
            synchronized (analyticsDeferredProxy) {
                Iterator it = analyticsDeferredProxy.d.iterator();
                while (it.hasNext()) {
                    breadcrumbAnalyticsEventReceiver.registerBreadcrumbHandler((BreadcrumbHandler) it.next());
                }
                analyticsEventListener.breadcrumbReceiver = breadcrumbAnalyticsEventReceiver;
                analyticsEventListener.originLogger = blockingAnalyticsEventLogger;
                analyticsDeferredProxy.c = breadcrumbAnalyticsEventReceiver;
                analyticsDeferredProxy.b = blockingAnalyticsEventLogger;
            }
            return;
        }
        // Reached only when both origins returned a null handle.
        Logger.getLogger().w("Could not register Firebase Analytics listener; a listener is already registered.");
    }

    @Override
    public Object apply(Object obj) {
        SQLiteEventStore eventStore = (SQLiteEventStore) this.target;
        Cursor cursor = (Cursor) obj;
        // Each row reads column 0 as an int count and column 1 as a string, and records that many
        // events as dropped for being too old. The function returns null because only the side
        // effect matters.
        while (cursor.moveToNext()) {
            int i = cursor.getInt(0);
            eventStore.recordLogEventDropped(i, LogEventDropped.Reason.MESSAGE_TOO_OLD, cursor.getString(1));
        }
        return null;
    }

    @Override // com.google.android.gms.maps.GoogleMap.OnMarkerClickListener
    public boolean onMarkerClick(Marker marker) {
        UserProfileFragment userProfileFragment = (UserProfileFragment) this.target;
        userProfileFragment.onLocationPicker();
        // Returning true consumes the click, so the map skips its default marker behaviour and
        // only the location picker opens.
        return true;
    }

    @Override
    public Object execute() {
        // Runs inside the synchronization guard's critical section, so the metrics load is done
        // under that guard.
        return ((ClientHealthMetricsStore) this.target).loadClientMetrics();
    }
}
