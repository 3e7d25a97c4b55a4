/*
 * Holds a session's id, generator, start time and static data, then passes all four to
 * prepareNativeSession once the deferred native crash component is provided. Because it is a
 * Deferred handler, handle runs only when a provider is available, and the component is fetched
 * from that provider at that point.
 */
package app.crashlytics.session;

import com.google.firebase.crashlytics.internal.CrashlyticsNativeComponent;
import com.google.firebase.crashlytics.internal.model.StaticSessionData;
import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;

public final class NativeSessionHandler implements Deferred.DeferredHandler<CrashlyticsNativeComponent> {

    public final String sessionId;
    public final String generator;
    public final long startTime;
    public final StaticSessionData sessionData;

    public NativeSessionHandler(String sessionId, String generator, long startTime, StaticSessionData sessionData) {
        this.sessionId = sessionId;
        this.generator = generator;
        this.startTime = startTime;
        this.sessionData = sessionData;
    }

    @Override
    public final void handle(Provider<CrashlyticsNativeComponent> componentProvider) {
        componentProvider.get().prepareNativeSession(this.sessionId, this.generator, this.startTime, this.sessionData);
    }
}
