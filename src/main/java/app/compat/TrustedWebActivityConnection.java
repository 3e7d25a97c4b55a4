/*
 * Tracks a Trusted Web Activity service binding and the futures waiting for it.
 * CallbackAdapter.attachCompleter reads state, connection and lastException to settle each future,
 * and queues completers while the state is 0. The main-thread callbacks below complete the queue
 * on connect and clear the connection on disconnect.
 */
package app.compat;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.support.customtabs.trusted.ITrustedWebActivityService;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.browser.trusted.TrustedWebActivityServiceConnection;
import androidx.concurrent.futures.CallbackToFutureAdapter;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Holds the connection to a Trusted Web Activity service and completes the
 * pending requests once it connects.
 */
public final class TrustedWebActivityConnection implements ServiceConnection {
    @NonNull public final ConnectionLock lock;
    /**
     * Completers queued while state is 0. They are completed and emptied when the service
     * connects.
     */
    @NonNull public final ArrayList pendingCompleters;
    @Nullable public TrustedWebActivityServiceConnection connection;
    @Nullable public Exception lastException;
    @NonNull public final Runnable onDisconnected;
    /**
     * 0 means not yet connected, 1 connected, 2 disconnected. CallbackAdapter also treats 3 as
     * failed and rethrows lastException.
     */
    public int state;

    @MainThread
    public TrustedWebActivityConnection(@NonNull DisconnectCallback onDisconnected) {
        state = 0;
        pendingCompleters = new ArrayList();
        this.onDisconnected = onDisconnected;
        lock = new ConnectionLock();
    }

    @MainThread
    @Override
    public void onServiceConnected(ComponentName componentName, IBinder service) {
        // Set before the queue is drained so every waiting completer receives the same connection.
        connection = new TrustedWebActivityServiceConnection(ITrustedWebActivityService.Stub.asInterface(service), componentName);

        Iterator it = pendingCompleters.iterator();
        while (it.hasNext())
            ((CallbackToFutureAdapter.Completer) it.next()).set(connection);

        // Cleared and then moved to state 1, so later requests are answered directly from
        // connection instead of being queued.
        pendingCompleters.clear();
        state = 1;
    }

    @MainThread
    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        // The connection is dropped before the callback runs, and state becomes 2 only afterwards,
        // so later requests fail with "Service has been disconnected."
        connection = null;
        onDisconnected.run();
        state = 2;
    }

    public static final class ConnectionLock {}
}
