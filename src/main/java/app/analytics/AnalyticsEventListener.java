package app.analytics;

import android.os.Bundle;

import com.google.firebase.analytics.connector.AnalyticsConnector;
import com.google.firebase.crashlytics.internal.analytics.AnalyticsEventReceiver;

/**
 * Receives Analytics events for Crashlytics: events logged by Crashlytics itself (params "_o"
 * equal to "clx") go to originLogger, all others to breadcrumbReceiver. Events arriving before the
 * receivers are set are dropped.
 */
public final class AnalyticsEventListener implements AnalyticsConnector.AnalyticsConnectorListener {

    public AnalyticsEventReceiver breadcrumbReceiver;
    public AnalyticsEventReceiver originLogger;

    @Override
    public void onMessageTriggered(int id, Bundle extras) {
        if (extras == null) return;
        String name = extras.getString("name");
        if (name == null) return;
        Bundle params = extras.getBundle("params");
        if (params == null) params = new Bundle();
        AnalyticsEventReceiver receiver = "clx".equals(params.getString("_o")) ? originLogger : breadcrumbReceiver;
        if (receiver != null) receiver.onEvent(name, params);
    }
}
