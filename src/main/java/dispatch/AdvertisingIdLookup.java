package dispatch;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Parcel;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import it.qualebex.network.CoreController;

/**
 * Reads the device's advertising id off the main thread, from the Google Play services
 * advertising-id service (bound directly, as no client library is served), and reports it, or an
 * error when the service is missing or does not answer within 10 s. kind is the caller's branch id
 * (2) and picks nothing else.
 */
public final class AdvertisingIdLookup implements Runnable {

    public final Context context;
    public final CoreController.ParsedResponse<String> response;

    public AdvertisingIdLookup(int kind, Context context, CoreController.ParsedResponse<String> response) {
        this.context = context;
        this.response = response;
    }

    @Override
    public void run() {
        final LinkedBlockingQueue<IBinder> binders = new LinkedBlockingQueue<>(1);
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // a connection without a binder (no such service) leaves the wait to time out
                if (service != null) binders.offer(service);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START").setPackage("com.google.android.gms");
        try {
            if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
                response.onError("advertising id service unavailable");
                return;
            }
            IBinder binder = binders.poll(10, TimeUnit.SECONDS);
            if (binder == null) {
                response.onError("advertising id service timeout");
                return;
            }
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                // Transaction 1 of the service interface returns the id.
                data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                binder.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
                reply.readException();
                response.onSuccess(reply.readString());
            } finally {
                reply.recycle();
                data.recycle();
            }
        } catch (Exception e) {
            response.onError(String.valueOf(e.getMessage()));
        } finally {
            try {
                context.unbindService(connection);
            } catch (IllegalArgumentException ignored) {
                // Not bound: nothing to release.
            }
        }
    }
}
